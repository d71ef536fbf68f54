/*
 * Stand-in for the app's web service (stubs/server): circles and their members, posts
 * (dynamics) with comments, likes and reports, topics and their discussions, shares into a
 * circle or a topic.
 */
package com.garviro.cyvod.stubserver;

import static com.garviro.cyvod.stubserver.Store.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers request handlers, keyed by method name, that answer from the shared Store's circles,
 * dynamics, topics and discussions tables, and asks Users whether one user follows another. Each
 * handler reads the request JSONObject and returns a string answer: FALSE, TRUE or EMPTY, a JSON
 * array of rows, or a count. Membership, likes, reports, topic followers and comments are JSON
 * arrays on each record that the handlers change in place. Counts and per-caller status flags are
 * worked out afresh on every read. A member that the creator removes goes onto the circle's
 * "canceled" list, and follow() then refuses to let them join again. Creating a topic also adds a
 * matching post to the dynamics table, and the list handlers sort newest first and then page the
 * result.
 */
final class Circles {
    private final Store s;
    private final Users users;

    Circles(Store s, Users users) {
        this.s = s;
        this.users = users;
    }

    void register(Map<String, Function<JSONObject, String>> json) {
        json.put("SearchCirclePost", this::searchCircles);
        json.put("SearchCircle", this::followedCircles);
        json.put("SetCircleFollow", this::follow);
        json.put("SearchCanceledUser", i -> {
            JSONObject c = circle(i);
            String me = opt(i, "UserId");
            return c == null || me == null || !has(c, "canceled", me) ? EMPTY : arr(List.of(row("CircleId", c.optString("CircleId"), "UserId", me)));
        });
        json.put("CreateCircle", this::create);
        json.put("UpdateCirclePassword", i -> {
            JSONObject c = circle(i);
            if (c == null || !c.optString("CreaterId").equals(i.optString("CreaterId")) || opt(i, "CreatePassword") == null) return FALSE;
            put(c, "CreatePassword", i.optString("CreatePassword"));
            return TRUE;
        });
        json.put("SearchCircleUser", i -> {
            JSONObject c = circle(i);
            List<JSONObject> out = new ArrayList<>();
            if (c != null) {
                JSONArray m = set(c, "members");
                for (int k = 0; k < m.length(); k++) {
                    String id = m.optString(k);
                    if (!id.equals(c.optString("CreaterId"))) out.add(row("UserId", id, "UserName", s.userName(id), "imageName", s.imageName(id)));
                }
            }
            return arr(out);
        });
        json.put("DeleteCircleUser", i -> {
            JSONObject c = circle(i);
            String member = opt(i, "UserId");
            if (c == null || member == null || !c.optString("CreaterId").equals(i.optString("CreaterId")) || !has(c, "members", member)) return FALSE;
            remove(c, "members", member);
            add(c, "canceled", member);
            return TRUE;
        });

        json.put("SearchDynamic", this::searchDynamics);
        json.put("SubSearchDynamic", i -> {
            String me = opt(i, "UserId");
            List<JSONObject> rows = s.where("dynamics", d -> users.follows(me, d.optString("UserId")));
            return dynamics(page(newestFirst(rows, "ReleaseTime"), i), opt(i, "MyStatus"));
        });
        json.put("DeleteCircleDynamic", i -> s.t("dynamics").remove(s.find("dynamics", "DynamicId", opt(i, "DynamicId"))) ? TRUE : FALSE);
        json.put("SearchDynamicComment", i -> comments(s.find("dynamics", "DynamicId", opt(i, "DynamicId")), "CreatTime", i));
        json.put("SetDynamicComment", i -> comment(s.find("dynamics", "DynamicId", opt(i, "DynamicId")), "CreatTime", i));
        json.put("SetDynamicLike", i -> toggleCount(s.find("dynamics", "DynamicId", opt(i, "DynamicId")), "likes", opt(i, "UserId")));
        json.put("DynamicLikeUserinfo", i -> likers(s.find("dynamics", "DynamicId", opt(i, "DynamicId"))));
        json.put("GetDynamicInform", i -> {
            JSONObject d = s.find("dynamics", "DynamicId", opt(i, "DynamicId"));
            String me = opt(i, "UserId");
            return d == null || me == null || !has(d, "reports", me) ? EMPTY : arr(List.of(row("DynamicId", d.optString("DynamicId"), "UserId", me)));
        });
        json.put("SetDynamicInform", i -> toggleCount(s.find("dynamics", "DynamicId", opt(i, "DynamicId")), "reports", opt(i, "UserId")));
        json.put("SetShareContentToCircle", this::shareToCircle);
        json.put("SetDynamic", this::publish);

        json.put("SearchTopic", i -> {
            String title = opt(i, "TopicTitle");
            List<JSONObject> rows = newestFirst(s.where("topics", t -> title == null || contains(t.optString("TopicTitle"), title)), "ReleaseTime");
            return rows.isEmpty() ? EMPTY : topics(rows, opt(i, "UserId"));
        });
        json.put("SearchTopicShow", i -> {
            JSONObject t = s.find("topics", "TopicTitle", opt(i, "TopicTitle"));
            return t == null ? EMPTY : topics(List.of(t), opt(i, "UserId"));
        });
        json.put("SearchTopicExistence", i -> {
            JSONObject t = s.find("topics", "TopicTitle", opt(i, "TopicTitle"));
            return t == null ? EMPTY : arr(List.of(copy(t, "TopicId", "TopicTitle", "TopicContent")));
        });
        json.put("SetTopicTitleFollow", i -> {
            JSONObject t = s.find("topics", "TopicTitle", opt(i, "TopicTitle"));
            if (t == null || s.user(opt(i, "UserId")) == null) return FALSE;
            toggle(t, "followers", opt(i, "UserId"));
            return TRUE;
        });
        json.put("SetTopic", this::createTopic);
        json.put("SetTopicDiscussion", i -> discuss(i, i.optString("DiscussionContents"), i.optString("Images"), "0", null));
        json.put("SetShareContentToTopic", i -> discuss(i, i.optString("DiscussionContents"), "", i.optString("Tag", "0"), i));
        json.put("SearchTopicDiscussion", this::searchDiscussions);
        json.put("SearchTopicDiscussionComment", i -> comments(s.find("discussions", "TopicDiscussionId", opt(i, "TopicDiscussionId")), "CommentTime", i));
        json.put("SetTopicDiscussionComment", i -> comment(s.find("discussions", "TopicDiscussionId", opt(i, "TopicDiscussionId")), "CommentTime", i));
        json.put("SetTopicDiscussionLike", i -> toggleCount(s.find("discussions", "TopicDiscussionId", opt(i, "TopicDiscussionId")), "likes", opt(i, "UserId")));
        json.put("TopicDiscussionLikeUserinfo", i -> likers(s.find("discussions", "TopicDiscussionId", opt(i, "TopicDiscussionId"))));
    }

