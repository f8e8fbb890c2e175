/*
 * Lays out light apps four to a row in a list or grid, with a built-in vote entry always placed
 * first, and handles taps and long presses on each icon. Rows are built by wrap4List from a flat
 * app list, and getView binds every slot according to the app's type: the vote entry, an HTML5 app
 * or a raw app. HTML5 apps are downloaded through the shared LightAppDownloadManager, renamed to a
 * per-app file on completion, recorded in the database and then opened. Raw apps use an empty
 * marker file per app id and a simulated progress bar before a shortcut is added and the app
 * opened. Existence of the per-app file decides in both cases whether an app is opened directly or
 * fetched first.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.network.Loader;
import com.bm.api.network.NetWorkFunc;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.lightapp.AllVotesActivity;
import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppMainActivity;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppWelcomeActivity;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.CustomerCreateShortcutPopWindow;
import com.huawei.it.ilearning.sales.download.IAppTask;
import com.huawei.it.ilearning.sales.download.IViewHolder;
import com.huawei.it.ilearning.sales.download.LightAppDownloadManager;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.iapp.IAppHomeActivity;
import huawei.ilearning.apps.iapp.service.IAppService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轻应用listview的adaper gv 的adpter也是这个
 */
public class LightAppListAdapter extends BaseAdapter implements
        View.OnClickListener, View.OnLongClickListener {
    private Context mContext;
    /**
     * Shared singleton download manager; holders are bound to it for progress, and every click or
     * shortcut request calls stopAllDonotFreeView on it first.
     */
    private LightAppDownloadManager mManager;
    /**
     * Set once in the static block; the app's relative download and image paths are appended to it
     * directly.
     */
    public static final String HEAD_URL;
    /**
     * Each element is one display row of exactly itemCount slots, with trailing slots null when
     * the last row is not full.
     */
    private List<LightApp[]> datas;
    /**
     * Appended to every HTML5 download URL, so the same app always yields the same URL and thus
     * the same MD5-named temporary file.
     */
    private static final String DOWNLOAD_HTML_PARAMS_EXTRA = "&opreType=2&appType=1";
    /**
     * App id to the holder that last displayed it, read by the simulated raw-app download to find
     * the progress bar to animate.
     */
    private Map<Integer, ViewHolder> fakeUpdates;
    /**
     * Matched against LightApp.appType to choose the HTML5 path in getView, onClick and the
     * shortcut popup.
     */
    public static final String APP_TYPE_HTML = "1";
    /**
     * Matched against LightApp.appType to choose the raw-app path; an app matching neither type
     * gets a title but no icon image and no update binding.
     */
    public static final String APP_TYPE_RAW = "2";
    private CustomerCreateShortcutPopWindow popWindow;

    /**
     * 每行显示几项
     */
    private static final int itemCount = 4;

    static {
        // Drops the last character of the application base URL.
        HEAD_URL = CSApplication.HEAD_URL.substring(0,
                CSApplication.HEAD_URL.length() - 1);
    }

    /**
     * Builds rows at once, so even a null list yields one row holding only the vote entry.
     */
    public LightAppListAdapter(Context context, List<LightApp> data,
            DBUtil mDbUtil) {
        mContext = context;
        mManager = LightAppDownloadManager.getInstance();
        datas = wrap4List(data);
        popWindow = new CustomerCreateShortcutPopWindow(mContext);
        fakeUpdates = new HashMap<Integer, ViewHolder>();
    }

    /**
     * Replaces the shortcut popup with a fresh one bound to the same context; later long presses
     * use the new instance.
     */
    public void refreshPopWindow() {
        popWindow = new CustomerCreateShortcutPopWindow(mContext);
    }

    public LightAppListAdapter(Context context, DBUtil mDbUtil) {
        this(context, null, mDbUtil);
    }

    /**
     * Copies the input before inserting the vote entry, so the caller's list is never changed.
     * Example: 6 apps plus the vote entry give 7 items, group 1 and other 3, producing rows
     * [vote,a1,a2,a3] and [a4,a5,a6,null].
     */
    private List<LightApp[]> wrap4List(List<LightApp> apps) {
        List<LightApp> datas = new ArrayList<LightApp>();
        if (apps != null)
            datas.addAll(apps);
        // 1.加入投票应用
        datas.add(0, makeVoteTool());
        // 2.转成每行四个格式
        List<LightApp[]> newData = new ArrayList<LightApp[]>();
        int group = datas.size() / itemCount;// 按照4个一行进行分组
        for (int i = 0; i < group; i++) {
            LightApp[] wrapInt = new LightApp[itemCount];
            for (int j = 0; j < itemCount; j++) {
                wrapInt[j] = datas.get(i * itemCount + j);
            }
            newData.add(wrapInt);
        }
        int other = datas.size() % itemCount;
        if (other > 0) {// 有剩余
            LightApp[] wrapOther = new LightApp[itemCount];
            for (int i = 0; i < other; i++) {
                wrapOther[i] = datas.get(group * itemCount + i);
            }
            newData.add(wrapOther);
        }
        return newData;
    }

    /**
     * The vote entry is recognised everywhere by id 0 alone, so no real app may use id 0 or it
     * would be dropped by setData and treated as the vote tool on click.
     */
    private LightApp makeVoteTool() {
        LightApp lightVote = new LightApp();
        lightVote.id = 0;
        lightVote.title = mContext.getResources().getString(
                R.string.vote_app);
        return lightVote;
    }

    public void setData(List<LightApp> data) {
        setData(data, false);
    }

    /**
     * Each call rebuilds all rows from the kept apps plus the new list, so the vote tool appears
     * only once at the front.
     */
    public void setData(List<LightApp> data, boolean isClear) {
        // Keeps apps already shown unless isClear is set, skipping null padding slots and the old
        // vote entry so wrap4List can add it back once.
        List<LightApp> all = new ArrayList<LightApp>();
        if (!isClear)
            for (LightApp[] row : datas)
                for (LightApp a : row)
                    if (a != null && a.id != 0)
                        all.add(a);
        if (data != null)
            all.addAll(data);
        List<LightApp[]> list = wrap4List(all);
        // The existing list object is refilled rather than replaced.
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public LightApp[] getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so holders are
        // rebuilt each time the row is shown.
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_lightapp, null);
        ViewHolder[] viewHolders = new ViewHolder[itemCount];
        // 每项的控件id按3递增排列
        for (int i = 0; i < viewHolders.length; i++) {
            viewHolders[i] = new ViewHolder();
            viewHolders[i].title = (TextView) view.findViewById(R.id.title_1
                    + i * 3);
            viewHolders[i].icon = (AsyImageView) view
                    .findViewById(R.id.image_1 + i * 3);
            viewHolders[i].progressView = (ProgressBar) view
                    .findViewById(R.id.progressbar1 + i * 3);
            // Both listeners are the adapter itself; the LightApp stored as the icon's tag below
            // tells them which app was pressed.
            viewHolders[i].icon.setOnClickListener(this);
            viewHolders[i].icon.setOnLongClickListener(this);
        }
        LightApp[] apps = datas.get(position);
        for (int i = 0; i < viewHolders.length; i++) {
            // Null padding slots are skipped, leaving their icon without a tag, so onClick and
            // onLongClick ignore them.
            if (apps[i] != null) {
                LightApp app = apps[i];
                viewHolders[i].title.setText(app.title);
                viewHolders[i].icon.setTag(app);
                if (app.id == 0) {
                    viewHolders[i].icon.setImageResource(R.drawable.vote_app_icon);
                } else if (APP_TYPE_HTML.equals(app.appType)) {
                    String downloadUrl = new StringBuilder().append(HEAD_URL)
                            .append(app.downloadurl).append(DOWNLOAD_HTML_PARAMS_EXTRA)
                            .toString();
                    String imageUrl = new StringBuilder().append(HEAD_URL).append(
                            app.image).toString();
                    viewHolders[i].icon.loadImage(imageUrl, true, false, PublicConst.Size.MIDDLE_PIC);
                    // Binds this holder to the download URL so the manager can drive its progress
                    // bar if that URL is being downloaded.
                    performUpdate(viewHolders[i], downloadUrl);
                } else if (APP_TYPE_RAW.equals(app.appType)) {
                    // Raw apps store only an image id, so the loader receives just the part after
                    // "=".
                    viewHolders[i].icon.loadImage(getImgID(app.image),
                            PublicConst.Size.MIDDLE_PIC);
                    // Records this holder for the app id, overwriting any holder from an earlier
                    // render.
                    performFakeUpdate(viewHolders[i], app.id);
                }
            }

        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Called before any branch, so even a tap on the vote entry first goes through the
        // manager.
        mManager.stopAllDonotFreeView();
        LightApp app = (LightApp) v.getTag();
        if (app != null) {
            if (app.id == 0) {// 投票应用
                Intent intent = new Intent();
                intent.setClass(mContext, AllVotesActivity.class);
                mContext.startActivity(intent);
                // 外部投票小应用
                OperatingReportUtil.onEvent(mContext,
                        "ilearning_studycenter_iapp_scorecalculator_click");
            } else if (APP_TYPE_HTML.equals(app.appType)) {
                String downloadUrl = new StringBuilder().append(HEAD_URL)
                        .append(app.downloadurl).append(DOWNLOAD_HTML_PARAMS_EXTRA)
                        .toString();
                String imageUrl = new StringBuilder().append(HEAD_URL).append(
                        app.image).toString();
                // 点击HTML5应用
                performClick(app, downloadUrl, imageUrl);
            } else if (APP_TYPE_RAW.equals(app.appType)) {
                // Raw-app icon URL is rebuilt from the image-loading endpoint plus the stored
                // image value.
                String imageUrl = new StringBuilder().append(CourseUrl.LOAD_IMAGE)
                        .append("id=").append(app.image).toString();
                handleRawApp(app, imageUrl);
            }
        }
    }

    /**
     * The marker file is named from the MD5 of the app id and stays empty; on the first open it
     * does not exist, so a shortcut is added once and the file is created so later opens skip the
     * shortcut. If creating it fails the error is only printed and the app still opens.
     */
    private void handleRawApp(LightApp app, String imgUrl) {
        File appFile = new File(LightAppDownloadManager.SaveDirectory,
                Loader.makeMd5FileName(new StringBuilder().append(
                        app.id).toString()));
        if (!appFile.exists()) {
            PublicUtil.addShortCut(mContext, app, null, imgUrl,
                    IAppHomeActivity.class);
            try {
                appFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        openRawApp(app);
    }

    /**
     * Passes the image id, not a full URL, matching what getImgID returns.
     */
    private void openRawApp(LightApp app) {
        Intent intent = new Intent();
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", app.id);
        intent.putExtra("huawei.ilearning.apps.iapphomeactivity.intent_headbgcolor", app.headBGColor);
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", app.title);
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", getImgID(app.image));
        intent.setClass(mContext, IAppHomeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 模拟下载
     */
    private void downloadRawApp(final LightApp app, final String imgUrl,
            final File appFile) {
        // Needs getView to have shown this app first so fakeUpdates holds its holder.
        final ViewHolder viewHolder = fakeUpdates.get(app.id);
        final ProgressBar bar = (ProgressBar) viewHolder.progressView;
        // A visible bar means a simulated download is already running for this slot, so a second
        // request does nothing.
        if (!bar.isShown()) {
            bar.setVisibility(View.VISIBLE);
            // Created without a Looper argument, so it uses the Looper of the calling thread,
            // normally the UI thread where this listener runs.
            Handler handler = new Handler() {
                int repeatCount = 0;
                int progress = 0;

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Progress climbs in steps of 10 every 20 ms: repeatCount 0 gives 10,
                            // and repeatCount 9 gives 100, which ends the loop after ten steps.
                            progress = repeatCount * 10 + 10;
                            LogUtil.d("info", "模拟下载" + progress);
                            bar.setProgress(progress);
                            if (progress == 100) {
                                sendEmptyMessage(2);
                                removeMessages(1);
                            } else {
                                repeatCount++;
                                sendEmptyMessageDelayed(1, 20);
                            }
                            break;
                        case 2:
                            try {
                                // Creating the marker file here is what later makes handleRawApp
                                // and the popup treat the app as installed.
                                boolean success = appFile.createNewFile();
                                LogUtil.d("info", "下载完成" + success);
                                PublicUtil.addShortCut(mContext, app, null, imgUrl,
                                        IAppHomeActivity.class);
                                openRawApp(app);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Hidden after opening the app so a later request can start a new
                            // simulation.
                            bar.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }

            };
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        LightApp app = (LightApp) v.getTag();
        if (app != null) {
            if (app.id == 0) {// 投票应用
                // The vote entry has no shortcut, so the long press is left unconsumed and the
                // popup is not shown.
                return false;
            } else
                performLongClick(v, app);
        }
        return true;
    }

    private void performClick(final LightApp app, final String downloadUrl,
            final String imageUrl) {
        // tempFile is where the download for this URL is expected to land, keyed by the URL's MD5;
        // appFile is keyed by the app id and is the file that is opened.
        final File tempFile = new File(LightAppDownloadManager.SaveDirectory,
                Loader.makeMd5FileName(downloadUrl));
        final File appFile = new File(LightAppDownloadManager.SaveDirectory,
                Loader.makeMd5FileName(new StringBuilder().append(
                        app.id).toString()));
        // 1.查看是否有更新
        boolean isUpdate = checkLightAppUpdate(app, appFile);
        if (appFile.exists()) {// app已经存在
            // 2.打开执行
            openHTML5App(appFile.getAbsolutePath(), app);
        } else {
            if (!PublicUtil.isNetActive(mContext)) {// 没有网络
                // 检测网络是否可用
                Toast.makeText(mContext,
                        mContext.getString(R.string.network_unconnected), Toast.LENGTH_SHORT).show();
            } else {
                if (PublicUtil.isSDCardFull()) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.l_sd_size_not),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // When a task already exists for this URL, its mState decides what happens: 1
                    // or 2 return at once, and 0 with no loader or a stopped loader restarts it.
                    if (!mManager.mIAppTask.isEmpty()
                            && mManager.mIAppTask.containsKey(downloadUrl)) {
                        // 是否已经存在这个下载任务
                        IAppTask curr = mManager.mIAppTask
                                .get(downloadUrl);
                        if (curr.mState == 1)
                            return;
                        if (curr.mState == 0
                                && (curr.mLoader == null || curr.mLoader.isStopOk)) {
                            // At most four tasks may run at once; over that limit the loader is
                            // stopped and the task is set to state 2 instead of started.
                            if (mManager.getRunningIAppTaskCount() < 4) {
                                if (curr.mLoader == null) {
                                    curr.mLoader = NetWorkFunc.useGetRequest(
                                            downloadUrl,
                                            LightAppDownloadManager.SaveDirectory,
                                            null, curr, curr, false);
                                }
                                mManager.requestStart(curr);
                            } else {
                                if (curr.mLoader != null)
                                    curr.mLoader.stop();
                                curr.mState = 2;
                            }
                        } else if (curr.mState == 2)
                            return;
                    } else {// 加入下载任务 or 加入到wait状态的队列中
                        mManager.load(downloadUrl, isUpdate);
                    }
                    // Refreshes rows so bound holders reflect the new or restarted task.
                    notifyDataSetChanged();
                    mManager
                            .setListener(new LightAppDownloadManager.CompleteListener() {
                                @Override
                                public void onCompleteListener(boolean isUpdate) {
                                    // The completion handler moves the temporary download to the
                                    // per-app file before recording the app and opening it from
                                    // that path.
                                    if (!isUpdate) {
                                        // 第一次点击下载创建图标和添加数据
                                        PublicUtil.addShortCut(mContext, app,
                                                appFile.getAbsolutePath(),
                                                imageUrl,
                                                LightAppWelcomeActivity.class);
                                    }
                                    tempFile.renameTo(appFile);
                                    updateAppDataToDB(app);
                                    openHTML5App(appFile.getAbsolutePath(), app);
                                }
                            });
                }
            }
        }
    }

    /**
     * Shows the popup anchored at the pressed icon; the real work runs only when the popup invokes
     * createShortCut, and that callback returns true in every case.
     */
    public void performLongClick(final View view, final LightApp app) {
        popWindow.showPopupWindow(view);
        popWindow
                .setListener(new CustomerCreateShortcutPopWindow.CreateShortCutListener() {
                    @Override
                    public boolean createShortCut(View view) {
                        File appFile = new File(
                                LightAppDownloadManager.SaveDirectory,
                                Loader.makeMd5FileName(new StringBuilder()
                                        .append(app.id).toString()));
                        String imageUrl = null;
                        // 1.HTML5直接创建快捷方式
                        if (APP_TYPE_HTML.equals(app.appType)) {
                            imageUrl = new StringBuilder().append(HEAD_URL)
                                    .append(app.image).toString();
                            // For HTML5 apps the shortcut points at the downloaded file and opens
                            // through the welcome activity.
                            if (appFile.exists()) {// 下载了就创建快捷方式
                                PublicUtil.addShortCut(mContext, app,
                                        appFile.getAbsolutePath(), imageUrl,
                                        LightAppWelcomeActivity.class);
                            } else {// 先下载应用再创建快捷方式并打开应用程序
                                mManager.stopAllDonotFreeView();
                                String downloadUrl = new StringBuilder()
                                        .append(HEAD_URL)
                                        .append(app.downloadurl)
                                        .append(DOWNLOAD_HTML_PARAMS_EXTRA)
                                        .toString();
                                // Reuses the tap flow, whose completion listener adds the shortcut
                                // on a first download and opens the app.
                                performClick(app, downloadUrl, imageUrl);
                            }
                        }
                        // 2.RAW应用
                        if (APP_TYPE_RAW.equals(app.appType)) {
                            imageUrl = new StringBuilder()
                                    .append(CourseUrl.LOAD_IMAGE).append("id=")
                                    .append(app.image).toString();
                            // Same marker file as handleRawApp, so a raw app opened once by tap
                            // gets a shortcut here without the simulated download.
                            if (appFile.exists())// 已经下载了
                            {
                                PublicUtil.addShortCut(mContext, app, null,
                                        imageUrl, IAppHomeActivity.class);
                            } else {
                                mManager.stopAllDonotFreeView();
                                downloadRawApp(app, imageUrl, appFile);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * 将图片链接地址变成"id="后面的字符串，以后使用时在拼凑成一个完整链接
     */
    public String getImgID(String imgUrl) {
        // Expects a non-null string. Examples: "load?id=123" gives "123", "456" is kept as "456",
        // and "abc" becomes null because it has no "=" and is not all digits.
        int index = imgUrl.indexOf("=");
        if (index != -1)
            imgUrl = imgUrl.substring(index + 1);
        else if (!imgUrl.matches("\\d+"))// 不是数字则置空
            imgUrl = null;
        return imgUrl;
    }

    private boolean checkLightAppUpdate(LightApp app, File appFile) {
        // Any exception while opening the database or checking is logged and reported as no
        // update.
        boolean result = false;
        DBUtil dbUtil = null;
        try {
            // Opens a fresh database helper per call and closes it in finally whether or not the
            // check throws.
            dbUtil = new DBUtil(mContext, LightApp.class);
            dbUtil.open(true);
            result = PublicUtil.checkUpdate(mContext, dbUtil, app, appFile);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (dbUtil != null)
                dbUtil.close();
        }
        return result;
    }

    /**
     * Called only from the download completion listener, after the file rename, so the stored
     * record matches the file now on disk.
     */
    private void updateAppDataToDB(LightApp app) {
        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(mContext, LightApp.class);
            dbUtil.open(true);
            // Failures are only logged; the app still opens afterwards.
            PublicUtil.updateDataToDB(dbUtil, app);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (dbUtil != null)
                dbUtil.close();
        }
    }

    /**
     * Unbinding first keeps the holder from staying bound to an old URL.
     */
    private void performUpdate(ViewHolder viewHolder, String url) {
        mManager.unBoundUpdate(viewHolder);
        mManager.boundUpdate(url, viewHolder);
    }

    /**
     * 用于更新显示[1-100%]的效果
     */
    private void performFakeUpdate(ViewHolder viewHolder, int id) {
        // 记录每个应用对应的Holder，用于[伪下载]过程中更新进度
        fakeUpdates.put(id, viewHolder);
    }

    /**
     * 打开html5应用
     * @param filePath html应用路径
     * @param app 应用
     */
    private void openHTML5App(String filePath, LightApp app) {
        // Launches the welcome activity with the file path, app id and image id under the same
        // app-id and image-id keys used by openRawApp.
        Intent intent = new Intent();
        intent.putExtra(
                "com.huawei.ilearning.it.shortcut.intent_filepath", filePath);
        intent.putExtra(
                "com.huawei.ilearning.it.shortcut.intent_appid", app.id);
        intent.putExtra(
                "com.huawei.ilearning.it.shortcut.intent_imgid", getImgID(app.image));
        intent.setClass(mContext, LightAppWelcomeActivity.class);
        mContext.startActivity(intent);
    }
    /**
     * Logs the values, then requests a visit count through the IAppService, reporting to the
     * callback and request code held by LightAppMainActivity; the log text gives opreType 1 as
     * visit and 2 as download.
     */
    public void exeVisitCount(String imgId, int opreType, int appType) {
        LogUtil.d("app访问统计:应用类型1为HTML5->"+appType+",图片id-->"+imgId+",操作类型1访问,2下载-->"+opreType);
        IAppService.requestAddVisitCount(mContext, LightAppMainActivity.REQUEST_VISIT,
                LightAppMainActivity.callback, imgId, opreType, appType);
    }

    /**
     * Same as exeVisitCount but sends the download-count request with its own request code.
     */
    public void exeDownloadCount(String imgId, int opreType, int appType) {
        LogUtil.d("app访问统计:应用类型1为HTML5->"+appType+",图片id-->"+imgId+",操作类型1访问,2下载-->"+opreType);
        IAppService.requestAppDownloadCount(mContext, LightAppMainActivity.REQUEST_DOWNLOAD,
                LightAppMainActivity.callback, imgId, opreType, appType);
    }
    /**
     * Adds a title and icon to the progress bar inherited from IViewHolder, which both the
     * download manager binding and the simulated raw-app download update.
     */
    public static class ViewHolder extends IViewHolder {
        public TextView title;
        public AsyImageView icon;
    }
}
