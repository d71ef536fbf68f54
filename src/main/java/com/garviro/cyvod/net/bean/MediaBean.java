/*
 * Holds one media item's details as public String fields, including like, collect, browse, score
 * and time-slice values kept as text. Most fields have a getter and setter that pass the value
 * through unchanged. Mediadingyuestatus, MediaUpLoaderId, MediaLikeStatus and MediaInformStatus
 * have none and must be read or assigned as fields. Numeric-looking values need parsing by the
 * caller, and a missing value stays null.
 */
package com.garviro.cyvod.net.bean;

public class MediaBean {
	public String MediaLike;
	public String MediaId;
	public String MediaInform;
	public String MediaUpLoadTime;
    public String MediaUpLoader;
    public String Mediadingyuestatus;
    public String MediaUpLoaderId;
	public String MediaLikeStatus;
	public String MediaInformStatus;
	public String MediaCollect;
	public String MediaTitle;
    public String MediaPicture;
    public String MediaSource;
    /**
     * Kept as text in whatever form the data gives, and nothing here converts it to a duration.
     */
    public String MediaTimeslice;
    /**
     * The score is text, so comparing two scores as Strings orders them by character: "9" sorts
     * after "10" because '9' is greater than '1'.
     */
    public String MediaScore;
    public String MediaTag;
    public String MediaAuthor;
    public String MediaType;
    public String MediaBrowse;
    
	/**
	 * Accessors start with the uploader name, and its id, MediaUpLoaderId, has none.
	 */
	public String getMediaUpLoader() {
		return MediaUpLoader;
	}
	public void setMediaUpLoader(String mediaUpLoader) {
		MediaUpLoader = mediaUpLoader;
	}
	public String getMediaId() {
		return MediaId;
	}
	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	} 
	public String getMediaLike() {
		return MediaLike;
	}
	public void setMediaLike(String mediaLike) {
		MediaLike = mediaLike;
	}
	public String getMediaUpLoadTime() {
		return MediaUpLoadTime;
	}
	public void setMediaUpLoadTime(String mediaUpLoadTime) {
		MediaUpLoadTime = mediaUpLoadTime;
	}
	public String getMediaInform() {
		return MediaInform;
	}
	public void setMediaInform(String mediaInform) {
		MediaInform = mediaInform;
	}
	public String getMediaCollect() {
		return MediaCollect;
	}
	public void setMediaCollect(String mediaCollect) {
		MediaCollect = mediaCollect;
	}
	public String getMediaTitle() {
		return MediaTitle;
	}
	public void setMediaTitle(String mediaTitle) {
		MediaTitle = mediaTitle;
	}
	public String getMediaPicture() {
		return MediaPicture;
	}
	public void setMediaPicture(String mediaPicture) {
		MediaPicture = mediaPicture;
	}
	public String getMediaSource() {
		return MediaSource;
	}
	public void setMediaSource(String mediaSource) {
		MediaSource = mediaSource;
	}
	public String getMediaTimeslice() {
		return MediaTimeslice;
	}
	public void setMediaTimeslice(String mediaTimeslice) {
		MediaTimeslice = mediaTimeslice;
	}
	public String getMediaScore() {
		return MediaScore;
	}
	public void setMediaScore(String mediaScore) {
		MediaScore = mediaScore;
	}
	public String getMediaTag() {
		return MediaTag;
	}
	public void setMediaTag(String mediaTag) {
		MediaTag = mediaTag;
	}
	public String getMediaAuthor() {
		return MediaAuthor;
	}
	public void setMediaAuthor(String mediaAuthor) {
		MediaAuthor = mediaAuthor;
	}
	public String getMediaType() {
		return MediaType;
	}
	public void setMediaType(String mediaType) {
		MediaType = mediaType;
	}
	public String getMediaBrowse() {
		return MediaBrowse;
	}
	public void setMediaBrowse(String mediaBrowse) {
	    MediaBrowse = mediaBrowse;
	}
}
