/*
 * Stand-in for the app's web service (stubs/server): media items (lists by tag and industry
 * category, search, detail, likes, reports, favourites, comments and replies, uploads), the
 * policy/guide/notice items (ZztBean) and their subscriptions, supply/demand items, trade
 * requests, evaluation tasks (SOAP), banner, tags, categories and the version record.
 */
package com.garviro.cyvod.stubserver;

import static com.garviro.cyvod.stubserver.Store.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers JSON handlers and SOAP handlers, keyed by method name, over the shared Store. The SOAP
 * handlers take a parameter map and return a list of strings or a "true"/"false" string. The JSON
 * side covers media items and their comments and replies, trade requests, the zzt items, demands,
 * banners, tags and the version record. Likes, reports and subscriptions are user lists kept on
 * each record, and the count and status fields for the caller are computed when a row is built.
 * For evaluation tasks, assigns() first turns a user name or e-mail into an e-mail through the
 * account record. A task stays open until a grade row exists for that user, and getAddAssign
 * stores a grade only for an open task.
 */
final class Media {
    private final Store s;

    Media(Store s) {
        this.s = s;
    }

    void register(Map<String, Function<JSONObject, String>> json, Map<String, Function<Map<String, String>, Object>> soap) {
        json.put("SearchIndexSortList", this::searchIndex);
        json.put("SearchMusicList", this::searchMusic);
        json.put("SubIndexSortList", i -> {
            String me = opt(i, "MyStatus");
            return media(page(newestFirst(s.where("media", m -> me != null && has(m, "subs", me)), "Time"), i), me);
        });
        json.put("SearchRecommend", i -> {
            List<JSONObject> rows = s.where("media", m -> second(m).equals(i.optString("SecondId")));
            rows.sort((a, b) -> Integer.compare(b.optInt("clicks"), a.optInt("clicks")));
            return media(rows.subList(0, Math.min(rows.size(), number(i, "Num", 6))), null);
        });
        json.put("SetMusicClicks", i -> {
            JSONObject m = music(i);
            if (m == null) return json("false");
            put(m, "clicks", m.optInt("clicks") + 1);
            return TRUE;
        });
        json.put("SetLikeMusic", i -> toggleUser(music(i), "likes", opt(i, "UserId")));
        json.put("SetInform", i -> toggleUser(music(i), "informs", opt(i, "UserId")));
        json.put("SetDingYueVideo", i -> music(i) == null || s.user(opt(i, "UserId")) == null ? EMPTY : toggleUser(music(i), "subs", opt(i, "UserId")));
        json.put("MusicLikeUserinfo", i -> {
            List<JSONObject> out = new ArrayList<>();
            JSONObject m = music(i);
            JSONArray a = m == null ? new JSONArray() : set(m, "likes");
            for (int k = 0; k < a.length(); k++) out.add(row("UserId", a.optString(k), "UserName", s.userName(a.optString(k))));
            return arr(out);
        });
        json.put("GetArticle", i -> {
            JSONObject m = music(i);
            return json(m == null ? "" : m.optString("article"));   // a quoted string, "" when there is none
        });
        json.put("GetCommentCount", i -> String.valueOf(s.where("comments", c -> c.optString("MusicId").equals(i.optString("MusicId"))).size()));
        json.put("SearchComment", this::comments);
        json.put("SetComment", i -> {
            String me = opt(i, "UserId"), text = opt(i, "Context");
            if (music(i) == null || s.user(me) == null || text == null) return FALSE;
            s.add("comments", row("Id", s.nextId("comments", "Id"), "MusicId", i.optString("MusicId"), "UserId", me, "comments", text,
                    "createtime", now(), "dianzan", 0, "replies", new JSONArray()));
            return TRUE;
        });
        json.put("SetCommentLike", i -> {
            JSONObject c = s.find("comments", "Id", opt(i, "CommentId"));
            if (c == null) return FALSE;
            put(c, "dianzan", c.optInt("dianzan") + 1);
            return TRUE;
        });
        json.put("AddCommentReply", i -> {
            JSONObject c = s.find("comments", "Id", opt(i, "parentCommentId"));
            String me = opt(i, "userId"), text = opt(i, "contents");
            if (c == null || s.user(me) == null || text == null) return FALSE;
            JSONArray r = set(c, "replies");
            r.put(row("replyID", String.valueOf(r.length() + 1), "pubUserId", me, "repliedUserId", opt(i, "repliedUserId"), "contents", text,
                    "createTime", now() + ".000"));
            return TRUE;
        });
        json.put("QueryCommentReplies", i -> {
            JSONObject c = s.find("comments", "Id", opt(i, "parentCommentId"));
            List<JSONObject> out = new ArrayList<>();
            JSONArray a = c == null ? new JSONArray() : set(c, "replies");
            for (int k = 0; k < a.length(); k++) {
                JSONObject r = a.optJSONObject(k);
                String pub = r.optString("pubUserId");
                JSONObject o = copy(r, "replyID", "pubUserId", "contents", "createTime");
                put(o, "avatar", s.imageName(pub));
                put(o, "pubUserName", s.userName(pub));
                put(o, "repliedUserName", s.userName(r.optString("repliedUserId")));
                out.add(o);
            }
            return arr(out);
        });
        json.put("InsertVideo", this::insertVideo);
        json.put("SearchTechnologyTrade", i -> {
            List<JSONObject> rows = s.where("trades", t -> t.optString("musicId").equals(i.optString("MusicId"))
                    && t.optString("demanderId").equals(i.optString("DemanderId")));
            return rows.isEmpty() ? EMPTY : arr(rows);
        });
        json.put("SetTechnologyTrade", i -> {
            String me = opt(i, "DemanderId"), object = opt(i, "MusicId");
            if (s.user(me) == null || object == null || opt(i, "TradeStyle") == null) return FALSE;
            s.t("trades").removeIf(t -> t.optString("musicId").equals(object) && t.optString("demanderId").equals(me));
            s.add("trades", row("musicId", object, "releaserId", i.optString("ReleaserId"), "demanderId", me, "tradeStyle", i.optString("TradeStyle"),
                    "demanderWorkPlace", i.optString("DemanderWorkPlace"), "demanderTelPhone", i.optString("DemanderTelPhone"),
                    "demanderEmail", i.optString("DemanderEmail"), "tradeStatus", i.optString("TradeStatus", "1"),
                    "demanderName", i.optString("DemanderName"), "SecondId", i.optString("SecondId")));
            return TRUE;
        });

        json.put("SearchZhengCeList", this::searchZzt);
        json.put("SubZhengCeList", i -> {
            String me = opt(i, "MyStatus");
            return zzt(page(newestFirst(s.where("zzt", z -> me != null && has(z, "subs", me)), "fabu_time"), i), me);
        });
        json.put("SearchZhengCeRecommend", i -> {
            List<JSONObject> rows = newestFirst(new ArrayList<>(s.t("zzt")), "fabu_time");
            return zzt(rows.subList(0, Math.min(rows.size(), number(i, "Num", 30))), null);
        });
        json.put("SetDingYueZhengCe", i -> {
            JSONObject z = s.find("zzt", "id", opt(i, "NoticeId"));
            return z == null || s.user(opt(i, "UserId")) == null ? EMPTY : toggleUser(z, "subs", opt(i, "UserId"));
        });
        json.put("SearchDemandList", this::searchDemands);
        json.put("InsertDemand", this::insertDemand);

        json.put("SearchBanner", i -> arr(s.t("banners")));
        json.put("SearchTag", i -> {
            List<JSONObject> out = new ArrayList<>();
            for (String tag : tags()) out.add(row("tagname", tag));
            return arr(out);
        });
        json.put("SearchVersion", i -> {
            JSONObject v = copy(s.t("version").get(0), "versionCode", "URL");
            String override = System.getProperty("stubserver.versionCode");
            if (override != null) put(v, "versionCode", override);
            return arr(List.of(v));
        });

        soap.put("getThirdColumn", p -> {
            List<String> out = new ArrayList<>();
            for (JSONObject t : s.t("thirds")) out.addAll(List.of(t.optString("id"), t.optString("name")));
            return out;
        });
        soap.put("getAssignContent", p -> {
            List<String> out = new ArrayList<>();
            for (JSONObject a : assigns(p.get("userid"), false)) {
                out.addAll(List.of(a.optString("assignId"), a.optString("assignTypeName"), a.optString("assignSubmitTime")));
            }
            return out;
        });
        soap.put("getAssignDownContent", p -> {
            List<String> out = new ArrayList<>();
            String user = email(p.get("userid"));
            for (JSONObject a : assigns(user, true)) {
                for (JSONObject g : s.where("grades", g -> g.optString("assignid").equals(a.optString("assignId")) && user.equalsIgnoreCase(g.optString("username")))) {
                    out.addAll(List.of(a.optString("assignTypeName"), g.optString("score"), g.optString("userfit"), g.optString("submittime")));
                }
            }
            return out;
        });
        soap.put("getAssignJudge", p -> String.valueOf(!assigns(p.get("useremail"), false).isEmpty()));
        soap.put("getAssignDownJudge", p -> String.valueOf(!assigns(p.get("useremail"), true).isEmpty()));
        soap.put("getAddAssign", p -> {
            String user = email(p.get("username")), id = p.get("assignid");
            boolean open = assigns(user, false).stream().anyMatch(a -> a.optString("assignId").equals(id));
            if (open && p.get("score") != null) {
                s.add("grades", row("assignid", id, "username", user, "score", p.get("score"), "userfit", p.get("userfit"), "submittime", p.get("submittime")));
            }
            return String.valueOf(open);
        });
        soap.put("appMonitor", p -> {
            s.add("monitors", new JSONObject(p));
            return "true";
        });
    }

