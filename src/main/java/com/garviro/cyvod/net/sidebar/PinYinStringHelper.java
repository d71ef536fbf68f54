/*
 * All three public methods pass characters through the one private converter. It returns a reading
 * only for characters in the basic CJK range and null otherwise, and each caller then falls back
 * to the character itself.
 */
package com.garviro.cyvod.net.sidebar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：全拼、首字母缩写和分组字母。多音字取第一个读音，非汉字原样保留。
 * For example "张三a" gives "zhangsana", "zsa" and "Z".
 */
public class PinYinStringHelper {

    /** 全拼，小写，不带声调。 */
    public static String getPingYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String pinyin = toPinyin(c);
            // Characters that are not Chinese, including letters and digits, are copied unchanged,
            // so Latin case is kept: "张B" gives "zhangB".
            sb.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return sb.toString();
    }

    /** 每个字的拼音首字母，小写。 */
    public static String getPinYinHeadChar(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String pinyin = toPinyin(c);
            // The same per-character fallback applies, so "张B" gives "zB".
            sb.append(pinyin != null ? pinyin.charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * 分组字母：首字的拼音首字母或英文字母，大写 A–Z；其它（数字、符号、空）为 "#"。
     */
    public static String getAlpha(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        // trim skips leading spaces, so " 张" still groups under Z.
        char c = str.trim().charAt(0);
        String pinyin = toPinyin(c);
        if (pinyin != null) {
            c = pinyin.charAt(0);
        }
        // Only ASCII letters pass here, so "3号" gives "#" because its first character is a digit.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return "#";
    }

    /** The first reading of a Chinese character, or null for any other character. */
    private static String toPinyin(char c) {
        // U+4E00 to U+9FA5 covers the common unified ideographs, and characters outside that
        // range, including rarer ideographs, are not converted.
        if (c < '\u4E00' || c > '\u9FA5') {
            return null;
        }
        // The format is rebuilt on every call, and WITH_V writes ü as v, so readings stay ASCII.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // pinyin4j can return null for a character it has no reading for, and the length check
            // guarantees the callers a first character for charAt(0).
            if (readings != null && readings.length > 0 && readings[0].length() > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error is logged, and the character is then treated as not Chinese.
            e.printStackTrace();
        }
        return null;
    }
}
