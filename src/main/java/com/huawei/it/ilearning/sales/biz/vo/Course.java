/*
 * Holds one learning item as a serializable value object whose kind is kept in category, and
 * builds lists of such items from JSON arrays sent by the server. The static wrap methods read
 * each key with opt* calls, so an absent key yields 0, an empty string or the stated default, then
 * pass the values through setters, some of which normalise size and duration text. wrapContent
 * hands each entry's video data to wrapVideoFiles, which returns one child entry per video plus a
 * trailing entry carrying the summed size; wrapContent removes that entry and keeps its size and
 * the remaining count. wrapTopic and wrapTopic2 group parsed courses under TopicParent records,
 * and the static typeTxts table supplies a localized label for each type code.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two instances are equal when category and id match, whatever the other fields hold, so instances
 * can be used as keys or for de-duplication by that pair alone.
 */
@SuppressLint("NewApi")
public class Course implements Serializable {
    /**
     * Java serialization compares this value when reading a stored Course back, so it must stay as
     * it is for previously written objects to load.
     */
    private static final long serialVersionUID = 3073130599784410302L;

    /** 课堂 */
    public static final int CATEGORY_COURSE = 1;

    /** 主题 */
    public static final int CATEGORY_TOPIC = 2;

    /** 视频 */
    public static final int CATEGORY_VIDEO = 3;

    /** 子视频 */
    public static final int CATEGORY_VIDEO_CHILD = 4;

    /** 资料 */
    public static final int CATEGORY_BOOK = 5;

    /** 营销案例 */
    public static final int CATEGORY_CASE = 16;

    /** 微读电子书 */
    public static final int CATEGORY_IBOOK = 15;

 // 微课（线上课程）
    public static final int CATEGORY_MOOC = 17;

    /** 无匹配类型 */
    public static final int CATEGORY_NONE = -1;

    public static final int COURSE_NONE = -1;

    public static final int ALL = -1;

    /** 任务完成状态：已完成 Done */
    public static final int FINISH_STATE_DONE = 3;

    /** 任务完成状态：进行中 In Progress */
    public static final int FINISH_STATE_IN_PROGRESS = 2;

    /** 任务完成状态：未开始 Not Started */
    public static final int FINISH_STATE_NO_START = 1;

    
    // 微课是否参与了分组
    private int hasGroup; 

    /**
     * A course of a topic the knowledge screen expanded; false for the one it builds from a
     * catalogue entry.
     */
    public boolean isSaleTopicFlag = true;
    
    public int getHasGroup() {
		return hasGroup;
	}

	public void setHasGroup(int hasGroup) {
		this.hasGroup = hasGroup;
	}

    /**Mooc新增的几个属性*/
    private String moocAttachmentType; // 附件类型
    private String moocAttachmentId; // 附件的resid
	/**
	 * These class-size and start-time fields are filled only by wrapSearchAll, from keys of the
	 * same names, and are otherwise only read back through their getters and toString.
	 */
	private int clazzMinStudent;
	private int clazzMaxStudent;
	private String clazzBeginTime; 
    
   
    
    /**=========================Mooc相关===================================*/
    private int courseCoverType;//课程封面图标类型
    /**
     * Like the other fields in this Mooc block, filled only by wrapSearchAll from unprefixed keys;
     * objects built by wrapContent or wrapSearch leave them at 0 or null.
     */
    private String teacherName;//教师名
    private int weekCount;//教学周次
    private int peopleCount;//参与人数
    private long clazzId;//分班id
    private int clazzStatus;//课堂状态
    private String clazzEnrollBeginTime;//课堂报名开始时间
    


    /**=========================Mooc相关===================================*/
    /** 摩课任务id */
    private int classId;
    /** 资源id */
    private int resId;
    /** 摩课任务是否已完成 */
    private boolean isMoocFinished;
    /** 摩课任务是否需要评分 */
    private int isRatting;
    /** 任务完成状态  备注 （1：未开始，2：开始，3：完成）*/
    private int finishState = 1; 
    /**
     * Holds one of the FINISH_STATE_* values 1 to 3 when it comes from wrapContent or wrapSearch,
     * which default to 1. wrapSearchAll reads il_finishState without a default, so an absent key
     * there gives 0.
     */
    public int getFinishState() {
		return finishState;
	}

	public void setFinishState(int finishState) {
		this.finishState = finishState;
	}
    
    /** 满分数. */
    private int maxMark;
    

 /************* 作业相关属性 start *************/
    private String courseName;
    /**
     * The -1 default lasts only on objects not built by wrapContent, because wrapContent
     * overwrites it with optInt("taskType"), which gives 0 when the key is absent.
     */
    private int taskType = -1;
    private String endDate;
    private int taskState;
    private long examId;
    private String beginDate;

