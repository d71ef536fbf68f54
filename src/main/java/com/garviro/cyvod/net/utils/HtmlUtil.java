package com.garviro.cyvod.net.utils;

import org.jsoup.Jsoup;

/**
 * Turns HTML into its plain text, used as a share description.
 */
public class HtmlUtil {

    /**
     * Drops the tags, decodes entities and collapses whitespace. For example
     * {@code "<p>A &amp; <b>B</b></p>"} gives {@code "A & B"}. A null or blank input gives "".
     */
    public String getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        return Jsoup.parse(html).text().trim();
    }
}