    // ---- media ----

    private JSONObject music(JSONObject i) {
        return s.find("media", "MusId", opt(i, "MusicId"));
    }

    private String second(JSONObject m) {
        JSONObject t = s.find("thirds", "id", m.optString("ThirdId"));
        return t == null ? "" : t.optString("second");
    }

    private String third(String id) {
        JSONObject t = s.find("thirds", "id", id);
        return t == null ? "" : t.optString("name");
    }

    List<String> tagsOf(JSONObject m) {
        List<String> tags = new ArrayList<>(Arrays.asList(m.optString("tagsname").split(",")));
        tags.add(third(m.optString("ThirdId")));
        return tags;
    }

    /** Tag names: the categories and every media item's tags. */
    Set<String> tags() {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject t : s.t("thirds")) out.add(t.optString("name"));
        for (JSONObject m : s.t("media")) for (String tag : tagsOf(m)) if (!tag.isEmpty()) out.add(tag);
        return out;
    }

    private String media(List<JSONObject> rows, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : rows) {
            JSONObject o = copy(m, "MusId", "MusName", "MusSinger", "uoloadUserid", "tagsname", "Timeslice", "ComentScore", "Image", "Source",
                    "Time", "clicks", "tag", "ThirdId");
            put(o, "SecondId", second(m));
            put(o, "uploadername", s.userName(m.optString("uoloadUserid")));
            put(o, "collect", String.valueOf(count(m, "subs")));
            put(o, "likeme", String.valueOf(count(m, "likes")));
            put(o, "inform", String.valueOf(count(m, "informs")));
            put(o, "likestatus", flag(me != null && has(m, "likes", me)));
            put(o, "informstatus", flag(me != null && has(m, "informs", me)));
            put(o, "dingyuestatus", flag(me != null && has(m, "subs", me)));
            out.add(o);
        }
        return arr(out);
    }

    /** Newest first; TagName keeps the items with that tag or category, MenLeiId those of one industry letter. */
    private String searchIndex(JSONObject i) {
        String tag = opt(i, "TagName"), letter = opt(i, "MenLeiId");
        List<JSONObject> rows = s.where("media", m -> (tag == null || tagsOf(m).contains(tag))
                && (letter == null || m.optString("menlei").equalsIgnoreCase(letter)));
        return media(page(newestFirst(rows, "Time"), i), opt(i, "MyStatus"));
    }

    /** One item (MusicId) with the caller's like/report/favourite status, or a search by MusName. */
    private String searchMusic(JSONObject i) {
        String id = opt(i, "MusicId"), name = opt(i, "MusName");
        List<JSONObject> rows = s.where("media", m -> (id == null || m.optString("MusId").equals(id))
                && (name == null || contains(m.optString("MusName"), name) || contains(m.optString("MusSinger"), name)));
        return media(page(newestFirst(rows, "Time"), i), opt(i, "MyStatus"));
    }

    private String toggleUser(JSONObject rec, String field, String me) {
        if (rec == null || s.user(me) == null) return FALSE;
        toggle(rec, field, me);
        return TRUE;
    }

    private String comments(JSONObject i) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : newestFirst(s.where("comments", c -> c.optString("MusicId").equals(i.optString("MusicId"))), "createtime")) {
            String user = c.optString("UserId");
            JSONObject o = copy(c, "Id", "createtime", "dianzan", "comments");
            put(o, "pinglunid", user);
            put(o, "repliesNum", String.valueOf(count(c, "replies")));
            put(o, "imageName", s.imageName(user));
            put(o, "UserName", s.userName(user));
            out.add(o);
        }
        return arr(out);
    }

    /** Registers an uploaded video (file and picture came through the upload handlers). */
    private String insertVideo(JSONObject i) {
        String me = opt(i, "uoloadUserid"), name = opt(i, "MusName"), third = opt(i, "ThirdId");
        if (s.user(me) == null || name == null || opt(i, "Source") == null || s.find("thirds", "id", third) == null) return FALSE;
        s.add("media", row("MusId", s.nextId("media", "MusId"), "MusName", name, "MusSinger", i.optString("MusSinger"), "uoloadUserid", me,
                "ThirdId", third, "tagsname", third(third), "menlei", "", "Source", i.optString("Source"), "Image", i.optString("Picture"),
                "Timeslice", i.optString("Timeslice"), "Time", now(), "ComentScore", "0", "clicks", 0, "tag", "", "article", "",
                "Playcontrol", i.optString("Playcontrol"), "Copyright", i.optString("Copyright"), "Inland", i.optString("Inland"),
                "Original", i.optString("Original"), "technologyTradeType", i.optString("technologyTradeType"),
                "likes", new JSONArray(), "informs", new JSONArray(), "subs", new JSONArray()));
        return TRUE;
    }

    // ---- policies, guides and notices ----

    private String zzt(List<JSONObject> rows, String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject z : rows) {
            JSONObject o = copy(z, "id", "title", "type", "laiyuan", "fabu_time", "home_img", "summary", "menlei", "text");
            put(o, "dingyuestatus", flag(me != null && has(z, "subs", me)));
            out.add(o);
        }
        return arr(out);
    }

    /** By Id, by issuing body (Source) or by a word of the title (Title); newest first. */
    private String searchZzt(JSONObject i) {
        String id = opt(i, "Id"), source = opt(i, "Source"), title = opt(i, "Title");
        List<JSONObject> rows = s.where("zzt", z -> (id == null || z.optString("id").equals(id))
                && (source == null || z.optString("laiyuan").equals(source)) && (title == null || contains(z.optString("title"), title)));
        return zzt(page(newestFirst(rows, "fabu_time"), i), opt(i, "MyStatus"));
    }

    // ---- supply and demand ----

    /** By Id, by result form (Demandform) or by a word of the name (Demandname); newest first. */
    private String searchDemands(JSONObject i) {
        String id = opt(i, "Id"), form = opt(i, "Demandform"), name = opt(i, "Demandname");
        List<JSONObject> rows = s.where("demands", d -> (id == null || d.optString("id").equals(id))
                && (form == null || d.optString("resultform").equals(form) || d.optString("tagname").equals(form))
                && (name == null || contains(d.optString("demandname"), name) || contains(d.optString("zhaiyao"), name)));
        return arr(page(newestFirst(rows, "time"), i));
    }

    /** A new supply/demand item of a known user (DemandPublishActivity); the picture came through HandlerUpLoadImg.ashx. */
    private String insertDemand(JSONObject i) {
        String me = opt(i, "ReleaserId"), name = opt(i, "Demandname");
        if (s.user(me) == null || name == null) return FALSE;
        s.add("demands", row("id", s.nextId("demands", "id"), "demandname", name, "time", now(), "zhaiyao", i.optString("Zhaiyao"),
                "text", i.optString("Text"), "img_url", i.optString("ImgUrl"), "iamges", i.optString("ImgUrl"), "resultform", i.optString("Demandform"),
                "tagname", i.optString("Tagname"), "author", s.userName(me), "releaserId", me));
        return TRUE;
    }

    // ---- evaluation tasks ----

    private String email(String user) {
        JSONObject u = s.account(user);
        return u == null ? user : u.optString("Email");
    }

    /** The tasks given to a user (by e-mail or name): still open, or already graded by them. */
    private List<JSONObject> assigns(String user, boolean graded) {
        String email = email(user);
        return s.where("assigns", a -> has(a, "users", email) && graded == !s.where("grades",
                g -> g.optString("assignid").equals(a.optString("assignId")) && email.equalsIgnoreCase(g.optString("username"))).isEmpty());
    }
}
