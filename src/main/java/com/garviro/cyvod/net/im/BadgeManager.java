/*
 * Keeps one static, process-wide list of BadgeView objects: addBadge appends to it, and
 * getBadgeViewList returns that same list object.
 */
package com.garviro.cyvod.net.im;

import java.util.ArrayList;
import java.util.List;

public class BadgeManager {
    private static List<BadgeView> badgeList = new ArrayList<BadgeView>();

    public static void addBadge(BadgeView badgeView) {
        badgeList.add(badgeView);
    }

    public static List<BadgeView> getBadgeViewList() {
        return badgeList;
    }
}
