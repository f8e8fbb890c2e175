/*
 * Shows the store's books in pages. The first page reloads on open, on pull-to-refresh, on search
 * and on a resume after a book was added elsewhere, and load-more appends the next page. All
 * server replies come to storeHandler and are told apart by request code: list replies fill the
 * adapter and end the pull state, while a successful add marks the pending row and flags the
 * shelf. A finished preview download arrives in onComplete and is unpacked off the UI thread, and
 * its first file is opened in the reader if it is an EPUB. The unpacked folder is deleted on a
 * later resume.
 */
package huawei.ilearning.apps.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import huawei.ilearning.apps.book.adapter.BookStoreAdapter;
import huawei.ilearning.apps.book.service.BookService;
import huawei.ilearning.apps.book.service.entity.BookStoreEntity;
import huawei.ilearning.apps.book.utils.BookDownloadUtil;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.File;

import org.geometerplus.android.fbreader.util.OperateBookService;
import org.geometerplus.fbreader.book.OpenBookEntity;

/**
 * 书城: all books page by page, searched by title; BookStoreAdapter's rows preview a book (cover)
 * or add it to the shelf, their requests answering to callBackHandler.
 */
public class BookStoreActivity extends BaseActivity implements BookDownloadUtil.CompleteDownloadListener {
    /** The open store's handler, for the adapter's add and preview requests. */
    public static EntityCallbackHandler callBackHandler;
    /** Set when reading is over: the unzipped preview is removed on resume. */
    public static boolean isDeleteFile = false;
    /** True when the download under way is a preview (cover tap), false after an add. */
    public static boolean isPreviewBook = false;
    /** Set when a book was added elsewhere (book detail): the list reloads on resume. */
    public static boolean isRefreshBookStore = false;
    /** Row whose add request is pending. */
    public static int pos = -1;

