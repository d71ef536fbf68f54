/*
 * Holds one entry's title, picture URL and link as public String fields, each with a getter and
 * setter that pass the value through unchanged.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: ViewFlowBean
 */
public class ViewFlowBean {
      public String ViewTitle;
      public String ViewPictureUrl;
      public String ViewLink;
	public String getViewPictureUrl() {
		return ViewPictureUrl;
	}
	public void setViewPictureUrl(String titlepic) {
		this.ViewPictureUrl = titlepic;
	}
	public String getViewTitle() {
		return ViewTitle;
	}
	public void setViewTitle(String title) {
		this.ViewTitle = title;
	}
	public String getViewLink() {
		return ViewLink;
	}
	public void setViewLink(String link) {
		this.ViewLink = link;
	}

}
