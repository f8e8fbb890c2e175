/*
 * Describes one downloadable course item and its local download status, almost all as nullable
 * strings. An optional list of child records of the same type lets records form a tree. Callers
 * fill it through setters and read it back through getters, and hasChild tells whether the child
 * list holds anything. It is Serializable, so the fixed serialVersionUID ties stored or sent
 * instances to this field layout.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.io.Serializable;
import java.util.List;

public class DownloadRecord implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * State codes are strings, not ints, so a stored state has to be compared with equals rather
	 * than ==. state_expire is the only negative code.
	 */
	public static final String	state_avalible		= "1";
	public static final String	state_pause			= "2";
	public static final String	state_finish		= "3";
	public static final String	state_expire		= "-1";

	/**
	 * Every descriptive field starts as null, so code reading a record that was only partly filled
	 * must handle null rather than an empty string.
	 */
	private String				courseid			= null;																
	private String				sysVideoId			= null;																
	/**
	 * Both sizes are kept as text, and any arithmetic needs the caller to parse them first.
	 */
	private String				sizemb				= null;																
	private String				bytesize			= null;																	
	private String				typeindex			= null;																
	private String				title				= null;																	
	private String				desc				= null;																	
	private String				rootid				= null;																
	private String				secondid			= null;																	
	private String				icon				= null;																	
	private String				category			= null;																
	/**
	 * isattach is a text flag whose value is whatever a caller set; nothing here checks it.
	 */
	private String				isattach			= null;																	
	private String				attachid			= null;																
	private String				attachementurl		= null;																
	private String				duration			= null;																	

	/**
	 * Download state and progress are plain text with no range check; the setters accept any
	 * value, including null.
	 */
	private String				down_state			= null;																
	private String				down_progress		= null;																
	/**
	 * Path and file name are stored separately, and nothing in this class joins them into one
	 * location.
	 */
	private String				localPath			= null;																
	private String				localName			= null;																

	/**
	 * Child records of the same type; null until setChild is called, and each child may hold
	 * further nested records.
	 */
	private List<DownloadRecord> childs;

	/**
	 * Unlike the other fields, userID starts as an empty string rather than null.
	 */
	private String userID = "";

	/**
	 * 
	 * @return sysVideoId
	 */
	public String getSysVideoId() {
		return sysVideoId;
	}

	/**
	 * @param sysVideoId
	 *            要设置的 sysVideoId
	 */
	public void setSysVideoId(String sysVideoId) {
		this.sysVideoId = sysVideoId;
	}

	/**
	 * 
	 * @return localname
	 */

	public String getLocalName() {
		return localName;
	}

	/**
	 * @param localname
	 *            要设置的 localname
	 */
	public void setLocalName(String localname) {
		this.localName = localname;
	}

	/**
	 * 
	 * @return localpath
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * @param localpath
	 *            要设置的 localpath
	 */
	public void setLocalPath(String localpath) {
		this.localPath = localpath;
	}

	/**
	 * @return courseid
	 */
	public String getCourseid() {
		return courseid;
	}

	/**
	 * @param courseid
	 *            要设置的 courseid
	 */
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	/**
	 * @return sizemb
	 */
	public String getSizemb() {
		return sizemb;
	}

	/**
	 * @param sizemb
	 *            要设置的 sizemb
	 */
	public void setSizemb(String sizemb) {
		this.sizemb = sizemb;
	}

	/**
	 * @return bytesize
	 */
	public String getBytesize() {
		return bytesize;
	}

	/**
	 * @param bytesize
	 *            要设置的 bytesize
	 */
	public void setBytesize(String bytesize) {
		this.bytesize = bytesize;
	}

	/**
	 * @return typeindex
	 */
	public String getTypeindex() {
		return typeindex;
	}

	/**
	 * @param typeindex
	 *            要设置的 typeindex
	 */
	public void setTypeindex(String typeindex) {
		this.typeindex = typeindex;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            要设置的 title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            要设置的 desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return rootid
	 */
	public String getRootid() {
		return rootid;
	}

	/**
	 * @param rootid
	 *            要设置的 rootid
	 */
	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	/**
	 * @return secondid
	 */
	public String getSecondid() {
		return secondid;
	}

	/**
	 * @param secondid
	 *            要设置的 secondid
	 */
	public void setSecondid(String secondid) {
		this.secondid = secondid;
	}

	/**
	 * @return icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            要设置的 icon
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category
	 *            要设置的 category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return isattach
	 */
	public String getIsattach() {
		return isattach;
	}

	/**
	 * @param isattach
	 *            要设置的 isattach
	 */
	public void setIsattach(String isattach) {
		this.isattach = isattach;
	}

	/**
	 * @return attachid
	 */
	public String getAttachid() {
		return attachid;
	}

	/**
	 * @param attachid
	 *            要设置的 attachid
	 */
	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	/**
	 * @return attachementurl
	 */
	public String getAttachementurl() {
		return attachementurl;
	}

	/**
	 * @param attachementurl
	 *            要设置的 attachementurl
	 */
	public void setAttachementurl(String attachementurl) {
		this.attachementurl = attachementurl;
	}

	/**
	 * @return duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            要设置的 duration
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @return down_state
	 */
	public String getDown_state() {
		return down_state;
	}

	/**
	 * @param down_state
	 *            要设置的 down_state
	 */
	public void setDown_state(String down_state) {
		this.down_state = down_state;
	}

	/**
	 * @return down_progress
	 */
	public String getDown_progress() {
		return down_progress;
	}

	/**
	 * @param down_progress
	 *            要设置的 down_progress
	 */
	public void setDown_progress(String down_progress) {
		this.down_progress = down_progress;
	}

	/**
	 * @return userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID
	 *            要设置的 userID
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Override
	public String toString() {
		// Builds a debug text of most fields. childs is printed through its own toString, so each
		// nested record appears in full, and userID is left out.
		return "DownloadRecord [courseid=" + courseid + ", sizemb=" + sizemb + ", bytesize=" + bytesize + ", typeindex=" + typeindex + ", title=" + title
				+ ", desc=" + desc + ", rootid=" + rootid + ", secondid=" + secondid + ", icon=" + icon + ", category=" + category + ", isattach="
				+ isattach + ", attachid=" + attachid + ", attachementurl=" + attachementurl + ", duration=" + duration + ", down_state=" + down_state
				+ ", down_progress=" + down_progress + ", localPath=" + localPath + ", localName=" + localName + ", childs=" + childs + ", sysVideoId="
				+ sysVideoId + "]";
	}

	/**
	 * True only when a child list is set and has at least one element; an empty list counts the
	 * same as none.
	 */
	public boolean hasChild() {
		return childs != null && !childs.isEmpty();
	}

	/**
	 * Stores the caller's list itself, so later changes to that list are seen through getChild.
	 */
	public void setChild(List<DownloadRecord> childs) {
		this.childs = childs;
	}

	/**
	 * Returns the stored list, which may be null; check hasChild first when only a non-empty list
	 * is useful.
	 */
	public List<DownloadRecord> getChild() {
		return childs;
	}

}
