/*
 * Pairs a topic id with its title. The constructor sets both, and the public fields can still be
 * written afterwards.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: TopicReferBean
 * @Description: 分享内容中引用的话题
 */
public class TopicReferBean {
    public String topicId;
    public String topicTitle;

    public TopicReferBean(String topicId, String topicTitle) {
        this.topicId = topicId;
        this.topicTitle = topicTitle;
    }
}
