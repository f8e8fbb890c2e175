package com.huawei.mjet.request.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mjet.request.INotification;
import com.huawei.mjet.request.MPNotification;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 下载管理器
 * 适用于展示下载进度条的业务
 */
public class MPDownloadWithNoticeManager extends MPDownloadManager
{
    private final String LOG_TAG = getClass().getSimpleName();
    
    private HashMap<String, INotification> notificationMap;
    
    /**
     * 外部设置的notification实例，为空时每次创建默认的MPNotification
     */
    private INotification notification;
    
    /**
     * 用于缓存失败原因，依赖于该类的下载失败回调是同步调用的
     */
    private int errorCode = 0;
    
    /**
     * 用于缓存失败原因，依赖于该类的下载失败回调是同步调用的
     */
    private String errorMsg = "";
    
    /**
     * handler用于更新进度条
     */
    private Handler notificationHandler = new Handler()
    {
        // Runs on the looper of the thread that built this Handler. The singleton is created in
        // the thread that first loads SingletonHolder, so that thread's looper drives every
        // notification update.
        @Override
        public void handleMessage(Message msg)
        {
            String url = (String) msg.obj;
            switch (msg.what)
            {
                // 更新进度条
                case 0:
                    
                    // Messages for keys that were cancelled, paused or already finished are
                    // ignored here, because those keys are removed from the map first.
                    if (notificationMap.containsKey(url))
                    {
                        notificationMap.get(url).updateNotification(msg.arg1);
                        // 100 is only sent by downloadSuccess, so reaching it ends tracking for
                        // this key, and a later download of the same key shows a new notification.
                        if (msg.arg1 == 100)
                        {
                            notificationMap.remove(url);
                        }
                    }
                    
                    break;
                // 下载失败通知
                case 1:
                    
                    if (notificationMap.containsKey(url))
                    {
                        // errorMsg and errorCode are read when this message is handled, not when
                        // it was sent, so the handler shows whatever values the fields hold at
                        // that moment.
                        notificationMap.get(url)
                            .updateNotificationResult(errorMsg, true, errorCode, url);
                        notificationMap.remove(url);
                    }
                    break;
                default:
                    
                    break;
            }
        }
    };
    
    private static class SingletonHolder {
        /**
         * Built once, when the holder class is first loaded; every getInstance and getNoticeManager
         * variant returns this same object.
         */
        private static MPDownloadWithNoticeManager instance = new MPDownloadWithNoticeManager();
    }

    public static MPDownloadManager getInstance(){
        return getNoticeManager();
    }

    public static MPDownloadManager getInstance(Context contxt){
        return getNoticeManager(contxt);
    }

    protected MPDownloadWithNoticeManager(){
        notificationMap = new HashMap<String, INotification>();
    }

    public static MPDownloadWithNoticeManager getNoticeManager(Context contxt){
        // Each call replaces the context on the shared instance, so the most recent caller's
        // context is used for later default notifications.
        SingletonHolder.instance.setContext(contxt);
        return SingletonHolder.instance;
    }

    public static MPDownloadWithNoticeManager getNoticeManager(){
        return SingletonHolder.instance;
    }

