/*
 * Stand-in for the app's web service (stubs/server): accounts, profiles, check-ins, friends,
 * friend requests (JSON and SOAP), user follows and reports, share points, behaviour log.
 */
package com.garviro.cyvod.stubserver;

import static com.garviro.cyvod.stubserver.Store.*;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

final class Users {
    private static final LocalDate EPOCH = LocalDate.now();   // check-in days count from the start day
    private static final String[] REQUEST_STATE = {"等待验证", "已同意", "已拒绝", "已忽略"};
    private final Store s;

    Users(Store s) {
        this.s = s;
    }

    void register(Map<String, Function<JSONObject, String>> json, Map<String, Function<Map<String, String>, Object>> soap) {
        json.put("UserLogin", this::login);
        json.put("SearchUserInfo", this::userInfo);
        json.put("SearchUserPost", this::userPost);
        json.put("UpdateUserName", this::updateName);
        json.put("SearchAutuInfo", i -> {
            JSONObject u = s.user(opt(i, "UserId"));
            return u == null || !u.has("Audit") ? EMPTY : arr(List.of(copy(u, "UserId", "Audit")));
        });
        json.put("SetAutuInfo", this::setAutuInfo);
        json.put("ContinuousDays", i -> days(i, "number", 0));
        json.put("CumulativeDays", i -> days(i, "number", 1));
        json.put("MaxContinuousDays", i -> days(i, "continous_day", 2));
        json.put("SearchFriend", this::friends);
        json.put("InsertFriend", this::insertFriend);
        json.put("SearchApplyFriend", i -> arr(applicants(opt(i, "UserId"))));
        json.put("ConsentFriend", i -> answer(opt(i, "UserId"), opt(i, "FriendId"), 1) ? TRUE : FALSE);
        json.put("IgnoreFriend", i -> answer(opt(i, "UserId"), opt(i, "FriendId"), 3) ? TRUE : FALSE);
        json.put("DeleteFriend", this::deleteFriend);
        json.put("SearchRecommendFriend", this::recommend);
        json.put("SetFriendInform", i -> toggleLink("friendReports", "UserId", opt(i, "UserId"), "FriendID", opt(i, "FriendID")));
        json.put("GetFriendInformCount", i -> link("friendReports", "UserId", opt(i, "UserId"), "FriendID", opt(i, "FriendID")) == null ? "0" : "1");
        json.put("SetUserFollow", i -> toggleLink("userFollows", "follower", opt(i, "UserId"), "followee", opt(i, "FollowUserID")));
        json.put("ThirdshareingScore", this::shareScore);
        json.put("RecordBehavior", i -> {
            JSONObject b = new JSONObject();
            for (String k : Arrays.asList("EventId", "PurposeId", "UserId", "ClientType", "Longitude", "Latitude", "Obj", "ObjId", "TargetId")) {
                if (i.has(k)) put(b, k, i.optString(k));
            }
            put(b, "Time", now());
            s.add("behaviours", b);
            return TRUE;
        });

        soap.put("getNewFriends", p -> {
            List<String> out = new ArrayList<>();
            for (JSONObject a : applicants(id(s.account(p.get("useremail"))))) {
                out.addAll(List.of(a.optString("UserId"), a.optString("UserName"), picture(a.optString("UserId"))));
            }
            return out;
        });
        soap.put("getNewMsgFriends", p -> {
            List<String> out = new ArrayList<>();
            String me = id(s.account(p.get("useremail")));
            for (JSONObject r : s.where("friendRequests", r -> r.optString("from").equals(me))) {
                String other = r.optString("to");
                out.addAll(List.of(s.userName(other), REQUEST_STATE[Integer.parseInt(r.optString("status", "0"))], picture(other)));
            }
            return out;
        });
        soap.put("FriendAgree", p -> String.valueOf(answer(id(s.account(p.get("email"))), p.get("friendid"), 1)));
        soap.put("FriendRefuse", p -> String.valueOf(answer(id(s.account(p.get("email"))), p.get("friendid"), 2)));
        soap.put("FriendIgnore", p -> String.valueOf(answer(id(s.account(p.get("email"))), p.get("friendid"), 3)));
    }

