/*
 * Static helpers for the book screens, none keeping state. They build a download progress dialog
 * with its view holder, start a download through a fresh BookDownloadUtil and set the shelf icon.
 * They also build a non-Wi-Fi confirmation dialog and read the active network type.
 */
package huawei.ilearning.apps.book.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.download.IViewHolder;

import huawei.ilearning.apps.book.BookshelfActivity;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

public class BookPublicUtil {
	
	public static final int WHAT_HANDLER_BOOK_UNZIP_SUCCESS = 1;
	public static final int WHAT_HANDLER_BOOK_UNZIP_FAILD = 2;
	
	public static final int TYPE_NETWORK_NONE = -1;
	public static final int TYPE_NETWORK_MOBILE = 0;
	public static final int TYPE_NETWORK_WIFI = 1;
	
	/**
	 * The dialog is built but not shown; BookDownloadUtil shows it when a download starts,
	 * reaching it through the progressDialog field of this BookshelfActivity.ViewHolder.
	 */
	public static IViewHolder getProgressViewHolder(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		// 点击屏幕外侧，dialog不消失
		dialog.setCanceledOnTouchOutside(false);
		View viewdialog = View.inflate(context, R.layout.book_download_progress, null);
		
		View view_progressbar = viewdialog.findViewById(R.id.bookshelf_download_progress);
		TextView tvw_book_download_progress = (TextView) viewdialog.findViewById(R.id.tvw_book_download_progress);
		TextView tvw_book_downloading_tip = (TextView) viewdialog.findViewById(R.id.tvw_book_downloading_tip);
		BookshelfActivity.ViewHolder holder = new BookshelfActivity.ViewHolder();
		dialog.setContentView(viewdialog);

		holder.progressView = view_progressbar;
		holder.progressDialog = dialog;
		holder.tvw_book_download_progress = tvw_book_download_progress;
		holder.tv_book_download_tip = tvw_book_downloading_tip;
		return holder;
	}
	
	public static void downloadBook(Context mContext, BookEntity be, final EntityCallbackHandler callBackHandler, BookDownloadUtil.CompleteDownloadListener l, final Dialog show, IViewHolder holder){
		// The Context is cast to Activity, so any other Context throws ClassCastException. The
		// listener is set before the call so that a file already present is reported
		// synchronously.
		BookDownloadUtil downloadUtil = new BookDownloadUtil((Activity)mContext);
		downloadUtil.setCompleteDownloadListener(l);
		downloadUtil.downloadBook(be, callBackHandler, show, holder);
	}
	
	/**
	 * A null view is ignored; isAdd 0 shows book_add, 1 shows book_add_no, and any other value
	 * leaves the background unchanged.
	 */
	public static void setBookAddStatus(final ImageView v, final int pos, int isAdd){
		if(v != null){
			switch (isAdd) {
			case BookPublicConst.BOOK_ISADD_NO:
				v.setBackgroundResource(R.drawable.book_add);
				
				break;
			case BookPublicConst.BOOK_ISADD_YES:
				v.setBackgroundResource(R.drawable.book_add_no);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Only the message and the two button texts are set here.
	 */
	public static CustomDialog getAlertNetDialog(Context mContext){
		CustomDialog tipDialog = new CustomDialog()
		.setMessage(mContext.getResources().getString(R.string.l_alert_net_nonwifi))
		.setNegativeText(mContext.getResources().getString(R.string.l_alert_net_no))
		.setPositiveText(mContext.getResources().getString(R.string.l_alert_net_yes));
		return tipDialog;
	}
		
	public static int getNetworkType(Context context){  
		// Stays -1 when there is no active network or it is not available.
		int netType = TYPE_NETWORK_NONE;  
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {  
		  // Returns Android's connection type. ConnectivityManager.TYPE_MOBILE is 0 and TYPE_WIFI
		  // is 1, matching TYPE_NETWORK_MOBILE and TYPE_NETWORK_WIFI; other types come back as
		  // their own codes.
		  netType = mNetworkInfo.getType();  
		}
		return netType;  
	}
}
