package com.garviro.cyvod.net.bean;

/**
 * @ClassName: TradeTypeBean
 * @Description: 交易方式
 */
public class TradeTypeBean {
    public String name;
}
