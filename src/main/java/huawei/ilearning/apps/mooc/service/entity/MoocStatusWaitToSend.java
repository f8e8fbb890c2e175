/*
 * Plain data holder grouping course, class and resource ids with a play URL and a send flag.
 */
package huawei.ilearning.apps.mooc.service.entity;

public class MoocStatusWaitToSend {

    public String courseId;
    public int classId;
    public int needSend;
    public String playUrl;
    public int fid;
    public int resId;
    
}
