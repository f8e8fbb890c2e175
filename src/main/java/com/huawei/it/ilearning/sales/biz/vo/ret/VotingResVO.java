/*
 * Vote details as returned for display, held in public fields with no accessors. Several fields
 * share names with Vote but differ in type: delayPeriod is a String and defaultPeriod a long here,
 * so copying between the two classes needs conversion. Eligibility appears twice, as the int
 * voting and the Y/N string votingFlag, and each is set separately.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;

/**
 * desc : 投票信息
 */

public class VotingResVO implements Serializable {
    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 投票ID */
    public int votingId;
    /** 投票名称 */
    public String name;
    /** 投票状态(已启用/已发布) */
    public int status;
    /** 投票时间状态(未开始/进行中/已结束) */
    public String votingStatus;
    /** 系统当前时间 */
    public long startDateL;
    /** 投票结束时间 */
    public long endDateL;
    /** 当前时间 */
    public long currentDateL;
    /** 能否投票 */
    public int voting;
    /** 延长时间 */
    public long delayTimeL;
    /** 延长天数 */
    public String delayPeriod;
    /** 默认提前多少天查看 */
    public long defaultPeriod;
    /** 投票规则 */
    public int ruleVoting;
    /** 投票规则后能延长天数 */
    public long ruleDelayPeriod;
    /** 打分 */
    public String rating;
    /** 可评分个数 */
    public int ratingCount;
    /** 能否投票 Y/N */
    public String votingFlag;
    /** 能否打分 Y/N */
    public String ratingFlag;
    /** 评分角度 */
    public int scale;
    /** 投票方式 是否单选 1/0 */
    public int votingType;
    /** 创建日期 */
    public String creationDate;
    /** 最后更新日期 */
    public String lastUpdateDate;
    /** 创建者 */
    public String creationUserCN;
    /** 最后更新者 */
    public String lastUpdateUserCN;
    /** 投票log开始时间 */
    public long logStartDateL;
    /** 当前用户有没有投票log */
    public String votingLogId;
    /** 投票log结束时间 */
    public long logEndDateL;
    /** 当前用户有没有打分 */
    public int hasRating;
    /** 评分数量 */
    public int gradeNumber;

    /**
     * Prints every field except gradeNumber, in declaration order.
     */
    @Override
    public String toString() {
        return "VotingResVO [votingId=" + votingId + ", name=" + name + ", status=" + status + ", votingStatus="
                + votingStatus + ", startDateL=" + startDateL + ", endDateL=" + endDateL + ", currentDateL="
                + currentDateL + ", voting=" + voting + ", delayTimeL=" + delayTimeL + ", delayPeriod=" + delayPeriod
                + ", defaultPeriod=" + defaultPeriod + ", ruleVoting=" + ruleVoting + ", ruleDelayPeriod="
                + ruleDelayPeriod + ", rating=" + rating + ", ratingCount=" + ratingCount + ", votingFlag="
                + votingFlag + ", ratingFlag=" + ratingFlag + ", scale=" + scale + ", votingType=" + votingType
                + ", creationDate=" + creationDate + ", lastUpdateDate=" + lastUpdateDate + ", creationUserCN="
                + creationUserCN + ", lastUpdateUserCN=" + lastUpdateUserCN + ", logStartDateL=" + logStartDateL
                + ", votingLogId=" + votingLogId + ", logEndDateL=" + logEndDateL + ", hasRating=" + hasRating + "]";
    }

}
