package com.garviro.cyvod.net.bean;

/**
 * @ClassName: ThirdBean
 * @Description: 第三级分类
 */
public class ThirdBean {
    public String thirdId;
    public String thirdName;
}
