/*
 * Plain holder for one supply or demand record as public String fields; it has no behaviour, so
 * callers fill and read the fields directly.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: DemandBean
 * @Description: 供给需求
 */
public class DemandBean {
    public String DemandId;
    public String DemandName;
    public String DemandTime;
    public String DemandZhaiYao;   // 摘要
    public String DemandText;      // 正文（HTML）
    public String DemandImgUrl;
    public String DemandImages;
    public String DemandForm;      // 成果形式
    public String DemandTagName;
    public String DemandaAuthor;
    public String ReleaserId;      // 发布者
}