    private JSONObject circle(JSONObject i) {
        return s.find("circles", "CircleId", opt(i, "CircleId"));
    }

    private String circleName(String id) {
        JSONObject c = s.find("circles", "CircleId", id);
        return c == null ? "" : c.optString("CircleName");
    }

    // ---- circles ----

    private JSONObject circleRow(JSONObject c, String me) {
        String id = c.optString("CircleId");
        JSONObject o = copy(c, "CircleId", "CircleName", "Description", "PasswordTag", "CreaterId", "CreatePassword");
        put(o, "followstatus", flag(me != null && has(c, "members", me)));
        put(o, "counts", String.valueOf(count(c, "members")));
        put(o, "demandcounts", String.valueOf(c.optString("CircleName").equals("供给需求") ? s.t("demands").size() : 0));
        put(o, "topiccounts", String.valueOf(s.where("topics", t -> t.optString("CircleId").equals(id)).size()));
        put(o, "dynamiccounts", String.valueOf(s.where("dynamics", d -> d.optString("CircleId").equals(id)).size()));
        put(o, "CircleCreater", s.userName(c.optString("CreaterId")));
        return o;
    }

    /** All circles, or those named CircleName (the exact name when one has it, else the names containing it). */
    private String searchCircles(JSONObject i) {
        String name = opt(i, "CircleName"), me = opt(i, "MyStatus");
        List<JSONObject> rows = s.where("circles", c -> name == null || c.optString("CircleName").equals(name));
        if (rows.isEmpty()) rows = s.where("circles", c -> contains(c.optString("CircleName"), name));
        if ("1".equals(i.optString("SortType"))) rows.sort(Comparator.comparingInt((JSONObject c) -> count(c, "members")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows) out.add(circleRow(c, me));
        return arr(page(out, i));
    }

    /** The circles a user has joined, for publishing into; Administration "1" for a circle only administrators publish into. */
    private String followedCircles(JSONObject i) {
        String me = opt(i, "UserId"), name = opt(i, "CircleName");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.t("circles")) {
            if (me == null || !has(c, "members", me) || name != null && !contains(c.optString("CircleName"), name)) continue;
            out.add(row("CircleId", c.optString("CircleId"), "CircleName", c.optString("CircleName"),
                    "Administration", c.optString("Administration", "0")));
        }
        return out.isEmpty() ? EMPTY : arr(out);
    }