    private static String id(JSONObject user) {
        return user == null ? null : user.optString("UserId");
    }

    private String picture(String userId) {
        String img = s.imageName(userId);
        return img.isEmpty() ? "NewWeb/img/default.png" : img;
    }

    /** Account = UserName or Email; a good login is also the day's check-in. */
    private String login(JSONObject i) {
        JSONObject u = s.account(opt(i, "Account"));
        if (u == null || !u.optString("Password").equals(i.optString("Password"))) return EMPTY;
        JSONObject c = s.find("checkins", "UserId", u.optString("UserId"));
        if (c == null) c = s.add("checkins", row("UserId", u.optString("UserId"), "days", new JSONArray()));
        add(c, "days", String.valueOf(ChronoUnit.DAYS.between(EPOCH, LocalDate.now())));
        JSONObject o = copy(u, "UserId", "UserName", "UserType", "Email");
        put(o, "UserType", String.format("%-10s", u.optString("UserType")));   // the table's nchar(10) field
        return arr(List.of(o));
    }

    private int posts(String userId) {
        return s.where("dynamics", d -> d.optString("UserId").equals(userId)).size()
                + s.where("discussions", d -> d.optString("UserId").equals(userId)).size();
    }

    /** A certification request: real name and ID number, then Audit "0" (waiting) until it is reviewed. */
    private String setAutuInfo(JSONObject i) {
        JSONObject u = s.user(opt(i, "UserId"));
        String name = opt(i, "RealName"), card = opt(i, "IdCard");
        if (u == null || name == null || card == null || u.optString("Audit").equals("0") || u.optString("Audit").equals("1")) return FALSE;
        put(u, "RealName", name);
        put(u, "IdCard", card);
        put(u, "Audit", "0");
        return TRUE;
    }

