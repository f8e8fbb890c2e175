/*
 * Holds the public fields that describe one light app. Equality is based on id, title and download
 * URL, and clone gives a field-by-field copy. Fields not set by a constructor keep their defaults:
 * 0 for the ints and an empty string for the texts.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

/**
 * 轻应用实体类
 *
 */
public class LightApp implements Cloneable {
	 public int fid;
	 public int id;//id
	 public String title = "";//轻应用名称
	 public String image = "";//轻应用图标
	 public String downloadurl = "";//下载地址
	 public String attachementid = "";//id
	 public String headBGColor = "";
	 public String version = "";
	 public String appType = "";//是否隐藏图标,Y不隐藏,N隐藏
	 @Override
	public boolean equals(Object obj) {
		
		// Two apps are equal when their ids match and, where this object's title or downloadurl is
		// non-null, the other's value matches too; image, version and the remaining fields are
		// ignored. For example, two apps with id 5 and the same title and URL but different icons
		// compare equal, while id 0 against id 5 does not.
		boolean isLight = true;
		if(this == obj){
			return true;
		} else if(obj == null){
			isLight = false;
		} else if(getClass() != obj.getClass()){
			isLight = false;
		} else if(obj instanceof LightApp){
			LightApp otherLight = (LightApp)obj;
			if(0 == this.id){
				if(0 != otherLight.id){
					isLight = false;
				} else if(null != this.title && !this.title.equals(otherLight.title)){
					isLight = false;
				} else if(null != this.downloadurl && !this.downloadurl.equals(otherLight.downloadurl)){
					isLight = false;
				}
			} else if(this.id != otherLight.id){
				isLight = false;
			} else if(null != this.title && !this.title.equals(otherLight.title)){
				isLight = false;
			} else if(null != this.downloadurl && !this.downloadurl.equals(otherLight.downloadurl)){
				isLight = false;
			}
		} else{
			isLight = false;
		}
		return isLight;
	}
	public LightApp(){
		
	}
	
	 
	public LightApp(int fid, int id, String title, String image,
			String downloadurl, String attachementid, String headBGColor,String version, String appType) {
		super();
		this.fid = fid;
		this.id = id;
		this.title = title;
		this.image = image;
		this.downloadurl = downloadurl;
		this.attachementid = attachementid;
		this.headBGColor = headBGColor;
		this.version = version;
		this.appType = appType;
	}
	
	/**
	 * Leaves id at 0 and the other strings at their empty defaults, so apps built here are told
	 * apart in equals by title and downloadurl.
	 */
	public LightApp(int fid,String title, String downloadurl){
		this.fid = fid;
		this.title = title;
		this.downloadurl = downloadurl;
	}
	@Override
	public String toString() {
		return "LightApp [fid=" + fid + ", id=" + id + ", title=" + title
				+ ", iamge=" + image + ", downloadurl=" + downloadurl
				+ ", attachementid=" + attachementid + ", headBGColor="
				+ headBGColor + ", version=" + version +",appType=" + appType + "]";
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field, so the copy shares the same String instances, which
		// cannot change.
		return super.clone();
	}
}
