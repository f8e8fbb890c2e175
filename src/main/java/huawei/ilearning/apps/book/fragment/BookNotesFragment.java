/*
 * Shows the current book's notes and bookmarks in a list and opens the reader at the one the user
 * taps. onCreateView inflates and injects the views, then binds to the book collection service.
 * Once the service is bound, it builds the adapter (only if a book was given) and starts a worker
 * thread that fetches bookmarks. The adapter swaps in the fetched list on the UI thread, sorts it
 * by table-of-contents order and refreshes. onAttach must run first, because mContext is used for
 * binding, UI posting and opening the reader. A tap marks the bookmark accessed, saves it and
 * opens the reader.
 */
package huawei.ilearning.apps.book.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.book.utils.BookmarkUtil;
import huawei.ilearning.utils.PublicUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.util.OperateBookService;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.android.util.ViewUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;

public class BookNotesFragment extends BasicFragment {

    @ViewInject(R.id.rl_empty)
    LinearLayout emptyLayout;
    @ViewInject(R.id.this_book)
    ListView lstBookmark;


    /**
     * Collection proxy used by gotoBookmark; it is only reached through item clicks, which need
     * the adapter created inside the bind callback.
     */
    private final BookCollectionShadow myCollection = new BookCollectionShadow();
    /**
     * Orders bookmarks by their position in the book's table of contents; applied on every addAll.
     */
    private final Comparator<Bookmark> myComparator = new Bookmark.ByTocComparator();

    /**
     * Volatile because it is assigned in the service-bind callback and read by the Initializer
     * worker thread.
     */
    private volatile BookmarksAdapter bookNotesAdapter;

    /**
     * Stays null when the no-argument constructor is used; then no adapter is built and
     * Initializer does nothing.
     */
    private volatile Book myBook;

    Activity mContext;

    public BookNotesFragment(Book book, Bookmark bookmark) {
        myBook = book;
    }

    public BookNotesFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for bindToService, runOnUiThread in the adapter, and opening the reader activity.
        mContext = activity;

    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData(int loadType) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_notes, container, false);
        // Injection must precede binding so lstBookmark and emptyLayout are set before the adapter
        // constructor uses them.
        IOCUtils.inject(BookNotesFragment.this, view);

        myCollection.bindToService(mContext, new Runnable() {
            public void run() {
                if (myBook != null) {
                    bookNotesAdapter = new BookmarksAdapter(lstBookmark);
                }
                // Started even without a book, so Initializer rechecks myBook before touching the
                // adapter.
                new Thread(new Initializer()).start();
            }
        });

        return view;
    }

    private class Initializer implements Runnable {
        public void run() {
            if (myBook != null) {
                // Fetches on the worker thread; addAll posts the list change back to the UI
                // thread.
                bookNotesAdapter.addAll(BookmarkUtil.getCurrentBookMarks(1));
            }
        }
    }

    private final class BookmarksAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        /**
         * Synchronized list; addAll also holds its lock so clear, add and sort happen as one step.
         */
        private final List<Bookmark> myBookmarks = Collections
                .synchronizedList(new LinkedList<Bookmark>());


        SimpleDateFormat sdf;

        /**
         * The adapter registers itself as both data source and click listener, and sets
         * emptyLayout as the list's empty view, so an empty list shows that layout.
         */
        BookmarksAdapter(ListView listView) {
            listView.setAdapter(this);
            listView.setOnItemClickListener(this);

            listView.setEmptyView(emptyLayout);

            this.sdf = new SimpleDateFormat("yyyy-MM-dd");
        }

        public void addAll(final List<Bookmark> bookmarks) {
            // Replaces the whole list instead of appending, and does so on the UI thread so
            // notifyDataSetChanged and getView see a finished, sorted list.
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    synchronized (myBookmarks) {
                        myBookmarks.clear();
                        myBookmarks.addAll(bookmarks);
                        Collections.sort(myBookmarks, myComparator);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final View view =
                    convertView != null ? convertView : LayoutInflater.from(
                            parent.getContext()).inflate(
                            R.layout.book_note_item, parent, false);

			TextView txt_chapter = ViewUtil.findTextView(view,R.id.txt_chapter);
			TextView txt_book_context = ViewUtil.findTextView(view,R.id.txt_book_context);
			TextView txt_note = ViewUtil.findTextView(view,R.id.txt_note);
			TextView txt_date = ViewUtil.findTextView(view,R.id.txt_date);
			Bookmark bookmark = this.getItem(position);
			txt_book_context.setText(bookmark.getText());
			String markContext = bookmark.getMarkContent();
			// Turns literal backslash-n pairs into real line breaks: a stored "a\nb" of four
			// characters shows as two lines. Null or empty notes are passed to setText unchanged.
			if(!StringUtils.isEmptyOrNull(markContext)){
				markContext = PublicUtil.getStringNotNull(markContext).replace("\\n","\n");
			}
			txt_note.setText(markContext);
			txt_chapter.setText(bookmark.getBookToc());
			Date createDate = bookmark.getDate(Bookmark.DateType.Creation);
			// The creation date is shown as year-month-day, formatted by the single formatter made
			// in the constructor.
			txt_date.setText(sdf.format(createDate));
            return view;
        }

        public final boolean areAllItemsEnabled() {
            return true;
        }

        public final boolean isEnabled(int position) {
            return true;
        }

        public final long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list is re-sorted or
            // replaced.
            return position;
        }

        public final Bookmark getItem(int position) {
            // A negative position yields null, which onItemClick checks before navigating.
            return position >= 0 ? myBookmarks.get(position) : null;
        }

        public final int getCount() {
            return myBookmarks.size();
        }

        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
            final Bookmark bookmark = this.getItem(position);
            if (bookmark != null) {
                gotoBookmark(bookmark, myBook);
            }
        }

    }

    /**
     * Fallback used when no current book is known: it looks the book up by the bookmark's id and
     * shows the "cannotOpenBook" message when the lookup returns null.
     */
    @Deprecated
    private void gotoBookmark(Bookmark bookmark) {
        bookmark.markAsAccessed();
        myCollection.saveBookmark(bookmark);
        final Book book = myCollection.getBookById(bookmark.getBookId());
        if (book != null) {
            OperateBookService.openBookActivity(mContext, book, bookmark);
        } else {
            UIUtil.showErrorMessage(mContext, "cannotOpenBook");
        }
    }

    /**
     * 进入缓存的书
     * @param bookmark
     * @param currentBook
     */
    private void gotoBookmark(Bookmark bookmark, Book currentBook) {
        // Records the access and saves it before leaving for the reader, so the stored bookmark
        // reflects this visit.
        bookmark.markAsAccessed();
        myCollection.saveBookmark(bookmark);
        if (currentBook != null) {
            OperateBookService.openBookActivity(mContext, currentBook, bookmark);
        } else {
            gotoBookmark(bookmark);
        }
    }

}
