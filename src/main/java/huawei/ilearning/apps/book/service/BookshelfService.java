/*
 * Shelf request helpers that run BaseService calls on ThreadUtils workers and report through the
 * caller's EntityCallbackHandler. getMyBooks has a test path: when isTest is true it calls
 * execTestWithParams with a listener that ignores the result string it receives. In its place it
 * builds a success envelope holding four sample books and forwards that JSON to the wrapped
 * handler. Exceptions print their stack trace and are not rethrown.
 */
package huawei.ilearning.apps.book.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;

import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.util.ArrayList;
import java.util.List;

public class BookshelfService extends BaseService {

	/**
	 * Static switch read on each getMyBooks call; when true, the shelf is filled with the canned
	 * data from addTestData.
	 */
	public static boolean isTest = false;

	public static void getMyBooks(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params) {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					if(isTest) {
						execTestWithParams(null, c, requestCode, BookEntity.BOOKSHELF_LIST_SERVICES, new StringCallbackListener(r){

							@Override
							public void onComplete(int requestCode, int errorCode, String result) {
								// Fake envelope: flag 1, message "success", page 0, with items
								// holding the book list already serialized to JSON before the
								// whole envelope is serialized again.
								ResultEntity re = new ResultEntity();
								re.flag = 1;
								re.flagMsg = "success";
								re.currentPage = 0;
								List<BookEntity> oList = new ArrayList<BookEntity>();
								addTestData(oList);
								re.items = JSONUtils.toJSON(oList);
								String rejson = JSONUtils.toJSON(re);
								// Hands the fabricated JSON to the StringCallbackListener base,
								// which was given the caller's handler r.
								super.onComplete(requestCode, errorCode, rejson);
							}

						}, params);
					}
					else {
						execWithParams(c, requestCode, BookEntity.BOOKSHELF_LIST_SERVICES, r, params);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	public static void addOrDeleteBook(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params)  {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					// Same add-or-delete identifier as BookService.addBook.
					execWithParams(c, requestCode, BookEntity.ADD_OR_DELETE_BOOK_SERVICES, r, params);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	public static void readOrDownloadBookLog(final Context c, final int requestCode, final EntityCallbackHandler r, final Object... params)  {

		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
				try {
					// Reports a read or download event through READ_BOOK_LOG_SERVICES.
					execWithParams(c, requestCode, BookEntity.READ_BOOK_LOG_SERVICES, r, params);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

 	/**
 	 * Appends four fixed BookEntity records; only the test path of getMyBooks calls it.
 	 */
 	static void addTestData(List<BookEntity> oList) {
		oList.add(new BookEntity(111, "华为没有秘密1", "Jhon1", "17032", 13));
		oList.add(new BookEntity(112, "华为没有秘密2", "Jhon2", "19515", 50));
		oList.add(new BookEntity(113, "华为没有秘密3", "Jhon3", "1113", 0));
		oList.add(new BookEntity(114, "华为没有秘密4", "Jhon4", "1114", 93));
 	}

}
