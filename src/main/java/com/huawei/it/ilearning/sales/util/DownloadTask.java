/*
 * Downloads one course attachment over HTTP into a cache file and resumes from the file's current
 * length with a Range request. The constructor picks the starting state, opens the cache file
 * through the inner SaveItemFile (which sets offset and percent from the bytes already on disk)
 * and builds the URL. run() streams bytes into the file on a worker thread and posts OnConnected,
 * PROGRESS, DONE or BREAK to mHandler, which updates state and percent and calls the listener and
 * the parent DownloadList. pause, stop, delete, restart and resumeBreak change the shared state,
 * and the read loop ends at the next chunk once it is no longer AVALIABLE. Download records are
 * written, marked successful, deleted and queried through DownloadInfoBiz.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.DownloadRecord;
import com.huawei.it.ilearning.sales.db.DownloadInfoBiz;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Equality and hash code depend only on the course, so two tasks for the same course count as one
 * task in collections.
 */
public class DownloadTask implements Runnable {
    /**
     * Only AVALIABLE lets run() keep reading; any other value ends the loop at the next chunk and
     * prevents DONE from being posted.
     */
    public enum State {
        AVALIABLE, STOP, DONE, FAILED
    }

    // 页面提示的进度
    public static final int PROGRESS = 18;

    // 不支持断点下载时提示的 break
    private static final int UnSupportBk = 20;

    /**
     * These codes and PROGRESS and UnSupportBk are the what values that mHandler switches on, so
     * they must all stay distinct.
     */
    protected static final int OnConnected = 22;

    private static final int BREAK = 2457;

    private static final int DONE = 19;

    public Context mContext;
    // 是否支持断点
    public boolean support = true;

    // 对应的item
    private Course course;
    // 已下载的位置
    private long offset;
    /**
     * Checked once per chunk in run() and changed by the control methods, so a pause or stop takes
     * effect only after the current read returns.
     */
    private State state;
    private String urlStr = "";
    // 缓存文件名
    private String fileName;
    // 缓存文件的IO
    private SaveItemFile itemFile;

    // 监听下载的进度
    private OnDownloadListener listener;

    // 下载子任务列表
    private DownloadList childrenList = null;

    // 父下载任务（在Manager中）
    private DownloadList parentList = null;
    
    //下载的百分比
    private long percent;

    private boolean isFile;

    /**
     * 单项下载任务，状态根据SD卡中是否已下载决定
     * 
     * @param mContext
     * @param course
     */
    public DownloadTask(Context mContext, Course course) {
        this.mContext = mContext;
        this.course = course;
        // The three ids are joined with '_' (for example "12_abc_7") before hashing, so the same
        // course maps to the same cache name each time and a partly written file can be picked up
        // again.
        this.fileName = PublicUtil.md5(course.getId() + "_" + course.getAttachmentId() + "_" + course.getPaperId());
        // A task that the manager already reports as downloaded starts as DONE and never opens a
        // cache file.
        if(DownloadManager.checkDownloadedInSd(this)){
            this.state = State.DONE;
        } else {
            this.state = State.AVALIABLE;
        }
        
        // Only a course without children that is still AVALIABLE opens its cache file. Parent
        // tasks and finished ones keep itemFile null, so run() returns at once for them.
        if (!course.hasChild()) {
            if(state == State.AVALIABLE){
                setItemFile();
            }
        }
        // 类别4的附件id即为下载地址
        if(course.getCategory() == 4){
            this.urlStr = course.getAttachmentId();
        }else{
            // Every other category adds the attachment id to DownloadManager.URL_HEAD.
            this.urlStr = DownloadManager.URL_HEAD + course.getAttachmentId();
        }
    }

    /**
     * 指定状态的单项下载任务
     * 
     * @param mContext
     * @param course
     * @param state
     */
    public DownloadTask(Context mContext, Course course, State state) {
        this.mContext = mContext;
        this.course = course;
        // This constructor skips the SD card check and uses the given state as is. Only AVALIABLE
        // opens the cache file.
        this.state = state;
        this.fileName = PublicUtil.md5(course.getId() + "_" + course.getAttachmentId() + "_" + course.getPaperId());
        
        if (!course.hasChild()) {
            if(state == State.AVALIABLE){
                setItemFile();
            }
        }
        if(course.getCategory() == 4){
            this.urlStr = course.getAttachmentId();
        }else{
            this.urlStr = DownloadManager.URL_HEAD + course.getAttachmentId();
        }
    }