    /**
     * Request code that loadData passes to BookService for every page load.
     */
    private static final int REQUEST_LIST = 1;
    /** The request code BookStoreAdapter gives addBook. */
    private static final int REQUEST_ADD = 2;

    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.search_layout)
    private EditTextWithDel search_layout;
    @ViewInject(R.id.bookstore_pull_refresh_view)
    private PullToRefreshView bookstore_pull_refresh_view;
    @ViewInject(R.id.bookstore_lst)
    private ListView bookstore_lst;

    private BookStoreAdapter mAdapter;
    private BookStoreEntity bookStoreEntity;
    private int currentBookId;
    private String searchKey = "";
    /**
     * Folder the last preview was unpacked into; onResume deletes it only after isDeleteFile has
     * been set, then forgets it.
     */
    private File unzipFileFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore);
        header_title.setText(R.string.l_bookstore);
        // Each newly created store reassigns this static handler, so the most recently created
        // store gets the adapter's replies.
        callBackHandler = storeHandler;
        mAdapter = new BookStoreAdapter(this, null);
        bookstore_lst.setAdapter(mAdapter);
        bookstore_pull_refresh_view.setPullListener(new PullToRefreshView.onPullListener() {
            public void onRefresh() {
                // The adapter keeps the page counter and hands loadData the number of the page to
                // fetch.
                loadData(mAdapter.loadingFirstPage());
            }

            public void onLoadMore() {
                loadData(mAdapter.loadingNextPage());
            }
        });
        search_layout.setHint(getString(R.string.tips_search));
        search_layout.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {
            public void topicClick() {
            }

            public void edtClick() {
            }

            // The keyboard action and the search button run the same search.
            public void edtAction() {
                search();
            }

            public void btnClick() {
                search();
            }
        });
        showWaitDialog();
        // The wait dialog stays up until storeHandler dismisses it on a list or add reply.
        loadData(mAdapter.loadingFirstPage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshBookStore) {
            // The flag is cleared before reloading, so one add elsewhere causes a single reload.
            isRefreshBookStore = false;
            showWaitDialog();
            loadData(mAdapter.loadingFirstPage());
        }
        if (isDeleteFile && unzipFileFolder != null) {
            // The folder is taken and the flags are cleared on the UI thread before the background
            // delete starts, so a second resume does not start another delete of the same folder.
            final File folder = unzipFileFolder;
            unzipFileFolder = null;
            isDeleteFile = false;
            BookDetailActivity.isDeleteFile = false;
            BookshelfActivity.readRate = 0; // a preview is not the shelf book's reading
            ThreadUtils.execute(new Runnable() {
                public void run() {
                    PublicUtil.deleteFileAndDir(folder);
                }
            });
        }
    }

    /** page counts from 1; an empty search key lists every book. */
    private void loadData(int page) {
        try {
            // The current searchKey goes with every page, so load-more keeps the filter of the
            // last search; exceptions thrown while sending are only logged.
            BookService.getBooks(this, REQUEST_LIST, storeHandler, searchKey, page, mAdapter.getPageSize());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    private void search() {
        // Trimmed, so a key of only spaces becomes "" and lists every book again.
        searchKey = search_layout.getText().toString().trim();
        PublicUtil.hidenSoftInput(this, search_layout);
        showWaitDialog();
        loadData(mAdapter.loadingFirstPage());
    }

    public void setBookStoreEntity(BookStoreEntity bookStoreEntity) {
        this.bookStoreEntity = bookStoreEntity;
    }

    public void setCurrentBookId(int currentBookId) {
        this.currentBookId = currentBookId;
    }

    @OnItemClick(R.id.bookstore_lst)
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        intent.putExtra("intent_extra_book_id", mAdapter.getItem(position).bookId);
        intent.putExtra("key", searchKey);
        startActivity(intent);
    }

    @OnClick({R.id.ll_back, R.id.header_left_btn})
    public void OnClick(View v) {
        finish();
    }

    private final EntityCallbackHandler storeHandler = new EntityCallbackHandler() {
        @Override
        public void onComplete(int requestCode, ResultEntity re) {
            // Any flag other than SUCCESS counts as a failure, for both the list handling and the
            // toast below.
            boolean ok = re.flag == ResultEntity.SUCCESS;
            switch (requestCode) {
            case REQUEST_LIST:
                if (ok) {
                    mAdapter.refresh(re.getList(BookStoreEntity.class));
                    // The pull view gets the adapter's current page and the server's total page
                    // count; on failure it is only told that the load ended.
                    bookstore_pull_refresh_view.onRefreshOrLoadComplete(mAdapter.getCurrentPage(), re.totalPage);
                } else {
                    bookstore_pull_refresh_view.onRefreshOrLoadComplete();
                }
                break;
            case REQUEST_ADD:
                if (ok) {
                    // pos is the row recorded before the add request went out; the shelf is
                    // flagged for refresh.
                    mAdapter.setBookAddStatus(null, pos, 1);
                    BookshelfActivity.refresh = true;
                    showToast(R.string.l_book_add_success);
                }
                break;
            // Other request codes return before the failure toast and the dismissal, so the wait
            // dialog is left as it is.
            default:
                // the download log written by BookDownloadUtil
                return;
            }
            // A failed list or add shows the same generic failure toast.
            if (!ok) {
                showToast(R.string.l_get_data_failure);
            }
            dismissWaitDialog();
        }

        @Override
        public void onComplete(ResultEntity re) {
        }
    };

    /** A finished download: a preview is unzipped and its first file opened in the reader. */
    @Override
    public void onComplete(final String fileZipMdmPath) {
        // A download after an add, or one that arrives with no book chosen, is ignored here.
        if (!isPreviewBook || bookStoreEntity == null) {
            return;
        }
        // Cleared before the work starts, so a repeated callback for the same download opens
        // nothing.
        isPreviewBook = false;
        // Captured now, so the reader gets the book chosen when this download finished even if
        // another row is tapped meanwhile.
        final BookStoreEntity book = bookStoreEntity;
        showWaitDialog();
        ThreadUtils.execute(new Runnable() {
            public void run() {
                // The downloaded zip's path is resolved under the book cache directory and keyed
                // by the current book id.
                String fileZipPath = DownloadManager.getDeciphedPath(BookStoreActivity.this, fileZipMdmPath,
                        Common.getBookCacheDir(BookStoreActivity.this), currentBookId + "");
                // The unpack folder is the zip path with "1" appended, so it sits beside the zip.
                final File folder = new File(fileZipPath + 1);
                Zipper.unfile(fileZipPath, folder.getAbsolutePath(), 1, true, true);
                // The zip is removed once it is unpacked; only the folder remains, and onResume
                // deletes it after reading.
                PublicUtil.deleteFile(new File(fileZipPath));
                // Set here on the worker thread and read by onResume on the UI thread.
                unzipFileFolder = folder;
                File[] list = folder.listFiles();
                // Only the first entry that listFiles returns is tried, and listFiles gives its
                // entries in no fixed order.
                final String path = list != null && list.length > 0 ? list[0].getAbsolutePath() : null;
                if (path == null && MDMHelper.exists(fileZipMdmPath)) {
                    // nothing came out: the next preview downloads the book again
                    MDMHelper.delete(fileZipMdmPath);
                }
                // The dialog, the toast and the reader launch run on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissWaitDialog();
                        // A file whose name does not end in ".epub" in any letter case is refused
                        // with a toast; "Book.EPUB" opens, "book.pdf" does not.
                        if (path == null || !path.toLowerCase().endsWith(".epub")) {
                            showToast(R.string.open_failed);
                            return;
                        }
                        OpenBookEntity entity = new OpenBookEntity();
                        entity.setPath(path);
                        entity.setBookID(book.bookId);
                        entity.setBookName(book.bookTitle);
                        entity.setAuthor(book.author);
                        // String concatenation turns any cover value into text, and a null
                        // reference becomes "null".
                        entity.setImageurl(book.cover + "");
                        entity.setPraiseCount(book.praiseCount);
                        entity.setCountView(book.visitCount);
                        OperateBookService.openBookActivity(BookStoreActivity.this, entity);
                    }
                });
            }
        });
    }
}
