/*
 * Holds one user's details as public String fields. Setting the name through setUserName also
 * stores three forms derived from it by PinYinStringHelper, which are exposed through read-only
 * getters.
 */
package com.garviro.cyvod.net.bean;

import com.garviro.cyvod.net.sidebar.PinYinStringHelper;

/**
 * @ClassName: UserBean
 * @Description:  用户信息
 */
public class UserBean {
	public String unionid;
	public String userId;
	public String userName;
	public String userPicture;
	public String userEmail;
	public String userScore;
	public String userRole;
	public String userRegistTime;
	public String userState;

	public String userPostCount;

    public String imageName;


	// 用户姓名拼音
	private String pinyin;
	// 用户名拼音首字母
	private String word;
	// 用户名拼音首字
	private String jianpin;
	// 设置 用户姓名


	public void setUserName(String userName) {
		this.userName = userName;
		// The three derived fields are filled only here. Assigning the public userName directly
		// leaves pinyin, word and jianpin null or holding the forms of the previous name.
		this.pinyin = PinYinStringHelper.getPingYin(userName);
		this.word = PinYinStringHelper.getAlpha(userName);
		this.jianpin = PinYinStringHelper.getPinYinHeadChar(userName);
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getJianpin() {
		return jianpin;
	}

	public String getWord() {
		return word;
	}


}