    /**
     * 开始断点/普通下载。
     * <p/>
     * 1)使用范围：
     * 适用于既要包括进度条UI，又要下载文件的任何场景。
     * 2)使用须知：
     * 断点续传特有的参数：fileSize
     * 后台显示是否需要进度条的参数：fileName, successHint
     * @param downloadType 标识下载类型，0-断点下载，1-普通下载
     * @param url 下载地址，必传
     * @param params 必传
     * @param requestType 必传
     * @param fileSize downloadType=0时使用
     * @param savePath 文件保存路径全名，必传
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题(任意填)，设置为空则默认显示为文件保存的名字。
     *                 isShowNotification的值为false时此值无效，可传null。
     * @param successHint 后台显示的文字(任意填)，isShowNotification的值为false时此值无效，可传null。
     * @param type 下载类型标识
     * @param priority 优先级
     * @param listener 下载的各个状态通知，不用可设置为null
     * @see {@link IDownloadListener}
     */
    private void startDownloadByType(String url, String params, String requestType, long fileSize, String savePath,
        boolean isShowNotification, String fileName, String successHint, String type, int downloadType, int priority, IDownloadListener listener){
        // The key combines url and params, so downloads of one url with different params are
        // tracked as separate notifications.
        String cacheKey = getDownloaderCacheKey(url, params);
        // A notification is created only once per download key, so starting the same url and
        // params again while its entry is still in the map reuses the existing notification
        // instead of showing a second one.
        if(isShowNotification && !notificationMap.containsKey(cacheKey)){
            // 实例化Bundle及其它参数
            Bundle bundle = new Bundle();
            bundle.putString("savePath", savePath);
            bundle.putString("url", url);
            bundle.putString("type", type);
            
            // An empty or null title falls back to the file name taken from savePath, for example
            // "/sdcard/a/b.apk" gives "b.apk"; an empty savePath leaves the title empty.
            if (TextUtils.isEmpty(fileName)) {
                fileName = getSaveFileName(savePath);
            }
            INotification noti = getNotification();
            // The id depends only on the url, so two downloads with the same url but different
            // params get the same notification id.
            noti.setNotificationId(url.hashCode());
            noti.showNotification(bundle, fileName, successHint);
            // The entry is stored under the same key the download callbacks later pass in as
            // urlWithParams; the handler only updates notifications it finds under that key.
            notificationMap.put(cacheKey, noti);
            LogTools.p(LOG_TAG, "[Method:startDownloadByType] showNotification,notification title name:" + fileName);
        }
        // Any downloadType other than 0 or 1 starts no download, but a notification may already
        // have been shown and stored above.
        if(downloadType == 1){
            super.startDownload(url, params, requestType, savePath, type, priority, listener);
        }else if(downloadType == 0){
            super.startBPDownload(url, params, requestType, fileSize, savePath, type, priority, listener, false);
        }
    }

    /**
     * @params savePath 目标路径全名（文件夹+文件名.文件后缀名）
     * @return 从目标路径全名中获取文件名（带文件后缀名）
     */
    private String getSaveFileName(String savePath) {
        String fileName = "";
        if (!TextUtils.isEmpty(savePath)) {
            File saveFile = new File(savePath);
            fileName = saveFile.getName();
        }
        return fileName;
    }

