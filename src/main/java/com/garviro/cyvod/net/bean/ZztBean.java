package com.garviro.cyvod.net.bean;

/**
 * @ClassName: ZztBean
 * @Description: 政策、指南、通知（SearchZhengCeList 的一条）
 */
public class ZztBean {
    public String ZztId;        // id
    public String ZztTitle;     // title
    public String ZztType;      // 政策 / 指南 / 通知
    public String ZztLaiyuan;   // laiyuan，来源
    public String ZztTime;      // fabu_time，发布时间
    public String ZztPicture;   // 图片地址
    public String ZztMenlei;    // menlei，门类
    public String ZztContent;   // text，正文（HTML）
}
