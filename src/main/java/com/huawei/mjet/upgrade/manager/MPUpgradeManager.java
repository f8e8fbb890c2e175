package com.huawei.mjet.upgrade.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.upgrade.http.MPUpgradeBPDownload;
import com.huawei.mjet.upgrade.http.MPUpgradeTask;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.network.INetworkStatusListener;
import com.huawei.mjet.utility.network.MPNetworkStatusManager;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

public class MPUpgradeManager {

    /**
     *  not upgrade app.
     */
    public static final int CLIENT_UPGRADE_NONE = 1048577;

    /**
     *  has new app version.
     */
    public static final int NEW_CLIENT_UPGRADE = 1048578;

    /**
     *  app upgrade success.
     */
    public static final int UPGRADE_SUCCESS = 1048579;

    /**
     * app upgrade cancel.
     */
    public static final int UPGRADE_CANCEL = 1048581;

    /**
     * app upgrade start.
     */
    public static final int UPGRADE_START = 1048582;

    /**
     * app upgrade task.
     */
    private MPUpgradeTask upgradeTask = null;

    /**
     * context of the current check.
     */
    private Context mContext = null;

    /**
     * to show result toast.
     */
    private boolean isShowResultToast = true;

    /**
     * http error handler.
     */
    private IHttpErrorHandler mErrorHandler;

    /** MPUpgradeManager Object. */
	private static volatile MPUpgradeManager manager = null;

	/** MPUpgradeManager construct. */
	protected MPUpgradeManager() {
	}

	/**
	 * <p>
	 * get MPUpgradeManager instance
	 * </p>
	 * .
	 * @return upgradeManager object
	 */
	public static MPUpgradeManager getInstance() {
		// Double-checked locking: the unsynchronized test skips the lock once the instance exists.
		// The field is volatile so other threads never see a partly built instance.
		if (manager == null) {
			synchronized (MPUpgradeManager.class) {
				if (manager == null) {
					manager = new MPUpgradeManager();
				}
			}
		}

		return manager;
	}

    /**
     * upgrade handler.
     */
    private Handler upgradeHandler = null;

