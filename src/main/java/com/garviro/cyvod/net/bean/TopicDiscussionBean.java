/*
 * Holds one topic discussion post as public fields with no accessors. It is Serializable, so every
 * field, isShowAll included, is written when the bean is serialized. TopicDiscussionImages starts
 * as an empty ArrayList, so it can be iterated without a null check until a caller assigns null.
 */
package com.garviro.cyvod.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDiscussionBean implements Serializable {
    public String TopicDiscussionId;//动态话题发表id
    public String TopicId;
    public String TopicTitle;
    public String TopicUserID;
    public String TopicUserHead;
    public String TopicUserName;
    public String TopicUpLoadTime;
    public String TopicDiscussionContent;
    public String TopicDiscussionComment;
    public String TopicDiscussionLike;
    public String TopicDiscussionLikeStatus;
    public List<String> TopicDiscussionImages=new ArrayList<String>();
    public boolean isShowAll=false;


    //分享信息
    public String ShareId;
    public String ShareTitle;
    public String ShareImage;
    public String ShareImage2;
    public String ShareUrl;
    public String ShareCommentContent;
    public String FollowUserStatus;
    public String ReleaserId;
    public String Tag;

}
