/*
 * Holds one dynamic post: its author, content, counts, share details, topic and a list of image
 * strings. Most fields are plain Strings with pass-through accessors, and the rest are read or
 * assigned directly. The class implements Serializable and every field is non-transient, so the
 * whole bean, image list and flag included, is written when it is serialized. toString joins a
 * chosen subset of fields into one readable line.
 */
package com.garviro.cyvod.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态具备属性:
 */
public class DynamicBean implements Serializable{

    public String DynamicId;
    public String DynamicUserHead;
    public String DynamicUserName;
    public String DynamicUpLoadTime;
    public String DynamicCircleName;
    public String DynamicContent;
    public String DynamicComment;
    public String DynamicLike;
    /**
     * The like status is text like the counts, so any test on it is a string comparison made by
     * the caller.
     */
    public String DynamicLikeStatus;

    //分享信息
    public String ShareId;
    public String ShareTitle;
    public String ShareImage;
    /**
     * There is no accessor for this field. Like FollowStatus, ReleaserId, Tag, DynamicReport,
     * DynamicUserID, TopicTitle and TopicId, it is read or assigned directly.
     */
    public String ShareImage2;
    public String ShareUrl;
    public String ShareCommentContent;
    public String FollowStatus;
    public String ReleaserId;
    public String Tag;
    public String DynamicReport;
    public String DynamicFujian;

    public String DynamicUserID;

    /**
     * Starts as an empty ArrayList, so a fresh bean can be iterated or added to without a null
     * check. setDynamicImages replaces it with whatever list reference it receives, null included.
     */
    public List<String> DynamicImages=new ArrayList<>();
    /**
     * This is the only boolean field, and it defaults to false. isShowAll() and setShowAll read
     * and write it, and the method can share the field's name because Java keeps fields and
     * methods in separate namespaces.
     */
    public boolean isShowAll=false;
    public String TopicTitle;
    public String TopicId;

    public String getDynamicId() {
        return DynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.DynamicId = dynamicId;
    }

    public String getDynamicUserHead() {
        return DynamicUserHead;
    }

    public void setDynamicUserHead(String dynamicUserHead) {
        this.DynamicUserHead = dynamicUserHead;
    }

    public String getDynamicUserName() {
        return DynamicUserName;
    }

    public void setDynamicUserName(String dynamicUserName) {
        this.DynamicUserName = dynamicUserName;
    }

    public String getDynamicUpLoadTime() {
        return DynamicUpLoadTime;
    }

    public void setDynamicUpLoadTime(String dynamicUpLoadTime) {
        this.DynamicUpLoadTime = dynamicUpLoadTime;
    }

    public String getDynamicCircleName() {
        return DynamicCircleName;
    }

    public void setDynamicCircleName(String dynamicCircleName) {
        this.DynamicCircleName = dynamicCircleName;
    }

    public String getDynamicContent() {
        return DynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.DynamicContent = dynamicContent;
    }

    public String getDynamicComment() {
        return DynamicComment;
    }

    public void setDynamicComment(String dynamicComment) {
        this.DynamicComment = dynamicComment;
    }

    public String getDynamicLike() {
        return DynamicLike;
    }

    public void setDynamicLike(String dynamicLike) {
        this.DynamicLike = dynamicLike;
    }

    public String getDynamicLikeStatus() {
        return DynamicLikeStatus;
    }

    public void setDynamicLikeStatus(String dynamicLikeStatus) {
        this.DynamicLikeStatus = dynamicLikeStatus;
    }

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String shareId) {
        ShareId = shareId;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareImage() {
        return ShareImage;
    }

    public void setShareImage(String shareImage) {
        ShareImage = shareImage;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getShareCommentContent() {
        return ShareCommentContent;
    }

    public void setShareCommentContent(String shareCommentContent) {
        ShareCommentContent = shareCommentContent;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the returned list changes this
     * bean's images.
     */
    public List<String> getDynamicImages() {
        return DynamicImages;
    }
    public void setDynamicImages(List<String> dynamicImages) {
        this.DynamicImages = dynamicImages;
    }
    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    public String getDynamicFujian() {
        return DynamicFujian;
    }

    public void setDynamicFujian(String mDynamicFujian) {
        this.DynamicFujian = mDynamicFujian;
    }


    /**
     * Builds one line from DynamicId through DynamicLikeStatus, the share fields except
     * ShareImage2, the image list and DynamicFujian. It leaves out isShowAll and the fields with
     * no accessor. A null field prints as null, and the list prints through its own toString, for
     * example DynamicImages:[a.jpg, b.jpg].
     */
    @Override
    public String toString() {
        return "DynamicId:"+ getDynamicId()+ ",DynamicUserHead：" +				getDynamicUserHead()+
                ",DynamicUserName：" +getDynamicUserName()+",DynamicUpLoadTime："+					getDynamicUpLoadTime()+",DynamicCircleName：" +						getDynamicCircleName() +",DynamicContent:"+getDynamicContent()+						",DynamicComment:"+getDynamicComment()+",DynamicLike:"+
                getDynamicLike()+",DynamicLikeStatus"+getDynamicLikeStatus()+","+"ShareId:"+getShareId()+",ShareTitle:"+getShareTitle()+",ShareImage:"+getShareImage()+",ShareUrl:"+getShareUrl()+",ShareCommentContent"+getShareCommentContent()+",DynamicImages:"+getDynamicImages()+",DynamicFujian:"+getDynamicFujian();
    }
}
