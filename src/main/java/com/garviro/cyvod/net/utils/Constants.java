/*
 * Holds fixed speech-synthesis settings: an app id, a cloud engine type and a default speaker
 * name.
 */
package com.garviro.cyvod.net.utils;

public class Constants {

    /**
     * 语音合成
     */
    public static final String TTS_APP_ID = "YOUR_TTS_APP_ID";
    public static final String TYPE_ENGINE = "cloud";//云端合成
    public static final String DEFAULT_SPEAKER = "xiaoyan";// 默认发音人
}
