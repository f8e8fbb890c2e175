/*
 * Integer codes for a book's shelf, pin and read states, for the shelf operations, request actions
 * and log types, plus a trimmed HEAD_URL.
 */
package huawei.ilearning.apps.book.utils;

import com.huawei.it.ilearning.sales.CSApplication;

public class BookPublicConst {

	/**
	 * These match the isAdd field of the book entities; BookPublicUtil.setBookAddStatus chooses
	 * the icon by them.
	 */
	public static final int BOOK_ISADD_NO = 0;//未加入书架
	public static final int BOOK_ISADD_YES = 1;//已加入书架
	public static final int BOOK_ISTOP_NO = 0;//不置顶
	public static final int BOOK_ISTOP_YES = 1;//置顶
	
	public static final int BOOK_ADD_TO_BOOKSHELF = 1;
	public static final int BOOK_DELETE_FROM_BOOKSHELF = 0;
	
	/**
	 * These match the tagType comments in BookDetailEntity and BookStoreEntity.
	 */
	public static final int BOOK_TAGTYPE_NEW = 0;//新书添加
	public static final int BOOK_TAGTYPE_READ = 1;//已读
	public static final int BOOK_TAGTYPE_UPDATE = 2;//有更新
	
	public static final int REQUEST_ACTION_BOOKDETAIL = 1;
	public static final int REQUEST_ACTION_BOOKADD = 2;
	public static final int REQUEST_ACTION_LOG_VIEW = 3;
	/**
	 * BookDownloadUtil passes this to BookService.writeObjectLog together with WRITE_LOG_DOWNLOAD
	 * and CLIENT_TYPE_ANDROID.
	 */
	public static final int REQUEST_ACTION_LOG_DOWNLOAD = 4;
	public static final int REQUEST_ACTION_BOOKLIST = 5;

	/**
	 * Computed once, at class initialization: CSApplication.HEAD_URL without its final character,
	 * so "a/b/" becomes "a/b".
	 */
	public static final String HEAD_URL = CSApplication.HEAD_URL.substring(0, CSApplication.HEAD_URL.length() - 1);
	public static final int CLIENT_TYPE_ANDROID = 5;
	public static final int WRITE_LOG_VIEW = 1;
	public static final int WRITE_LOG_PLAY = 2;
	public static final int WRITE_LOG_DOWNLOAD = 3;

	
	
}
