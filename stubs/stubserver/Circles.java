/*
 * The study-circle services (see StubServer): the circle list, invitations and answers to join
 * requests, a circle's detail, joining and leaving, its members and the people a user may invite,
 * the manager's handling of members, dismissal, creating and editing (the multipart mobileupload),
 * the news feed with its comments and likes (the circle forms of addRatting and
 * addAcclaimOrTrample), and sharing or posting to circles.
 *
 * Each user's standing in a circle is its status@user: 1 member, 2 awaiting the manager's review
 * (a private circle), none = not a member. circleInvites holds invitations to a user (inviteStatus
 * 0 open, 1 accepted, 5 refused) and the answers to the user's requests (4 approved, 3 refused).
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

final class Circles {
    private static final String P = "mobile/imcircle/imcircle/";

    static void register(StubServer s) {
        Store d = s.store;
        // aboutMe 1: the user's circles (member or awaiting review), headed on page 1 by a summary
        // of the invitation news (itemType 2 invitation, 3 request refused, 4 request approved).
        s.on(P + "listCircle", q -> {
            String key = q.get("name", "").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : d.t("circles")) {
                if (status(c, q.account) > 0 || !"1".equals(q.get("aboutMe"))) {
                    if ((s(c, "name") + " " + s(c, "tag")).toLowerCase().contains(key)) {
                        rows.add(row(d, c, q.account));
                    }
                }
            }
            JsonObject o = page(rows, q);
            List<JsonObject> news = invites(d, q.account, true);
            if ("1".equals(q.get("aboutMe")) && o.get("currentPage").getAsInt() == 1 && !news.isEmpty()) {
                JsonObject last = news.get(news.size() - 1), h = invite(d, last, q.account);
                h.addProperty("itemType", new int[] {2, 2, 2, 3, 4, 2}[(int) n(last, "inviteStatus")]);
                h.addProperty("memberCount", news.size());
                JsonArray a = new JsonArray();
                a.add(h);
                a.addAll(o.getAsJsonArray("items"));
                o.add("items", a);
            }
            return o;
        });
        // The invitations and answers; answers are seen once listed.
        s.on(P + "listInviteNews", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : invites(d, q.account, false)) {
                rows.add(invite(d, i, q.account));
                if (n(i, "inviteStatus") >= 3) {
                    i.addProperty("seen", 1);
                }
            }
            return page(rows, q);
        });
        s.on(P + "findCircle", q -> {
            JsonObject c = d.find("circles", "circleId", q.get("circleId"));
            if (c == null) {
                return StubServer.w1(0, "no such circle");
            }
            JsonObject v = Store.forUser(c, q.account);
            v.addProperty("status", status(c, q.account));
            v.addProperty("isAdmin", s(c, "managerCN").equals(q.account) ? 1 : 0);
            v.addProperty("memberCount", members(c, 1).size());
            v.addProperty("fileId", s(c, "imageId"));
            JsonArray a = new JsonArray();
            a.add(v);
            return StubServer.one(a);
        });
        // operType 0 joins a public circle, or asks to join a private one (status 2, awaiting the
        // manager); 2 leaves. userAccounts (comma list) invites those users instead.
        s.on(P + "joinCircle", q -> {
            JsonObject c = d.find("circles", "circleId", q.get("circleId"));
            if (c == null) {
                return StubServer.w1(0, "no such circle");
            }
            if (!q.get("userAccounts", "").isEmpty()) {
                for (String a : q.get("userAccounts").toLowerCase().split(",")) {
                    JsonObject i = new JsonObject();
                    i.add("circleId", c.get("circleId"));
                    i.addProperty("account", a.trim());
                    i.addProperty("note", s(d.find("users", "account", q.account), "userCN"));
                    i.addProperty("isAdminInvite", s(c, "managerCN").equals(q.account) ? 1 : 0);
                    i.addProperty("inviteStatus", 0);
                    d.add("circleInvites", "circleInviteId", i);
                }
            } else if ("2".equals(q.get("operType"))) {
                if (s(c, "managerCN").equals(q.account)) {
                    return StubServer.w1(0, "the manager dismisses the circle instead");
                }
                set(c, q.account, 0);
            } else if (status(c, q.account) == 0) {
                set(c, q.account, n(c, "isPublic") == 1 ? 1 : 2);
            }
            return StubServer.ok();
        });
        s.on(P + "manageCircleMember", q -> manage(d, q));
        s.on(P + "disbandmentStudent", q -> {
            JsonObject c = d.find("circles", "circleId", q.get("circleId"));
            if (c == null || !s(c, "managerCN").equals(q.account)) {
                return StubServer.w1(0, "only the manager dismisses a circle");
            }
            d.t("circles").remove(c);
            for (JsonObject m : new ArrayList<>(d.t("circleNews"))) {
                if (s(m, "circleId").equals(s(c, "circleId"))) {
                    d.t("circleNews").remove(m);
                    d.t("circleComments").removeIf(r -> s(r, "itemId").equals(s(m, "itemId")));
                }
            }
            return StubServer.ok();
        });
        // The members of each circle of circleIds (a comma list): status 1 member, 0 awaiting the
        // manager's review; userName is the account.
        s.on(P + "listCircleMember", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : q.get("circleIds", "").split(",")) {
                JsonObject c = d.find("circles", "circleId", id.trim());
                for (String a : c == null ? List.<String>of() : members(c, 0)) {
                    JsonObject m = person(d, a, q);
                    m.addProperty("circleMemberId", s(m, "userId"));
                    m.addProperty("circleId", s(c, "circleId"));
                    m.addProperty("status", status(c, a) == 1 ? 1 : 0);
                    rows.add(m);
                }
            }
            return page(rows, q);
        });
        // The people the user may invite to circleId whose name holds name: status 0, or 1 when
        // already a member, awaiting review or invited.
        s.on(P + "listFriends", q -> {
            JsonObject c = d.find("circles", "circleId", q.get("circleId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : d.t("users")) {
                String a = s(u, "account");
                if (!a.equals(q.account) && (a + " " + s(u, "userCN")).toLowerCase().contains(q.get("name", "").toLowerCase())) {
                    JsonObject m = person(d, a, q);
                    boolean invited = d.t("circleInvites").stream().anyMatch(i -> s(i, "account").equals(a) && s(i, "circleId").equals(s(c, "circleId"))
                            && n(i, "inviteStatus") == 0);
                    m.addProperty("userName", s(u, "userCN"));
                    m.addProperty("followingUserId", s(u, "userId"));
                    m.addProperty("followingEmployeeNumber", s(u, "userId"));
                    m.addProperty("followingUserAccount", a);
                    m.addProperty("status", status(c, a) > 0 || invited ? 1 : 0);
                    rows.add(m);
                }
            }
            return page(rows, q);
        });
        // Create (circleId -1) or, for its manager, edit a circle; a new managerCN hands it over.
        s.when(StubServer.SERVLET + "mobileupload", q -> q.get("ulType") == null && q.get("circleId") != null && q.get("name") != null, q -> {
            JsonObject c = d.find("circles", "circleId", q.get("circleId"));
            if (c == null && !"-1".equals(q.get("circleId")) || c != null && !s(c, "managerCN").equals(q.account)) {
                return StubServer.w1(0, "only the manager edits a circle");
            }
            String manager = q.get("managerCN", q.account).toLowerCase();
            if (c != null && status(c, manager) != 1) {
                return StubServer.w1(0, "the new manager must be a member");
            }
            if (c == null) {
                c = d.add("circles", "circleId", new JsonObject());
                set(c, q.account, 1);
                manager = q.account;
            }
            for (String f : new String[] {"name", "note", "tag", "isPublic", "clang"}) {
                c.addProperty(f, q.get(f, s(c, f)));
            }
            c.addProperty("isPublic", n(c, "isPublic"));
            c.addProperty("clang", n(c, "clang"));
            c.addProperty("managerCN", manager);
            if (q.files.containsKey("fileData")) {
                c.addProperty("imageId", Long.parseLong(q.files.get("fileData")));
            }
            JsonObject r = new JsonObject();
            r.add("circleId", c.get("circleId"));
            JsonArray a = new JsonArray();
            a.add(r);
            return StubServer.one(a);
        });
        // Shares a course (operType 2) or posts a topic with its pictures (1) to each circle of
        // circleIds the user is a member of.
        s.on(StubServer.SERVLET + "mobileupload?mobileCircleUploadFileshareToCircle", q -> {
            int added = 0;
            for (String id : q.get("circleIds", "").split(",")) {
                JsonObject c = d.find("circles", "circleId", id.trim()), m = new JsonObject();
                if (c != null && status(c, q.account) == 1) {
                    boolean topic = !"2".equals(q.get("operType"));
                    m.add("circleId", c.get("circleId"));
                    m.addProperty("itemType", topic ? 2 : 1);
                    m.addProperty("account", q.account);
                    m.addProperty("content", q.get("content", ""));
                    m.addProperty("topicImageId", q.files.isEmpty() ? "-1" : String.join(",", q.files.values()));
                    for (String f : new String[] {"courseId", "courseName", "courseType", "il_moocClazzWeek", "circleMemberIds"}) {
                        if (!topic && q.get(f) != null) {
                            m.addProperty(f, q.get(f));
                        }
                    }
                    m.addProperty("date", System.currentTimeMillis());
                    m.add("praise", new JsonArray());
                    d.add("circleNews", "itemId", m);
                    added++;
                }
            }
            return added == 0 ? StubServer.w1(0, "not a member of those circles") : StubServer.ok();
        });
        s.on(P + "listCircleNewsV3", q -> news(d, q));
        s.on(P + "deleteDynamic", q -> {
            JsonObject m = d.find("circleNews", "itemId", q.get("topicId"));
            if (m == null || !s(m, "account").equals(q.account) && !manager(d, m, q.account)) {
                return StubServer.w1(0, "not yours to delete");
            }
            d.t("circleNews").remove(m);
            d.t("circleComments").removeIf(r -> s(r, "itemId").equals(s(m, "itemId")));
            return StubServer.ok();
        });
        s.on(P + "deleteReview", q -> {
            JsonObject r = d.find("circleComments", "rattingId", q.get("circlePostId"));
            if (r == null || !s(r, "account").equals(q.account) && !manager(d, d.find("circleNews", "itemId", s(r, "itemId")), q.account)) {
                return StubServer.w1(0, "not yours to delete");
            }
            d.t("circleComments").remove(r);
            return StubServer.ok();
        });
        // A comment on a feed item (targetId), replying to comment parentId (0: none).
        s.when("imobile/rattingService/rattingService/addRatting", q -> q.get("circleId") != null, q -> {
            JsonObject m = d.find("circleNews", "itemId", q.get("targetId")), r = new JsonObject();
            if (m == null || status(d.find("circles", "circleId", s(m, "circleId")), q.account) != 1) {
                return StubServer.w1(0, "not a member of the circle");
            }
            r.add("itemId", m.get("itemId"));
            r.addProperty("account", q.account);
            r.addProperty("content", q.get("contentDesc", ""));
            r.addProperty("parentId", q.i("parentId", 0));
            r.addProperty("date", System.currentTimeMillis());
            d.add("circleComments", "rattingId", r);
            JsonObject o = new JsonObject();
            o.add("rattingId", r.get("rattingId"));
            o.addProperty("userId", String.valueOf(Mooc.userId(d, q.account)));
            o.addProperty("w3HuaweiAccount", q.account);
            o.addProperty("targetId", q.get("targetId"));
            o.addProperty("contentDesc", q.get("contentDesc"));
            o.addProperty("circleId", q.get("circleId"));
            JsonArray a = new JsonArray();
            a.add(o);
            return StubServer.one(a);
        });
        // A like (action 1) or its withdrawal (-1) of a feed item: requestType 20 a shared course, 21 a topic.
        s.when("imobile/rattingService/rattingService/addAcclaimOrTrample", q -> Arrays.asList("20", "21").contains(q.get("requestType")), q -> {
            JsonObject m = d.find("circleNews", "itemId", q.get("targetId"));
            if (m == null) {
                return StubServer.w1(0, "no such item");
            }
            JsonArray p = m.getAsJsonArray("praise");
            p.remove(new JsonPrimitive(q.account));
            if ("1".equals(q.get("action"))) {
                p.add(q.account);
            }
            return StubServer.ok();
        });
    }

    /** 1 when the account is a member of some circle, else 0. */
    static int hasCircle(Store d, String account) {
        return d.t("circles").stream().anyMatch(c -> status(c, account) == 1) ? 1 : 0;
    }

    private static int status(JsonObject c, String account) {
        return c == null ? 0 : (int) n(Store.forUser(c, account), "status");
    }

    private static void set(JsonObject c, String account, long status) {
        if (status == 0 && c.has("status@user")) {
            c.getAsJsonObject("status@user").remove(account);
        } else if (status != 0) {
            Store.setFor(c, "status", account, new JsonPrimitive(status));
        }
    }

    /** The accounts of the circle with that status (0: members and those awaiting review). */
    private static List<String> members(JsonObject c, int status) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : c.has("status@user") ? c.getAsJsonObject("status@user").entrySet() : new JsonObject().entrySet()) {
            if (status == 0 || e.getValue().getAsInt() == status) {
                l.add(e.getKey());
            }
        }
        return l;
    }

    private static boolean manager(Store d, JsonObject news, String account) {
        return news != null && s(d.find("circles", "circleId", s(news, "circleId")), "managerCN").equals(account);
    }

    /** A user as a row of a member or friend list; deptName is the department in the request's language (1 English). */
    private static JsonObject person(Store d, String account, Req q) {
        JsonObject u = d.find("users", "account", account), m = new JsonObject();
        m.addProperty("userId", s(u, "userId"));
        m.addProperty("imageId", s(u, "avatarId"));
        m.addProperty("userName", account);
        m.addProperty("empNum", s(u, "userId"));
        m.addProperty("userW3AccountCN", account);
        m.addProperty("ename", s(u, "userNameEN"));
        m.addProperty("deptNameEN", s(u, "deptNameEN"));
        m.addProperty("deptNameCN", s(u, "deptNameCN"));
        m.addProperty("deptName", s(u, "1".equals(q.get("language")) ? "deptNameEN" : "deptNameCN"));
        return m;
    }

    /** A circle as a row of the circle list. */
    private static JsonObject row(Store d, JsonObject c, String account) {
        JsonObject r = new JsonObject();
        boolean admin = s(c, "managerCN").equals(account);
        for (String f : new String[] {"circleId", "imageId", "name", "note", "isPublic"}) {
            r.add(f, c.get(f));
        }
        r.addProperty("circleMemberId", Mooc.userId(d, account));
        r.addProperty("userId", Mooc.userId(d, account));
        r.addProperty("isAdmin", admin ? 1 : 0);
        r.addProperty("status", status(c, account));
        r.addProperty("memberCount", members(c, 1).size());
        r.addProperty("scale", members(c, 1).size());
        r.addProperty("itemType", 1);
        r.addProperty("waitAppCount", admin ? members(c, 2).size() : 0);
        return r;
    }

    /** The account's invitations and answers: all, or only those still to act on or to see. */
    private static List<JsonObject> invites(Store d, String account, boolean open) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : d.t("circleInvites")) {
            long st = n(i, "inviteStatus");
            if (s(i, "account").equals(account) && (!open || st == 0 || st >= 3 && st <= 4 && n(i, "seen") == 0)) {
                l.add(i);
            }
        }
        return l;
    }

    private static JsonObject invite(Store d, JsonObject i, String account) {
        JsonObject c = d.find("circles", "circleId", s(i, "circleId")), r = c == null ? new JsonObject() : row(d, c, account);
        for (String f : new String[] {"circleId", "circleInviteId", "note", "isAdminInvite", "inviteStatus"}) {
            r.add(f, i.get(f));
        }
        return r;
    }

    /**
     * isInvite 1: the user answers invitation circleInviteId (operType 1 accept, joining at once when
     * the circle is public or the manager invited, else awaiting review; 0 refuse). Otherwise the
     * manager handles member userId: operType 1 approves a request, 0 refuses it, 2 removes a member.
     */
    private static Object manage(Store d, Req q) {
        JsonObject c = d.find("circles", "circleId", q.get("circleId"));
        if (c == null) {
            return StubServer.w1(0, "no such circle");
        }
        String op = q.get("operType", "");
        if ("1".equals(q.get("isInvite"))) {
            JsonObject i = d.find("circleInvites", "circleInviteId", q.get("circleInviteId"));
            if (i == null || !s(i, "account").equals(q.account) || n(i, "inviteStatus") != 0) {
                return StubServer.w1(0, "no such invitation");
            }
            i.addProperty("inviteStatus", "1".equals(op) ? 1 : 5);
            if ("1".equals(op) && status(c, q.account) != 1) {
                set(c, q.account, n(c, "isPublic") == 1 || n(i, "isAdminInvite") == 1 ? 1 : 2);
            }
            return StubServer.ok();
        }
        JsonObject u = d.find("users", "userId", q.get("userId"));
        String a = s(u, "account").toLowerCase();
        if (!s(c, "managerCN").equals(q.account) || u == null || a.equals(q.account) || status(c, a) == 0) {
            return StubServer.w1(0, "only the manager handles other members");
        }
        if (status(c, a) == 2 && !"2".equals(op)) {
            JsonObject i = new JsonObject();
            i.add("circleId", c.get("circleId"));
            i.addProperty("account", a);
            i.addProperty("note", s(d.find("users", "account", q.account), "userCN"));
            i.addProperty("isAdminInvite", 1);
            i.addProperty("inviteStatus", "1".equals(op) ? 4 : 3);
            d.add("circleInvites", "circleInviteId", i);
        }
        set(c, a, "1".equals(op) ? 1 : 0);
        return StubServer.ok();
    }

    /**
     * The feed: items of the user's circles (or of circleId, or the one item topicId, or those whose
     * text has name), newest first, one page of pageSize items plus one more to tell that a next
     * page exists; one row per item and comment (newest comment first), one row for an item without
     * comments. Listing marks the items read for the user; opening one item counts a visit.
     */
    private static Object news(Store d, Req q) {
        String key = q.get("name", "").toLowerCase();
        long circle = q.i("circleId", -1), topic = q.i("topicId", -1), now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : d.t("circleNews")) {
            JsonObject c = d.find("circles", "circleId", s(m, "circleId"));
            if (status(c, q.account) == 1 && (circle <= 0 || n(m, "circleId") == circle) && (topic <= 0 || n(m, "itemId") == topic)
                    && (s(m, "content") + " " + s(m, "courseName")).toLowerCase().contains(key)) {
                items.add(0, m);
            }
        }
        int size = Math.max(1, q.i("pageSize", 10)), from = Math.max(0, q.i("currentPage", 1) - 1) * size;
        JsonArray rows = new JsonArray();
        for (JsonObject m : items.subList(Math.min(from, items.size()), Math.min(from + size + 1, items.size()))) {
            JsonObject c = d.find("circles", "circleId", s(m, "circleId")), u = d.find("users", "account", s(m, "account")), r = new JsonObject();
            Store.setFor(m, "isRead", q.account, new JsonPrimitive(1));
            if (topic > 0) {
                m.addProperty("visitCount", n(m, "visitCount") + 1);
            }
            List<String> ids = new ArrayList<>(), names = new ArrayList<>();
            m.getAsJsonArray("praise").forEach(p -> {
                ids.add(String.valueOf(Mooc.userId(d, p.getAsString())));
                names.add(p.getAsString());
            });
            JsonObject course = d.find("courses", "courseId", s(m, "courseId"));
            r.addProperty("itemId", s(m, "itemId"));
            r.add("itemType", m.get("itemType"));
            r.addProperty("topicName", s(m, "content"));
            r.addProperty("topicImageId", s(m, "topicImageId").isEmpty() ? "-1" : s(m, "topicImageId"));
            r.addProperty("shareUserId", s(u, "userId"));
            r.addProperty("shareUserCN", s(m, "account"));
            r.add("shareCircleId", c.get("circleId"));
            r.add("shareCircleName", c.get("name"));
            r.addProperty("shareCircleImageId", s(c, "imageId"));
            r.add("shareContent", m.get("content"));
            r.add("shareDateL", m.get("date"));
            r.addProperty("currentDateL", now);
            r.addProperty("praiseUserId", String.join(",", ids));
            r.addProperty("praiseUserCN", String.join(",", names));
            r.addProperty("praiseCount", names.size());
            r.addProperty("visitCount", n(m, "visitCount"));
            r.addProperty("courseId", n(m, "courseId"));
            r.addProperty("courseType", n(m, "courseType"));
            r.addProperty("courseName", s(m, "courseName"));
            r.addProperty("courseImageId", s(course, "pic"));
            r.addProperty("purview", 1);
            r.addProperty("il_moocClazzWeek", n(m, "il_moocClazzWeek"));
            List<JsonObject> cs = new ArrayList<>();
            d.t("circleComments").forEach(x -> {
                if (s(x, "itemId").equals(s(m, "itemId"))) {
                    cs.add(0, x);
                }
            });
            if (cs.isEmpty()) {
                rows.add(r);
            }
            for (JsonObject x : cs) {
                JsonObject row = r.deepCopy(), par = d.find("circleComments", "rattingId", s(x, "parentId"));
                row.add("rattingId", x.get("rattingId"));
                row.addProperty("rattingImageId", "");
                row.add("content", x.get("content"));
                row.addProperty("createUserId", String.valueOf(Mooc.userId(d, s(x, "account"))));
                row.add("ratingW3Account", x.get("account"));
                row.add("rattingDateL", x.get("date"));
                if (par != null) {
                    row.addProperty("parCreateUserId", String.valueOf(Mooc.userId(d, s(par, "account"))));
                    row.add("parRattingW3Account", par.get("account"));
                    row.add("parContent", par.get("content"));
                }
                rows.add(row);
            }
        }
        JsonObject o = StubServer.ok();
        o.addProperty("totalCount", items.size());
        o.addProperty("currentPage", q.i("currentPage", 1));
        o.addProperty("pageSize", size);
        o.addProperty("totalPage", (items.size() + size - 1) / size);
        o.addProperty("hasCircle", hasCircle(d, q.account));
        o.add("items", rows);
        return o;
    }
}
