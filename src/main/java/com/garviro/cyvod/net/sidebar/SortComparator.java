/*
 * Orders friends by UserBean's group word and then by its pinyin, where a null word counts as "#"
 * and a null pinyin as empty.
 */
package com.garviro.cyvod.net.sidebar;

import com.garviro.cyvod.net.bean.UserBean;

import java.util.Comparator;

/**
 * 好友排序：按分组字母 A–Z，"#" 排在最后；同一字母内按全拼。
 */
public class SortComparator implements Comparator<UserBean> {

    @Override
    public int compare(UserBean a, UserBean b) {
        String wordA = a.getWord() == null ? "#" : a.getWord();
        String wordB = b.getWord() == null ? "#" : b.getWord();
        if (!wordA.equals(wordB)) {
            // "#" is checked before compareTo because '#' comes before 'A' in code-point order, so
            // "#" against "B" returns 1 here.
            if (wordA.equals("#")) {
                return 1;
            }
            if (wordB.equals("#")) {
                return -1;
            }
            return wordA.compareTo(wordB);
        }
        String pinyinA = a.getPinyin() == null ? "" : a.getPinyin();
        String pinyinB = b.getPinyin() == null ? "" : b.getPinyin();
        return pinyinA.compareTo(pinyinB);
    }
}
