/*
 * Background service that fetches publicize page entries, stores each entry's attachment id and
 * dates in shared preferences, and downloads and unzips the attachment archives. onStartCommand
 * requests the data through the callback r. Its onSuccess keeps a non-empty list, and onFinish
 * walks that list, downloading missing archives and unzipping existing ones whose folder is empty.
 * Each started download adds its path to zipFilePaths, and the counter i counts completions so
 * that unfile runs when the count reaches the set size, after which the service stops. With no
 * entries, it zeroes the end times for positions 0 and 1 and stops.
 */
package huawei.ilearning.service.system;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.bm.api.network.Loader;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import huawei.ilearning.service.app.PublicizePageService;
import huawei.ilearning.service.app.entity.PublicizePageEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取推介会信息，并下载图片资源
 *
 */
public class PublicizeService extends Service{

	/**
	 * Set in onCreate to the service itself, and used for preferences and toasts.
	 */
	Context mContext;
	
	
	//弹出窗shareprefence的关键字
	public static final String GUIDE_ATTACHMENT_ID = "guide_attachment_id";
	/**
	 * Each key gets the list index appended, so one preference entry exists per position. For
	 * example, GUIDE_START_TIME + 1 gives "guide_start_time1".
	 */
	public static final String GUIDE_START_TIME = "guide_start_time";
	public static final String GUIDE_END_TIME = "guide_end_time";
	public static final String GUIDE_CURRENT_TIME = "guide_current_time";
	public static final String GUIDE_IMG_FOLDER = "guide_img_folder";
	public static final String GUIDE_NEED_DOWNLOAD = "guide_need_download";

