/*
 * Holds one following user's image name, id and name as public String fields, with an accessor
 * pair for the image name only.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: CircleFollowBean
 * @Description:存储关注该圈子的用户的头像ID
 */
public class CircleFollowBean {
	public String FollowimageName;
	public String FollowUserId;
	public String FollowUserName;
	
	public String getFollowimageName() {
		return FollowimageName;
	}
	public void setFollowimageName(String followimageName) {
		FollowimageName = followimageName;
	}
	
}
