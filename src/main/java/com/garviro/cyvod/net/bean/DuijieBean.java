/*
 * Plain data holder for one 成果对接 application: public String fields only, with no logic, so every
 * field stays null until a caller assigns it.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: DuijieBean
 * @Description: 成果对接申请
 */
public class DuijieBean {
    public String DuijieDemandId;
    public String DuijieMusicId;
    public String DuijieReleaserId;
    public String DuijieDemanderId;
    public String DuijieTradeStyle;
    public String DuijieDemanderWorkPlace;
    public String DuijieDemanderTelPhone;
    public String DuijieDemanderEmail;
    public String DuijieTradeStatus;
    public String DuijieDemanderName;
    public String DuijieSecondId;
}
