package com.garviro.cyvod.net.bean;

/**
 * @ClassName: UserChecksBean
 * @Description: 签到天数（连续、累计、最长连续）
 */
public class UserChecksBean {
    public String number;             // 连续签到天数
    public String CumulativeDays;     // 累计签到天数
    public String MaxContinuousDays;  // 最长连续签到天数
}
