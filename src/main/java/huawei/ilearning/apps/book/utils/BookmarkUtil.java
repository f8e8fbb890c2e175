/*
 * Collects every bookmark of the given mark type for the book open in the FBReader application. It
 * pages through the book collection until a page comes back empty.
 */
package huawei.ilearning.apps.book.utils;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class BookmarkUtil {
	
	public static List<Bookmark> getCurrentBookMarks(int type){
	        // The cast requires ZLApplication.Instance() to be an FBReaderApp; otherwise it throws
	        // ClassCastException.
	        final FBReaderApp bookReader = (FBReaderApp)ZLApplication.Instance();
	        List<Bookmark> allBookBookmarks = new ArrayList<Bookmark>();
	        // Each page holds up to 99999 bookmarks; query.next() gives the query for the
	        // following page, and the results are appended in page order.
	        BookmarkQuery query = new BookmarkQuery(bookReader.getCurrentBook(), 99999);
	        query.mark_type = type;
	        while (true) {
	            final List<Bookmark> thisBookBookmarks =
	                bookReader.Collection.bookmarks(query);
	            if (thisBookBookmarks.isEmpty()) {
	                break;
	            }
	            allBookBookmarks.addAll(thisBookBookmarks);
	            query = query.next();
	        }
	        return allBookBookmarks;
	    }

}