    /**
     * if hava silent upgrade.
     */
	boolean isSilentUpgrade = false;
    /**
     * default upgrade handler.
     */
    private Handler defaultUpgradeHandler = new Handler() {

        // Installed as the check task's result handler by upgradeClient and silentCheckUpgrade. It
        // forwards outcomes to the caller's upgradeHandler, which may be null.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CLIENT_UPGRADE_NONE:
                showTipsForNoneUpgrade();
                // "No upgrade needed" is reported to the caller as UPGRADE_SUCCESS.
                if (upgradeHandler != null)
                    upgradeHandler.sendEmptyMessage(UPGRADE_SUCCESS);
                break;
            case NEW_CLIENT_UPGRADE:
                // Other payload types are ignored, so no dialog and no silent download happen for
                // them.
                if (msg.obj instanceof HashMap<?, ?>) {
                    // Kept in a field because the dialog buttons and the network listener read it
                    // later, after this message is handled.
                    resultMap = (HashMap<String, String>) msg.obj;
					// Boolean.valueOf of a missing key gives false, so a result without the flag
					// takes the dialog path.
					isSilentUpgrade = Boolean.valueOf(resultMap
							.get("isSilentUpgrade"));
					if (isSilentUpgrade) {
						// Silent path shows no dialog and only waits for network status callbacks.
						MPNetworkStatusManager.getInstance().startNetworkStatus(
								mContext, networkStatusListener);
					} else {
						IDialog dialog = createUpdateClientDialog(resultMap);
						if (dialog != null) {
							dialog.show();
                        }
                    }
                }

                break;
			default:
				break;
            }

        }
    };

    /**
     * Null until the first NEW_CLIENT_UPGRADE result. The dialog that reads it is only built after
     * it is set.
     */
    private HashMap<String, String> resultMap;

	/** Network Status Listener. */
	private INetworkStatusListener networkStatusListener = new INetworkStatusListener() {
		@Override
		public void getNetworkStatus(boolean statu, String networkType) {
			// Downloads only when connected and the type is exactly "WIFI". Other networks are
			// ignored until a later callback.
			if (statu && "WIFI".equals(networkType)) {
                String upgradeUrl = Commons.getAppUpdateUrl(mContext);
				// Status callbacks can repeat, so a download already running for the update URL is
				// not started again.
				boolean isDownloading = MPDownloadWithNoticeManager
						.getInstance().isDownloading(upgradeUrl, "");
				if (!isDownloading) {
					// The field resultMap is passed, so silentdownloadNewClient writes its flag
					// into that stored map.
					silentdownloadNewClient(mContext, upgradeHandler,
							resultMap, null);
					}
                }
		}
	};
    
    /**
     * default alert dialog onClick listener.
     */
    private DialogInterface.OnClickListener defaultOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            // middle button: open the upgrade page in a browser
            case 2:
    			// The "&" assumes the update URL already carries a query string.
    			String upgradeUrl = Commons.getAppUpdateUrl(mContext)+"&latestVersionCode="+MPUpgradeTask.latestVersionCode;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
                mContext.startActivity(i);
                // Opening the browser is reported as a cancel, not a start.
                if (upgradeHandler != null)
                    upgradeHandler.sendEmptyMessage(UPGRADE_CANCEL);
                dialog.dismiss();
                break;
            // left button: cancel
            case 1:
                if (upgradeHandler != null)
				    upgradeHandler.sendEmptyMessage(UPGRADE_CANCEL);
                dialog.dismiss();
                break;
            // right button: download now
            case 3:
                // Dismissed before the network check, so the dialog closes even when no download
                // begins.
                dialog.dismiss();
                if (NetworkUtils.getAlertOfNetWork(mContext)) {
                    downloadNewClient(mContext, upgradeHandler, resultMap);
					// UPGRADE_START is sent only for a background download whose flag parses as
					// true.
					if (upgradeHandler != null
							&& resultMap.get("isBackgroudDownload") != null
							&& Boolean.valueOf(resultMap
									.get("isBackgroudDownload"))) {
                        upgradeHandler.sendEmptyMessage(UPGRADE_START);
                    }
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * download new client.
     * @param context context
     * @param handler handler
     * @param flagMap flagMap
     * @param errorhandler Error Handler
     */
    public void downloadW3Client(Context context, Handler handler, HashMap<String, String> flagMap,
            IHttpErrorHandler errorhandler) {
        downloadNewClient(context, handler, flagMap, errorhandler, true);
    }

    /**
     * download new client.
     * @param context context
     * @param handler handler
     * @param flagMap flagMap
     */
    public void downloadNewClient(Context context, Handler handler, HashMap<String, String> flagMap) {
        downloadNewClient(context, handler, flagMap, null, false);
    }

    /**
     * download new client.
     * @param context context
     * @param handler handler
     * @param flagMap flagMap
     * @param errorhandler Error Handler
     * @param isW3 IS W3
     */
    public void downloadNewClient(Context context, Handler handler, HashMap<String, String> flagMap,
            IHttpErrorHandler errorhandler, boolean isW3) {
        // No reference to the download is kept, so this manager cannot cancel it later.
        new MPUpgradeBPDownload(context, handler, flagMap, errorhandler, isW3);
    }
    /**
     * silentdownload new client.
     * @param context context
     * @param handler handler
     * @param flagMap flagMap
     * @param errorhandler Error Handler
     */
    public void silentdownloadNewClient(Context context, Handler handler,
            HashMap<String, String> flagMap, IHttpErrorHandler errorhandler) {
        // Writes into the caller's map, forcing the silent flag to true before the download reads
        // it.
        flagMap.put("isSilentUpgrade", String.valueOf(true));
			new MPUpgradeBPDownload(context, handler, flagMap, errorhandler,
					false);
		}

		/**
		 * download new client with notify.
		 * 
		 * @param context
		 *            context
		 * @param handler
		 *            handler
		 * @param flagMap
		 *            flagMap
		 * @param errorhandler
		 *            Error Handler
		 */
		public void downloadClientWithNotify(Context context, Handler handler,
			HashMap<String, String> flagMap, IHttpErrorHandler errorhandler) {
        // Forces the silent flag to false in the caller's map, the opposite of
        // silentdownloadNewClient.
        flagMap.put("isSilentUpgrade", String.valueOf(false));
			new MPUpgradeBPDownload(context, handler, flagMap, errorhandler,
				false);
    }
    
    /**
     * to check if app upgrade.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param resultHandler resultHandler
     */
    public void checkUpgrade(Context context, IHttpErrorHandler httpErrorHandler, Handler resultHandler) {
        checkUpgrade(context, httpErrorHandler, resultHandler, true);
    }

    /**
     * to check if app upgrade.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param resultHandler resultHandler
     * @param isNotifyByView isNotifyByView
     */
    public void checkUpgrade(Context context, IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            boolean isNotifyByView) {
        checkUpgrade(context, httpErrorHandler, resultHandler, isNotifyByView, false);
    }
    
    /**
     * to check if app upgrade.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param resultHandler resultHandler
     * @param isNotifyByView isNotifyByView
     * @param isBackgroudDownload isBackgroudDownload
     */
    public void checkUpgrade(Context context, IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            boolean isNotifyByView, boolean isBackgroudDownload) {
        checkUpgrade(context, httpErrorHandler, resultHandler, isNotifyByView, isBackgroudDownload, false);
    }

    /**
     * to check if app upgrade.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param resultHandler resultHandler
     * @param isNotifyByView isNotifyByView
     * @param isBackgroudDownload isBackgroudDownload
     * @param isSilentUpgrade is silent upgrade
     */
    private final void checkUpgrade(Context context, IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            boolean isNotifyByView, boolean isBackgroudDownload, boolean isSilentUpgrade) {
        // Replaced on every check; the toast and dialog always use the most recent context.
        mContext = context;
        // A new check replaces any earlier task, so only the latest one is kept.
        if (upgradeTask != null) {
            upgradeTask.cancel(true);
        }
        upgradeTask = new MPUpgradeTask(context, ServiceUrl.getUpgradeUrl(context), httpErrorHandler, resultHandler,
                1, isBackgroudDownload);
        // Also decides whether the "no upgrade" toast appears when the result comes back.
        this.isShowResultToast = isNotifyByView;
        if (isNotifyByView) {
            upgradeTask.showDefaultProgress(12);
        }
        upgradeTask.setSilentUpgrade(isSilentUpgrade);
        upgradeTask.execute(new HashMap<String, String>());
    }

    /**
     * to check if app upgrade.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param resultHandler resultHandler
     * @param isNotifyByView isNotifyByView
     * @param isBackgroudDownload isBackgroudDownload
     */
    public final void silentCheckUpgrade(Context context, IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            boolean isNotifyByView, boolean isBackgroudDownload) {
        // The caller's handler only receives forwarded results. The default handler receives the
        // raw task result.
        this.upgradeHandler = resultHandler;
        checkUpgrade(context, httpErrorHandler, defaultUpgradeHandler, isNotifyByView, isBackgroudDownload, true);
    }
    
    /**
     * to  upgrade app.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param handler handler
     * @param isBackgroudDownload isBackgroudDownload
     * @param isNotifyByView isNotifyByView
     */
    public void upgradeClient(Context context, IHttpErrorHandler httpErrorHandler, Handler handler,
            boolean isNotifyByView, boolean isBackgroudDownload) {
        // Set before the check starts, so a result never reaches a stale handler from an earlier
        // call.
        this.upgradeHandler = handler;

        checkUpgrade(context, httpErrorHandler, defaultUpgradeHandler, isNotifyByView, isBackgroudDownload);
    }
    
    /**
     * to  upgrade app.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param handler get result
     * @param isNotifyByView show result
     */
    public void upgradeClient(Context context, IHttpErrorHandler httpErrorHandler, Handler handler,
            boolean isNotifyByView) {
        upgradeClient(context, httpErrorHandler, handler, isNotifyByView, false);
    }

    /**
     * to  upgrade app.
     * @param context context
     * @param httpErrorHandler httpErrorHandler
     * @param handler get result
     */
    public void upgradeClient(Context context, IHttpErrorHandler httpErrorHandler, Handler handler) {
        upgradeClient(context, httpErrorHandler, handler, true);
    }

    /**
     * to toast to show get info.
     */
    protected void showTipsForNoneUpgrade() {
        // Shown only when the check was started with isNotifyByView true.
        if (isShowResultToast) {
            Toast.makeText(mContext, CR.getStringsId(mContext, "mjet_renew_download_alert"), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * @param resultMap Result Map
     * @return IDialog
     */
    public IDialog createUpdateClientDialog(HashMap<String, String> resultMap) {
        IDialog dialog = null;
        // Returns null for an invalid context; callers must check, as the default handler does.
        if (MPUtils.checkContextIsValid(mContext)) {
            // update app version dialog
            dialog = ((IDialogContext) mContext).getDialogFactory().createMJetDialog(mContext);
            dialog.setTitleText(mContext.getString(CR.getStringsId(mContext, "mjet_version_alert_title")));
            // A missing, null or empty updateInfo falls back to the default dialog text.
            String updateInfo = resultMap.containsKey("updateInfo") ? resultMap.get("updateInfo") : "";
            dialog.setBodyText(((updateInfo == null) || "".equals(updateInfo)) ? mContext.getString(CR.getStringsId(mContext, "mjet_version_alert_dialog")) : updateInfo);
            dialog.setBottomVisibility(Button.VISIBLE);
            // Not cancelable, so the dialog closes only through a button, and each button path
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setLeftButton(mContext.getString(CR.getStringsId(mContext, "mjet_alert_update_cancel")),
                    defaultOnClickListener);
            dialog.setMiddleButton(mContext.getString(CR.getStringsId(mContext, "mjet_alert_update_web")),
                    defaultOnClickListener);
            dialog.setRightButton(mContext.getString(CR.getStringsId(mContext, "mjet_alert_update_ok")),
                    defaultOnClickListener);
        }
        return dialog;
    }

}
