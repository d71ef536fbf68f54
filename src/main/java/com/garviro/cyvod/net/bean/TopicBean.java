/*
 * Holds one topic as public String fields, including its user, circle and dynamic ids and its
 * counts kept as text. Only the title has accessors, so all other fields are read and assigned
 * directly.
 */
package com.garviro.cyvod.net.bean;

/**
 * 话题
 */
public class TopicBean {
    public String TopicId;
    public String UserId;
    public String CircleId;
    public String DynamicId;
    public String TopicTitle;
    public String TopicContent;
    public String CircleName;

	public String Contents;
    public String DiscussionCounts;
	public String TopicFollowCounts;//圈子下的主题关注数
	public String TopicFollowStatus;


    public String getTopicTitle() {
		return TopicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		TopicTitle = topicTitle;
	}
}
