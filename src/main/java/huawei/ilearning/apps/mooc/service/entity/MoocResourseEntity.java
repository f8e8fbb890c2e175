/*
 * Describes one course resource, with its name, URL, type and play status, and defines the integer
 * codes that its type, status and video-type fields take. MoocUtil checks il_resType against the
 * MOOC_TOC_ codes to pick a player and passes videoType on for videos.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class MoocResourseEntity extends BaseRequestEntity{

    /**资源id*/
    public int il_resId;
    /**资源标题*/
    public String il_resName;
    /**资源简介*/
    public String il_resContent;
    /**资源类型*/
    public int il_resType;
    /**资源地址*/
    public String il_resUrl;
    public String il_times;
    
    /**文档封面*/
    public String il_img;
    
    /**文档*/
    public String il_docName;
    
    /**课程版本号*/
    public String il_version;
    
    /**课程播放状态 默认0; 已播放完 1*/
    public int il_status;
    
    /**
     * Values for il_status.
     */
    public static final int MOOC_STATUS_START = 0;
    public static final int MOOC_STATUS_FINISH = 1;
    
    /**
     * Values for il_resType that MoocUtil opens in a player; any other type only gets a toast.
     */
    public static final int MOOC_TOC_VIDEO = 1;
    public static final int MOOC_TOC_PIC = 2;
    public static final int MOOC_TOC_DOC = 4;
    
    public static final int MOOC_WORK = 5;
    public static final int MOOC_GROUP_WORK = 6;
    public static final int MOOC_LVC_VIDEO = 7;
    
    public static final int MOOC_SMALL_TEST = 3;   
    public static final int MOOC_HOMEWORK = 52;    
    public static final int MOOC_CHANGE_JOBS = 53;
    public static final int MOOC_EXAM = 54;
    
    /**
     * Values for videoType, which are forwarded to the video player as an intent extra.
     */
    public static final int VIDEO_TYPE_HW = 0;    
    public static final int VIDEO_TYPE_NUMBER = 1;
    public int videoType;
    
}
