/*
 * On each broadcast it receives, checks whether Wi-Fi is active. Without Wi-Fi it first stops
 * tasks through the download package's manager. Then, if any list held by the util package's
 * manager still has running or waiting tasks, it stops them all and shows a short toast. With
 * Wi-Fi it restarts all util-manager downloads and clears CSApplication.needMobileNetToDownload.
 */
package com.huawei.it.ilearning.sales.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadList;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

public class DownloadNetReceiver  extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		LogUtil.d("DownReceiver", "Action="+intent.getAction());
		boolean wifiActive = PublicUtil.isWifiActive(context);
			
		if (!wifiActive) 
		{
			DownloadManager.getInstance().stopAllDonotFreeView();
			
			boolean showT = false;
			for (DownloadList dl : com.huawei.it.ilearning.sales.util.DownloadManager.getInstance().saveDownlists) 
			{
				if (dl.getRunningCount()>0 || dl.getWaitTaskCount()>0) 
				{
					showT = true;
					break;
				}
			}
			
			// The toast appears only when something was actually in progress, so losing Wi-Fi with
			// an idle queue stays silent.
			if (showT) 
			{
				com.huawei.it.ilearning.sales.util.DownloadManager.getInstance().stopAll();
				//开始移动网络之后，断开wifi之后，暂停下载后提示文字
				PublicUtil.squareToast(context, context.getResources().getString(R.string.l_download_wifi_break), null, Toast.LENGTH_SHORT).show();
			}			
		}else {
			com.huawei.it.ilearning.sales.util.DownloadManager.getInstance().restartAll();
			CSApplication.needMobileNetToDownload = false;
		}
	}

}