    /**
     * Opening the file sets offset and percent as a side effect. If that fails, the error is
     * logged and itemFile is not assigned, so run() will skip the task.
     */
    public void setItemFile() {
        String itemStr = DownloadManager.CACHE + fileName;
        try {
            itemFile = new SaveItemFile(itemStr);
        } catch (IOException e) {
            Log.e("DOWNLOAD", "fileName: " + fileName);
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // With an empty attachment id, the literal "null" or no cache file, control goes back to
        // the manager so the queue moves on, and no message is posted.
        if(TextUtils.isEmpty(course.getAttachmentId()) || course.getAttachmentId().equals("null") || itemFile == null){
            DownloadManager.getInstance().performTask();
            return;
        }
        if (urlStr == null) {
            DownloadManager.getInstance().performTask();
            return;
        }
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            Log.d("DOWNLOAD", " urlStr: " + urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 设置连接超时、读取超时
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // 从已下载的位置继续下载
            String rangeStr = "bytes=" + offset + "-";
            // For example, offset 5000 sends "bytes=5000-". A server that honours it answers 206
            // with only the remaining bytes.
            conn.setRequestProperty("Range", rangeStr);
            int responseCode = conn.getResponseCode();
            // 302 是重定向
             if (responseCode == 302) {
             // A 302 redirect is not followed here; it and any response other than 206 are
             // reported to the handler as a break.
             mHandler.sendEmptyMessage(BREAK);
             return;
             } else if (responseCode == 206) {
             Log.d("DOWNLOAD"," responseCode: " + responseCode);
             Log.d("DOWNLOAD", "total bytes: " + course.getByteSize());
             Log.d("DOWNLOAD", "offset=" + offset);
             inputStream = conn.getInputStream();
                if (inputStream != null) {
                    mHandler.sendEmptyMessage(OnConnected);
                }
             int bufferSize = 1024 * 12;
             // 此时根据文件的大小而来
             int notifyNum = 50;
             try {
                 // Buffer and notify count grow with the declared size. A 40 MB course (over 30 MB
                 // and not over 60 MB) reads 30 KB chunks and posts progress every 60 reads, about
                 // every 1800 KB. Courses of 5 MB or less keep 12 KB and 50.
                 long size = getSize();
                 if (size > 1024 * 1024 * 120) {
                     bufferSize = 1024 * 80;
                     notifyNum = 80;
                 }else if(size>1024 * 1024 * 60){
                     bufferSize = 1024 * 50;
                     notifyNum = 70;
                 }else if(size>1024 * 1024 * 30){
                     bufferSize = 1024 * 30;
                     notifyNum = 60;
                 }else if (size > 1024 * 1024 * 10) {
                     bufferSize = 1024 * 20;
                     notifyNum = 55;
                 }else if(size>1024 * 1024 * 5){
                     bufferSize = 1024 * 15;
                     notifyNum = 50;
                 }

             } catch (NumberFormatException e) {
                 e.printStackTrace();
             }
             byte[] buffer = new byte[bufferSize];
             int length = 0;
             int controlNum = 0;
             // Each chunk goes to the file position that SaveItemFile seeked to offset, so the
             // file length and offset grow together.
             while ((length = inputStream.read(buffer)) != -1) {
                 // This test runs after the read and before the write. A chunk read after a pause
                 // or stop is dropped and not added to offset, so a later resume asks for it
                 // again.
                 if (state != State.AVALIABLE) {
                     break;
                 }
                 itemFile.write(buffer, 0, length);
                 offset += length;

                 controlNum++;
                 // 控制handler,每读取notifyNum次提醒一次
                 if (controlNum >= notifyNum) {
                     controlNum = 0;
                     Message msg = mHandler.obtainMessage();
                     msg.what = PROGRESS;
                     msg.obj = offset;
                     mHandler.sendMessage(msg);
                     continue;
                 }
             }
                // length == -1 tells end of stream apart from leaving the loop through break. Only
                // a finished download that is still active is handed to copyAndCutFile and
                // reported as DONE.
                if (state == State.AVALIABLE && length == -1) {
                    DownloadManager.copyAndCutFile(itemFile.f);
                    mHandler.sendEmptyMessage(DONE);
                }

            } else {
                mHandler.sendEmptyMessage(BREAK);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // BREAK is sent on an I/O failure or an unusable response, and offset keeps the count
            // of bytes written so far, so the task can resume.
            mHandler.sendEmptyMessage(BREAK);
        } finally {
            // This runs on every exit, including the 302 return and an IOException, so the manager
            // always gets to start its next task.
            DownloadManager.getInstance().performTask();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public State getState() {
        return state;

    }

    public void setState(State state) {
        this.state = state;
    }

    // 处理下载状态消息的handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case PROGRESS:
                try {
                    long progress = (Long) msg.obj;
                    long size = getSize();
                    // For example, 3,000,000 bytes of a 12,000,000-byte course gives 25. When a
                    // listener is set, the value is capped at 99, so 100 only appears after DONE.
                    percent = progress * 100 / size;

                    if (listener != null) {
                        if(percent >= 100)percent = 99;
                        listener.onProgress(percent);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case DONE: {
                Log.d("DOWNLOAD", "download has complete!");
                state = State.DONE;
                percent = 100;
                // The parent list must have been set through setParentManager before a download
                // can finish; otherwise this call throws NullPointerException.
                getParenDownloadList().complete(DownloadTask.this);
                updateSuccessRecord();
                // 下载完成关闭文件流
                if (itemFile != null) {
                    itemFile.close();
                }
                if (listener != null) {
                    listener.onComplete(null);
                }
            }
                break;
            case BREAK:
                Log.e("DOWNLOAD", "download has fail!");
                if (listener != null) {
                	// The listener gets the localised failure text. offset keeps the bytes written
                	// so far, so resumeBreak can continue from there.
                	String s = mContext.getResources().getString(R.string.l_download_fail);
                    listener.onBreak(s);
                }
                break;
            case UnSupportBk:
                if (listener != null) {
                    listener.onUnSupportBk();
                }
                break;
            case OnConnected:
                Log.d("DOWNLOAD", "one task has connected");
                if(listener!= null){
                    listener.onConnected();
                }
            }
        }
    };

    /**
     * Parses the byte size as a double, so a value like "1048576.0" is accepted, and cuts off the
     * fraction. Zero, negative or unparsable values become 1, so the percentage math never divides
     * by zero.
     */
    private long getSize() {

        long size = 1;
        try {
            String byteStr = course.getByteSize();
            Double value = Double.valueOf(String.valueOf(byteStr));
            size = value.longValue();
            if (size <= 0) {
                size = 1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            size = 1;
        }
        return size;
    }

    public long getPer() {
        return percent;
    }
    public void setPer(long per) {
        percent = per;
    }

    /**
     * pause, restart and resumeBreak also tell the parent list. stop, delete and start only change
     * state.
     */
    public void pause() {
        state = State.STOP;
        getParenDownloadList().pause(this);
    }

    public void delete() {
        state = State.STOP;
    }

    public void restart() {
        state = State.AVALIABLE;
        getParenDownloadList().reStart(this);
    }

    public void resumeBreak() {
        state = State.AVALIABLE;
        getParenDownloadList().resumeFromBreak(this);
    }

    public void start() {
        state = State.AVALIABLE;
    }

    public DownloadList getDownloadList() {
        return childrenList;
    }

    public void setDownloadList(DownloadList downloadList) {
        this.childrenList = downloadList;
    }

    public void setParentManager(DownloadList downloadList) {
        this.parentList = downloadList;
    }

    public DownloadList getParenDownloadList() {
        return this.parentList;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    /**
     * True only when a child list exists and holds at least one task.
     */
    public boolean hasChildTask() {
        return (childrenList != null) && (!childrenList.getAllTask().isEmpty());
    }

    public void setOnDownloadListener(OnDownloadListener lsnr) {
        Log.d("DOWNLOAD", "add one listener");
        this.listener = lsnr;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 表示delete
     */
    public void stop() {
        state = State.STOP;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    // 使用内部类来进行文件的操作
    public final class SaveItemFile {
        private File f = null;
        private RandomAccessFile item;

        public SaveItemFile(String fileStr) throws IOException {
            f = new File(fileStr);
            item = new RandomAccessFile(f, "rw");
            // The resume point is the existing file length. A new file gives 0. A file of 5000
            // bytes gives 5000, and the seek below puts the next write right after those bytes.
            offset = item.length();
            if (offset < 0) {
                offset = 0;
            }
            // 设置进度
            percent = offset * 100 / getSize();
            item.seek(offset);
        }

        public void write(byte[] buffer, int start, int length) throws IOException {
            item.write(buffer, start, length);
        }

        public void close() {
            if (item != null) {
                try {
                    item.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写下载记录
     * 
     * @param attachId
     * @param isAttach
     */
    public void writeRecord(String attachId, String isAttach) {
        DownloadRecord u = new DownloadRecord();

        String state = "-1";
        if(this.state == State.DONE){
            state = "3";
        }else if(this.state == State.AVALIABLE){
            state = "1";
        }else if(this.state == State.STOP){
            state = "2";
        }
                
        Log.d("RECORD", "status:" + state);
        u.setDown_state(state);

        u.setCourseid(String.valueOf(course.getId()));
        u.setSysVideoId(course.getVideoId());
        u.setTitle(course.getTitle());
        u.setDesc(course.getDescription());
        u.setTypeindex(String.valueOf(course.getType()));
        u.setSizemb(course.getContentSize());
        u.setRootid(String.valueOf(course.getN_section()));
        u.setSecondid(String.valueOf(course.getSecondId()));
        u.setLocalPath(fileName);
        u.setLocalName(fileName);
        u.setIcon(course.getImageUrl());
        u.setDuration(course.getDuration());
        u.setBytesize(course.getByteSize());
        u.setAttachementurl(course.getAttachmentId());
        u.setAttachid(attachId);
        u.setIsattach(isAttach);
        u.setCategory(String.valueOf(course.getCategory()));
        u.setDown_progress(String.valueOf(offset));

        Log.d("db", "write record=" + u);

        DownloadInfoBiz b = new DownloadInfoBiz(mContext);
        b.addRecord(u);

    }

    /**
     * Marks every record for this course id as successful, whatever its attachment.
     */
    public void updateSuccessRecord() {
        DownloadInfoBiz b = new DownloadInfoBiz(mContext);
        b.updateStateSuccessedByCourseId(String.valueOf(course.getId()));
    }

    /**
     * Records are keyed by course id, parent category and parent id. Parent category -1, 2 and 3
     * become "NONE", "TOPIC" and "VIDEO", and any other value is sent as its number.
     */
    public void deleteRecord() {
        DownloadInfoBiz b = new DownloadInfoBiz(mContext);

        long attachId = course.getParentId();

        int parentCategory = course.getParentCategory();
        String strCategory = String.valueOf(parentCategory);
        if(parentCategory==-1){
            strCategory = "NONE";
        }else if(parentCategory == 2){
            strCategory = "TOPIC";
        }else if(parentCategory == 3){
            strCategory = "VIDEO";
        }
        // The timing is only logged.
        long startTime = System.currentTimeMillis();
        int count = b.delete(String.valueOf(course.getId()), strCategory, String.valueOf(attachId));
        long deltaTime = System.currentTimeMillis() - startTime;
        Log.d("db", count+" delete Time=" + deltaTime);
    }

    /**
     * Uses the same key mapping as deleteRecord and returns true when at least one matching record
     * exists.
     */
    public boolean queryCourseByAll() {
        boolean isContain = false;
        DownloadInfoBiz b = new DownloadInfoBiz(mContext);

        long attachId = course.getParentId();

        int parentCategory = course.getParentCategory();
        String strCategory = String.valueOf(parentCategory);
        if(parentCategory==-1){
            strCategory = "NONE";
        }else if(parentCategory == 2){
            strCategory = "TOPIC";
        }else if(parentCategory == 3){
            strCategory = "VIDEO";
        }
        int count = b.getEqualsCourse(String.valueOf(course.getId()), strCategory, String.valueOf(attachId));
        if (count > 0) {
            isContain = true;
        }

        return isContain;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((course == null) ? 0 : course.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadTask other = (DownloadTask) obj;
        if (course == null) {
            if (other.course != null)
                return false;
        } else if (!course.equals(other.course))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "DownloadTask [offset=" + offset + " course=" + course + ", urlStr=" + urlStr + ", fileName=" + fileName
                + ", state=" + state + "]";
    }

}
