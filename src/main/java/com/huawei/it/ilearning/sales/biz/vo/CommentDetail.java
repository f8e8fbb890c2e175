/*
 * Holds like and dislike counts for one item, and per-user flags that the field comments define as
 * 1 for yes and 0 for no. wrapComment fills them from a single JSON object.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int acclaimNumber;//赞人数
	
	private int userAcclaim;//当前用户是否赞  0为否 1为是
	
	private int trampleNumber;//踩人数
	
	private int userTrample;//当前用户是否踩 0为否 1为是

	private int hasRating;

	public int getAcclaimNumber() {
		return acclaimNumber;
	}

	public void setAcclaimNumber(int acclaimNumber) {
		this.acclaimNumber = acclaimNumber;
	}

	public int getUserAcclaim() {
		return userAcclaim;
	}

	public void setUserAcclaim(int userAcclaim) {
		this.userAcclaim = userAcclaim;
	}

	public int getTrampleNumber() {
		return trampleNumber;
	}

	public void setTrampleNumber(int trampleNumber) {
		this.trampleNumber = trampleNumber;
	}

	public int getUserTrample() {
		return userTrample;
	}

	public void setUserTrample(int userTrample) {
		this.userTrample = userTrample;
	}

	public void setHasRating(int hasRating)
	{
		this.hasRating = hasRating;
	}

	public int getHasRating()
	{
		return this.hasRating;
	}

	/**
	 * Reads five int keys with optInt, so any missing or non-numeric key gives 0. For the like and
	 * dislike flags, 0 means no.
	 */
	public static CommentDetail wrapComment(JSONObject json)
	{
        CommentDetail oCommentDetail = new CommentDetail();
		oCommentDetail.setAcclaimNumber(json.optInt("acclaimNumber"));
		oCommentDetail.setTrampleNumber(json.optInt("trampleNumber"));
		oCommentDetail.setUserAcclaim(json.optInt("userAcclaim"));
		oCommentDetail.setUserTrample(json.optInt("userTrample"));
		oCommentDetail.setHasRating(json.optInt("hasRating"));
		return oCommentDetail;
	}

}
