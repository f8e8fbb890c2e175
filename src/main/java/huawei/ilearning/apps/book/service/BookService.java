/*
 * Static request helpers that each run BaseService.execWithParams on a ThreadUtils worker thread
 * with a fixed service identifier. Callers return at once, and results arrive through the
 * EntityCallbackHandler, tagged with the caller's requestCode and built from the varargs params
 * passed through unchanged. Exceptions inside the worker are logged with LogUtil and not rethrown.
 */
package huawei.ilearning.apps.book.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.book.service.entity.BookDetailEntity;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.apps.book.service.entity.BookStoreEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

@SuppressLint("DefaultLocale")
public class BookService extends BaseService {

	public static boolean isTest = false;

	/**
	 * Requests the book store list; params go to the service unchanged.
	 */
	public static void getBooks(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params) throws Exception {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, BookStoreEntity.BOOKSTORE_LIST, r, params);
				}
				catch(Exception e) {
					// Only the exception text is logged here; the stack trace is not.
					LogUtil.e(e.toString());
				}
			}

		});

	}


	/**
	 * Requests one book's detail via the BOOK_DETAIL identifier.
	 */
	public static void getBook(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params) throws Exception {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, BookDetailEntity.BOOK_DETAIL, r, params);
				}
				catch(Exception e) {
					LogUtil.e(e.toString());
				}
			}

		});

	}

	/**
	 * Uses the same add-or-delete identifier as BookshelfService.addOrDeleteBook.
	 */
	public static void addBook(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params)  {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, BookEntity.ADD_OR_DELETE_BOOK_SERVICES, r, params);
				}
				catch(Exception e) {
					LogUtil.e(e.toString());
				}
			}

		});

	}

	/**
	 * Sends an object log through the book store WRITE_OBJECT_LOG identifier.
	 */
	public static void writeObjectLog(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params)  {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, BookStoreEntity.WRITE_OBJECT_LOG, r, params);
				}
				catch(Exception e) {
					LogUtil.e(e.toString());
				}
			}

		});

	}

}
