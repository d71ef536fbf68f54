package com.garviro.cyvod.net.bean;

/**
 * @ClassName: AssignBean
 * @Description: 评审任务
 */
public class AssignBean {
    public String assignId;
    public String assignTypeName;
    public String assignSubmitTime;
}
