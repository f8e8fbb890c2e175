/*
 * Shows the signed-in user's bookshelf as a grid fragment. It requests the book list from
 * BookshelfService, writes a successful non-empty list into the local BookEntity table, and reads
 * that table back when the list request fails. Network replies arrive in callBackHandler, which
 * passes list results to handler, where the database write and the adapter update are done.
 * Tapping a book either opens a downloaded file, by decrypting and unzipping it on a worker thread
 * and handing the epub to the reader, or starts or toggles its download. Long-press opens a popup
 * for delete, detail and share. bookEntity holds the last chosen book and is shared by the popup
 * actions, the delete reply and the read-rate report sent from onResume.
 */
package huawei.ilearning.apps.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.network.Loader;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.download.IViewHolder;
import com.huawei.it.ilearning.sales.download.Task;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import huawei.ilearning.apps.book.adapter.BookshelfAdapter;
import huawei.ilearning.apps.book.service.BookshelfService;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.apps.book.utils.BookPublicUtil;
import huawei.ilearning.apps.book.widget.BookshelfPopupWindow;
import huawei.ilearning.apps.circle.service.entity.FactionResultEntity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geometerplus.android.fbreader.util.OperateBookService;
import org.geometerplus.fbreader.book.OpenBookEntity;

public class BookshelfActivity extends BaseFragment {
    /**
     * Static flag set outside this fragment: when true, the next onResume reloads the list and
     * clears it before anything else.
     */
    public static boolean refresh = false;
    /**
     * When above zero and a book has been chosen, the next onResume reports this value as reading
     * progress for bookEntity and resets it to 0.
     */
    public static int readRate = 0;
    private View mView;
    @ViewInject(R.id.list_book)
    private GridView list_book;
    private BookshelfPopupWindow pop;
    private BookshelfAdapter bookshelfAdapter;
    private List<BookEntity> myBooks;
    /**
     * Millisecond timestamp taken right after the reader is launched in openDownloadedBook; it is
     * sent with the read-rate report in onResume.
     */
    private long readTime;
    
    /**
     * Book last chosen by tap, long-press or share; delete, detail, the delete reply and onResume
     * all read it, so it must be set before those actions run.
     */
    private BookEntity bookEntity;
    private String currentUserAccount;
    private CustomDialog delDialog;
    /**
     * Folder the last opened book was unzipped into; onResume deletes it in the background on the
     * next resume that reports a read rate.
     */
    private File fileFolder;
    /**
     * Request codes passed to BookshelfService and matched in callBackHandler to tell the replies
     * apart.
     */
    private final int REQUEST_ACTION_BOOKLIST = 1;
    private final int REQUEST_ACTION_BOOKDELETE = 2;
    private final int REQUEST_ACTION_LOG_DOWNLOAD = 4;
    private final int REQUEST_ACTION_LOG_READRATE = 5;
    
    public static BookshelfActivity getInstance(){
        return new BookshelfActivity();
}
   
    public BookshelfActivity(){
        
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The view is inflated and injected only once; a later call returns the same mView, so
    	// initData and the first list request are not repeated.
    	if(mView == null){
	        mView = inflater.inflate(R.layout.bookshelf, container, false);
	        IOCUtils.inject(this, mView);
	        // The account is kept for the fallback query that loads cached books by userAccount
	        // when the list request fails.
	        currentUserAccount = Session.getSession().getUserInfo().getW3HuaweiAccount();
	        initData();
    	}
        return mView;
    }
    
