/*
 * Holds a user's post, topic, dynamic and demand counts as public String fields. DemandCount has
 * no accessors.
 */
package com.garviro.cyvod.net.bean;

/** 
 * @ClassName:  UserPostBean   
 * @Description: 存储用户的发帖数，话题数，动态数
 */
public class UserPostBean {
   public String UserPostCount;
   public String UserTopicCount;
   public String UserDynamicCount;
   public String DemandCount;

	public String getUserPostCount() {
		return UserPostCount;
	}

	public void setUserPostCount(String UserPostCount) {
		this.UserPostCount = UserPostCount;
	}

	/**
	 * The getter is getUserTpoicCount and the dynamic count's setter is setUserDynamicCpunt, so
	 * callers must use these names exactly as spelled.
	 */
	public String getUserTpoicCount() {
		return UserTopicCount;
	}

	public void setUserTopicCount(String userTopicCount) {
		this.UserTopicCount = userTopicCount;
	}

	public String getUserDynamicCount() {
		return UserDynamicCount;
	}

	public void setUserDynamicCpunt(String userDynamicCount) {
		this.UserDynamicCount = userDynamicCount;
	}


}
