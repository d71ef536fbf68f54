// Stand-in for Umeng share's SHARE_MEDIA: the platforms the app offers. The share services
// themselves can't be had here; ShareAction hands every share to Android's ACTION_SEND.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