    /** Joins or leaves a circle; a member removed by the creator cannot join again. */
    private String follow(JSONObject i) {
        JSONObject c = circle(i);
        String me = opt(i, "UserId");
        if (c == null || s.user(me) == null || has(c, "canceled", me) || c.optString("CreaterId").equals(me)) return FALSE;
        toggle(c, "members", me);
        return TRUE;
    }

    private String create(JSONObject i) {
        String name = opt(i, "CircleName"), creator = opt(i, "CreaterId");
        if (name == null || s.user(creator) == null || s.find("circles", "CircleName", name) != null) return FALSE;
        boolean open = !"0".equals(i.optString("PasswordTag"));
        JSONObject c = row("CircleId", s.nextId("circles", "CircleId"), "CircleName", name, "Description", i.optString("Description"),
                "PasswordTag", open ? "1" : "0", "CreatePassword", open ? "" : i.optString("CreatePassword"), "CreaterId", creator,
                "CircleState", i.optString("CircleState", "0"), "members", new JSONArray().put(creator), "canceled", new JSONArray());
        s.add("circles", c);
        return TRUE;
    }

    // ---- posts ----

    private JSONObject dynamicRow(JSONObject d, String me) {
        String author = d.optString("UserId");
        JSONObject o = copy(d, "DynamicId", "UserId", "CircleId", "Contents", "Images", "Fujian", "Tag", "TopicId", "ReleaseTime",
                "ShareId", "ShareTitle", "ShareImage", "ShareUrl", "ShareCommentContent");
        JSONObject t = s.find("topics", "TopicId", d.optString("TopicId"));
        put(o, "TopicTitle", t == null ? "null" : t.optString("TopicTitle"));
        put(o, "UserName", s.userName(author));
        put(o, "imageName", s.imageName(author));
        put(o, "CircleName", circleName(d.optString("CircleId")));
        put(o, "commentnum", String.valueOf(count(d, "comments")));
        put(o, "likenum", String.valueOf(count(d, "likes")));
        put(o, "reportnum", String.valueOf(count(d, "reports")));
        put(o, "likestatus", flag(me != null && has(d, "likes", me)));
        put(o, "followstatus", flag(me != null && users.follows(me, author)));
        return o;
    }

