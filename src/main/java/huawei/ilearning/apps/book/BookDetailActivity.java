/*
 * Shows a book's detail page and lets the user add the book to the shelf or download a preview to
 * read. At startup a view log goes to BookService with request code 3, and its success reply
 * triggers the detail request (code 1), whose reply fills the views. Tapping the add icon sends
 * request code 2; tapping the cover downloads the book, after which the download listener unzips
 * it on a worker thread and hands the folder to mHandler, which opens the first file in the epub
 * reader. A broadcast receiver posts praise changes to the same handler, and onResume deletes the
 * unzipped folder once the static isDeleteFile flag has been set.
 */
package huawei.ilearning.apps.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetailBaseActivity;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import huawei.ilearning.apps.book.service.BookService;
import huawei.ilearning.apps.book.service.entity.BookDetailEntity;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.apps.book.utils.BookDownloadUtil;
import huawei.ilearning.apps.book.utils.BookPublicUtil;
import huawei.ilearning.apps.circle.service.entity.FactionResultEntity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.File;
import java.util.Date;

import org.geometerplus.android.fbreader.util.OperateBookService;
import org.geometerplus.fbreader.book.OpenBookEntity;

public class BookDetailActivity extends CourseDetailBaseActivity implements BookDownloadUtil.CompleteDownloadListener{
	@ViewInject(R.id.book_ivw_icon)
	private AsyImageView book_ivw_icon;
	@ViewInject(R.id.book_tvw_size)
	private TextView book_tvw_size;
	@ViewInject(R.id.book_tvw_viewcount)
	private TextView book_tvw_viewcount;
	@ViewInject(R.id.book_tvw_praise)
	private TextView book_tvw_praise;
	@ViewInject(R.id.book_ivw_add)
	private ImageView book_ivw_add;
	@ViewInject(R.id.book_tvw_author)
	private TextView book_tvw_author;
	@ViewInject(R.id.book_tvw_price)
	private TextView book_tvw_price;
	@ViewInject(R.id.book_tvw_summary)
	private TextView book_tvw_summary;
	@ViewInject(R.id.ivw_line)
	private ImageView ivw_line;
	@ViewInject(R.id.ivw_left)
	private ImageView ivw_left;
	@ViewInject(R.id.tvw_left)
	private TextView tvw_left;
	@ViewInject(R.id.ivw_center)
	private ImageView ivw_center;
	@ViewInject(R.id.tvw_center)
	private TextView tvw_center;
	@ViewInject(R.id.ivw_right)
	private ImageView ivw_right;
	@ViewInject(R.id.tvw_right)
	private TextView tvw_right;
	@ViewInject(R.id.header_left_btn)
	private Button header_left_btn;
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	
	/**
	 * Taken from the intent extra; -1 means the extra was missing, and loadData then closes the
	 * screen.
	 */
	private int bookId;
	/**
	 * Optional search keyword; when non-empty, fillData highlights it inside the summary.
	 */
	private String key;
	/**
	 * Set only by a successful detail reply; click handlers return early while it is null.
	 */
	private BookDetailEntity bde ;
	
	public static final int READ_RATE_NO = -1;
	public static final float BOOK_PRICE_FREE = 0;
	
	/**
	 * True only between a cover tap and the matching download callback; onComplete(String) unzips
	 * and opens the book only when it is set.
	 */
	private boolean isPreviewBook = false;//本地预览上方预览按钮
	/**
	 * Once true, the success reply to a view log (code 3) no longer reloads the details, so the
	 * preview log does not refetch the page.
	 */
	private boolean isPreview = false;//本地其他地方的预览
	private Context mContext;
	
	/**
	 * Written by the unzip worker thread and read in onResume to delete the folder.
	 */
	public File unzipFileFolder; //解压之后的文件夹
	/**
	 * Never set to true in this class; onResume resets it after deleting the folder.
	 */
	public static boolean isDeleteFile = false;//书籍阅读完成返回到此界面时删除本地书籍文件flag
	
	/**
	 * Overwritten in initData with the real screen width before fillData uses it.
	 */
	private int  screenWidth = 720;
	
