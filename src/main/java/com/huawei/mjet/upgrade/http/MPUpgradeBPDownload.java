/*
 * Downloads an app-upgrade APK and installs it. The constructor resolves the update URL and reads
 * any saved download record. It then either installs a completed download whose MD5 matches, or
 * starts a resumable POST download through MPDownloadWithNoticeManager, with a progress dialog
 * unless the flags ask for a background download. Download listener callbacks are forwarded as
 * messages to downloadHandler, which updates the dialog, runs timed retries, shows errors, or on
 * success records the new version and moves on to installation. In silent mode, installation waits
 * behind a reminder dialog that follows the app through activity lifecycle callbacks and is held
 * back once per version per day through the stored "remind_time" key.
 */
package com.huawei.mjet.upgrade.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.util.MPLoginContant;
import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 *
 * Upgrade Migration In application
 *
 */
public class MPUpgradeBPDownload {

	private final String TAG = getClass().getSimpleName();
	/**download mode type*/
	public static final String DOWNLOA_MODE_TYPE = "upgrade";

	/** Progress information*/
	private final int DOWNLOAD_PROGRESS = 10005;

	/** download completed*/
	private static final int SUCCEED_CODE = 10001;

	/** download error*/
	private static final int ERROR_CODE = 10002;

	/**network connection timeout */
	private static final int TIMEOUT_CODE = 10003;

	/**
	 * Posted when the listener reports a cancel for this URL; downloadHandler only dismisses the
	 * progress dialog for it.
	 */
	private static final int CANCEL_CODE = 10004;

	/**
	 * Saved download record for downloadUrl and params. getLoadInfo fills it, or creates an empty
	 * LoadInfo when nothing is stored, so it is non-null after initDownload.
	 */
	private LoadInfo loadInfo = null;
	/**number of retries*/
	private int timeout_count = 0;
	/**
	 * Caller's handler, which receives MPUpgradeManager.UPGRADE_CANCEL when the user cancels or
	 * the listener reports a cancel; each use checks it for null.
	 */
	private Handler upgradeHandler = null;

	/**file path*/
	private String savePath = "";
	/**context of app*/
	private Context mainContext;
	/**Download Management*/
	private MPDownloadWithNoticeManager downloadManager = null;
	/**
	 * Progress dialog for foreground downloads. It is reset to null on dismiss, so
	 * setDialogProgress and setProgressDialogMessage then do nothing.
	 */
	private IProgressDialog downloaddialog = null;
	/**
	 * Built once by showErrorDialog and reused on later errors; its buttons either cancel the
	 * upgrade or start the download again.
	 */
	private IDialog warnningDialog = null;
	/**Download Url*/
	private String downloadUrl = "";
	/**
	 * Read by executeDownload: when true, an empty version number goes to the download manager.
	 */
	private boolean isW3 = false;

	/**http error handler*/
	private IHttpErrorHandler errorHandler = null;

	/**client md5*/
	private final String CLIENT_MD5_KEY = "clientMD5";

	/**whether the md5 check is required*/
	private final String VALID_KEY = "valid";

	/**
	 * Created lazily by startDownload with two threads and handed to the download manager. It is
	 * destroyed and detached after success, so a later startDownload builds a new pool.
	 */
	private MPPriorityThreadPool threadpool = null;

	/**
	 * breakpoint download
	 **/
	private boolean isSupportBreakpoints = true;
	/**
	 * Passed with downloadUrl to every download-manager call that names this download (lookup,
	 * start, pause, delete).
	 */
	private String params = null;

	/**timer for delayed retries*/
	private Timer retryTimer;

	/**download retries*/
	private int upgradeCount;

	/**download retries interval*/
	private long upgradeTime;

	/**
	 * flags of the upgrade
	 */
	private HashMap<String, String> mFlagMap;

	/**
	 * default need size for download(bytes)
	 */
	private int download_free_size = 50 * 1024 * 1024;

	/** silent upgrade */
	private boolean isSilentDownload = false;

	/** Alert Dialog*/
	private AlertDialog alertDialog;

