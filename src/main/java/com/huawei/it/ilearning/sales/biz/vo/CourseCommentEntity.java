package com.huawei.it.ilearning.sales.biz.vo;

/**
 * 课程评论实体类
 * 
 */
public class CourseCommentEntity implements Comparable<CourseCommentEntity> {
    public int courseId;
    public int courseType;
    public String courseTitle;
    public long createUserId;
    public int rattingId;
    public String content;
    public String rattingDate;
    public String ratingW3Account; // 评论人姓名
    public String isReply;
    // 被回复人信息
    public String parCreateUserId; // 被回复人ID
    public String parContent; // 被回复评论内容
    public String parRattingW3Account; // 被回复人姓名

    /**
     * Equality looks only at courseId and courseType: both must match, zero or not.
     */
    @Override
    public boolean equals(Object o) {
        boolean b = true;

        if (this == o) {
            b = true;
        }
        else if (null == o) {
            b = false;
        }
        else if (this.getClass() != o.getClass()) {
            b = false;
        }
        else if (o instanceof CourseCommentEntity) {
            CourseCommentEntity vo = (CourseCommentEntity) o;

            if ((this.courseId == 0)) {
                if (vo.courseId != 0 || this.courseType != vo.courseType) {
                    b = false;
                }
            }
            else if ((this.courseType == 0)) {
                if (vo.courseType != 0 || this.courseId != vo.courseId) {
                    b = false;
                }
            }
            else if (this.courseId != vo.courseId) {
                b = false;
            }
            else if (this.courseType != vo.courseType) {
                b = false;
            }
        }
        else {
            b = false;
        }

        return b;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Equal entities share both fields, so they share these zero tests: e.g. courseId 5 and
        // courseType 0 gives 13 + 31 = 44; hashes separate only by which fields are zero.
        if (this.courseId == 0) {
        }
        else {
            result += 13;
        }
        result += 31;
        if (this.courseType == 0) {
        }
        else {
            result += 15;
        }

        return result;
    }

    /**
     * Orders by course type, then course id; 0 for equal keys.
     */
    @Override
    public int compareTo(CourseCommentEntity ce) {
        return this.courseType != ce.courseType ? this.courseType - ce.courseType : this.courseId - ce.courseId;
    }
}
