/*
 * Opens a light app for an Activity, choosing the path by appType. Type 1 needs a file in
 * LightAppDownloadManager.SaveDirectory: if the file is absent, it is fetched on a background
 * thread through the shared LightAppDownloadManager, and a completion listener renames the file,
 * records the app in the database and launches LightAppWelcomeActivity. Type 2 launches
 * IAppHomeActivity and adds a shortcut the first time. The wait dialog shown before a download is
 * kept in the show field so the listener can dismiss it.
 */
package com.huawei.it.ilearning.sales.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bm.api.network.Loader;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppWelcomeActivity;
import com.huawei.it.ilearning.sales.download.LightAppDownloadManager;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.iapp.IAppHomeActivity;

import java.io.File;
import java.io.IOException;

public class LightAppUtil {

    private Activity                   mContext;
    private LightAppDownloadManager    mManager;
    /**
     * Wait dialog shown before a download starts and dismissed in the completion listener's
     * finally block.
     */
    Dialog                             show;
    public LightAppUtil(Activity context) {
        mContext = context;
        mManager = LightAppDownloadManager.getInstance();
    }

    public void openLightApp(LightApp lapp) {
        // Removes HEAD_URL's final character before the servlet paths below, each beginning with
        // '/', are appended.
        String HEAD_URL=CSApplication.HEAD_URL.substring(0, CSApplication.HEAD_URL.length()-1);
        /*****LightApp下载地址**************/
        String downloadUrl = "";
            // A downloadurl that contains "id" wins over attachementid. If neither is set,
            // downloadUrl stays empty.
            if (!StringUtils.isEmptyOrNull(lapp.downloadurl)&&lapp.downloadurl.contains("id")) {
                downloadUrl =HEAD_URL+  lapp.downloadurl + "&opreType=2&appType=1";
            }else if(!StringUtils.isEmptyOrNull(lapp.attachementid)){
                downloadUrl =HEAD_URL+  "/servlet/attachementBreakPointDownloadServlet?hookType=LAPPDOWNLOAD&id="+lapp.attachementid + "&opreType=2&appType=1";
            }
            /******轻应用图片下载地址******/
        String iappImageUrl = "/servlet/attachementDownloadServlet?id=" + lapp.image;
        String imageUrl = HEAD_URL +  iappImageUrl;

        // Any appType other than 1 or 2 does nothing.
        if (1 == PublicUtil.parseInt(lapp.appType)) {
            // The download lands under the MD5 of the URL and is renamed to appFile when complete,
            // so appFile exists only for finished downloads.
            File tempFile = new File(LightAppDownloadManager.SaveDirectory, Loader.makeMd5FileName(downloadUrl));
            // The final name is keyed by the app id, so it stays the same when the download URL
            // changes.
            final File appFile = new File(LightAppDownloadManager.SaveDirectory, Loader.makeMd5FileName(lapp.id+""));

            // Resolved values are written onto lapp before checkUpdate and the later database
            // write read it.
            lapp.downloadurl = downloadUrl;
            lapp.image = iappImageUrl;

            // 检查更新
            boolean needUpdate = false;
            DBUtil dbUtil = null;
            try {
                dbUtil = new DBUtil(mContext, LightApp.class);
                dbUtil.open(true);
                needUpdate = PublicUtil.checkUpdate(mContext, dbUtil, lapp, appFile);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            } finally {
                if (dbUtil != null) {
                    dbUtil.close();
                }
            }

            // Download only when the final file is absent; otherwise the local copy is launched at
            // once.
            if (!appFile.exists()) { //本地没有 到网络上下载
                show = PublicUtil.showWaitDialog(mContext);
                show.show();
                downloadLightApp(downloadUrl, needUpdate, lapp, tempFile, appFile, imageUrl);
            } else {// 本地已存在
                excuteLightApp(appFile.getAbsolutePath(), lapp.id, lapp.title, lapp.image);

            }

        } else if (2 == PublicUtil.parseInt(lapp.appType)) {
            // For native apps this file is an empty marker. Its absence means no shortcut exists
            // yet, so the shortcut is added once and the marker is created.
            File rawAppFile = new File(LightAppDownloadManager.SaveDirectory, Loader.makeMd5FileName(lapp.id+""));
            lapp.image = iappImageUrl;
            if (!rawAppFile.exists()) {
                PublicUtil.addShortCut(mContext, lapp, null, imageUrl, IAppHomeActivity.class);
                try {
                    rawAppFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The app opens whether or not the shortcut was just added.
            openRawApp(lapp);
        }
    }

    /**
     * Starts LightAppWelcomeActivity with the file path, the app id and the image id that
     * PublicUtil.getImgId derives from imgId.
     */
    private void excuteLightApp(String filePath, int id, String title, String imgId) {
        Intent intent = new Intent();
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_filepath", filePath);
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", id);
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", PublicUtil.getImgId(imgId));
        intent.setClass(mContext, LightAppWelcomeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 
     * <b>详细：</b>原生型轻应用打开<br>
     * 
     */
    private void openRawApp(LightApp app) {
        // Needs no file path, only id, title and image id as extras for IAppHomeActivity.
        Intent intent = new Intent();
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", app.id);
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", app.title);
        intent.putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", PublicUtil.getImgId(app.image));
        intent.setClass(mContext, IAppHomeActivity.class);
        mContext.startActivity(intent);

    }

    private void downloadLightApp(final String downloadUrl, final boolean needUpdate, final LightApp lapp, final File tempFile,
        final File appFile, final String imageUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // needUpdate is passed to the manager, which reports back through the listener's
                // isUpdate argument.
                mManager.load(downloadUrl, needUpdate);
            }
        }).start();
        mManager.setListener(new LightAppDownloadManager.CompleteListener() {

            @Override
            public void onCompleteListener(boolean isUpdate) {
                DBUtil dbUtil = null;
                try {
                    if (!isUpdate) { // 没有进行更新操作增加桌面快捷方式
                        PublicUtil.addShortCut(mContext, lapp, appFile.getAbsolutePath(), imageUrl,LightAppWelcomeActivity.class );
                        LogUtil.d("onCompleteListener ");
                    }
                    // The rename must happen before excuteLightApp, which is given appFile's path.
                    tempFile.renameTo(appFile);// 下载完毕文件改名
                    dbUtil = new DBUtil(mContext, LightApp.class);
                    dbUtil.open(true);
                    // 更新数据到数据库
                    PublicUtil.updateDataToDB(dbUtil, lapp);
                    // 执行轻应用
                    excuteLightApp(appFile.getAbsolutePath(), lapp.id, lapp.title, imageUrl);

                } catch (Exception e) {
                    LogUtil.e(e.toString());
                } finally {
                    if (dbUtil != null) {
                        dbUtil.close();
                    }
                    // Dismissing in finally closes the dialog even when the database or launch
                    // step throws.
                    if (show != null) {
                        if (show.isShowing())
                            show.dismiss();
                    }
                }

            }
        });
    }
}