	/**
	 * MPUpgradeBPDownload
	 */
	@SuppressLint("HandlerLeak")
	public MPUpgradeBPDownload(Context context, Handler handler,
			HashMap<String, String> flagMap, IHttpErrorHandler errorHandler,
			boolean isW3) {
		this.mainContext = context;
		this.errorHandler = errorHandler;
		this.upgradeHandler = handler;
		this.mFlagMap = flagMap;
		// The isW3 argument picks which service supplies the update URL.
		downloadUrl = isW3 == true ? ServiceUrl.getW3UpdateUrl(context)
				: Commons.getAppUpdateUrl(context);

		
		// Must be set before initDownload and startUpgradeDownload, because goInstallation,
		// executeDownload and downloadHandler all read it.
		isSilentDownload = isSilentUpgrade();
		// Loads the manager and the saved record before the URL check, so
		// isDownloadedLatestVersion can see a download that finished earlier.
		initDownload(context);

		// An empty URL stops here with a toast: nothing is downloaded and upgradeHandler gets no
		// message.
		if (!(downloadUrl.equals(""))) {
			startUpgradeDownload(context, downloadUrl);
		} else {
			LogTools.e(TAG,
					"[Method:MPUpgradeBPDownload]  downloadUrl is null...");
			Toast.makeText(
					context,
					context.getResources().getString(
							CR.getStringsId(context, "mjet_update_url_null")),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Order matters: getLoadInfo asks downloadManager for the stored record, so the manager must
	 * be set up first.
	 */
	private void initDownload(Context context) {
		initBkDownloadManager(context);
		getLoadInfo();
	}

	/**
	 * startUpgradeDownload
	 */
	protected void startUpgradeDownload(Context context, String downloadUrl) {
		// A stored record with status 2 whose stream MD5 equals the server's clientMD5 skips the
		// download and goes straight to the saved file.
		if (isDownloadedLatestVersion(mFlagMap)) {
			goInstallation(loadInfo.getSavePath());
		} else {
			// The "isBackgroudDownload" flag decides whether a progress dialog is shown.
			if (isBackgroundDownload()) {
				startDownload(downloadUrl);
			} else {
				startDownloadWithDialog(downloadUrl);
			}
			LogTools.d(TAG, "[Method:MPUpgradeBPDownload]  downloadUrl:"
					+ downloadUrl);
		}
	}

	/**
	 * Outside silent mode this installs at once. In silent mode it reminds only when the user has
	 * not opted out and no reminder for this version was deferred today; it then registers
	 * lifecycle callbacks so the dialog follows the app into and out of the foreground.
	 */
	private void goInstallation(final String savePath) {

		// Defaults to "yes", so the reminder stays on until the dialog's checkbox saves "no".
		String isRemind = MPPreferences.read(mainContext, "mjet_preferences",
				"remind_installation", "yes");
		LogTools.d(TAG, "[Method:goInstallation]  isRemind:" + isRemind);

		if (isSilentDownload) {

			if (isRemind.equals("yes") && !isTodayVersion()) {

				// Foreground case: show now, then register callbacks that close the dialog and
				// unregister once the app is no longer on top.
				if (isTopActivity(mainContext)) {

					// An existing hidden dialog is re-shown. If it is already showing, the else
					// branch calls showSilentDownloadRemindDialog, which does nothing because
					// alertDialog is non-null.
					if (alertDialog != null && !alertDialog.isShowing()) {
						alertDialog.show();
					} else {

						showSilentDownloadRemindDialog(mainContext.getApplicationContext(), savePath);
					}

					LogTools.d(TAG, "[Method:goInstallation] application isTopActivity == true");

					// Registered on the Application so that lifecycle events from every activity
					// of the app reach this listener, not only those of mainContext.
					final Application application = (Application) mainContext.getApplicationContext();
					application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
						@Override
						public void onActivityStopped(Activity activity) {
							// The RUNNING_ACTIVITY_NUM zero check also closes and unregisters even
							// when this package still reports as the top task.
							if (!isTopActivity(mainContext) || MPLoginContant.RUNNING_ACTIVITY_NUM == 0) {
								closeSilentDownloadDialog();
								application.unregisterActivityLifecycleCallbacks(this);
								LogTools.d(TAG, "[Method:goInstallation] isTopActivity unregisterActivityLifecycleCallbacks");
							}
						}

						@Override
						public void onActivityStarted(Activity activity) {
							LogTools.d(TAG, "[Method:goInstallation] isTopActivity onActivityStarted");
						}

						@Override
						public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
							// On return to an activity, re-shows the existing dialog unless the
							// user opted out or a reminder was already deferred today.
							String remind = MPPreferences.read(mainContext,
									"mjet_preferences", "remind_installation", "yes");
							if (remind.equals("yes") && !isTodayVersion()) {
								if (alertDialog != null && !alertDialog.isShowing()) {
									alertDialog.show();
								}
							}
						}

						@Override
						public void onActivityPaused(Activity activity) {
							if (!isTopActivity(mainContext)) {
								closeSilentDownloadDialog();
								application
										.unregisterActivityLifecycleCallbacks(this);
								LogTools.d(
										TAG,
										"[Method:goInstallation] isTopActivity unregisterActivityLifecycleCallbacks");
							}
							// Every pause saves today's key, so isTodayVersion turns true and
							// later resumes that day do not show the dialog again.
							MPPreferences.save(mainContext, "mjet_preferences",
									"remind_time", getCurrentVersionData());
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
							if (!isTopActivity(mainContext)) {
								closeSilentDownloadDialog();
								application
										.unregisterActivityLifecycleCallbacks(this);
								LogTools.d(
										TAG,
										"[Method:goInstallation] isTopActivity unregisterActivityLifecycleCallbacks");
							}
						}

						@Override
						public void onActivityCreated(Activity activity,
								Bundle savedInstanceState) {
						}
					});
				} else {
					// Background case: nothing is shown now. These callbacks wait for an activity
					// to resume and build or show the dialog then.
					LogTools.d(TAG,
							"[Method:goInstallation] application isTopActivity == false");
					final Application application = (Application) mainContext
							.getApplicationContext();
					application
							.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

								@Override
								public void onActivityCreated(Activity activity,
										Bundle savedInstanceState) {

								}

								@Override
								public void onActivityStarted(Activity activity) {

									Log.i(TAG,
											"[Method:goInstallation] !isTopActivity onActivityStarted");
								}

								@Override
								public void onActivityResumed(Activity activity) {
									String remind = MPPreferences.read(mainContext,
											"mjet_preferences",
											"remind_installation", "yes");
									if (remind.equals("yes")
											&& !isTodayVersion()) {

										if (alertDialog != null
												&& !alertDialog.isShowing()) {
											alertDialog.show();
										} else {

											// Builds the dialog on the first qualifying resume,
											// since alertDialog may still be null here.
											showSilentDownloadRemindDialog(
													mainContext
															.getApplicationContext(),
													savePath);
										}
									}
								}

								@Override
								public void onActivityPaused(Activity activity) {

									// Closes without unregistering; only onActivityStopped removes
									// these callbacks, so they keep working across later resumes
									// until then.
									if (!isTopActivity(mainContext)) {
										closeSilentDownloadDialog();
									}

									MPPreferences.save(mainContext,
											"mjet_preferences", "remind_time",
											getCurrentVersionData());
								}

								@Override
								public void onActivityStopped(Activity activity) {

									if (!isTopActivity(mainContext)
											|| MPLoginContant.RUNNING_ACTIVITY_NUM == 0) {
										closeSilentDownloadDialog();
										application
												.unregisterActivityLifecycleCallbacks(this);
										LogTools.d(
												TAG,
												"[Method:goInstallation] !isTopActivity unregisterActivityLifecycleCallbacks");
									}
								}

								@Override
								public void onActivitySaveInstanceState(
										Activity activity, Bundle outState) {
								}

								@Override
								public void onActivityDestroyed(Activity activity) {
								}
							});
				}
			}
		} else {

			installApk(savePath);
		}
	}

	/**
	 * True when the stored remind_time equals getCurrentVersionData. For example, remind_version
	 * "3" gives "3" followed by today's eight yyyyMMdd digits, so a new day or a new recorded
	 * version makes the keys differ. An empty stored value never matches.
	 */
	private boolean isTodayVersion() {

		String currentVersionData = getCurrentVersionData();
		LogTools.d(TAG, "[Method:isTodayVersion]  currentVersionData:"
				+ currentVersionData);

		String latestRemindTime = MPPreferences.read(mainContext,
				"mjet_preferences", "remind_time", "");
		LogTools.d(TAG, "[Method:isTodayVersion]  latestRemindTime:"
				+ latestRemindTime);

		if (currentVersionData.equals(latestRemindTime)) {
			return true;
		}

		return false;
	}

	/**
	 * Judge whether the foreground or background program
	 *
	 * @param context
	 * @return true foreground or false return background.
	 */
	private boolean isTopActivity(Context context) {
		// The package is compared with the top activity of the most recent task to decide whether
		// the app is in the foreground.
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Only one task, the most recent, is requested; an empty list counts as background.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);

		if (tasksInfo.size() > 0) {

			String topPackageName = tasksInfo.get(0).topActivity
					.getPackageName();
			LogTools.p(TAG,
					"[Method:isTopActivity] topPackageName :"
							+ topPackageName);

			if (packageName.equals(topPackageName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Synchronized and guarded by alertDialog == null, so at most one reminder dialog is built.
	 * Later calls while it exists do nothing, and callers use alertDialog.show() to reuse it.
	 */
	protected synchronized void showSilentDownloadRemindDialog(Context context, final String savePath) {
		
		LogTools.d(TAG, "[Method:showSilentDownloadRemindDialog]");
		if (alertDialog == null) {
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			alertDialog = builder.create();
			// The system-alert window type lets the dialog appear from the application context
			// that the callers pass in, outside any activity window.
			alertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alertDialog.setCanceledOnTouchOutside(false);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(CR.getLayoutId(context,
					"mjet_silent_download_remind"), null);

			Button btnCancel = (Button) dialogView.findViewById(CR.getIdId(
					context, "dialog_cancel"));
			Button btnOK = (Button) dialogView.findViewById(CR.getIdId(context,
					"dialog_ok"));

			CheckBox checkBox = (CheckBox) dialogView.findViewById(CR.getIdId(
					context, "dialog_cb"));

			// Checking the box saves "no", which stops goInstallation and the resume callbacks
			// from showing the reminder; unchecking restores "yes".
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {

						MPPreferences.save(mainContext, "mjet_preferences",
								"remind_installation", "no");
						Log.i(TAG,
								"[Method:showSilentDownloadRemindDialog] remind_installation no");
					} else {

						MPPreferences.save(mainContext, "mjet_preferences",
								"remind_installation", "yes");
						Log.i(TAG,
								"[Method:showSilentDownloadRemindDialog] remind_installation yes");
					}
				}
			});
			// Cancel counts as deferring: saving today's key suppresses the dialog until the day
			// or the recorded version changes.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}

					MPPreferences.save(mainContext, "mjet_preferences",
							"remind_time", getCurrentVersionData());
				}
			});

			// Installs only while the dialog is visible, then dismisses it.
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null && alertDialog.isShowing()) {
						installApk(savePath);
						alertDialog.dismiss();
					}
				}
			});

			// Back also saves today's key. Returning false leaves the dialog's default back
			// handling in place.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						MPPreferences.save(mainContext, "mjet_preferences",
								"remind_time", getCurrentVersionData());
					}
					return false;
				}
			});

			// The dialog is shown before the content view is set. AlertDialog installs its own
			// layout when first shown, which would replace a view set earlier.
			if (alertDialog != null && !alertDialog.isShowing()) {
				alertDialog.show();
				LogTools.d(TAG, "[Method:showSilentDownloadRemindDialog] alertDialog.show()");
			}				

			alertDialog.setContentView(dialogView);
		}
	}

	/**
	 * Only hides the dialog; alertDialog is kept so that later show() calls can reuse it.
	 */
	protected void closeSilentDownloadDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentVersionData() {
		// The daily key is the stored remind_version followed by today's date in yyyyMMdd form; a
		// missing version contributes an empty prefix.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String remindVersion = MPPreferences.read(mainContext,
				"mjet_preferences", "remind_version", "");
		return new StringBuilder(String.valueOf(remindVersion)).append(
				df.format(new Date()).toString()).toString();
	}

	/**
	 * Asks the manager only while no record is held, so repeated calls keep the same object. An
	 * empty LoadInfo is the fallback, so loadInfo is non-null afterwards.
	 */
	private void getLoadInfo() {
		if (loadInfo == null && downloadManager != null) {
			loadInfo = downloadManager.getDownloadInfo(downloadUrl, params);
		}
		if (loadInfo == null) {
			loadInfo = new LoadInfo();
			LogTools.w(TAG, "[Method:initLoadInfo]  not download before.");
		} else {
			LogTools.d(TAG, "[Method:initLoadInfo]  loadInfo :"
					+ loadInfo.toString());
		}
	}

	/**
	 * resetTryCount
	 */
	private void resetTryCount() {
		timeout_count = 0;
	}

	/**
	 * isBgDownload
	 */
	protected final boolean isBackgroundDownload() {
		// A missing map or key counts as false; Boolean.valueOf is true only for "true", in any
		// letter case.
		boolean isBgDownload = (mFlagMap != null
				&& mFlagMap.get("isBackgroudDownload") != null && Boolean
				.valueOf(mFlagMap.get("isBackgroudDownload")));

		return isBgDownload;
	}

	/**
	 * is silent Upgrade
	 */
	protected final boolean isSilentUpgrade() {

		// Same rule as isBackgroundDownload, for the "isSilentUpgrade" flag.
		boolean isSilent = (mFlagMap != null
				&& mFlagMap.get("isSilentUpgrade") != null && Boolean
				.valueOf(mFlagMap.get("isSilentUpgrade")));

		return isSilent;
	}

	/**
	 * initialize the download manager
	 */
	private void initBkDownloadManager(Context context) {
		// Configures the manager from getNoticeManager with thread and worker counts and the
		// caller's error handler, before any download call uses it.
		downloadManager = MPDownloadWithNoticeManager.getNoticeManager();
		downloadManager.setContext(context);
		downloadManager.setThreadCount(1);
		downloadManager.setThreadWorkerCount(2);
		downloadManager.setHttpErrorHandler(errorHandler);
	}

	/**
	 * whether the latest version is already downloaded
	 */
	protected boolean isDownloadedLatestVersion(HashMap<String, String> mFlagMap) {

		// Stays empty when the server sent no clientMD5, which makes the check below fail and
		// forces a fresh download.
		String md5 = "";
		if (mFlagMap != null && mFlagMap.containsKey(CLIENT_MD5_KEY)) {
			md5 = mFlagMap.get(CLIENT_MD5_KEY);
		}

		// status 2: download completed
		if (loadInfo != null
				&& loadInfo.getDownloadStatus() == 2) {
			// Status 2 alone is not enough: the MD5 stored for the finished stream must also equal
			// the server's value.
			if (!TextUtils.isEmpty(md5)
					&& loadInfo.getCheckStreamMD5().equals(md5)) {
				return true;
			} else {
				LogTools.p(TAG,
						"[Method:isDownloadedLatestVersion]  md5 is null,or md5 is not same as last time..."
								+ md5);
			}
		}
		return false;
	}

	/**
	 * startdownlad with dialog
	 */
	protected final void startDownloadWithDialog(String downloadUrl) {
		// The download is queued first, then the dialog is built with the progress already
		// recorded in loadInfo.
		startDownload(downloadUrl);
		showProgressDialog(mainContext);
	}

	/**
	 * execute to download
	 */
	protected final void executeDownload(String downloadUrl) {
		// Silent downloads show no notification; otherwise a notification is shown only for
		// background downloads.
		boolean isShowNotification;
		if(!isSilentDownload){
			isShowNotification = isBackgroundDownload(); 
		}else{
			isShowNotification = false;
		}
		LogTools.d(TAG, "[Method:executeDownload] isSilentDownload:"+isSilentDownload);
		String alertString = mainContext.getString(CR.getStringsId(
				mainContext, "mjet_filedownload_loadover"));
		// Version text for the download call: empty when the flags lack latestVersion or isW3 is
		// set.
		String versionNumber = "";
		if (mFlagMap != null && mFlagMap.containsKey("latestVersion")
				&& isW3 == false) {
			versionNumber = mFlagMap.get("latestVersion");
		}

		// normal download, or breakpoint download when supported
		if (!isSupportBreakpoints) {
			// Plain POST download, used after downloadFailure has switched off breakpoint support.
			downloadManager.startDownload(downloadUrl, params, "POST", savePath,
					DOWNLOA_MODE_TYPE, isShowNotification, versionNumber, alertString,
					downloadListener);
		} else if (isSupportBreakpoints && (downloadManager != null)) {
			
			if( isShowNotification ){
				showBackgroundDownloadTips();
			}
			
			// Resumable POST download into savePath under the "upgrade" mode type; progress and
			// results come back through downloadListener.
			downloadManager.startBPDownload(downloadUrl, params, "POST", 0,
					savePath, DOWNLOA_MODE_TYPE, isShowNotification, versionNumber,
					alertString, downloadListener);
		}
	}

	/**
	 * @Description: display tips before start download in background.
	 */
	private void showBackgroundDownloadTips() {
		// Prefers an app-defined upgrade_background_tips string and falls back to the library's
		// own text when that lookup returns 0.
		int upgradeTips = CR.getStringsId(mainContext,"upgrade_background_tips") ;
		if( upgradeTips == 0 ){
			upgradeTips = CR.getStringsId(mainContext,"mjet_background_upgrade_tips");
		}
		
		Toast.makeText(mainContext,mainContext.getString(upgradeTips), Toast.LENGTH_SHORT).show();
	}

	/**
	 * startdownload
	 */
	protected final void startDownload(String downloadUrl) {
		// Creates the pool and attaches it to the manager before any download starts.
		if (threadpool == null) {
			threadpool = new MPPriorityThreadPool(2, 2, 0L,
					TimeUnit.SECONDS);
			downloadManager.setThreadPool(threadpool);
		}
		// savePath is resolved before the space check, so free bytes are measured on the target
		// location.
		getSavePath();
		// check that there is enough free space
		if (FileUtils.getFreeBytes(savePath) > download_free_size) {
			// Starts only when more than download_free_size bytes (50 MB) are free; otherwise an
			// out-of-space error is shown.
			executeDownload(downloadUrl);
		} else {
			// In foreground mode the progress dialog is dismissed before the out-of-space error
			// appears.
			if (!isBackgroundDownload()) {
				dissmissProgressDialog();
			}
			this.showErrorTips(this.mainContext.getString(CR.getStringsId(
					mainContext, "mjet_not_space")));
		}
	}

	/**
	 * get path of download file
	 *
	 */
	private void getSavePath() {
		// Reuses the stored save path, so a resumed download writes to the same file; a new file
		// name is made only when none is stored.
		getLoadInfo();
		if (loadInfo != null) {
			savePath = loadInfo.getSavePath();
			LogTools
					.d(TAG, "[Method:startDownload]  last savePath:" + savePath);
		}

		savePath = TextUtils.isEmpty(savePath) ? getDownloadSavePath(mainContext)
				: savePath;
	}

	/**
	 * download pause
	 */
	protected final void pauseDownload() {
		// Pauses rather than deletes, keeping the breakpoint record; it does nothing without a
		// manager or a URL.
		if (downloadManager != null) {
			if (!downloadUrl.equals("")) {
				downloadManager.pauseBPDownload(downloadUrl, params);
			}
		}
	}

	@SuppressWarnings("unused")
	private boolean isDownloaded() {
		return (loadInfo != null && loadInfo.getDownloadStatus() == 2) ? true
				: false;
	}

	/**
	 * get path of savePath
	 */
	private String getDownloadSavePath(Context context) {
		String filePath;
		// With external storage available the path is
		// <external>/MEAP/<package>/Download/<name>.apk. Otherwise the file goes under the app's
		// files directory.
		if (FileUtils.isSDCardAvailable()) {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "MEAP"
					+ File.separator
					+ context.getPackageName()
					+ File.separator
					+ "Download"
					+ File.separator + getSaveFileName(downloadUrl);
		} else {
			filePath = context.getFilesDir() + File.separator
					+ getSaveFileName(downloadUrl);
			// Mode 666 makes the internal file readable and writable by all users, so processes
			// outside the app, such as the package installer, can read it.
			FileUtils.chmodFile(filePath, "666");
		}
		return filePath;
	}

	/**
	 * getSaveFileName using the current time of system
	 */
	private String getSaveFileName(String downloadUrl) {

		// The URL argument is ignored: the name is the current time in milliseconds plus ".apk",
		// so each fresh download gets a new file.
		return new StringBuilder(String.valueOf(System.currentTimeMillis()))
				.append(".apk").toString();
	}

	/**
	 * getDownloadedProgress
	 */
	private int getDownloadedProgress() {
		// Integer percentage from the stored record: 30 MB done of 120 MB gives 30*100/120 = 25. A
		// zero or unknown size returns 0 and avoids dividing by zero.
		int progress = 0;
		if (downloadManager != null && loadInfo != null
				&& loadInfo.getFileSize() > 0) {
			progress = (int) (loadInfo.getCompleteSize() * 100 / loadInfo
					.getFileSize());
		}
		return progress;
	}

	/**
	 * showProgressDialog
	 */
	protected void showProgressDialog(Context context) {
		long fileSize = 0;
		if (loadInfo != null) {
			fileSize = loadInfo.getFileSize();
		}

		// The dialog opens at the stored progress, so a resumed download does not start back at
		// zero.
		initProgressDialog(context, getDownloadedProgress());

		// set the message of process dialog
		setProgressDialogMessage(fileSize);
	}

	/**
	 * initialize the process dialog.
	 */
	protected void initProgressDialog(Context context, int initProgress) {
		// Builds only when mainContext is valid; the cast requires mainContext to implement
		// IDialogContext.
		if (MPUtils.checkContextIsValid(mainContext)) {
			downloaddialog = ((IDialogContext) mainContext).getDialogFactory()
					.createMJetProgressDialog(mainContext, 11);
			downloaddialog.setMiddleButton(
					mainContext
							.getText(CR.getStringsId(mainContext,
									"mjet_alert_dialog_cancel")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel pauses the download instead of deleting it, then tells the
							// caller that the upgrade was cancelled.
							dialog.dismiss();
							pauseDownload();
							if (upgradeHandler != null) {
								upgradeHandler.sendEmptyMessage(MPUpgradeManager.UPGRADE_CANCEL);
							}
						}
					});
			downloaddialog.setProgress(initProgress);
			// Not cancelable by back or by an outside touch, so the middle button is the only way
			// to leave.
			downloaddialog.setCancelable(false);
			downloaddialog.setCanceledOnTouchOutside(false);
			downloaddialog.show();
		}
	}

	protected void setProgressDialogMessage(long fileSize) {
		if (downloaddialog != null && mainContext != null) {
			CharSequence normalMsg = mainContext.getText(CR.getStringsId(
					mainContext, "mjet_version_download"));
			// Adds the size to the title when it is known, for example "(12.50M)" for 13107200
			// bytes.
			if (fileSize > 0) {
				downloaddialog.setTitleText(normalMsg + "("
						+ formatFileSize(fileSize) + ")");
			} else {
				downloaddialog.setTitleText(normalMsg);
			}
		}
	}

	protected void dissmissProgressDialog() {
		if (downloaddialog != null) {
			downloaddialog.dismiss();
			// Reset to null so that late progress messages skip the dismissed dialog.
			downloaddialog = null;
		}
	}

	protected void setDialogProgress(int progress) {
		if (downloaddialog != null && loadInfo != null) {
			// Progress 1 is treated as the first update. By then downloadProgress has stored the
			// file size in loadInfo, so the title is refreshed with it.
			if (progress == 1) {
				// set the message of process dialog
				setProgressDialogMessage(loadInfo.getFileSize());
			}
			downloaddialog.setProgress(progress);
		}
	}

	/**
	 * formatFileSize
	 */
	public static String formatFileSize(long fileSize) {
		// Uses binary units: 512 gives "512B", and 1536 gives 1.5, which "#" rounds half-even to
		// "2K". 13107200 gives "12.50M". Zero or negative sizes return "".
		DecimalFormat df = new DecimalFormat("#");
		DecimalFormat bigNumDf = new DecimalFormat("0.00");
		String fileSizeString = "";
		if (fileSize >= 1) {
			if (fileSize < 1024) {
				fileSizeString = df.format((double) fileSize) + "B";
			} else if (fileSize < 1024 * 1024) {
				fileSizeString = df.format((double) fileSize / 1024) + "K";
			} else if (fileSize < 1024 * 1024 * 1024) {
				fileSizeString = bigNumDf.format((double) fileSize
						/ (1024 * 1024)) + "M";
			} else {
				fileSizeString = bigNumDf.format((double) fileSize
						/ (1024 * 1024 * 1024)) + "G";
			}
		}
		return fileSizeString;
	}

	/**
	 * showErrorTips
	 */
	protected void showErrorTips(String errorTips) {

		// Background downloads get a toast; foreground ones get the error dialog, which offers a
		// retry.
		boolean isBackDownload = isBackgroundDownload();
		if (isBackDownload) {
			if (MPUtils.checkContextIsValid(mainContext)) {
				Toast.makeText(mainContext,
 errorTips,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showErrorDialog(errorTips);
		}
	}

	/**
	 * installApk
	 */
	protected void installApk(String filePath) {
		File apkfile = new File(filePath);

		// A missing file ends the install, with an error shown only outside silent mode.
		if (!apkfile.exists()) {
			LogTools
					.e(TAG,
							"[Method:installApk]  File not found,Please check file is exits:"
									+ filePath);

			if (!isSilentDownload) {
				showErrorTips(mainContext.getString(CR.getStringsId(
						mainContext, "mjet_update_failure_alert_dialog")));
			}
			return;
		}

		checkAndInstallPackage(filePath);
	}

	/**
	 * checkAndGotoInstall
	 */
	private void checkAndInstallPackage(String filePath) {


		// Without a flag map there is nothing to check against, so the file is installed directly.
		if (mFlagMap == null) {
			PackageUtils.installPackage(mainContext, filePath);
		} else {

			// The check is skipped unless "valid" is "1"; non-numeric text makes parseInt throw
			// NumberFormatException.
			int valid = 0;
			if (mFlagMap.get(VALID_KEY) != null) {
				valid = Integer.parseInt(mFlagMap.get(VALID_KEY));
			}

			boolean isValidate = (valid == 1);
			if (isValidate) {
				String clientMD5 = "";
				if (mFlagMap.containsKey(CLIENT_MD5_KEY)) {
					clientMD5 = mFlagMap.get(CLIENT_MD5_KEY);
				}

				// Validation is required but no clientMD5 was sent: nothing is installed and only
				// the risk toast appears.
				if (!TextUtils.isEmpty(clientMD5)) {
					// comparing BKMD5 and serverMD5
					boolean isSameMD5 = isSameMD5(clientMD5, filePath);
					if (isSameMD5) {
						PackageUtils.installPackage(mainContext, filePath);
					} else { // false can't be installed


						LogTools
								.e(TAG,
										"[Method:checkAndInstallPackage] md5 is not same as server...");
						// The mismatched record is deleted, so the next attempt downloads afresh
						// instead of treating the file as complete.
						downloadManager.deleteDownload(downloadUrl, params);
						Toast.makeText(
								mainContext,
								mainContext
										.getString(CR
												.getStringsId(
														mainContext,
														"mjet_client_security_risks")),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							mainContext,
							mainContext.getString(CR.getStringsId(mainContext,
									"mjet_client_security_risks")),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				PackageUtils.installPackage(mainContext, filePath);
			}
		}
	}

	/**
	 * compare the md5 of the file with the client md5
	 */
	private boolean isSameMD5(String clientMD5, String filePath) {
		// Hashes the whole file. A missing file or a null hash gives false, and the stream is
		// closed in finally.
		boolean isSameMD5 = false;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			String apkMD5 = MD5.md5sum(inputStream);
			
			com.huawei.mjet.utility.LogTools.i("apkMD5", apkMD5+"");
			if (apkMD5 != null && apkMD5.equals(clientMD5)) {
				isSameMD5 = true;
			}
		} catch (FileNotFoundException e) {
			LogTools.e(e);
		} finally {
			Commons.closeInputStream(inputStream);
		}
		return isSameMD5;
	}

	/**
	 * showErrorDialog
	 */
	protected void showErrorDialog(String errorMsg) {
		if (MPUtils.checkContextIsValid(mainContext)) {
			// The dialog is created once; later errors only show it again, and its text stays the
			// errorMsg of the first call.
			if (warnningDialog == null) {
				warnningDialog = ((IDialogContext) mainContext)
						.getDialogFactory().createMJetDialog(mainContext);
				warnningDialog.setTitleText(mainContext
						.getString(CR.getStringsId(mainContext,
								"mjet_client_download_failed")));
				warnningDialog.setBodyText(errorMsg);
				warnningDialog.getBodyTextView().setMovementMethod(
						LinkMovementMethod.getInstance());

				warnningDialog.setLeftButton(
						mainContext.getString(CR.getStringsId(mainContext,
								"mjet_alert_dialog_cancel")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								if (upgradeHandler != null) {
									upgradeHandler
											.sendEmptyMessage(MPUpgradeManager.UPGRADE_CANCEL);
								}
							}
						});

				warnningDialog.setRightButton(
						mainContext.getString(CR.getStringsId(mainContext,
								"mjet_resume_update")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

								// Retry keeps the current mode: background without a dialog,
								// foreground with a new progress dialog.
								if (isBackgroundDownload()) {
									startDownload(downloadUrl);
								} else {
									startDownloadWithDialog(downloadUrl);
								}
							}
						});
				warnningDialog.setCancelable(false);
			}
			warnningDialog.show();
		}
	}

	/**
	 * Schedules TIMEOUT_CODE after getUpgradeTime() milliseconds; downloadHandler then decides
	 * whether to retry or report failure.
	 */
	private void delayToTryAgain(final String errorMsg) {

		retryTimer = new Timer();
		// The task runs on the Timer's own thread, so it only posts a message and leaves UI work
		// to downloadHandler.
		retryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				downloadHandler.obtainMessage(TIMEOUT_CODE, errorMsg)
						.sendToTarget();
			}

		}, this.getUpgradeTime());
	}

	/**
	 * clearTimer
	 */
	private void clearTimer() {
		// Stops a pending retry, used when the download is cancelled.
		if (retryTimer != null) {
			retryTimer.cancel();
		}
	}

	/**
	 * Each callback hands its result to downloadHandler, which runs on the thread that created
	 * this object. Callbacks for other URLs are ignored for dialog updates.
	 */
	private IDownloadListener downloadListener = new IDownloadListener() {

		@Override
		public void downloadCanceled(String url) {
			if (downloadUrl.equals(url)) {
				downloadHandler.obtainMessage(CANCEL_CODE).sendToTarget();
			}

			// The caller is told about a cancel even when the URL differs from this download.
			if (upgradeHandler != null) {
				upgradeHandler.obtainMessage(MPUpgradeManager.UPGRADE_CANCEL)
						.sendToTarget();
			}
			clearTimer();
		}

		@Override
		public void downloadProgress(String url, int progress, long length) {

			if (downloadUrl.equals(url)) {
				// The size is stored before posting, so setDialogProgress can put it in the title
				// when progress reaches 1.
				loadInfo.setFileSize(length);
				downloadHandler.obtainMessage(DOWNLOAD_PROGRESS, progress, 0,
						Long.valueOf(length)).sendToTarget();
			}
		}

		@Override
		public void downloadFailure(String url, int errorCode, String errorMsg) {
			if (downloadUrl.equals(url)) {
				LogTools
						.e(TAG,
								"[Method:downloadFailure]  Upgrade failure errorCode:"
										+ errorCode + ",errorMsg:" + errorMsg);

				// The server cannot resume: breakpoint support is switched off for this object,
				// the partial record is dropped, and a plain download starts again.
				if (errorCode == MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code) {

					isSupportBreakpoints = false;
					downloadManager.deleteDownload(url, params);
					startDownload(url);

				} else if (isSupportBreakpoints
						&& (errorCode == MPErrorMsgEnum.IOEXCEPTION.code || errorCode == MPErrorMsgEnum.SOCKET_TIMEOUT.code)) {

					// I/O or socket timeout: the retry count and delay come from AppConfiguration
					// before the timed retry.
					setUpgradeCount(AppConfiguration.getInstance().getUpgradeRetryCount());
					setUpgradeTime(AppConfiguration.getInstance().getUpgradeRetryTime());
					delayToTryAgain(errorMsg);
				} else if (isSupportBreakpoints
						&& (errorCode == 500)) {
					// HTTP 500: a fixed three retries, 3000 ms apart.
					setUpgradeCount(3);
					setUpgradeTime(3000L);
					delayToTryAgain(errorMsg);
				}else {
					// Any other error, or any error after breakpoints were switched off, is
					// reported without a retry.
					setUpgradeCount(AppConfiguration.getInstance().getUpgradeRetryCount());
					downloadHandler.obtainMessage(ERROR_CODE, errorMsg)
							.sendToTarget();
				}
			}
		}

		@Override
		public void downloadSuccess(String url) {

			if (downloadUrl.equals(url)) {
				downloadHandler.obtainMessage(SUCCEED_CODE).sendToTarget();
			}
			
			// The pool is destroyed and detached after any success callback, whatever its URL;
			// startDownload recreates it when needed.
			threadpool.destory();
			downloadManager.setThreadPool(null);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Every message except progress and timeout dismisses the dialog first; timeout keeps
			// it open while retrying.
			if (msg.what != DOWNLOAD_PROGRESS && msg.what != TIMEOUT_CODE) {
				dissmissProgressDialog();
			}

			switch (msg.what) {
			case DOWNLOAD_PROGRESS:
				// Progress resets the counter, so timeout_count counts only retries with no
				// progress in between.
				resetTryCount();
				if (msg.obj != null) {
					setDialogProgress(msg.arg1);
				}
				break;

			case SUCCEED_CODE:
				resetTryCount();
				MPNetworkStatusManager.getInstance().stopNetworkStatus();


				if (mFlagMap != null) {
					String serviceVersion = mFlagMap.get("latestVersion");
					String localVersion = MPPreferences.read(mainContext, "mjet_preferences",
							"remind_version", "");

					// A new server version is recorded, and remind_installation is reset to "yes"
					// so an earlier opt-out does not carry over. The new remind_version also
					// changes the daily reminder key.
					if (!localVersion.equals(serviceVersion)) {
						MPPreferences.save(mainContext, "mjet_preferences",
								"remind_version", serviceVersion);
						MPPreferences.save(mainContext, "mjet_preferences",
								"remind_installation", "yes");
					}
				}

				// savePath is the file resolved by the last startDownload call.
				goInstallation(savePath);
				break;
			case CANCEL_CODE:
				break;
			case ERROR_CODE:
				resetTryCount();
				if (!isSilentDownload) {

					showErrorTips(mainContext
							.getString(CR.getStringsId(mainContext,
									"mjet_update_failure_alert_dialog")));
				}
				break;
			case TIMEOUT_CODE:
				// Retries while timeout_count < upgradeCount and MPNotification.isNeedRetry is
				// set. With a count of 3, three timeouts restart the download and the fourth
				// reports failure. In silent mode the retry branch does nothing and the failure
				// branch shows nothing.
				if (timeout_count < getUpgradeCount()&& MPNotification.isNeedRetry) {
					if (!isSilentDownload) {
						
						LogTools.d(TAG, "network unavaliable,retry..." + timeout_count);
						startDownload(downloadUrl);
						timeout_count++;
					}
				} else {

					resetTryCount();
					dissmissProgressDialog();

					if (!isSilentDownload) {
						showErrorTips(mainContext
								.getString(CR.getStringsId(mainContext,
									"mjet_update_failure_alert_dialog")));
					}
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Delay in milliseconds used by delayToTryAgain; downloadFailure sets it before each scheduled
	 * retry.
	 */
	public long getUpgradeTime() {
		return upgradeTime;
	}

	public void setUpgradeTime(long upgradeTime) {
		this.upgradeTime = upgradeTime;
	}

	/**
	 * Retry limit compared with timeout_count in the TIMEOUT_CODE case.
	 */
	public int getUpgradeCount() {
		return upgradeCount;
	}

	public void setUpgradeCount(int upgradeCount) {
		this.upgradeCount = upgradeCount;
	}
}
