/*
 * Holds three public String fields with no logic, and each one starts out null.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: MsgBean
 * @Description: 新朋友消息（用户名、状态、头像）
 */
public class MsgBean {
    public String userNameMsg;
    public String userStateMsg;
    public String userPictureMsg;
}