    /**
     * wrapContent fills this from maxMark with 0 as the default; no other parser here touches it.
     */
    public int getMaxMark() {
		return maxMark;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public void setMaxMark(int maxMark) {
		this.maxMark = maxMark;
	}
	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	public long getExamId() {
		return examId;
	}
	public void setExamId(long examId) {
		this.examId = examId;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
    
    
    /**
     * Set only through setUrl; the local url read from pic in the parsers goes to imageUrl, not to
     * this field.
     */
    public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	private String url;
    
   
       
 /************* 作业相关属性 end ******************************************************************************/ 
    
    public static int[][] typePics;
    /**
     * Keyed by the isHotCourse type code 1 to 7. Each value is an array of labels indexed by
     * LanguageInfo.CURRENT_LANGUAGE_INDEX, so every array must have an entry for each supported
     * language.
     */
    public static SparseArray<String[]> typeTxts;
    
    static {
        // Row n pairs type code n with its drawable, so a row can be reached either by index or by
        // its first element; for example type 1 gives style_video and type 7 gives style_test.
        int[][] is = new int[8][];
        is[0] = new int[] { 0, R.drawable.style_test };
        is[1] = new int[] { 1, R.drawable.style_video };
        is[2] = new int[] { 2, R.drawable.style_picture };
        is[3] = new int[] { 3, R.drawable.style_simulation };
        is[4] = new int[] { 4, R.drawable.style_read }; 
        is[5] = new int[] { 5, R.drawable.style_video };
        is[6] = new int[] { 6, R.drawable.style_read };
        is[7] = new int[] { 7, R.drawable.style_test };
        typePics = is;
        // Code 0 has no label entry, so wrapContent leaves typeName as "" for type 0 and for any
        // code outside 1 to 7.
        typeTxts = new SparseArray<String[]>();
        typeTxts.put(1, LanguageInfo.l_boke);
        typeTxts.put(2, LanguageInfo.l_pictureView);
        typeTxts.put(3, LanguageInfo.l_simulation);
        typeTxts.put(4, LanguageInfo.l_quickView);
        typeTxts.put(5, LanguageInfo.l_voice_ppt);
        typeTxts.put(6, LanguageInfo.l_ebook);
        typeTxts.put(7, LanguageInfo.l_quiz);
    }

    /**
     * Defaults to CATEGORY_COURSE. wrapVideoFiles uses it for the trailing size-total entry, and
     * wrapSearchAll uses it and then overwrites category from il_courseType.
     */
    @Deprecated
    public Course() {
    	category = CATEGORY_COURSE;
    	
    }
    
    /**
     * The category passed here is kept until setCategory is called; wrapContent passes
     * courseOrArea, and wrapVideoFiles passes CATEGORY_VIDEO_CHILD for each video part.
     */
    public Course(int cate) {
        category = cate;
    }

    /**
     * -1 marks an item with no id yet; wrapVideoFiles also ends up with -1 when a video part's
     * videoInfoId cannot be parsed as a long.
     */
    private long id = -1L;
    private String title = null;
    private long downlaodNums = 0;
    private long viewCount = 0;
    private String imageUrl = null;
    private int type = 0;
    private String typeName = "";
    private String contentSize = "";
    private String byteSize = "";
    private String teacher = null;
    private String description = null;
    private String author = "";
    private long rootId = 0;
    private long secondId = 0;
    private int rating = 0;
    private String videoId;
    private String caseState = ""; // 营销案例状态
    /**
     * Number of sections or sub-items. wrapContent replaces the addCourseCount value with the
     * number of parsed videos when it has any.
     */
    private int n_section = 0;
    private int feature = -1; // 特色标记，由 isNew 字段得出
    private String duration = "";
    /**
     * Stays null unless setChildList is called; hasChild treats null and empty alike.
     */
    private List<Course> childList = null;
    /**
     * -1 and the parentCategory default of -1 mark an item that is not linked to a parent; none of
     * the parsers here sets either field.
     */
    private long parentId = -1;
    private int parentCategory = -1;

    /*考试相关属性开始*/
    private int paperId = -1;
    /*考试相关属性结束*/
    
    /*权限相关属性*/
    public int purview = 1; /*purview = 1 表示有权限*/

	public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentSize() {
        return contentSize;
    }

    /**
     * Normalises before storing: a value starting with a dot gets a leading zero, so ".5" becomes
     * "0.5", and the literal text "null" becomes "0". Null or empty input is stored unchanged.
     */
    public void setContentSize(String contentSize) {
        if (!TextUtils.isEmpty(contentSize)) {
            if (contentSize.indexOf(".") == 0) {
                contentSize = "0" + contentSize;
            }
            if ("null".equals(contentSize)) {
                contentSize = "0";
            }
        }

        this.contentSize = contentSize;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRootId(long id) {
        rootId = id;
    }

    public void setSecondId(long id) {
        secondId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDownlaodNums() {
        return downlaodNums;
    }

    public void setDownlaodNums(long downlaodNums) {
        this.downlaodNums = downlaodNums;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setCaseState(String caseState) {
        this.caseState = caseState;
    }

    public String getCaseState() {
        return caseState;
    }

    /**
     * 课件分节地址
     */
    private LinkedHashMap<String, String> sectionUrls = null;

    /**
     * A LinkedHashMap keeps its entries in insertion order, so callers get the sections back in
     * the order they were added; the parsers in this class never fill it.
     */
    public LinkedHashMap<String, String> getSectionUrls() {
        return sectionUrls;
    }

    public void setSectionUrls(LinkedHashMap<String, String> sectionUrls) {
        this.sectionUrls = sectionUrls;
    }

    /**
     * From wrapContent this is the number of video parts when there are any, else addCourseCount
     * defaulting to 1; wrapSearch reads addCourseCount with a default of 0.
     */
    public int getN_section() {
        return n_section;
    }

    public void setN_section(int n_section) {
        this.n_section = n_section;
    }

    /**
     * From wrapContent or wrapSearch only 0, 1 or 2 appear: isNew of "0" or "2" is kept and
     * anything else, including the "-1" default for an absent key, becomes 1. The field's own -1
     * default lasts only on objects built elsewhere.
     */
    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    private String playUrl = "";

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Both constructors overwrite this, so the 0 here is never seen on a constructed instance.
     */
    private int category = 0;

    
    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    private String onlinePlayPath;
    private String filePath;

    public String getOnlinePlayPath() {
        return onlinePlayPath;
    }

    public void setOnlinePlayPath(String onlinePlayPath) {
        this.onlinePlayPath = onlinePlayPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getByteSize() {
        return byteSize;
    }

    public void setByteSize(String byteSize) {
        this.byteSize = byteSize;
    }

    public long getRootId() {
        return rootId;
    }

    public long getSecondId() {
        return secondId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * 点赞数
     */
    private int acclaimNumber;

    /**
     * 踩数
     */
    private int trampleNumber;

    /**
     * 点赞状态（没点赞：0，点赞：1）
     */
    private int userAcclaim;

    /**
     * 踩状态（没踩：0，踩：1）
     */
    private int userTrample;

    /**
     * 点赞数
     */
    public int getAcclaimNumber() {
        return acclaimNumber;
    }

    public void setAcclaimNumber(int acclaimNumber) {
        this.acclaimNumber = acclaimNumber;
    }

    /**
     * 被踩数
     */
    public int getTrampleNumber() {
        return trampleNumber;
    }

    public void setTrampleNumber(int trampleNumber) {
        this.trampleNumber = trampleNumber;
    }

    /**
     * 点赞状态（没点赞：0，点赞：1）
     */
    public int getUserAcclaim() {
        return userAcclaim;
    }

    public void setUserAcclaim(int userAcclaim) {
        this.userAcclaim = userAcclaim;
    }

    /**
     * 踩状态（没踩：0，踩：1）
     */
    public int getUserTrample() {
        return userTrample;
    }

    public void setUserTrample(int userTrample) {
        this.userTrample = userTrample;
    }

    public String getDuration() {
        return duration;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Null, empty or the literal "null" are stored as "", so getDuration never returns null.
     */
    public void setDuration(String duration) {
        if (TextUtils.isEmpty(duration) || "null".equals(duration))
            duration = "";
        this.duration = duration;
    }

    /** 下载附件地址 */
    private String downUrl;

    /**
     * Returns whatever setDownloadUrl stored: the attachmentid value from wrapContent, or the
     * playUrl or onlinePlayPath item for a video part built by wrapVideoFiles.
     */
    public String getAttachmentId() {
        return downUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downUrl = downloadUrl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<Course> getChildList() {
        return childList;
    }

    public void setChildList(List<Course> childList) {
        this.childList = childList;
    }

    /**
     * True only for a non-null, non-empty childList.
     */
    public boolean hasChild() {
        boolean has = false;
        if (childList != null && !childList.isEmpty()) {
            has = true;
        }
        return has;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(int p) {
        parentCategory = p;
    }

    /**
     * childList is printed through its own toString, so each child Course is rendered in full
     * inside its parent's text.
     */
    @Override
    public String toString() {
        return "Course [id=" + id + ", title=" + title + ", downlaodNums=" + downlaodNums + ", viewCount=" + viewCount + ", imageUrl=" + imageUrl + ", type=" + type + ", typeName=" + typeName
                + ", contentSize=" + contentSize + ", byteSize=" + byteSize + ", teacher=" + teacher + ", description=" + description + ", author=" + author + ", rootId=" + rootId + ", secondId="
                + secondId + ", rating=" + rating + ", videoId=" + videoId + ", caseState=" + caseState + ", sort=" + sort + ", n_section=" + n_section + ", feature=" + feature + ", duration="
                + duration + ", childList=" + childList + ", parentId=" + parentId + ", parentCategory=" + parentCategory + ", paperId=" + paperId + ", maxMark=" + maxMark + ", hasGroup=" + hasGroup
                + ", purview=" + purview + ", finishState=" + finishState +", url="
                + url+ ", courseName=" + courseName + ", taskType=" + taskType + ", endDate=" + endDate + ", taskState=" + taskState
                + ", examId=" + examId + ", beginDate=" + beginDate + ", acclaimNumber=" + acclaimNumber + ", trampleNumber=" + trampleNumber + ", userAcclaim="
                + userAcclaim + ", userTrample=" + userTrample + ", isRatting=" + isRatting + ", isMoocFinished=" + isMoocFinished + ", classId=" + classId 
                + ", resId=" + resId + ", courseCoverType=" + courseCoverType + ", teacherName=" + teacherName
                + ", weekCount=" + weekCount + ", peopleCount=" + peopleCount + ", clazzId=" + clazzId
                + ", clazzStatus=" + clazzStatus + ", clazzEnrollBeginTime=" + clazzEnrollBeginTime
                + ", moocAttachmentType=" + moocAttachmentType + ", moocAttachmentId=" + moocAttachmentId
                + ", clazzMinStudent=" + clazzMinStudent + ", clazzMaxStudent=" + clazzMaxStudent
                + ", clazzBeginTime=" + clazzBeginTime 
                + ", downUrl="
                + downUrl + ", onlinePlayPath=" + onlinePlayPath + ", filePath=" + filePath+", sectionUrls="
                + sectionUrls + ", playUrl=" + playUrl + ", category=" + category + "]";
    }

    /**
     * Builds one Course per JSON object. Returns null when arr is null, and also returns null,
     * dropping entries already parsed, as soon as an element is not a JSON object, after logging
     * that element's raw text.
     */
    public static ArrayList<Course> wrapContent(JSONArray arr) {
        ArrayList<Course> list = null;
        if (arr != null) {
            list = new ArrayList<Course>();
            Course ele;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) {
                    Log.e("HTTP", arr.optString(i));
                    return null;
                }

                // optLong and optInt give 0 and optString gives "" for an absent key, so a sparse
                // entry still yields a Course rather than an error.
                long id = obj.optLong("courseId");
                String size = obj.optString("fileSizeMB");
                String byteSize = obj.optString("fileSize");
                int rating = obj.optInt("star");
                int downlaodNums = obj.optInt("downloadCount");
                String teacher = obj.optString("teacher");
                String description = obj.optString("description");
                String title = obj.optString("title");

                // isHotCourse is the type code; typeTxts turns it into the label for the current
                // language, and codes without an entry keep typeName as "".
                int type = obj.optInt("isHotCourse");
                String[] t = typeTxts.get(type);
                String typeName = "";
                if (t != null) {
                    typeName = t[LanguageInfo.CURRENT_LANGUAGE_INDEX];
                }
                int acclaimNumber = obj.optInt("acclaimNumber");
                int trampleNumber = obj.optInt("trampleNumber");

                int userAcclaim = obj.optInt("userAcclaim");
                int userTrample = obj.optInt("userTrample");
                String url = obj.optString("pic");
                int viewCount = obj.optInt("viewCount");

                String videoid = obj.optString("videoId");
                String filePath = obj.optString("filePath");
                String time = obj.optString("courseTime");

                // Read as text with "-1" as the default so that the mapping below can treat every
                // value other than "0" and "2" alike.
                String feature = obj.optString("isNew", "-1");
                String attchmentId = obj.optString("attachmentid");
                // Defaults to 1 when the key is absent; replaced below if video parts are found.
                int section = obj.optInt("addCourseCount", 1); // 子课件数量
                int paperId = obj.optInt("paperId", -1);
                int maxMark = obj.optInt("maxMark", 0);
                int finishState = obj.optInt("finishState", 1);

                JSONArray videoFiles = obj.optJSONArray("videoFiles");
                /* 课程分类 */
                int category = obj.optInt("courseOrArea");
                
                /* 是否参与分组 */
                int hasGroup = obj.optInt("hasGroup");
                
                /* 是否对这个课程有权限purview= 1 表示有权限 */
                int purview = obj.optInt("purview");
                
                    // These keys hold comma-separated lists, one item per video part, which
                    // wrapVideoFiles uses only when there is no videoFiles array.
                    String onlinePlayPath = obj.optString("onlinePlayPath");
                    String videoTimeMin = obj.optString("videoTimeMin");
                    String videoInfoId = obj.optString("videoInfoId");//视频子集ID
                    String fileName = obj.optString("fileName");
                    String fileSizeMBList = obj.optString("fileSizeMBList");
                    String imageId = obj.optString("imageId");

                // The returned list ends with a totals entry. For three videos the list has four
                // items, so section becomes 3, pollLast removes the totals entry and size takes
                // its summed MB string. A null or empty result keeps the JSON size and
                // addCourseCount.
                LinkedList<Course> child = wrapVideoFiles(videoFiles, onlinePlayPath, videoTimeMin, videoInfoId, fileName, fileSizeMBList, imageId,videoid);//视频子集
                if (child != null && !child.isEmpty()) {
                    // The count must be taken before pollLast, while the totals entry is still in
                    // the list, hence the minus one.
                    section = child.size() - 1;
                    Course cou = child.pollLast();
                    size = cou.getContentSize();// 从最后一个视频对象里取出内容大小
                } // end if

                // category comes from courseOrArea and is 0 when the key is absent.
                ele = new Course(category);
                ele.setId(id);
                ele.setContentSize(size);
                ele.setDescription(description);

                // Maps isNew: "0" gives 0, "2" gives 2, anything else, including "1" and the "-1"
                // default, gives 1.
                if ("0".equals(feature)) {
                    ele.setFeature(0);
                } else if ("2".equals(feature)) {
                    ele.setFeature(2);
                } else {
                    ele.setFeature(1);
                }

                ele.setRating(rating);
                ele.setTeacher(teacher);
                ele.setTitle(title);
                ele.setType(type);
                ele.setTypeName(typeName);

                ele.setImageUrl(url);
                ele.setViewCount(viewCount);
                ele.setDownlaodNums(downlaodNums);
                ele.setVideoId(videoid);
                ele.setFilePath(filePath);
                ele.setOnlinePlayPath(onlinePlayPath);
                ele.setDuration(time);
                ele.setAcclaimNumber(acclaimNumber);
                ele.setTrampleNumber(trampleNumber);
                ele.setUserAcclaim(userAcclaim);
                ele.setUserTrample(userTrample);

                ele.setByteSize(byteSize);
                ele.setDownloadUrl(attchmentId);
                // The child list no longer holds the totals entry; it is null when wrapVideoFiles
                // failed and empty when there was no video data, and hasChild reports false in
                // both cases.
                ele.setChildList(child);
                ele.setN_section(section);
            	ele.setPaperId(paperId);
            	ele.setMaxMark(maxMark);
            	
            	// optString gives "" and optInt gives 0 for these task keys when absent.
            	ele.setBeginDate(obj.optString("beginDate"));
            	ele.setTaskType(obj.optInt("taskType"));
            	ele.setEndDate(obj.optString("endDate"));
            	ele.setTaskState(obj.optInt("taskState"));
            	ele.setFinishState(finishState);
            	
            	ele.setHasGroup(hasGroup);

            	// optInt gives 0 when purview is absent, which replaces the field's default of 1.
            	ele.purview = purview;
            	
            	
                list.add(ele);
            }
        } // end if

        return list;
    }

    /**
     * Each element is a topic object carrying counts and a courseList array parsed with
     * wrapContent. getJSONArray throws when courseList is missing; the outer catch then ends the
     * loop and the topics read so far are returned, and a null jsonArray yields an empty list the
     * same way.
     */
    public static List<TopicParent> wrapTopic(JSONArray jsonArray) {

        List<TopicParent> tList = new ArrayList<TopicParent>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicParent tParent = new TopicParent();
                JSONObject obj = jsonArray.optJSONObject(i);
                tParent.areaId = obj.optString("areaId");
                tParent.courseCount = obj.optInt("courseCount");
                tParent.examCount = obj.optInt("examCount");
                tParent.questionCount = obj.optInt("questionCount");
                tParent.topicTitle = obj.optString("topicTitle");
                tParent.finishPercent = obj.optString("finishPercent");
                tParent.videoCount = obj.optInt("videoCount");
                tParent.practiseCount = obj.optInt("practiseCount");
                JSONArray ja = obj.getJSONArray("courseList");
                // cList is null when courseList holds a non-object element, since wrapContent
                // returns null in that case.
                List<Course> cList = wrapContent(ja);
                tParent.cList = cList;
                tList.add(tParent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tList;
    }

    /**
     * Builds video-part entries either from a JSON array of objects or, when that is absent, from
     * parallel comma-separated strings read item by item. In both branches a final entry holding
     * the summed MB size is appended; the array branch returns null if any element fails to parse.
     */
    private static LinkedList<Course> wrapVideoFiles(JSONArray arr,String onlinePlayPaths, String videoTimes, String videoInfoIds, String fileNames,
    		String fileSizeMBs, String imageIds, String videoids) {
        Log.d("task", "视频子集："+arr);

        LinkedList<Course> list = new LinkedList<Course>();
        // Returns an empty list when there is no JSON array and the ids string is empty or the
        // literal "null". When arr is present, its entries are parsed whatever the ids string is.
        if (arr == null && (TextUtils.isEmpty(videoInfoIds)||"null".equals(videoInfoIds))) {
            return list;
        }
        float tsize = 0;
        if (arr != null) {
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject j = arr.optJSONObject(i);
                // videoTime is read as seconds and stored as whole minutes, at least 1: 150 gives
                // 2, 90 gives 1, and 30 gives 0, which is raised to 1.
                int duration = j.optInt("videoTime");
                duration /= 60;
                duration = duration < 1 ? 1 : duration;
				String videoInfoId = j.optString("videoInfoId");//视频子集ID
				String fileName = j.optString("fileName");
				String fileSizeMb = j.optString("fileSizeMB");

				// A part without a map object leaves jo null; the next call then throws, and the
				// outer catch makes the whole method return null.
				JSONObject jo = j.optJSONObject("map");
				String imageId = jo.optString("imageId");
				String playUrl = jo.optString("playUrl");
				Course c = new Course(CATEGORY_VIDEO_CHILD);
				// A size that does not parse as a float is logged and counted as 0, so one bad
				// value does not stop the total.
				Float fizeMb = 0f;
				try {
					fizeMb = Float.valueOf(fileSizeMb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tsize += fizeMb;
				
				// Converts MB to bytes as float text; for example "1.5" gives 1572864.0 and is
				// stored as "1572864.0".
				String bytesize = (fizeMb * 1024f * 1024f) + "";

				c.setByteSize(bytesize);
				// PublicUtil.parseLong is given -1 as its fallback argument for the part id.
				c.setId(PublicUtil.parseLong(videoInfoId, -1L));
				c.setTitle(fileName);
				c.setDuration(String.valueOf(duration));
				c.setContentSize(fileSizeMb);
				c.setDownloadUrl(playUrl);
				c.setImageUrl(imageId);
		    
		    	list.add(c);
           
            } // end for

            
        } catch (Exception e1) {
        	e1.printStackTrace();
            return null;
        }
        } else {
        	// Reached only when arr is null and videoInfoIds holds data. The loop count comes from
        	// onlinePlayPaths, and each other list is indexed in step; duration is stored as given
        	// here, with no minute conversion.
        	try {
                for (int i = 0; i < onlinePlayPaths.split(",").length; i++) {
                	Course c = new Course(CATEGORY_VIDEO_CHILD);
					// Long.valueOf throws for a non-numeric id; the catch below then stops the
					// loop, and the parts already added are kept and still followed by the totals
					// entry.
					c.setId(Long.valueOf((getSplitText(videoInfoIds, i))));
					c.setVideoId(getSplitText(videoids, i));
					c.setTitle(getSplitText(fileNames, i));
					c.setDuration(getSplitText(videoTimes, i));
					c.setContentSize(getSplitText(fileSizeMBs, i));
					c.setDownloadUrl(getSplitText(onlinePlayPaths, i));
					c.setImageUrl(getSplitText(imageIds, i));
					
					Float	fizeMb = 0f;
					try {
						fizeMb = Float.valueOf(getSplitText(fileSizeMBs, i));
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
					 tsize += fizeMb;
					 
					
					 String bytesize = (fizeMb * 1024f * 1024f) + "";
					 c.setByteSize(bytesize);
					 
                 	list.add(c);
                }
        	}catch (Exception e) {
            	e.printStackTrace();
			}
		}
        // The totals entry, for example two parts of 1.5 and 2 MB give "3.5"; wrapContent relies
        // on it being last and removes it with pollLast.
        Course c = new Course();
        c.setContentSize(String.valueOf(tsize));

		list.addLast(c);
        Log.d("task", "list.size=" + list.size() + ",封装之后的课程=" + list);
        return list;
    }

    /**
     * Returns the i-th comma-separated item, or the first item when i is past the end; for example
     * "a,b" with i = 2 gives "a". Returns null for a null string. String.split drops trailing
     * empty items, so "a,," counts as a single item.
     */
    private static String getSplitText(String str, int i) {
        String result = null;
        if (str != null) {
            String[] array = str.split(",");
            result = i < array.length ? array[i] : array[0];
        }
        return result;
    }

    /**
     * Parses global search results whose keys carry an il_ prefix, together with unprefixed Mooc
     * keys. Returns null for a null array; an element that is not a JSON object makes
     * getJSONObject throw, and the catch skips only that element.
     */
    public static ArrayList<Course> wrapSearchAll(JSONArray arr) {
        ArrayList<Course> list = null;

        if (arr == null) {
            return list;
        }

        list = new ArrayList<Course>();
        LogUtil.d(Course.class.getSimpleName(), "课程视频案例全局搜索:" + arr.toString());

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                LogUtil.d("====================  i=" + i);
                Course ele = new Course();
                ele.setId(obj.optLong("il_courseId"));
                LogUtil.d("课程ID=" + obj.optLong("il_courseId"));
                ele.setImageUrl(obj.optString("il_courseImageId"));
                LogUtil.d("缩略图id=" + obj.optLong("il_courseImageId"));
                ele.setTitle(obj.optString("il_courseName"));
                LogUtil.d("标题=" + obj.optString("il_courseName"));
                // il_courseType replaces the CATEGORY_COURSE default set by the no-argument
                // constructor, and is 0 when absent.
                ele.setCategory(obj.optInt("il_courseType"));
                LogUtil.d("课程类型=" + obj.optLong("il_courseType"));
                ele.setType(obj.optInt("il_subType"));
                LogUtil.d("课程子类型=" + obj.optInt("il_subType"));
                
                ele.setFinishState(obj.optInt("il_finishState"));
                LogUtil.d("学习状态=" + obj.optInt("il_finishState"));
                
                ele.setAcclaimNumber(obj.optInt("il_praiseCount"));
                LogUtil.d("赞数量=" + obj.optInt("il_praiseCount"));
                ele.setViewCount(obj.optLong("il_visitCount"));
                LogUtil.d("访问量=" + obj.optLong("il_visitCount"));
                
                   /*-------------------Mooc字段--------------------  */
                
                ele.setTeacherName(obj.optString("teacherName"));//教师名字
                ele.setWeekCount(obj.optInt("weekCount"));
                ele.setPeopleCount(obj.optInt("peopleCount"));
                ele.setClazzId(obj.optLong("clazzId"));
                ele.setClazzStatus(obj.optInt("clazzStatus"));
                ele.setClazzEnrollBeginTime(obj.optString("clazzEnrollBeginTime"));
                ele.setCourseCoverType(obj.optInt("courseCoverType")); 
                ele.setMoocAttachmentId(obj.optString("attachmentId"));
                ele.setMoocAttachmentType(obj.optString("attachmentType"));
                // Like the opt* fields above, these fall back to defaults when the key is absent.
                ele.setClazzMaxStudent(obj.optInt("clazzMaxStudent"));
                ele.setClazzMinStudent(obj.optInt("clazzMinStudent"));
                ele.setClazzBeginTime(obj.optString("clazzBeginTime"));
                
                list.add(ele);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Parses simpler search results into CATEGORY_COURSE items that carry only list-view fields,
     * with no child videos, sizes or task data. Returns null for a null array.
     */
    public static ArrayList<Course> wrapSearch(JSONArray arr) {
        ArrayList<Course> list = null;

        if (arr == null) {
            return list;
        }

        list = new ArrayList<Course>();

        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            long id = obj.optLong("courseId");
            String url = obj.optString("pic");
            String t = obj.optString("title");
            // optInt already returns an int, so adding 0.5 and flooring gives back the same
            // number.
            int star = (int) Math.floor(obj.optInt("star") + 0.5);
            
            String type = obj.optString("isHotCourse");
            // An empty or "null" isHotCourse becomes "-1" before it is passed to
            // PublicUtil.parseInt.
            if (("").equals(type) || "null".equals(type)) {
                type = "-1";
            }
            
            int tp = PublicUtil.parseInt(type);
            long viewCount = obj.optLong("viewCount");
            long downloadCount = obj.optLong("downloadCount");

            String featureText = obj.optString("isNew", "-1");

            // Unlike wrapContent, an absent addCourseCount gives 0 here.
            int n_sections = obj.optInt("addCourseCount");

            int finishState = obj.optInt("finishState", 1);
             
            /* 课程分类 */
            int category = obj.optInt("courseOrArea");
            
            /*是否参与分组 */
            int hasGroup = obj.optInt("hasGroup");
            
            /*是否对这个课程有权限purview= 1 表示有权限*/
            int purview = obj.optInt("purview");
            
            // Category is replaced at the end with courseOrArea, which is 0 when absent.
            Course ele = new Course(CATEGORY_COURSE);
            
            /**对赞和踩的状态*/
            ele.setAcclaimNumber(obj.optInt("acclaimNumber"));
            ele.setTrampleNumber(obj.optInt("trampleNumber"));
            ele.setUserAcclaim(obj.optInt("userAcclaim"));
            ele.setUserTrample(obj.optInt("userTrample"));
            
            
            ele.setId(id);

            ele.setTitle(t);
            ele.setImageUrl(url);
            ele.setTitle(t);

            ele.setRating(star);
            ele.setType(tp);
            ele.setViewCount(viewCount);
            ele.setFinishState(finishState);
            ele.setDownlaodNums(downloadCount);
            
            ele.setHasGroup(hasGroup);

        	ele.purview = purview;

            
            // Same isNew mapping as wrapContent: only "0" and "2" are kept, everything else
            // becomes 1.
            if ("0".equals(featureText)) {
            	ele.setFeature(0);
            } else if ("2".equals(featureText)) {
            	ele.setFeature(2);
            } else {
            	ele.setFeature(1);
            }

            ele.setN_section(n_sections);
            ele.setCategory(category);
            list.add(ele);
        }

        return list;
    }

    /**
     * Like wrapTopic, but each topic object is itself parsed as a single course: it is wrapped in
     * a one-element array, so cList holds exactly one Course read from the topic's own keys. Any
     * exception ends the loop and returns the topics read so far.
     */
    public static List<TopicParent> wrapTopic2(JSONArray jsonArray) {
        List<TopicParent> tList = new ArrayList<TopicParent>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicParent tParent = new TopicParent();
                JSONObject obj = jsonArray.optJSONObject(i);

                tParent.areaId = obj.optString("areaId");
                tParent.courseCount = obj.optInt("courseCount");
                tParent.examCount = obj.optInt("examCount");
                tParent.questionCount = obj.optInt("questionCount");
                tParent.topicTitle = obj.optString("topicTitle");
                tParent.finishPercent = obj.optString("finishPercent");
                tParent.videoCount = obj.optInt("videoCount");
                tParent.practiseCount = obj.optInt("practiseCount");
                JSONArray ja = new JSONArray();
                ja.put(0, obj);
                List<Course> cList = wrapContent(ja);
                tParent.cList = cList;
                tList.add(tParent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tList;
    }

    /**
     * Uses the same two fields as equals. The shift and XOR fold the high 32 bits of id into the
     * low ones; for example category 1 and id 5 give 31 + 1 = 32, then 32 × 31 + 5 = 997.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + category;
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

	/**
	 * Requires the exact same class, then compares only category and id, so a video part and a
	 * course with the same id are not equal.
	 */
	@Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Course other = (Course) obj;
        if (category != other.category) return false;
        if (id != other.id) return false;
        return true;
    }

    
    
    public String getMoocAttachmentType() {
		return moocAttachmentType;
	}

	public void setMoocAttachmentType(String moocAttachmentType) {
		this.moocAttachmentType = moocAttachmentType;
	}
	
	public int getClazzMinStudent() {
		return clazzMinStudent;
	}

	public void setClazzMinStudent(int clazzMinStudent) {
		this.clazzMinStudent = clazzMinStudent;
	}

	public int getClazzMaxStudent() {
		return clazzMaxStudent;
	}

	public void setClazzMaxStudent(int clazzMaxStudent) {
		this.clazzMaxStudent = clazzMaxStudent;
	}

	public String getClazzBeginTime() {
		return clazzBeginTime;
	}

	public void setClazzBeginTime(String clazzBeginTime) {
		this.clazzBeginTime = clazzBeginTime;
	}

	public void setMoocAttachmentId(String moocAttachmentId) {
		this.moocAttachmentId = moocAttachmentId;
	}

	public String getMoocAttachmentId() {
		return moocAttachmentId;
	}	
    
	
	public int getCourseCoverType() {
		return courseCoverType;
	}

	public void setCourseCoverType(int courseCoverType) {
		this.courseCoverType = courseCoverType;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getWeekCount() {
		return weekCount;
	}

	public void setWeekCount(int weekCount) {
		this.weekCount = weekCount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public long getClazzId() {
		return clazzId;
	}

	public void setClazzId(long clazzId) {
		this.clazzId = clazzId;
	}

	public int getClazzStatus() {
		return clazzStatus;
	}

	public void setClazzStatus(int clazzStatus) {
		this.clazzStatus = clazzStatus;
	}

	public String getClazzEnrollBeginTime() {
		return clazzEnrollBeginTime;
	}

	public void setClazzEnrollBeginTime(String clazzEnrollBeginTime) {
		this.clazzEnrollBeginTime = clazzEnrollBeginTime;
	}

	
	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
	
	
	/**
	 * Set only through setMoocFinished; none of the parsers here fills it, nor classId, resId or
	 * isRatting.
	 */
	public boolean isMoocFinished() {
		return isMoocFinished;
	}

	public void setMoocFinished(boolean isMoocFinished) {
		this.isMoocFinished = isMoocFinished;
	}

	
	public int getIsRatting() {
		return isRatting;
	}

	public void setIsRatting(int isRatting) {
		this.isRatting = isRatting;
	}
}
