/*
 * Holds one comment as public String fields: the author's image, name and id, the content, time
 * and id, the like count and the reply count. Counts and times stay as text, so any arithmetic or
 * sorting needs parsing by the caller. Each getter returns its field as stored, and each setter
 * overwrites it with no check, null included.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: CommentBean
 * @Description:  存储单条评论信息
 */

public class CommentBean {
   public String CommentUserImage;
   public String CommentUserName;
   public String CommentContent;
   public String CommentUserId;
   public String CommentTime;
   public String CommentId;
   /**
    * The like count is kept as text, and getCommentLike returns it unparsed, so an absent value
    * stays null rather than becoming zero.
    */
   public String CommentLike;
   public String CommentRepliesNum;

	public String getCommentLike() {
		return CommentLike;
	}

	public void setCommentLike(String commentLike) {
		CommentLike = commentLike;
	}

	public String getCommentId() {
	return CommentId;
}
public void setCommentId(String commentId) {
	this.CommentId = commentId;
}
public String getCommentTime() {
	return CommentTime;
}
public void setCommentTime(String commentTime) {
	this.CommentTime = commentTime;
}
public String getCommentUserId() {
	return CommentUserId;
}
public void setCommentUserId(String commentUserId) {
	this.CommentUserId = commentUserId;
}
public String getCommentContent() {
	return CommentContent;
}
public void setCommentContent(String commentContent) {
	this.CommentContent = commentContent;
}
public String getCommentUserImage() {
	return CommentUserImage;
}
public void setCommentUserImage(String commentUserImage) {
	this.CommentUserImage = commentUserImage;
}
public String getCommentUserName() {
	return CommentUserName;
}
public void setCommentUserName(String commentUserName) {
	this.CommentUserName = commentUserName;
}

	public String getCommentRepliesNum() {
		return CommentRepliesNum;
	}

	public void setCommentRepliesNum(String commentRepliesNum) {
		this.CommentRepliesNum = commentRepliesNum;
	}

}
