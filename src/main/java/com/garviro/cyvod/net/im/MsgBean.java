package com.garviro.cyvod.net.im;

import java.util.Date;

/**
 * One chat message between the user (myId) and a friend (friendId), as shown by ChatAdapter and
 * stored by MsgDB.
 */
public class MsgBean {
    private String friendId;
    private String myId;
    private int msgType;        // 0 文字，1 图片，2 视频
    private String msgText;
    private String filePath;    // 图片、视频的本地路径
    private int toOrFrom;       // 1 收到的，0 发出的
    private Date msgDate;

    public MsgBean(String friendId, String myId, int msgType, String msgText, String filePath,
                   int toOrFrom, Date msgDate) {
        this.friendId = friendId;
        this.myId = myId;
        this.msgType = msgType;
        this.msgText = msgText;
        this.filePath = filePath;
        this.toOrFrom = toOrFrom;
        this.msgDate = msgDate;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getMyId() {
        return myId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getToOrFrom() {
        return toOrFrom;
    }

    public Date getMsgDate() {
        return msgDate;
    }
}