    private String dynamics(List<JSONObject> rows, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows) out.add(dynamicRow(d, me));
        return arr(out);
    }

    /**
     * One post (DynamicId), a circle's posts (CircleId), a user's own posts (UserId), or with
     * DynamicType the user's feed: posts of public circles and of circles the user has joined.
     */
    private String searchDynamics(JSONObject i) {
        String id = opt(i, "DynamicId"), circle = opt(i, "CircleId"), user = opt(i, "UserId");
        boolean feed = opt(i, "DynamicType") != null;
        List<JSONObject> rows = s.where("dynamics", d -> {
            if (id != null) return d.optString("DynamicId").equals(id);
            if (circle != null) return d.optString("CircleId").equals(circle);
            if (feed) {
                JSONObject c = s.find("circles", "CircleId", d.optString("CircleId"));
                return c != null && ("1".equals(c.optString("PasswordTag")) || user != null && has(c, "members", user));
            }
            return user == null || d.optString("UserId").equals(user);
        });
        String me = opt(i, "MyStatus");
        return dynamics(page(newestFirst(rows, "ReleaseTime"), i), me != null ? me : feed ? user : null);
    }

    private String shareToCircle(JSONObject i) {
        JSONObject c = circle(i);
        String me = opt(i, "UserId");
        if (c == null || s.user(me) == null) return FALSE;
        String id = s.nextId("dynamics", "DynamicId");
        s.add("dynamics", row("DynamicId", id, "CircleId", c.optString("CircleId"), "UserId", me, "Contents", i.optString("Contents", "null"),
                "Images", "", "Fujian", "null", "Tag", i.optString("Tag", "0"), "TopicId", "null", "ReleaseTime", now(),
                "ShareId", id, "ShareTitle", i.optString("ShareTitle"), "ShareImage", i.optString("ShareImages"), "ShareUrl", i.optString("ShareUrl"),
                "ShareCommentContent", i.optString("ShareCommentContent"), "likes", new JSONArray(), "reports", new JSONArray(), "comments", new JSONArray()));
        return TRUE;
    }

    /** A post of a member into the circle: text and uploaded pictures ('|'-separated). */
    private String publish(JSONObject i) {
        JSONObject c = circle(i);
        String me = opt(i, "UserId"), text = i.optString("Contents"), images = i.optString("Images");
        if (c == null || me == null || !has(c, "members", me) || text.trim().isEmpty() && images.trim().isEmpty()) return FALSE;
        s.add("dynamics", row("DynamicId", s.nextId("dynamics", "DynamicId"), "CircleId", c.optString("CircleId"), "UserId", me,
                "Contents", text.isEmpty() ? "null" : text, "Images", images, "Fujian", "null", "Tag", i.optString("Tag", "3"), "TopicId", "null",
                "ReleaseTime", now(), "ShareId", "null", "ShareTitle", "", "ShareImage", "", "ShareUrl", "", "ShareCommentContent", "",
                "likes", new JSONArray(), "reports", new JSONArray(), "comments", new JSONArray()));
        return TRUE;
    }

    // ---- comments and likes of posts and discussions ----

    private String comments(JSONObject rec, String timeKey, JSONObject i) {
        if (rec == null || count(rec, "comments") == 0) return EMPTY;
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = set(rec, "comments");
        for (int k = 0; k < a.length(); k++) {
            JSONObject c = a.optJSONObject(k);
            String user = c.optString("UserId");
            out.add(row(timeKey, c.optString(timeKey), "UserId", user, "Comment", c.optString("Comment"),
                    "UserName", s.userName(user), "imageName", s.imageName(user)));
        }
        return arr(page(newestFirst(out, timeKey), i));
    }

    private String comment(JSONObject rec, String timeKey, JSONObject i) {
        String me = opt(i, "UserId"), text = opt(i, "Context");
        if (rec == null || s.user(me) == null || text == null) return FALSE;
        set(rec, "comments").put(row("UserId", me, "Comment", text, timeKey, now()));
        return TRUE;
    }

    /** Like or report toggle; answers the new count as a quoted string. */
    private String toggleCount(JSONObject rec, String field, String me) {
        if (rec == null || s.user(me) == null) return FALSE;
        toggle(rec, field, me);
        return json(String.valueOf(count(rec, field)));
    }

    private String likers(JSONObject rec) {
        List<JSONObject> out = new ArrayList<>();
        if (rec != null) {
            JSONArray a = set(rec, "likes");
            for (int k = 0; k < a.length(); k++) out.add(row("UserId", a.optString(k), "UserName", s.userName(a.optString(k))));
        }
        return arr(out);
    }

    // ---- topics ----

    private String topics(List<JSONObject> rows, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows) {
            String id = t.optString("TopicId");
            JSONObject o = copy(t, "TopicId", "TopicTitle", "TopicContent", "TopicImage", "CircleId", "Contents", "UserId", "ReleaseTime");
            put(o, "CircleName", circleName(t.optString("CircleId")));
            put(o, "DiscussionCounts", String.valueOf(s.where("discussions", d -> d.optString("TopicId").equals(id)).size()));
            put(o, "followTopicstatus", flag(me != null && has(t, "followers", me)));
            put(o, "TopicFollowcounts", String.valueOf(count(t, "followers")));
            out.add(o);
        }
        return arr(out);
    }

    /** A new topic in a circle; it also appears as a topic post (Tag "1") in the circle. */
    private String createTopic(JSONObject i) {
        JSONObject c = circle(i);
        String me = opt(i, "UserId"), title = opt(i, "TopicTitle");
        if (c == null || s.user(me) == null || title == null || title.replace("#", "").isEmpty()
                || s.find("topics", "TopicTitle", title) != null) return FALSE;
        String id = s.nextId("topics", "TopicId");
        s.add("topics", row("TopicId", id, "TopicTitle", title, "TopicContent", i.optString("TopicContent"), "TopicImage", i.optString("TopicImage"),
                "Contents", i.optString("Contents", title), "CircleId", c.optString("CircleId"), "UserId", me, "ReleaseTime", now(),
                "followers", new JSONArray().put(me)));
        s.add("dynamics", row("DynamicId", s.nextId("dynamics", "DynamicId"), "CircleId", c.optString("CircleId"), "UserId", me,
                "Contents", i.optString("Contents", title), "Images", i.optString("TopicImage"), "Fujian", "null", "Tag", i.optString("Tag", "1"),
                "TopicId", id, "ReleaseTime", now(), "ShareId", "null", "ShareTitle", "", "ShareImage", "", "ShareUrl", "", "ShareCommentContent", "",
                "likes", new JSONArray(), "reports", new JSONArray(), "comments", new JSONArray()));
        return TRUE;
    }

    /** A discussion under a topic; share (the request) adds the shared link's card. */
    private String discuss(JSONObject i, String text, String images, String tag, JSONObject share) {
        JSONObject t = s.find("topics", "TopicTitle", opt(i, "TopicTitle"));
        String me = opt(i, "UserId");
        if (t == null || s.user(me) == null || share == null && text.trim().isEmpty() && images.trim().isEmpty()) return FALSE;
        String id = s.nextId("discussions", "TopicDiscussionId");
        s.add("discussions", row("TopicDiscussionId", id, "TopicId", t.optString("TopicId"), "UserId", me, "DiscussionContents", text,
                "Images", images, "Tag", tag, "ReleaseTime", now(), "ShareId", share == null ? "null" : id,
                "ShareTitle", share == null ? "" : share.optString("ShareTitle"), "ShareImage", share == null ? "" : share.optString("ShareImages"),
                "ShareUrl", share == null ? "" : share.optString("ShareUrl"), "ShareCommentContent", share == null ? "" : share.optString("ShareCommentContent"),
                "likes", new JSONArray(), "comments", new JSONArray()));
        return TRUE;
    }

    private String searchDiscussions(JSONObject i) {
        String id = opt(i, "TopicDiscussionId"), title = opt(i, "TopicTitle"), me = opt(i, "MyStatus");
        JSONObject topic = s.find("topics", "TopicTitle", title);
        List<JSONObject> rows = s.where("discussions", d -> id != null ? d.optString("TopicDiscussionId").equals(id)
                : title == null || topic != null && d.optString("TopicId").equals(topic.optString("TopicId")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : page(newestFirst(rows, "ReleaseTime"), i)) {
            String author = d.optString("UserId");
            JSONObject o = copy(d, "TopicDiscussionId", "TopicId", "UserId", "DiscussionContents", "Images", "Tag", "ReleaseTime",
                    "ShareId", "ShareTitle", "ShareImage", "ShareUrl", "ShareCommentContent");
            JSONObject t = s.find("topics", "TopicId", d.optString("TopicId"));
            put(o, "TopicTitle", t == null ? "" : t.optString("TopicTitle"));
            put(o, "UserName", s.userName(author));
            put(o, "imageName", s.imageName(author));
            put(o, "commentnum", String.valueOf(count(d, "comments")));
            put(o, "likenum", String.valueOf(count(d, "likes")));
            put(o, "likestatus", flag(me != null && has(d, "likes", me)));
            put(o, "followUserstatus", flag(me != null && users.follows(me, author)));
            out.add(o);
        }
        return arr(out);
    }
}