	/**
	 * Message code for praise-count changes, kept apart from codes 1 and 2 used by the unzip flow.
	 */
	private static final int RATING_NUM = 324;
	private MyDataReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_main);
		IOCUtils.inject(this);
		initData();
		// The page argument is not used by loadData.
		loadData(1);
	};
	
	@Override
	public void onResume() {
		super.onResume();
			// Both conditions are needed: a folder must have been unzipped and the deletion flag
			// raised.
			if(unzipFileFolder !=null && isDeleteFile){
				//删除解压后的文件夹
				if(unzipFileFolder.exists()){
					// The folder is renamed with a timestamp suffix before deletion, so its
					// original path is free again at once; for example "…/1231" becomes "…/1231"
					// followed by the current milliseconds.
					File renamedFolder = new File(unzipFileFolder.getAbsolutePath()+System.currentTimeMillis());
					unzipFileFolder.renameTo(renamedFolder);
					PublicUtil.deleteFileAndDir(renamedFolder);
				}
				isDeleteFile = false;
				// These shared static flags are reset together, so other screens do not act on a
				// book that has already been removed.
				BookStoreActivity.isDeleteFile = false;
				BookshelfActivity.readRate = 0;
				unzipFileFolder = null;
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, for instance when initData failed before registering it, so the
            // exception is caught and only logged.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
			e.printStackTrace();
		}
		OperatingReportUtil.onEvent(this, "iLearning_studyCenter_book_detail_back_click");
	}

	public void initData(){
		mContext = this;
		//判断屏幕大小
		DisplayMetrics metric = getResources().getDisplayMetrics();
		screenWidth = metric.widthPixels;
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent.
		bookId = intent.getIntExtra("intent_extra_book_id", -1);
		key = intent.getStringExtra("key");
		
		tvw_left.setText(R.string.l_comment);
		ivw_left.setVisibility(View.VISIBLE);
		// selectedLeft, called below, sets this text back to holo_black, so the later call decides
		// the final color.
		tvw_left.setTextColor(getResources().getColor(R.color.theme_red));
		
		header_left_btn.setVisibility(View.VISIBLE);
		book_ivw_add = (ImageView) findViewById(R.id.book_ivw_add);
		
		// The course carries the same type value "15" that is passed to writeObjectLog, and its id
		// is the book id.
		course = new Course(15);
		course.setId(bookId);
		//显示课程评论下方UI
		initBookBottom();
		selectPage(2);
		//左侧选中状态
        selectedLeft();
        mReceiver = new MyDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_book_rating");
        // Registered through mContext, which is this activity, and unregistered in onDestroy.
        mContext.registerReceiver(mReceiver, filter);
	}
	
	public void loadData(int page) {
		showWaitDialog();
		try{
			// With no id nothing can be fetched, so the wait dialog is dismissed and the screen
			// finishes.
			if(bookId == -1){
				
				showToast(getString(R.string.l_book_no_Id));
				dismissWaitDialog();
				finish();
			}else{
				// Request code 3: its success reply reaches case 3 of callbackHandler, which only
				// then requests the details with code 1, so a failed log leaves the page empty and
				// finishes it.
				BookService.writeObjectLog(this, 3, callbackHandler, bookId,"15",5, 1, -1,new Date().getTime(),huawei.ilearning.utils.PublicUtil.getNowTime(),"GMT+8",Build.MODEL+","+Build.VERSION.RELEASE);
			}
		}catch(Exception e){
			LogUtil.e(e.toString());
			dismissWaitDialog();
			showToast(getString(R.string.tip_toast_handle_failed));
		}
	}
	
	@ViewInject(R.id.detailViewPager)
	protected ViewPager vpaDetail;
	
	//回调函数
	EntityCallbackHandler callbackHandler = new EntityCallbackHandler(){

		@Override
		public void onComplete(int what, int result, String msg) {
			// Only detail replies (code 1) are parsed into a FactionResultEntity, which lets case
			// 1 below cast the result to read hasCircle; other codes use the default parsing. On a
			// non-success code the raw code and message become the flag, and a parse error becomes
			// a JSON_FORMAT_ERROR flag.
			if(what == 1){
				FactionResultEntity re = new FactionResultEntity();
				try{
					if(result == ResultType.SERVER_RESPONSE_SUCCESS.code){
						JSONUtils.parseObject(msg, re);
					}else{
						re.flag = result;
						re.flagMsg = msg;
					}
				}catch(Exception e){
					re.flag = ResultType.JSON_FORMAT_ERROR.code;
					re.flagMsg = ResultType.JSON_FORMAT_ERROR.getMsg();
					LogUtils.d(re.flagMsg,e);
				}
				sendMessage(obtainMessage(what,re));
			}else{
				super.onComplete(what, result, msg);
			}
		}

		@Override
		public void onComplete(int requestCode, ResultEntity re) {
			// Any non-success flag, whatever the request code, resets the add icon, shows a
			// failure toast and finishes the activity.
			if(re.flag == ResultType.SUCCESS.code){
				switch(requestCode){
				case 1:	
					//检验返回数据
					if(re == null || re.getList(BookDetailEntity.class)==null 
					 || re.getList(BookDetailEntity.class).size()<=0){
						
						showToast(R.string.l_book_no_Id);
						finish();
					}else{
						bde = re.getList(BookDetailEntity.class).get(0);
						
						//是否有圈子
						FactionResultEntity fre = (FactionResultEntity) re;
						CirclePublicConst.has_circle = fre.hasCircle;
						
						fillData(bde);
						//释放
						dismissWaitDialog();
					}
					break;
				case 2:
					//添加成功
					bde.isAdd = 1;
					BookStoreActivity.isRefreshBookStore = true;
					BookshelfActivity.refresh = true;
					BookPublicUtil.setBookAddStatus(book_ivw_add, -1, 1);
					showToast(getResources().getString(R.string.l_book_add_success));
					dismissWaitDialog();
					BookEntity be=new BookEntity();
					be.attachmentId=bde.attachmentId+"";
					be.bookId=bde.bookId;
					break;
				case 3:
					// After a preview isPreview stays true, so the preview's own view log does not
					// reload the details.
					if(!isPreview){
						try{
							isPreview = false;
							BookService.getBook(BookDetailActivity.this, 1, callbackHandler,  bookId);
						}catch(Exception e){
							LogUtil.e(e.toString());
							dismissWaitDialog();
							showToast(getString(R.string.tip_toast_handle_failed));
						}
					}
					break;
				}
			}else{
				//请求失败
				BookPublicUtil.setBookAddStatus(book_ivw_add, -1, 0);
				showToast(getResources().getString(R.string.l_get_data_failure));
				finish();
			}
		}

		@Override
		public void onComplete(ResultEntity re) {
			
		}
	};
	
	private void fillData(BookDetailEntity bde){
		
		//图片宽高比为90:116
		book_ivw_icon.getLayoutParams().height = (int)(screenWidth/5*1.29);
		// Width is one fifth of the screen and height is 1.29 times that width, roughly the 90:116
		// cover ratio; integer division happens first, so at 720 px the width is 144 and the
		// height is (int)185.76 = 185.
		book_ivw_icon.getLayoutParams().width = screenWidth/5;
		//标题
		header_title.setText(bde.bookTitle);
		//在线阅读封面
		book_ivw_icon.loadImage(bde.cover+"");
		book_tvw_viewcount.setText(bde.visitCount+"");
		//赞
		
		book_tvw_praise.setText(bde.praiseCount+"");
		//图书大小
		book_tvw_size.setText(String.format("%.2f", bde.bookSize/1024.0F)+" MB");
		//作者
		String contentAuthor = getString(R.string.l_book_author)+"<font color='#666666'>"+bde.author+"</font>"; 
		book_tvw_author.setText(Html.fromHtml(contentAuthor));
		//价格
		String contentPrice = getString(R.string.l_book_price);
		//价格为0为免费,   否则为付费
		if( 0 == bde.price.doubleValue())
			contentPrice += "<font color='#666666'>" + getString(R.string.l_book_price_free) +"</font>";
		else
			contentPrice +="<font color='#666666'>"+ String.format("%.2f", bde.price)+"</font>";
		book_tvw_price.setText(Html.fromHtml(contentPrice));
		//加入按钮 
		BookPublicUtil.setBookAddStatus(book_ivw_add, -1, bde.isAdd);
		
		//简介
		book_tvw_summary.setMovementMethod(new ScrollingMovementMethod());
		// Without a keyword the summary is shown in plain grey; with one, getSpannableStringV2
		// builds the highlighted markup passed to Html.fromHtml.
		if(TextUtils.isEmpty(key)){
			String description = "<b>"+getString(R.string.l_book_summary)+"</b>"+"<font color='#666666'>"+bde.description+"</font>";
			book_tvw_summary.setText(Html.fromHtml(description));
		}else{
			String description = "<b>"+getString(R.string.l_book_summary)+"</b>"+PublicUtil.getSpannableStringV2(key, bde.description);
			book_tvw_summary.setText(Html.fromHtml(description));
		}
		
	}
	

	/**
	 * Shows only the left tab's indicator, sets all three tab labels to black and clears their
	 * touch listeners.
	 */
	private void selectedLeft(){
        ivw_left.setVisibility(View.VISIBLE);
        ivw_center.setVisibility(View.GONE);
        ivw_right.setVisibility(View.GONE);
        tvw_left.setTextColor(getResources().getColor(R.color.holo_black));
        tvw_right.setTextColor(getResources().getColor(R.color.holo_black));
        tvw_center.setTextColor(getResources().getColor(R.color.holo_black));
        tvw_left.setOnTouchListener(null);
        tvw_right.setOnTouchListener(null);
        tvw_center.setOnTouchListener(null);
	}
	
	private void addToBookShelf(BookEntity be) {
		// isAdd is set to 1 before the request is sent, so a second tap while the request is
		// pending sends nothing; a failed reply finishes the activity anyway.
		if(bde.isAdd == 0){ //未添加到书架
				isPreviewBook = false;
				bde.isAdd = 1;
				BookService.addBook(this, 2, callbackHandler, 1, bookId);
		}
	}
	
	private void previewBook(BookEntity be) {
		isPreview = true;
		isPreviewBook = true;
		// Passes this activity as the completion listener, so a finished download arrives in
		// onComplete(String).
		BookPublicUtil.downloadBook(this, be, callbackHandler, this, show,BookPublicUtil.getProgressViewHolder(mContext));
	}
	
	@OnClick({R.id.book_ivw_icon,R.id.book_ivw_add,R.id.ll_back,R.id.header_left_btn})
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.ll_back:
		case R.id.header_left_btn:
			onBackPressed();
			break;
		case R.id.book_ivw_add:
			//加入书架
			if(bde == null)
				return;
			BookEntity be=new BookEntity();
			be.attachmentId=bde.attachmentId+"";
			be.bookId=bde.bookId;
			addToBookShelf(be);
			OperatingReportUtil.onEvent(this, "iLearning_studyCenter_book_detail_addToShelf_click");
			break;
		case R.id.book_ivw_icon:
			if(bde==null){
				return;
			}
			BookEntity be1 = new BookEntity();
			be1.attachmentId = bde.attachmentId+"";
			be1.bookId = bde.bookId;
			previewBook(be1);
			OperatingReportUtil.onEvent(this, "iLearning_studyCenter_book_detail_try_click");
			break;
		}
	}

	@Override
	public void onComplete(final String fileZipMdmPath) {
		showWaitDialog();
		// Only a download started by a cover tap goes on to unzip and open; any other completion
		// only dismisses the dialog.
		if(isPreviewBook){
			isPreviewBook = false;
			//记录书籍本地预览日志
			try {
				// Request code 3 again, but isPreview is already true, so its reply does not
				// trigger another detail load.
				BookService.writeObjectLog(this, 3, callbackHandler, bde.bookId,
						"15", 5, 1, -1, new Date()
						.getTime(), huawei.ilearning.utils.PublicUtil
						.getNowTime(), "GMT+8", Build.MODEL + ","
						+ Build.VERSION.RELEASE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ThreadUtils.execute(new Runnable() {
	            @Override
	    		public void run() {
	                try{
	            		Message msg = new Message();
	                    // Deciphers the downloaded file into the book cache directory under the
	                    // book id and returns the path of the plain zip file.
	                    String fileZipPath = DownloadManager.getDeciphedPath(mContext, fileZipMdmPath, Common.getBookCacheDir(mContext), bookId+"");
	                    // The folder path is the zip path with the character "1" appended, so
	                    // "…/123.zip" unzips into "…/123.zip1".
	                    String fileFolderPath = fileZipPath+1;
	                    
	                    Zipper.unfile(fileZipPath, fileFolderPath,1,true,true);
	                    if(fileZipPath!=null){
	                        File fileZip = new File(fileZipPath);
	                        PublicUtil.deleteFile(fileZip);
	                    }
	                    File fileFolder = new File(fileFolderPath);
	                    
	                    // Stored before the contents are checked, so onResume can delete the
	                    // folder even when opening fails.
	                    unzipFileFolder = fileFolder;

	                    File[] list = fileFolder.listFiles();
	        			// A non-empty folder is sent to be opened (what 1); an empty one counts as
	        			// a failed unzip (what 2), and the MDM file is deleted so the next attempt
	        			// downloads it again.
	        			if(list!=null && list.length>0){
	        				msg.what=1;//打开书籍操作
	        				msg.obj=fileFolder;
	                        mHandler.sendMessage(msg);
	        			}else{
	        				msg.what=2;//解压失败操作
	        				if(MDMHelper.exists(fileZipMdmPath)){
	                    		MDMHelper.delete(fileZipMdmPath);
	                    	}
	                        mHandler.sendMessage(msg);
	        			}
	                }catch(Exception e){
	                	e.printStackTrace();
	                }
	            }
			});
		}else{
			dismissWaitDialog();
		}
	}
	
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
    		try{
    			switch(msg.what){
    			case 1:
                	File fileFolder =  (File)msg.obj;
                	// Only the first entry of the folder is opened, and it must end in ".epub" in
                	// any letter case; any other extension shows a failure toast.
                	String currentEpubPath = fileFolder.listFiles()[0].getAbsolutePath();
					LogUtil.d("currentEpubPath=" + currentEpubPath); 
        			int dotIndex = currentEpubPath.lastIndexOf(".");
        			String fileType = dotIndex < 0 ? null : currentEpubPath.substring(dotIndex);//判断类型
        			if(fileType==null || !".epub".equals(fileType.toLowerCase())){
        				PublicUtil.showToast(mContext, mContext.getString(R.string.open_failed));
        				break;
					} 
        			OpenBookEntity entity = new OpenBookEntity();
        			entity.setPath(currentEpubPath);
        			entity.setBookID(bde.bookId);
        			entity.setBookName(bde.bookTitle);
        			entity.setAuthor(bde.author);
        			entity.setImageurl(bde.cover+"");
        			entity.setPraiseCount(bde.praiseCount);
        			entity.setCountView(bde.visitCount);
        			OperateBookService.openBookActivity((Activity)mContext, entity);
    				break;
    			case RATING_NUM:
    				// Adds the broadcast's value to the current count, so a count of 10 with extra
    				// 1 shows 11.
    				bde.praiseCount = bde.praiseCount + (Integer) msg.obj;
    				book_tvw_praise.setText(bde.praiseCount+"");
    				break;
    			}
				// Runs for every message code, including what 2 from a failed unzip, so the wait
				// dialog is dismissed in each of those cases.
				dismissWaitDialog();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
		};
	};
	
    private class MyDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
            // A message is sent even for a non-matching action; its what stays 0, so the handler
            // only dismisses the wait dialog.
            Message msg = mHandler.obtainMessage();
			if("action_book_rating".equals(intent.getAction())){
				msg.what = RATING_NUM;
				// Defaults to 0 when the extra is missing, which leaves the praise count
				// unchanged.
				msg.obj = intent.getIntExtra("extra_book_rating",0);
			}
			mHandler.sendMessage(msg);
		}
    	
    }
}
