/*
 * Holds one comment or reply and turns two server JSON layouts into lists of it. wrapContent reads
 * a flat array of comments, including the parent comment and the author a reply answers.
 * wrapMsgListContent reads an object whose list array holds groups, each with a detail array, and
 * flattens all details into one list. The two parsers read different key names for similar fields,
 * and each fills only some fields, leaving the rest at their defaults.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import com.huawei.it.ilearning.engine.converter.annotation.MoonEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@MoonEntity(methodRule = true)
public class Comment implements Serializable {
    private static final long serialVersionUID = 8714703875828186260L;
    private int id = 0;
    private int toCommentId = 0;
    private String userid = "";// 评论用户Id
    private String userself = null;// 评论用户工号
    private String content = "";
    private String toUserId = "";// 被评论用户id
    private String toUserName = "";// 被评论用户名
    private String toUserContent = null;// 被回复的评论内容
    private int applyNums = 0;
    /**
     * time and userPic default to null, as do userself and toUserContent, but both parsers
     * overwrite them through optString, which gives "" rather than null for missing keys.
     */
    private String time = null;
    private String userPic = null;
    private int rating = 0;
    /**
     * The defaults 1 and -1 survive only in objects from wrapContent, which never sets the target
     * fields; wrapMsgListContent overwrites both, with 0 where a key is missing.
     */
    private int targetType = 1;
    private int targetId = -1;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    /**
     * Only wrapMsgListContent sets this field; it stays "" in wrapContent results.
     */
    private String courseTitle = "";

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    // 头像url地址
    public String getUserPic() {
        return userPic;
    }

    public int getToCommentId() {
        return toCommentId;
    }

    public void setToCommentId(int toCommentId) {
        this.toCommentId = toCommentId;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserself() {
        return userself;
    }

    public void setUserself(String userself) {
        this.userself = userself;
    }

    public String getToUserContent() {
        return toUserContent;
    }

    public void setToUserContent(String toUserContent) {
        this.toUserContent = toUserContent;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getApplyNums() {
        return applyNums;
    }

    public void setApplyNums(int applyNums) {
        this.applyNums = applyNums;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String saveCommentContext;

    public String getSaveCommentContext() {
        return saveCommentContext;
    }

    public void setSaveCommentContext(String saveCommentContext) {
        this.saveCommentContext = saveCommentContext;
    }

    private String commentPic;

    public String getCommentPic() {
        return commentPic;
    }

    public void setCommentPic(String commentPic) {
        this.commentPic = commentPic;
    }

    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Builds one Comment per element, in array order: rattingId becomes id, contentDesc becomes
     * content, the fromreply keys give the replied-to user, and parentContent and parentId give
     * the replied-to comment. Missing int keys give 0, so an element without parentId gets
     * toCommentId 0.
     */
    public static ArrayList<Comment> wrapContent(JSONArray arr) {
        ArrayList<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < arr.length(); i++) {

            JSONObject obj = arr.optJSONObject(i);

            int id = obj.optInt("rattingId");
            String userPic = obj.optString("userPic");
            String userid = obj.optString("createUserId");
            String userself = obj.optString("w3Account");
            String content = obj.optString("contentDesc");
            String touserId = obj.optString("fromreplyUserId");
            String toUserName = obj.optString("fromreplyUserAccount");
            // The server's replyCount is stored in applyNums.
            int applyNums = obj.optInt("replyCount");
            String toUserContent = obj.optString("parentContent");
            String time = obj.optString("rattingDate");
            int toCommentId = obj.optInt("parentId");
            int rating = obj.optInt("rating");

            Comment c = new Comment();
            c.setId(id);
            c.setApplyNums(applyNums);
            c.setUserid(userid);
            c.setUserself(userself);
            c.setUserPic(userPic);
            c.setContent(content);
            c.setTime(time);

            c.setToUserContent(toUserContent);
            c.setToUserId(touserId);
            c.setToUserName(toUserName);

            c.setToCommentId(toCommentId);
            c.setRating(rating);

            list.add(c);
        }
        return list;
    }

    /**
     * Flattens two levels: each detail entry of each group becomes one Comment, so groups with 2
     * and 3 details give a five-element list in group order. Unlike wrapContent, it reads userId
     * and rattingContent, and it sets the target type, target id and course title. It leaves the
     * parent id, reply count and user picture unset.
     */
    public static ArrayList<Comment> wrapMsgListContent(JSONObject json) {
        JSONArray arr = json.optJSONArray("list");

        ArrayList<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jobj = arr.optJSONObject(i);
            JSONArray detailArr = jobj.optJSONArray("detail");
            for (int j = 0; j < detailArr.length(); j++) {
                JSONObject obj = detailArr.optJSONObject(j);

                int id = obj.optInt("rattingId");
                int targetType = obj.optInt("targetType");
                int targetId = obj.optInt("targetId");
                String userid = obj.optString("userId");
                String userself = obj.optString("w3Account");
                String content = obj.optString("rattingContent");
                String touserId = obj.optString("fromReplayUserId");
                String toUserName = obj.optString("fromReplayW3Account");
                String toUserContent = obj.optString("parentContent");
                String time = obj.optString("rattingDate");
                String courseTitle = obj.optString("courseTitle");
                int rating = obj.optInt("rating");
                Comment c = new Comment();
                c.setId(id);
                c.setTargetId(targetId);
                c.setTargetType(targetType);
                c.setCourseTitle(courseTitle);
                c.setUserid(userid);
                c.setUserself(userself);
                c.setContent(content);
                c.setTime(time);
                c.setToUserContent(toUserContent);
                c.setToUserId(touserId);
                c.setToUserName(toUserName);
                c.setRating(rating);
                list.add(c);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Leaves out saveCommentContext, commentPic and pos.
        return "Comment [id=" + id + ", toCommentId=" + toCommentId + ", userid=" + userid + ", userself=" + userself
                + ", content=" + content + ", toUserId=" + toUserId + ", toUserName=" + toUserName
                + ", toUserContent=" + toUserContent + ", applyNums=" + applyNums + ", time=" + time + ", userPic="
                + userPic + ", rating=" + rating + ", targetType=" + targetType + ", targetId=" + targetId
                + ", courseTitle=" + courseTitle + "]";
    }

}
