/*
 * Holds a user id, a music id, a user name and an image name as public String fields, with
 * accessor pairs for the image name and user name only.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: MLikeUserinfoBean
 */
public class MLikeUserinfoBean {
	public String UserId;
	public String MusicId;
	public String UserName;
	public String imageName;
	
	
	/**
	 * The accessor names keep the field's lower-case imageName as it stands, so callers use
	 * getimageName and setimageName.
	 */
	public String getimageName() {
		return imageName;
	}
	public void setimageName(String imageName) {
		this.imageName = imageName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	
}
