/*
 * One row of a history list, which is either a date header or a course item, chosen by type. Most
 * fields are Strings with upper-case names and matching getters and setters, and each one stores
 * its value unchanged.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

public class HistoryItemVo {
	/**
	 * The two row kinds: TYPE_DATE is 0 and TYPE_ITEM is 1. The type field holds one of them.
	 */
	public static int TYPE_DATE = 0;
	public static int TYPE_ITEM = 1;
	/**
	 * Defaults to TYPE_DATE, so getType returns 0 until setType is called.
	 */
	private int type = TYPE_DATE;

	/**
	 * Starts as an empty string, so getDateString returns null only if null is set explicitly.
	 */
	private String dateString = "";
	private String il_author;
	private String TITLE;

	private String VISTTIME;
	private String COURSETYPE;
	private String YESTERDAY;
	private String RN;
	private String FILESIZE;
	private String COURSETIME;
	private String COURSEID;
	private String VISTDATE;
	private String SWIMAGEID;
	private String PXDATE;
	private String FILESIZE1;
	private String MTYPE;
	
	/**
	 * Defaults to 0 until setFinishState is called.
	 */
	private int finishState;
	private int acclaimNumber;
	/**
	 * Stored as an int, so the documented 01 and 02 are the values 1 and 2. The default 0 matches
	 * neither.
	 */
	private int PURVIEW;    //01-有权限，02-无权限

	public String getIl_author() {
		return il_author;
	}

	public void setIl_author(String il_author) {
		this.il_author = il_author;
	}

	public int getPURVIEW() {
		return PURVIEW;
	}

	/**
	 * The parameter name differs from the field only in case, so the plain assignment reaches the
	 * field without this.
	 */
	public void setPURVIEW(int pURVIEW) {
		PURVIEW = pURVIEW;
	}

	public String getMTYPE() {
		return MTYPE;
	}

	public void setMTYPE(String mTYPE) {
		MTYPE = mTYPE;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getVISTTIME() {
		return VISTTIME;
	}

	public void setVISTTIME(String vISTTIME) {
		VISTTIME = vISTTIME;
	}

	public String getCOURSETYPE() {
		return COURSETYPE;
	}

	public void setCOURSETYPE(String cOURSETYPE) {
		COURSETYPE = cOURSETYPE;
	}

	public String getYESTERDAY() {
		return YESTERDAY;
	}

	public void setYESTERDAY(String yESTERDAY) {
		YESTERDAY = yESTERDAY;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String rN) {
		RN = rN;
	}

	public String getFILESIZE() {
		return FILESIZE;
	}

	public void setFILESIZE(String fILESIZE) {
		FILESIZE = fILESIZE;
	}

	public String getCOURSETIME() {
		return COURSETIME;
	}

	public void setCOURSETIME(String cOURSETIME) {
		COURSETIME = cOURSETIME;
	}

	/**
	 * The course id is a String here, while FoundResourceVo uses an int courseId, so moving a
	 * value between them needs parsing.
	 */
	public String getCOURSEID() {
		return COURSEID;
	}

	public void setCOURSEID(String cOURSEID) {
		COURSEID = cOURSEID;
	}

	public String getVISTDATE() {
		return VISTDATE;
	}

	public void setVISTDATE(String vISTDATE) {
		VISTDATE = vISTDATE;
	}

	public String getSWIMAGEID() {
		return SWIMAGEID;
	}

	public void setSWIMAGEID(String sWIMAGEID) {
		SWIMAGEID = sWIMAGEID;
	}

	public String getPXDATE() {
		return PXDATE;
	}

	public void setPXDATE(String pXDATE) {
		PXDATE = pXDATE;
	}

	public String getFILESIZE1() {
		return FILESIZE1;
	}

	public void setFILESIZE1(String fILESIZE1) {
		FILESIZE1 = fILESIZE1;
	}

	public int getFinishState() {
		return finishState;
	}

	public void setFinishState(int finishState) {
		this.finishState = finishState;
	}

	public int getAcclaimNumber() {
		return acclaimNumber;
	}

	public void setAcclaimNumber(int acclaimNumber) {
		this.acclaimNumber = acclaimNumber;
	}

	/**
	 * Prints every field except il_author, with dateString right after type.
	 */
	@Override
	public String toString() {
		return "HistoryItemVo [type=" + type + ", dateString=" + dateString
				+ ", TITLE=" + TITLE + ", VISTTIME=" + VISTTIME
				+ ", COURSETYPE=" + COURSETYPE + ", YESTERDAY=" + YESTERDAY
				+ ", RN=" + RN + ", FILESIZE=" + FILESIZE + ", COURSETIME="
				+ COURSETIME + ", COURSEID=" + COURSEID + ", VISTDATE="
				+ VISTDATE + ", SWIMAGEID=" + SWIMAGEID + ", PXDATE=" + PXDATE
				+ ", FILESIZE1=" + FILESIZE1 + ", MTYPE=" + MTYPE
				+ ", finishState=" + finishState + ", acclaimNumber="
				+ acclaimNumber + ", PURVIEW=" + PURVIEW + "]";
	}

	public String getDateString() {
		return dateString;
	}

	/**
	 * Only meaningful for a date-header row. Course item rows normally keep the empty default.
	 */
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

}
