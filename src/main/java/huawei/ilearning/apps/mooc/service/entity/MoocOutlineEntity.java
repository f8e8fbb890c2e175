/*
 * Holds one node of a course outline for a class and registers the request that fetches it. On
 * first load of the class, the static block maps the outline URL to its two parameter keys in the
 * inherited REQUEST_PARAMS_KEY table, so the class must be loaded before that request is built.
 * Nodes nest through childList and parentId, and compareTo orders sibling nodes by rank.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.List;

public class MoocOutlineEntity extends BaseRequestEntity implements Comparable<MoocOutlineEntity>{

    
    public static String MOOC_COURSE_DAGANG_URL="mobile/mooc/imccourse/getClassSection";
    
    public static String[] MOOC_COURSE_DAGANG_PARAMS={"il_courseId","il_classId"};
    
    static{
        REQUEST_PARAMS_KEY.put(MOOC_COURSE_DAGANG_URL, MOOC_COURSE_DAGANG_PARAMS);
    }
    
    
    /**课程大纲名称*/
    public String courseSectionName;
    /**课程大纲id*/
    public long courseSectionId;
    /**父节点Id*/
    public long parentId;
    /**课程大纲类型*/
    public int courseSectionType;
    /**排序*/
    public int rank;
    /**课程大纲级别*/
    public int courseSectionLevel;
    public int clazzSectionId;
    public String beginTime;
    public String endTime;
    public int clazzId;
    
    public List<MoocOutlineEntity> childList;
    
    @Override
    public String toString() {
        return "MoocOutlineEntity [courseSectionId=" + courseSectionId
                + ", courseSectionName=" + courseSectionName
                + ", courseSectionType=" + courseSectionType + ", rank=" + rank
                + ", parantId=" + parentId + ", courseSectionLevel="
                + courseSectionLevel + ", clazzSectionId=" + clazzSectionId
                + ", beginTime=" + beginTime + ", endTime=" + endTime
                + ", clazzId=" + clazzId + ", childList=" + childList + "]";
    }
    @Override
    public int compareTo(MoocOutlineEntity another) {
        if(this != null && another != null){
            // Sorts by ascending rank: ranks 2 and 5 give -3, so the rank-2 section comes first.
            return this.rank-another.rank;
        }
        return -1;
    }
	
}
