/*
 * Holds the settings and counters of one vote as a serializable bean. Each private field has a
 * getter and setter that store and return the value unchanged, with no checks and no derived
 * values. The int flags for voting type, vote state, rating state and repeat operation all start
 * at 0 until a setter runs.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.io.Serializable;

/**
 * desc : 投票信息
 */
public class Vote implements Serializable{

    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 评分数量
     */
    private int gradeNumber;

    /**
     * 投票id
     */
    private int votingId;

    /**
     * 投票名称
     */
    private String name;

    /**
     * 5角度评分
     */
    private int scale;

    /**
     * 投票密码
     */
    private String password;

    /**
     * 投票方式 0单选 1多选
     */
    private int votingType;

    /**
     * 投票是否开始、结束
     */
    private int voteState;

    /**
     * 是否打分 0没有发布打分 1发布打分
     */
    private int ratingState;

    /**
     * 是否可重复操作1是 2否
     */
    private int operType;

    /**
     * 系统当前时间
     */
    private long startDate;

    /**
     * 投票结束时间
     */
    private long endDate;

    /**
     * 默认提前多少天查看
     */
    private int defaultPeriod;

    /**
     * 已经投票人数
     */
    private int votingNumber;

    /**
     * 延长天数
     */
    private int delayPeriod;

    public int getGradeNumber() {
        return gradeNumber;
    }

    public void setGradeNumber(int gradeNumber) {
        this.gradeNumber = gradeNumber;
    }

    public int getVotingId() {
        return votingId;
    }

    public void setVotingId(int votingId) {
        this.votingId = votingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is stored as given. Because the field is not transient, it is written out with
     * the rest of the object when serialized.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public int getVotingType() {
        return votingType;
    }

    /**
     * Stores any int. The documented values 0 (single choice) and 1 (multiple choice) are not
     * enforced here, so callers must pass only those.
     */
    public void setVotingType(int votingType) {
        this.votingType = votingType;
    }

    public int getVoteState() {
        return voteState;
    }

    public void setVoteState(int voteState) {
        this.voteState = voteState;
    }

    public int getRatingState() {
        return ratingState;
    }

    public void setRatingState(int ratingState) {
        this.ratingState = ratingState;
    }

    public int getOperType() {
        return operType;
    }

    /**
     * The documented values are 1 and 2. Since the field defaults to 0, an object whose setter
     * never ran holds neither of them.
     */
    public void setOperType(int operType) {
        this.operType = operType;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Kept as a raw long with no unit conversion, and returned exactly as stored by getStartDate.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getDefaultPeriod() {
        return defaultPeriod;
    }

    public void setDefaultPeriod(int defaultPeriod) {
        this.defaultPeriod = defaultPeriod;
    }

    public int getVotingNumber() {
        return votingNumber;
    }

    /**
     * Only overwrites the count. Nothing here increments it, so recording one more voter means
     * reading the value, adding one and setting the result.
     */
    public void setVotingNumber(int votingNumber) {
        this.votingNumber = votingNumber;
    }

    public int getDelayPeriod() {
        return delayPeriod;
    }

    /**
     * Setting a delay leaves endDate untouched. A caller that needs a later end must update
     * endDate itself.
     */
    public void setDelayPeriod(int delayPeriod) {
        this.delayPeriod = delayPeriod;
    }

}
