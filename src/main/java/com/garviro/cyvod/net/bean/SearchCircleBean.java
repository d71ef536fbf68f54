/*
 * Holds one circle as public String fields, with the same fields and accessors as CircleBean
 * except Administration. The two classes are unrelated types, so turning one into the other means
 * copying it field by field.
 */
package com.garviro.cyvod.net.bean;

public class SearchCircleBean {
	public String Circlename;
	public String CircleDescription;
	public String CircleTopicCount;
	public String CircleDynamicCount;
	public String DemandCount;
	public String CircleFollowCount;
	public String CreaterId;
	public String CircleCreater;
	public String PasswordTag;
	public String CircleStatus;

	public String getCircleFollowCount() {
		return CircleFollowCount;
	}

	public void setCircleFollowCount(String circleFollowCount) {
		CircleFollowCount = circleFollowCount;
	}

	public String CircleId;
	public String CreatePassword;

	/**
	 * getStatus and setStatus read and write CircleStatus under the shorter name status.
	 */
	public String getStatus() {
		return CircleStatus;
	}

	public void setStatus(String status) {
		this.CircleStatus = status;
	}

	public String getCircleId() {
		return CircleId;
	}

	public void setCircleId(String circleId) {
		this.CircleId = circleId;
	}

	public String getCirclename() {
		return Circlename;
	}

	public void setCirclename(String circlename) {
		this.Circlename = circlename;
	}

	public String getCircleDescription() {
		return CircleDescription;
	}

	public void setCircleDescription(String circleDescription) {
		this.CircleDescription = circleDescription;
	}

}
