/*
 * Holds one reply as public String fields: its id, the author's id, name and avatar, the name of
 * the user being answered, the content and the time. Each field has a getter and setter that pass
 * the value through unchanged. toString prints all seven fields.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: ReplyBean
 */
public class ReplyBean {
    public String ReplyReplyID;//回复id
    public String ReplyPubUserId;//回复发布用户id
    public String ReplyPubUserName;//回复发布用户昵称
    public String ReplyAvatar;//回复发布用户头像
    /**
     * Only the replied-to user's name is held here, not their id, so linking back to that user
     * needs data from elsewhere.
     */
    public String ReplyRepliedUserName;//回复所回复用户的昵称
    public String ReplyContents;//回复内容
    /**
     * The time is kept as text in the form the data gives, and nothing here parses it.
     */
    public String ReplyCreateTime;//回复时间

    public String getReplyReplyID() {
        return ReplyReplyID;
    }

    public void setReplyReplyID(String replyReplyID) {
        ReplyReplyID = replyReplyID;
    }

    public String getReplyPubUserId() {
        return ReplyPubUserId;
    }

    public void setReplyPubUserId(String replyPubUserId) {
        ReplyPubUserId = replyPubUserId;
    }

    public String getReplyPubUserName() {
        return ReplyPubUserName;
    }

    public void setReplyPubUserName(String replyPubUserName) {
        ReplyPubUserName = replyPubUserName;
    }

    public String getReplyAvatar() {
        return ReplyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        ReplyAvatar = replyAvatar;
    }

    public String getReplyRepliedUserName() {
        return ReplyRepliedUserName;
    }

    public void setReplyRepliedUserName(String replyRepliedUserName) {
        ReplyRepliedUserName = replyRepliedUserName;
    }

    public String getReplyContents() {
        return ReplyContents;
    }

    public void setReplyContents(String replyContents) {
        ReplyContents = replyContents;
    }


    public String getReplyCreateTime() {
        return ReplyCreateTime;
    }

    public void setReplyCreateTime(String replyCreateTime) {
        ReplyCreateTime = replyCreateTime;
    }

    /**
     * Prints every field in declaration order inside ReplyBean{...}, with each value wrapped in
     * single quotes. A null field shows as 'null', so ReplyContents='null' looks the same whether
     * the content is absent or is literally the text null.
     */
    @Override
    public String toString() {
        return "ReplyBean{" +
                "ReplyReplyID='" + ReplyReplyID + '\'' +
                ", ReplyPubUserId='" + ReplyPubUserId + '\'' +
                ", ReplyPubUserName='" + ReplyPubUserName + '\'' +
                ", ReplyAvatar='" + ReplyAvatar + '\'' +
                ", ReplyRepliedUserName='" + ReplyRepliedUserName + '\'' +
                ", ReplyContents='" + ReplyContents + '\'' +
                ", ReplyCreateTime='" + ReplyCreateTime + '\'' +
                '}';
    }
}