    private String userInfo(JSONObject i) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : i.optString("UserId").split(",")) {
            JSONObject u = s.user(id.trim());
            if (u == null) continue;
            JSONObject o = copy(u, "UserId", "UserName", "Email", "registerTime", "UserType", "imageName", "Score", "RealName");
            put(o, "postcount", posts(id.trim()));
            out.add(o);
        }
        return arr(out);
    }

    private String userPost(JSONObject i) {
        String id = opt(i, "UserId");
        if (s.user(id) == null) return EMPTY;
        return arr(List.of(row("postcount", posts(id),
                "topiccount", s.where("topics", t -> t.optString("UserId").equals(id)).size(),
                "dynamiccount", s.where("dynamics", d -> d.optString("UserId").equals(id)).size())));
    }

    private String updateName(JSONObject i) {
        JSONObject u = s.user(opt(i, "UserId"));
        String name = opt(i, "UserName");
        JSONObject other = s.account(name);
        if (u == null || name == null || (other != null && other != u)) return FALSE;
        put(u, "UserName", name);
        return TRUE;
    }

    /** kind 0: current run of days (ending today or yesterday), 1: all days, 2: longest run. */
    private String days(JSONObject i, String field, int kind) {
        JSONObject c = s.find("checkins", "UserId", opt(i, "UserId"));
        if (c == null || count(c, "days") == 0) return EMPTY;
        TreeSet<Long> days = new TreeSet<>();
        JSONArray a = set(c, "days");
        for (int k = 0; k < a.length(); k++) days.add(a.optLong(k));
        long n;
        if (kind == 1) {
            n = days.size();
        } else if (kind == 0) {
            long d = ChronoUnit.DAYS.between(EPOCH, LocalDate.now());
            if (!days.contains(d)) d--;
            n = 0;
            while (days.contains(d - n)) n++;
        } else {
            n = 0;
            long run = 0, prev = Long.MIN_VALUE;
            for (long d : days) {
                run = d == prev + 1 ? run + 1 : 1;
                prev = d;
                n = Math.max(n, run);
            }
        }
        return arr(List.of(row(field, String.valueOf(n))));
    }

    boolean friends(String a, String b) {
        return !s.where("friends", f -> f.optString("a").equals(a) && f.optString("b").equals(b)
                || f.optString("a").equals(b) && f.optString("b").equals(a)).isEmpty();
    }

    private JSONObject friendRow(String id) {
        JSONObject o = row("UserId", id, "UserName", s.userName(id));
        put(o, "imageName", s.imageName(id).isEmpty() ? JSONObject.NULL : s.imageName(id));
        return o;
    }

    private String friends(JSONObject i) {
        String me = opt(i, "UserId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.t("users")) {
            String id = u.optString("UserId");
            if (!id.equals(me) && friends(me, id)) out.add(friendRow(id));
        }
        return arr(out);
    }

    private JSONObject pending(String from, String to) {
        for (JSONObject r : s.t("friendRequests")) {
            if (r.optString("from").equals(from) && r.optString("to").equals(to) && r.optString("status").equals("0")) return r;
        }
        return null;
    }

    /** A friend request; false when it is not possible or one is already waiting. */
    private String insertFriend(JSONObject i) {
        String me = opt(i, "UserId"), other = opt(i, "FriendId");
        if (s.user(me) == null || s.user(other) == null || me.equals(other) || friends(me, other)
                || pending(me, other) != null || pending(other, me) != null) return FALSE;
        s.add("friendRequests", row("from", me, "to", other, "status", "0"));
        return TRUE;
    }

    private List<JSONObject> applicants(String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.t("friendRequests")) {
            if (r.optString("to").equals(me) && r.optString("status").equals("0")) {
                String id = r.optString("from");
                out.add(row("UserId", id, "UserName", s.userName(id), "imageName", s.imageName(id)));
            }
        }
        return out;
    }

    /** Answers the waiting request of requester to me: 1 agree (they become friends), 2 refuse, 3 ignore. */
    private boolean answer(String me, String requester, int status) {
        JSONObject r = pending(requester, me);
        if (r == null) return false;
        put(r, "status", String.valueOf(status));
        if (status == 1 && !friends(me, requester)) s.add("friends", row("a", me, "b", requester));
        return true;
    }

    private String deleteFriend(JSONObject i) {
        String me = opt(i, "UserId"), other = opt(i, "FriendId");
        if (me == null || other == null || !friends(me, other)) return FALSE;
        s.t("friends").removeIf(f -> f.optString("a").equals(me) && f.optString("b").equals(other)
                || f.optString("a").equals(other) && f.optString("b").equals(me));
        return TRUE;
    }

    /** Users who are not yet friends and have no request waiting from me, filtered by name or e-mail. */
    private String recommend(JSONObject i) {
        String me = opt(i, "UserId"), text = opt(i, "SearchContent");
        int num = number(i, "Num", 10);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.t("users")) {
            String id = u.optString("UserId");
            if (out.size() >= num || id.equals(me) || friends(me, id) || pending(me, id) != null) continue;
            if (text != null && !contains(u.optString("UserName"), text) && !contains(u.optString("Email"), text)) continue;
            out.add(copy(u, "UserId", "UserName", "imageName"));
        }
        return arr(out);
    }

    private JSONObject link(String table, String k1, String v1, String k2, String v2) {
        for (JSONObject r : s.t(table)) if (r.optString(k1).equals(v1) && r.optString(k2).equals(v2)) return r;
        return null;
    }

    /** Adds or removes the pair (a report of a friend, a follow of a user). */
    private String toggleLink(String table, String k1, String v1, String k2, String v2) {
        if (s.user(v1) == null || s.user(v2) == null || v1.equals(v2)) return FALSE;
        JSONObject r = link(table, k1, v1, k2, v2);
        if (r != null) s.t(table).remove(r);
        else s.add(table, row(k1, v1, k2, v2));
        return TRUE;
    }

    boolean follows(String follower, String followee) {
        return link("userFollows", "follower", follower, "followee", followee) != null;
    }

    /** Five points for a share to another platform. */
    private String shareScore(JSONObject i) {
        JSONObject u = s.user(opt(i, "UserId"));
        if (u == null) return FALSE;
        put(u, "Score", String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(u.optString("Score", "0")) + 5));
        return TRUE;
    }
}