    // 1. 断点下载，有通知进度条
    // 1)无优先级
    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于需要有进度条UI去下载文件的场景。
     * 2)使用须知：
     * 缺省priority=5
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param savePath 文件保存路径全名，必传
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效，可传null。
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效，可传null。
     * @param listener 下载相应，不关心下载进度时可为null
     * @see {@link IDownloadListener}
     */
    public void startBPDownload(String url, String params, String requestType, String savePath,
        boolean isShowNotification, String fileName, String successHint, IDownloadListener listener){
        // fileSize 0 and priority 5 are the defaults these overloads pass on; type stays null.
        startDownloadByType(url, params, requestType, 0l, savePath, isShowNotification, fileName, successHint, null, 0, 5, listener);
    }

    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于既要包括进度条UI，又要下载文件的任何场景。
     * 2)使用须知：
     * 需求：缺省priority=5
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param savePath  文件保存路径全名，必传
     * @param type 下载类型标识
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效，可传null。
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效，可传null。
     * @param listener 下载相应，不关心下载进度时可为null。
     * @see {@link IDownloadListener}
     */
    public void startBPDownload(String url, String params, String requestType, String savePath,
        String type, boolean isShowNotification, String fileName, String successHint, IDownloadListener listener){
        startDownloadByType(url, params, requestType, 0l, savePath, isShowNotification, fileName, successHint, type, 0, 5, listener);

    }

    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于既要包括进度条UI，又要下载文件的任何场景。
     * 2)使用须知：
     * 需求：缺省priority=5
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param fileSize 文件的字节总长度
     * @param savePath 文件保存路径全名，必传
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效，可传null。
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效，可传null。
     * @param listener 下载相应，不关心下载进度时可为null
     * @see {@link IDownloadListener}
     */
    public void startBPDownload(String url, String params, String requestType, long fileSize,
        String savePath, boolean isShowNotification, String fileName, String successHint, IDownloadListener listener){
        startDownloadByType(url, params, requestType, fileSize, savePath, isShowNotification, fileName, successHint, null, 0, 5, listener);
    }

    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于既要包括进度条UI，又要下载文件的任何场景。
     * 2)使用须知：
     * 需求：缺省priority=5
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param fileSize 文件的字节总长度
     * @param savePath 文件保存路径全名，必传
     * @param type 下载类型标识
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效，可传null。
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效，可传null。
     * @param listener 下载相应，不关心下载进度时可为null
     * @see {@link IDownloadListener}
     */
    public void startBPDownload(String url, String params, String requestType, long fileSize,
        String savePath, String type, boolean isShowNotification, String fileName, String successHint, IDownloadListener listener){
        startDownloadByType(url, params, requestType, fileSize, savePath, isShowNotification, fileName, successHint, type, 0, 5, listener);
    }

    // 2)有优先级
    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于需要有进度条UI去下载文件的场景。
     * 2)使用须知：
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param savePath 文件保存路径全名，必传
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效。可传null
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效。可传null
     * @param priority 优先级
     * @param listener 下载相应，不关心下载进度时可为null
     * @see {@link IDownloadListener}
     * @see {@link MPDownloadManager}
     */
    public void startBPDownload(String url, String params, String requestType, String savePath, boolean isShowNotification, String fileName, String successHint, int priority, IDownloadListener listener){
        startDownloadByType(url, params, requestType, 0l, savePath, isShowNotification, fileName, successHint, null, 0, priority, listener);
    }

    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于既要包括进度条UI，又要下载文件的任何场景。
     * 2)使用须知：
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param fileSize 文件的字节总长度
     * @param savePath 文件保存路径全名，必传
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效，可传null。
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效，可传null。
     * @param priority 优先级
     * @param listener 下载相应，不关心下载进度时可为null
     * @see {@link IDownloadListener}
     * @see {@link MPDownloadManager}
     */
    public void startBPDownload(String url, String params, String requestType, long fileSize, String savePath, boolean isShowNotification, String fileName, String successHint, int priority, IDownloadListener listener){
        startDownloadByType(url, params, requestType, fileSize, savePath, isShowNotification, fileName, successHint, null, 0, priority, listener);

    }

    /**
     * 开始断点下载。
     * <p/>
     * 1)使用范围：
     * 适用于既要包括进度条UI，又要下载文件的任何场景。
     * 2)使用须知：
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 标识具体请求，必传
     * @param params get请求附带的数据，必传
     * @param requestType 请求类型，必传
     * @param fileSize 文件的字节总长度
     * @param savePath 文件保存路径全名，必传
     * @param type 下载类型标识
     * @param isShowNotification true:后台显示进度条 false:不显示进度条
     * @param fileName 后台显示的标题（任意填），isShowNotification为false时此值无效，可传null。
     * @param successHint 后台显示的文字（任意填），isShowNotification为false时此值无效，可传null。
     * @param priority 优先级
     * @param listener 下载相应，不关心下载进度时可为null
     * @see {@link IDownloadListener}
     * @see {@link MPDownloadManager}
     */
    public void startBPDownload(String url, String params, String requestType, long fileSize,
        String savePath, String type, boolean isShowNotification, String fileName, String successHint, int priority, IDownloadListener listener){
        startDownloadByType(url, params, requestType, fileSize, savePath, isShowNotification, fileName, successHint, type, 0, priority, listener);
    }

    // 普通下载
    // 1)无优先级
    /**
     * 使用范围： 适用于需要有进度条UI去下载文件的场景
     *
     * @param url 下载文件的地址
     * @param params 参数数据
     * @param requestType 请求类型
     * @param savePath 文件保存路径全名
     * @param isShowNotification 后台显示进度条
     * @param fileName 展示标题（任意填）
     * @param successHint 后台显示的文字（任意填）
     * @param listener 接口响应
     * @see {@link IDownloadListener}
     */
    public void startDownload(String url, String params, String requestType,
        String savePath, boolean isShowNotification, String fileName, String successHint, IDownloadListener listener){
        // downloadType 1 selects the plain download in startDownloadByType, and fileSize is not
        // used on that path.
        startDownloadByType(url, params, requestType, 0, savePath, isShowNotification, fileName, successHint, null, 1, 5, listener);
    }

    /**
     * 开始普通下载。
     * <p/>
     * 1)使用范围：适用于需要有进度条UI去下载文件的场景
     * 2)使用须知：
     * 需求：缺省priority=5
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 下载文件的地址
     * @param params 参数数据
     * @param requestType 请求类型
     * @param savePath 目标路径全名
     * @param type 下载类型标识
     * @param isShowNotification 是否带进度条
     * @param fileName 展示文件的标题（任意填）
     * @param successHint 后台显示的文字（任意填）
     * @param listener 下载状态回调
     * @see {@link IDownloadListener}
     */
    public void startDownload(String url, String params, String requestType,
        String savePath, String type, boolean isShowNotification, String fileName, String successHint, IDownloadListener listener){
        startDownloadByType(url, params, requestType, 0, savePath, isShowNotification, fileName, successHint, type, 1, 5, listener);
    }

    // 2)有优先级
    /**
     * 开始普通下载。
     * <p/>
     * 1)使用范围：适用于需要有进度条UI去下载文件的场景
     * 2)使用须知：
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 下载文件的地址
     * @param params 参数数据
     * @param requestType 请求类型
     * @param savePath 目标路径全名
     * @param isShowNotification 是否带进度条
     * @param fileName 展示文件的标题（任意填）
     * @param successHint 后台显示的文字（任意填）
     * @param priority 优先级
     * @param listener 下载状态回调
     * @see {@link IDownloadListener}
     */
    public void startDownload(String url, String params, String requestType, String savePath,
        boolean isShowNotification, String fileName, String successHint, int priority, IDownloadListener listener){
        startDownloadByType(url, params, requestType, 0, savePath, isShowNotification, fileName, successHint, null, 1, priority, listener);

    }

    /**
     * 开始普通下载。
     * <p/>
     * 1)使用范围：适用于需要有进度条UI去下载文件的场景,不能进行断点续传
     * 2)使用须知：
     * 后台显示是否需要进度条的参数：fileName, successHint
     * 注意：每一个重载方法参数的个数、顺序及类型都不同
     *
     * @param url 下载文件的地址
     * @param params 参数数据
     * @param requestType 请求类型
     * @param savePath 目标路径全名
     * @param type 下载类型标识
     * @param isShowNotification 是否带进度条
     * @param fileName 展示文件的标题（任意填）
     * @param successHint 后台显示的文字（任意填）
     * @param priority 优先级
     * @param listener 下载状态回调
     * @see {@link IDownloadListener}
     */
    public void startDownload(String url, String params, String requestType, String savePath, String type,
        boolean isShowNotification, String fileName, String successHint, int priority, IDownloadListener listener){
        startDownloadByType(url, params, requestType, 0, savePath, isShowNotification, fileName, successHint, type, 1, priority, listener);
    }

    /**
     * 取消下载，同时取消对应的通知。
     *
     * @param url 下载地址
     * @param params 请求参数
     */
    @Override
    public void cancelDownload(String url, String params){
        String downloaderKey = getDownloaderCacheKey(url, params);
        // 取消通知
        if (downloadingMap.containsKey(downloaderKey)) {
            cancelNotification(downloaderKey);
        }
        super.cancelDownload(url, params);
    }

    /**
     * 暂停断点下载，同时取消对应的通知。
     *
     * @param url 下载地址
     * @param params 请求参数
     */
    @Override
    public void pauseBPDownload(String url, String params){
        String downloaderKey = getDownloaderCacheKey(url, params);
        // 取消通知
        if (downloadingMap.containsKey(downloaderKey)) {
            cancelNotification(downloaderKey);
        }
        super.pauseBPDownload(url, params);
    }

    /**
     * 暂停所有下载
     */
    @Override
    public void pauseAllDownload(){
        // Notifications are cancelled before the base class pauses the downloads, while
        // downloadingMap still holds their keys.
        Iterator<String> iterator = downloadingMap.keySet().iterator();
        while(iterator.hasNext()){
            String downloaderKey = iterator.next();
            // 取消通知
            if (downloadingMap.containsKey(downloaderKey)) {
                cancelNotification(downloaderKey);
            }
        }
        super.pauseAllDownload();
    }

    /**
     * 继续断点下载，requestType与savePath均传空字符串。
     *
     * @param url 下载地址
     * @param params 请求参数
     * @param isShowNotification 是否带进度条
     * @param fileName 通知展示标题（任意填）
     * @param successHint 展示的通知内容（任意填）
     * @param listener 下载状态回调
     * @see {@link IDownloadListener}
     */
    @Deprecated
    public void resumeBPDownload(String url, String params, boolean isShowNotification,
        String fileName, String successHint, IDownloadListener listener){
        // Resuming goes through the normal breakpoint start with empty requestType and savePath,
        // so the title falls back to an empty file name when fileName is empty.
        startBPDownload(url, params, "", "", isShowNotification, fileName, successHint, listener);
    }

    private INotification getNotification() {
        // Without a notification set from outside, each call builds a new MPNotification from the
        // current context, so every download gets its own instance. A notification set from
        // outside is shared by all downloads started after it is set.
        return notification == null ? new MPNotification(getContext()) : notification;
    }

    /**
     * 兼容插件层接口，使Notification实现可被替换
     * 
     * @param pNotification 自定义的notification实现
     */
    public void setNotification(INotification pNotification){
        this.notification = pNotification;
    }

    @Override
    public void downloadProgress(String urlWithParams, int process, long downloadBytes){
        super.downloadProgress(urlWithParams, process, downloadBytes);
        // Progress of 100 is not forwarded here, so the notification entry is removed only by
        // downloadSuccess and not by the last progress report.
        if(process < 100){
            sendMessageToNotification(0, urlWithParams, process);
        }
    }

    @Override
    public void downloadSuccess(String urlWithParams){
        super.downloadSuccess(urlWithParams);
        // Sends 100 through the same progress message; the handler updates the notification to 100
        // and then drops its entry.
        sendMessageToNotification(0, urlWithParams, 100);
    }
    
    @Override
    public void downloadCanceled(String urlWithParams) {
        super.downloadCanceled(urlWithParams);
    }
    
    @Override
    public void downloadFailure(String urlWithParams, int pErrorCode, String pErrorMessage){
        super.downloadFailure(urlWithParams, pErrorCode, pErrorMessage);
        // The -1 progress is not read by the failure branch of the handler.
        sendMessageToNotification(1, urlWithParams, -1);
        // The error details are stored after the message is sent; the handler sees them as long as
        // it processes the message after this method returns.
        errorCode = pErrorCode;
        errorMsg = pErrorMessage;
    }

    private void sendMessageToNotification(int what, String url, int progress) {
        // Messages go through the handler so that notification updates from download callbacks run
        // on the handler's thread.
        Message msg = Message.obtain(notificationHandler);
        msg.what = what;
        msg.obj = url;
        msg.arg1 = progress;
        msg.sendToTarget();
    }
    
    public void cancelNotification(String urlWithParams) {
        // Does nothing when the key has no notification, so it can be called for downloads started
        // without a notification.
        if (notificationMap.containsKey(urlWithParams)) {
            notificationMap.get(urlWithParams).cancelNotification();
            notificationMap.remove(urlWithParams);
        }
    }
}
