/*
 * Holds one liking user's id, name and image name as public String fields.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: DynamicLikeUserinfoBean
 * @Description: 存储某个动态的点赞用户信息
 */
public class DynamicLikeUserinfoBean {
	public String UserId;
	public String UserName;
	public String imageName;

}