    //初始化界面数据
    public void initData(){
        // The popup and listeners are set up first, and the adapter is built before the request
        // because loadingFirstPage() supplies a request argument; myBooks is still null on this
        // first call.
        forceRefresh();
        initListener();
        bookshelfAdapter = new BookshelfAdapter(mContext,myBooks);
        mManager = DownloadManager.getInstance();
        // The wait dialog stays up until the list reply is handled, either by handler after
        // BOOK_LIST or in the failure branch of callBackHandler.
        showWaitDialog();
        BookshelfService.getMyBooks(mContext, REQUEST_ACTION_BOOKLIST, callBackHandler,bookshelfAdapter.loadingFirstPage(), 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // && binds tighter than ||, so this reads refresh || (readRate > 0 && bookEntity != null);
        // e.g. refresh false, readRate 40 and a chosen book log the progress, while refresh true
        // reloads and returns.
        if(refresh || readRate > 0 && bookEntity != null){
            showWaitDialog();
            if (refresh) {
                BookshelfService.getMyBooks(mContext, REQUEST_ACTION_BOOKLIST, callBackHandler,bookshelfAdapter.loadingFirstPage(), 3000);
                refresh = false;
                return;
            }
            // A successful reply to this log triggers a fresh list request in callBackHandler; a
            // failed one only dismisses the wait dialog.
            BookshelfService.readOrDownloadBookLog(mContext, REQUEST_ACTION_LOG_READRATE, callBackHandler, bookEntity.bookId, 15, 5, 1, readRate, readTime);
            readRate = 0;
            BookDetailActivity.isDeleteFile = false;
            BookStoreActivity.isDeleteFile = false;
            // 在后台线程中删除解压后产生的文件
            if (fileFolder != null && fileFolder.exists()) {
                ThreadUtils.execute(new Runnable() {
                    public void run() {
                        // Renaming to the path plus the current time frees the original folder
                        // name before the slower recursive delete runs, so a new extraction to the
                        // same path does not meet a folder being deleted.
                        File to = new File(fileFolder.getAbsolutePath()+System.currentTimeMillis());
                        fileFolder.renameTo(to);
                        PublicUtil.deleteFileAndDir(to);
                        fileFolder = null;
                    }
                });
            }
        } else {
            // With nothing pending, the grid is only redrawn from the adapter's current data.
            if(bookshelfAdapter != null)
                bookshelfAdapter.notifyDataSetChanged();
        }
    }
   
    public void onDestroy() {
        if(bookshelfAdapter!=null){
            bookshelfAdapter.isFirstDone = false;
        }
        super.onDestroy();
        OperatingReportUtil.onEvent(getActivity(), "iLearning_studyCenter_bookCenter_back_click");
    };
    
    //初始化listener
    public void initListener(){
        list_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bookEntity = bookshelfAdapter.getItem(position);
                // Positive ids are real books; id -1 marks the grid entry that opens the book
                // store; any other id is ignored.
                if(bookEntity.bookId > 0){
                    String url = DownloadManager.BOOK_DOWNLOAD_URL + bookEntity.attachmentId;
                    // The local file name is the MD5-based name made from the download URL, so one
                    // attachment always maps to one path; if that file exists the book opens,
                    // otherwise its download starts or toggles.
                    File file = new File(com.huawei.it.ilearning.sales.util.DownloadManager.DIRECTORY + File.separator, Loader.makeMd5FileName(url));
                    if(MDMHelper.exists(file.getAbsolutePath())){
                        openDownloadedBook(file.getAbsolutePath());
                    } else {
                        performDownload(url);
                    }
                    OperatingReportUtil.onEvent(getActivity(), "iLearning_studyCenter_bookCenter_try_click");
                } else if(bookEntity.bookId == -1){
                    Intent intent = new Intent();
                    intent.setClass(mContext, BookStoreActivity.class);
                    startActivity(intent);
                    OperatingReportUtil.onEvent(getActivity(), "iLearning_studyCenter_bookCenter_search_click");
                }
            }
            
        });
        list_book.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                bookEntity = bookshelfAdapter.getItem(position);
                // Only real books get the popup; returning true consumes the long press whatever
                // the id.
                if(bookEntity.bookId > 0){
                    pop.showPopupWindow(view, position);
                }
                return true;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void forceRefresh() {
        // Builds the long-press popup; delete and detail use bookEntity as set by the long press,
        // while share reads the item at pos again.
        pop = new BookshelfPopupWindow(mContext);
        pop.setOnPopupListener(new BookshelfPopupWindow.PopupListener() {

            @Override
            public void delete(View v, int pos) {
                delDialog = new CustomDialog();
                delDialog.setMessage(getString(R.string.l_book_del)).
                setNeutralText(getResources().getString(R.string.l_cancel)).
                setPositiveText(getResources().getString(R.string.l_sure)).
                onPositiveListener(new CustomDialog.OnCustomListener(){
                    public void onClick(){
                        delDialog.dismiss();
                        showWaitDialog();
                        // The reply comes back as REQUEST_ACTION_BOOKDELETE, and the wait dialog
                        // stays up until that reply is handled.
                        BookshelfService.addOrDeleteBook(mContext, REQUEST_ACTION_BOOKDELETE, callBackHandler, 0, bookEntity.bookId);
                    }
                });
                delDialog.show(getFragmentManager(), "");
                
            }

            @Override
            public void detail(View v, int pos) {
                Intent intent = new Intent();
                intent.setClass(mContext, BookDetailActivity.class);
                intent.putExtra("intent_extra_book_id",bookEntity.bookId);
                startActivity(intent);
            }

            @Override
            public void share(View v, int pos) {
                bookEntity = bookshelfAdapter.getItem(pos);
                OpenBookEntity entity = new OpenBookEntity();
                entity.setBookName(bookEntity.bookTitle);
                entity.setBookID(bookEntity.bookId);
                entity.setImageurl(bookEntity.cover);
                entity.setCountView(bookEntity.visitCount);
                entity.setPraiseCount(bookEntity.praiseCount);
                OperateBookService.shareBook(mContext, entity);
            }
            
        });
    }
    
    private DownloadManager mManager;
    
    public static class ViewHolder extends IViewHolder{
    	public Dialog progressDialog;
        public TextView tvw_book_download_progress;
    	public TextView tv_book_download_tip;
    }
    
    EntityCallbackHandler callBackHandler = new EntityCallbackHandler(){
        
        @Override
        public void onComplete(int requestCode, int errorCode, String msg){
            // List replies are parsed here into a FactionResultEntity because the list branch of
            // the two-argument onComplete casts to that type to read hasCircle; other request
            // codes go to the base class.
            if(requestCode == REQUEST_ACTION_BOOKLIST){
                FactionResultEntity re = new FactionResultEntity();
                try {
                    if(errorCode == ResultType.SERVER_RESPONSE_SUCCESS.code){
                        JSONUtils.parseObject(msg, re);
                    } else {
                        re.flag = errorCode;
                        re.flagMsg = msg;
                    }
                } catch (Exception e) {
                    // A parse failure sets the JSON format error code, so the result does not
                    // count as success (flag 1).
                    re.flag = ResultType.JSON_FORMAT_ERROR.code;
                    re.flagMsg = ResultType.JSON_FORMAT_ERROR.getMsg();
                    LogUtils.d(re.flagMsg,e);
                }
                Message msgHandler = obtainMessage(requestCode,re);
                sendMessage(msgHandler);
                return;
            }
            super.onComplete(requestCode, errorCode, msg);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public void onComplete(int requestCode, ResultEntity re){
            // Flag 1 counts as success; any other flag takes the else branch below.
            if(re.flag == 1){
                switch(requestCode){
                case REQUEST_ACTION_BOOKLIST:
                    //获取数据
                    if(myBooks!=null){
                        myBooks.clear();
                    }
                    FactionResultEntity fre = (FactionResultEntity)re;
                    CirclePublicConst.has_circle = fre.hasCircle;
                    myBooks = re.getList(BookEntity.class);
                    // A null list becomes an empty one, so handler's size check and the adapter
                    // always get a non-null list.
                    if(myBooks == null){
                        myBooks = new ArrayList<BookEntity>();
                    }
                    // The database write and the adapter update are done in handler under
                    // BOOK_LIST, which also dismisses the wait dialog.
                    Message message = handler.obtainMessage();
                    message.what = BOOK_LIST;
                    handler.sendMessage(message);
                    break;
                case REQUEST_ACTION_BOOKDELETE:
                    List<BookEntity> books = re.getList(BookEntity.class);
                    if(books!=null && !books.isEmpty()){
                        BookEntity book = books.get(0);
                        // The local row is deleted only when the reply echoes the chosen book's
                        // id; e.g. chosen id 12 and reply id 12 delete "bookId=12", stop its
                        // download and remove it from the grid, while any other id reports
                        // delete_failed.
                        if(book!=null && bookEntity!=null && bookEntity.bookId==book.bookId){
                            DBUtil db = null;
                            try {
                                db = new DBUtil(mContext,BookEntity.class);
                                db.open(true);
                                db.setFieldAccessible();
                                db.delete("bookId=" + book.bookId);
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }finally{
                                if(db!=null) db.close();
                            }
                            deleteBookDownloadTask();
                            myBooks.remove(bookEntity);
                            bookshelfAdapter.setDataNotify(myBooks);
                            //delay to show the toast
                            final Handler handler = new Handler()
                            {
                                public void handleMessage(Message msg)
                                {
                                	showToast(getString(R.string.delete_success));
                                	dismissWaitDialog();
                                }
                            };
                            handler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    handler.sendEmptyMessage(0);
                                }
                            }, 800);
                        }else{
                            showToast(getString(R.string.delete_failed));
                            dismissWaitDialog();
                        }
                    }else{
                        showToast(getString(R.string.delete_failed));
                        dismissWaitDialog();
                    }
                    break;
                case REQUEST_ACTION_LOG_READRATE:
                    // After the read rate is logged, the list is requested again and handled like
                    // the first load.
                    BookshelfService.getMyBooks(mContext, REQUEST_ACTION_BOOKLIST, callBackHandler, bookshelfAdapter.loadingFirstPage(), 3000);
                    break;
                default:
                    break;
                }
            }else{
                dismissWaitDialog();
                // Failed log requests are silent apart from dismissing the wait dialog.
                if(requestCode == REQUEST_ACTION_LOG_READRATE || requestCode == REQUEST_ACTION_LOG_DOWNLOAD){
                    
                }else if(requestCode == REQUEST_ACTION_BOOKDELETE){
                    showToast(getString(R.string.delete_failed));
                }else{
                    // 请求失败时从本地数据库读取书架
                    DBUtil db = null;
                    // Fallback for a failed list request: cached rows for the current account are
                    // loaded; if the query throws, myBooks keeps its previous value.
                    try {
                        db = new DBUtil(mContext,BookEntity.class);
                        db.open(true);
                        db.setFieldAccessible();
                        myBooks = (List<BookEntity>) db.queryByColumn("userAccount", currentUserAccount);
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }finally{
                        if(db!=null) 
                            db.close();
                    }
                    bookshelfAdapter.setDataNotNotify(myBooks);
                    list_book.setAdapter(bookshelfAdapter);
                }
            }
        }
        
        @Override
        public void onComplete(ResultEntity re){
        }
    };
    
    /**
     * Message codes for handler; OPEN_SUCCESS and OPEN_FAIL have no case in handleMessage, so
     * those messages only dismiss the wait dialog.
     */
    private final int BOOK_LIST = 51;
    private final int BOOK_DELETE = 68;
    protected final int OPEN_FAIL = 34;
    protected final int OPEN_SUCCESS = 17;
    @SuppressWarnings("unchecked")
    Handler handler = new Handler(){
        
        public void handleMessage(Message msg){
            switch(msg.what){
                case BOOK_LIST:
                    // The table is rewritten only for a non-empty list, so an empty reply leaves
                    // the cached rows in place; deleteAll clears the whole table before each book
                    // is inserted.
                    if(myBooks!=null && myBooks.size()>0){
                        // 用最新的书架数据覆盖本地数据库
                        DBUtil db = null;
                        try {
                            db = new DBUtil(mContext,BookEntity.class);
                            db.open(true);
                            db.setFieldAccessible();
                            db.deleteAll();
                            
                            for(BookEntity entity : myBooks){
                                db.insert(entity);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }finally{
                            if(db!=null) db.close();
                        }
                    }
                    // The adapter is given the new list and attached to the grid again on each
                    // list reply.
                    bookshelfAdapter.setDataNotNotify(myBooks);
                    list_book.setAdapter(bookshelfAdapter);
                    break;
                case BOOK_DELETE :
                    bookshelfAdapter.setDataNotify(myBooks);
                    showToast(getString(R.string.delete_success));
                    break;
            }
            // Runs for every message code, so each path through handler ends the wait dialog.
            dismissWaitDialog();
            super.handleMessage(msg);
        }
    };
    
    /** 打开下载的电子图书 */
    public void openDownloadedBook(final String fileZipMdmPath) {
        showWaitDialog();
        
        if (fileZipMdmPath != null) {
            // Decryption, unzipping and file checks run on a worker thread; results come back to
            // handler as OPEN_SUCCESS or OPEN_FAIL.
            ThreadUtils.execute(new Runnable() {
                public void run() {
                    // Decrypts the downloaded file into the book cache directory under the book id
                    // and returns the path of the decrypted zip.
                    String fileZipPath = DownloadManager.getDeciphedPath(mContext, fileZipMdmPath,
                            Common.getBookCacheDir(mContext), bookEntity.bookId+"");// 解密.
                    // The extraction folder is the zip path with "1" appended, e.g. a zip path X
                    // gives folder X1.
                    String fileFolderPath = fileZipPath+Integer.valueOf(1);// 设置解压到的目录
                    
                    // 解压下载的图书文件(zip)到指定的目录
                    Zipper.unfile(fileZipPath, fileFolderPath, 1, true);
                    if (fileZipPath != null) {
                        File fileZip = new File(fileZipPath);
                        // The decrypted zip is deleted once unzipped, so only the extracted folder
                        // remains, and onResume removes that later.
                        PublicUtil.deleteFile(fileZip);
                    }
                    fileFolder = new File(fileFolderPath);
                    
                    File[] list = fileFolder.listFiles();
                    if (list != null && list.length > 0) {
                        // Only the first entry that listFiles returns is tried; its order is not
                        // defined by File.listFiles.
                        String currentEpubPath = list[0].getAbsolutePath();
                        LogUtil.d("currentEpubPath="+currentEpubPath);
                        // Taking the suffix from the last dot; a name with no dot has no suffix
                        // and ends in OPEN_FAIL like any other type.
                        int dotIndex = currentEpubPath.lastIndexOf(".");
                        String fileType = dotIndex < 0 ? null : currentEpubPath.substring(dotIndex);// 获取文件的后缀名.
                        if (fileType != null && ".epub".equals(fileType.toLowerCase())) {
                            OpenBookEntity entity = new OpenBookEntity();
                            entity.setBookID(bookEntity.bookId);
                            entity.setBookName(bookEntity.bookTitle);
                            entity.setAuthor(bookEntity.author);
                            entity.setImageurl(bookEntity.cover);
                            entity.setPraiseCount(bookEntity.praiseCount);
                            entity.setCountView(bookEntity.visitCount);
                            entity.setPath(currentEpubPath);
                            
                            dismissWaitDialog();
                            OperateBookService.openBookActivity(mContext, entity);
                            // readTime is taken after the reader is launched and sent with the
                            // read rate on the next resume.
                            readTime = new Date().getTime();
                            handler.sendEmptyMessage(OPEN_SUCCESS);
                        }else{
                            handler.sendEmptyMessage(OPEN_FAIL);
                        }
                    }else{
                        handler.sendEmptyMessage(OPEN_FAIL);
                        // When extraction yields no files, the encrypted download is deleted so
                        // the next tap downloads the book again.
                        if (MDMHelper.exists(fileZipMdmPath)) {// 解压后没有文件时删除下载的加密文件.
                            MDMHelper.delete(fileZipMdmPath);
                        }
                    }
                }
            });
        }
    }
    /**
     * 开始或暂停下载
     * 
     */
    private void performDownload(String url) {
        // Network type -1 means no connection, 0 means mobile data, and any other value downloads
        // at once.
        switch (BookPublicUtil.getNetworkType(mContext)) {
        case -1: // 未联网
            Toast.makeText(mContext, mContext.getString(R.string.network_unconnected),
                    Toast.LENGTH_SHORT).show();
            break;
        case 0: // mobile
            // Without a break when the flag is true, case 0 falls through to default and downloads
            // without asking.
            if (!CSApplication.needMobileNetToDownload) { // CSApplication.needMobileNetToDownload = true 时不再提示
                showAlertNetDialog(url);
                break;
            }
        default:
            startDownload(url);
            break;
        }
    }
    
    /**
     * 开始下载
     * 
     * @param url
     */
    private void startDownload(String url) {
        // When the manager's task collection is empty, a new task is created. Otherwise an existing task
        // for the URL is toggled between running and paused, and a new task is created only when
        // none exists.
        Task currTask = mManager.mTask.isEmpty() ? null : mManager.getCurrentTask(url);
        if (currTask != null)
            currTask.performStateChange();
        else
            mManager.load(url);
        // Redraws the grid so the changed download state is shown.
        bookshelfAdapter.notifyDataSetChanged();
        
    }
    private void showAlertNetDialog(final String url) {
        final CustomDialog netAlert = BookPublicUtil.getAlertNetDialog(mContext);
        netAlert.onPositiveListener(new CustomDialog.OnCustomListener() {
            public void onClick() {
                // Accepting sets the flag, so later mobile downloads skip the prompt while it
                // stays true; declining clears it, so the next tap asks again.
                CSApplication.needMobileNetToDownload = true;
                startDownload(url);
                netAlert.dismiss();
            }
        });
        
        netAlert.onNegativeListener(new CustomDialog.OnCustomListener() {
            public void onClick() {
                CSApplication.needMobileNetToDownload = false;
                netAlert.dismiss();
            }
        });
        netAlert.show(getFragmentManager(), null);
    }
    /**
     * 停止并且删除book下载的任务
     */
    private void deleteBookDownloadTask() {
        if (bookEntity != null) {
            // The task is keyed by the same URL that onItemClick builds from the attachment id, so
            // this stops and removes that book's download.
            mManager.requestStopAndRemove(DownloadManager.BOOK_DOWNLOAD_URL + bookEntity.attachmentId);
        }
    }
}
