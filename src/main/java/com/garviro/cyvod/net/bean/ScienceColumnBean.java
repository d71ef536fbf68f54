/*
 * Holds one tag name, and getName simply returns the public tagName field.
 */
package com.garviro.cyvod.net.bean;

/**
 * @ClassName: ScienceColumnBean
 * @Description: 科技栏目标签
 */
public class ScienceColumnBean {
    public String tagName;

    public String getName() {
        return tagName;
    }
}