	private final DownloadManager mManager = DownloadManager.getInstance();
	/**
	 * Counts finished downloads; compared against the number of started downloads to decide when
	 * to unzip everything.
	 */
	int i = 0;//下载完图片的张数
	/**
	 * Stays null unless a successful response with at least one entry arrives; onFinish branches
	 * on it.
	 */
	List<PublicizePageEntity> list;
	/**
	 * Created in each onStartCommand. Because it is a set, two entries with the same attachment id
	 * produce one path and count once toward the completion check.
	 */
	Set<String> zipFilePaths;

	
	/**
	 * Callback for request code 0. It overrides changeJsonData so that the response's "item" array
	 * is parsed as "items".
	 */
	EntityCallbackHandlerExtra r = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			if (re.flag == ResultType.SUCCESS.code) {
				switch (requestCode) {
				case 0:
					if (re.getList(PublicizePageEntity.class) != null && re.getList(PublicizePageEntity.class).size() > 0) {
						list = re.getList(PublicizePageEntity.class);
					}
					break;
				}

			}
		};
		
		@Override
		public String changeJsonData(String str){
			// Replaces the base rewrite, so a "list" key is not renamed for this request.
			return str.replace("\"item\":[", "\"items\":[");		
		}
		
		
		@Override
		public void onFinish(final int requestCode) {
			if (list != null && list.size() > 0) {
				boolean isdownload = false;

				for (int i = 0; i < list.size(); i++) {
					// Preferences are keyed by position, so a different entry at index 0
					// overwrites whatever index 0 stored before.
					String attachmentIdOld = SharedPreferencesUtil.getString(mContext, GUIDE_ATTACHMENT_ID + i);
					//将附件ID转换为图片的路径。
					String downloadUrl = DownloadManager.BOOK_DOWNLOAD_URL + list.get(i).il_attachmentId;

					// The local archive name is derived from the download URL by
					// Loader.makeMd5FileName. download computes the identical path, which is what
					// lets zipFilePaths refer to this file.
					final File tempFile = new File(DownloadManager.SaveDirectory, Loader.makeMd5FileName(downloadUrl));
					// Preferences are rewritten only when the attachment id is non-null and
					// differs from the stored one, so the dates of an unchanged entry are not
					// refreshed.
					if (list.get(i).il_attachmentId != null && !list.get(i).il_attachmentId.equals(attachmentIdOld)) {
						SharedPreferencesUtil.putString(mContext, GUIDE_ATTACHMENT_ID + i, list.get(i).il_attachmentId);
						SharedPreferencesUtil.putLong(mContext, GUIDE_START_TIME + i, list.get(i).il_startDate);
						SharedPreferencesUtil.putLong(mContext, GUIDE_END_TIME + i, list.get(i).il_endDate);
						SharedPreferencesUtil.putLong(mContext, GUIDE_CURRENT_TIME + i, list.get(i).il_curDate);

						// The extraction folder is the archive path with "1" appended, the same
						// folder checked below and written by unfile.
						SharedPreferencesUtil.putString(mContext, GUIDE_IMG_FOLDER + i, tempFile.getAbsolutePath() + "1");
					}

					// 判断图片是否存在
					if (!tempFile.exists()) {
						isdownload = true;
						download(list.get(i));
					} else {
						 final String fileFolderPath = tempFile.getAbsolutePath() + "1";
						File fileFolder = new File(fileFolderPath);
						File[] array = fileFolder.listFiles();

						// An existing archive whose folder is missing or empty is extracted on a
						// worker thread. It is not added to zipFilePaths and does not count toward
						// i.
						if (array == null || array.length == 0) {
							ThreadUtils.execute(new Runnable() {
								@Override
								public void run() {
									Zipper.unfile(tempFile.getAbsolutePath(),fileFolderPath, 1, true, true);
								}
							});
						} 
					}
				}
				// 如果没有下载图片就不走这个方法
				if (!isdownload || zipFilePaths.isEmpty()) {
					stopSelf();	
				}
            } else {
            	// 将次数标志设为不能显示
				SharedPreferencesUtil.putLong(mContext, GUIDE_END_TIME + 0, 0);
				SharedPreferencesUtil.putLong(mContext, GUIDE_END_TIME + 1, 0);

				stopSelf();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = PublicizeService.this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		// Each start issues request code 0, which r's onSuccess switch handles, and creates a
		// fresh path set.
		PublicizePageService.getPublicizeMsg(this, 0, r);
		zipFilePaths = new HashSet<String>();
		
		return super.onStartCommand(intent, flags, startId);
	}

	//下载图片，并将路径加入zipfile
	public void download(PublicizePageEntity item) {

		// Uses the same URL and file name as computed in onFinish, so the path matches the one
		// checked there.
		String downloadUrl = DownloadManager.BOOK_DOWNLOAD_URL + item.il_attachmentId;
		File tempFile = new File(DownloadManager.SaveDirectory, Loader.makeMd5FileName(downloadUrl));
		try {
			if (!PublicUtil.isNetActive(mContext)) {
				Toast.makeText(mContext, getString(R.string.network_unconnected), Toast.LENGTH_SHORT).show();
				
			} else if (PublicUtil.isSDCardFull()) {
				Toast.makeText(mContext, getString(R.string.l_sd_size_not), Toast.LENGTH_SHORT).show();
			} else {
				//下载完成后全部解压
				zipFilePaths.add(tempFile.getAbsolutePath());
				mManager.loadImmediate(downloadUrl);
				// 下载完成
				mManager.setListener(new DownloadManager.CompleteListener() {
					@Override
					public void onCompleteListener(boolean isUpdate) {
						// Counted on the main thread, so after onFinish has started every download.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Example: with two archives started, the first completion sets i
								// to 1 and the second sets it to 2, which equals the set size.
								// unfile is then scheduled and i resets to 0.
								i++;
								if (i == zipFilePaths.size()) {
									ThreadUtils.execute(new Runnable() {
										@Override
										public void run() {
											unfile();
										}
									});
									i = 0;
								}
							}
						});
					}
				});
				mManager.setStopListener(new DownloadManager.StopListener() {
					@Override
					public void onStopListener() {

					}
				});
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//解压
	private void unfile() {
		// Extracts every recorded archive into its path-plus-"1" folder one after another on the
		// worker thread, then stops the service. An exception skips the remaining archives and the
		// stopSelf call.
		try {
			for (String path : zipFilePaths) {
				final String fileFolderPath = path+"1";
				Zipper.unfile(path, fileFolderPath, 1, true, true);
			}
			stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
