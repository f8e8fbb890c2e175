/*
 * The MOOC services (see StubServer): courses and their classes, enrolment and follow, the FAQ,
 * the contents with the user's progress, the outline, class notices, the class discussion, the
 * course's video addresses and the certificate of a passed class.
 *
 * A class's enrolment status (the enrol dialog's codes) follows from its dates and head count:
 * 1 enrolment not open yet, 2 open, 3 enrolment over, 4 class started, 5 ended, 6 cancelled,
 * 7 full. The course list shows it in its own codes (LIST); the course screen's button shows the
 * user's state (user()). Each user's enrolment (1 enrolled, 3 awaiting review) and finished
 * resources are kept on the class as enrol@user and done@user.
 */
package stubserver;

import static stubserver.Store.forUser;
import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

final class Mooc {
    private static final String P = "mobile/mooc/imccourse/";
    private static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The course list's code for each class status. */
    private static final int[] LIST = {0, 2, 1, 3, 4, 5, 5, 6};

    static void register(StubServer s) {
        Store d = s.store;
        s.on(P + "findCourseList", q -> {
            List<JsonObject> rows = new ArrayList<>();
            d.view("moocCourses", q.account).forEach(c -> rows.add(view(d, c, q, true)));
            return page(rows, q);
        });
        s.on(P + "getCourseDetail", q -> {
            JsonObject c = course(d, q.get("il_courseId"), q.account);
            return c == null ? StubServer.w1(0, "no such course") : StubServer.one(view(d, c, q, false));
        });
        s.on(P + "getCourseStatusList", q -> {
            JsonObject c = course(d, q.get("il_courseId"), q.account), o = StubServer.ok();
            if (c == null) {
                return StubServer.w1(0, "no such course");
            }
            o.add("item", view(d, c, q, false));
            return o;
        });
        // flagMsg "1" enrolled, "2" the class is full, "3" enrolled and awaiting review.
        s.on(P + "registStudent", q -> {
            JsonObject c = clazz(d, q), o = StubServer.ok();
            if (c == null || !s(c, "courseId").equals(q.get("il_courseId"))) {
                return StubServer.w1(0, "no such class");
            }
            for (JsonObject other : classes(d, s(c, "courseId"))) {
                if (other != c && enrol(other, q.account) > 0) {
                    return StubServer.w1(0, "already enrolled in another class of this course");
                }
            }
            int st = enrol(c, q.account), cs = status(c);
            if (st == 0 && cs == 2) {
                Store.setFor(c, "enrol", q.account, new JsonPrimitive(st = n(c, "audit") == 1 ? 3 : 1));
            }
            if (st == 0 && cs != 7) {
                return StubServer.w1(0, "enrolment is closed");
            }
            o.addProperty("flagMsg", st == 0 ? "2" : String.valueOf(st));
            return o;
        });
        s.on(P + "favoriteCourse", q -> {
            JsonObject c = course(d, q.get("CourseId"), q.account), o = StubServer.ok();
            if (c == null) {
                return StubServer.w1(0, "no such course");
            }
            int f = "1".equals(q.get("isFavorite")) ? 1 : 0;
            Store.setFor(d.find("moocCourses", "courseId", q.get("CourseId")), "isFavorite", q.account, new JsonPrimitive(f));
            o.addProperty("isFavorite", f);
            return o;
        });
        s.on(P + "getCourseFAQ", q -> {
            JsonObject c = course(d, q.get("il_courseId"), q.account), o = new JsonObject();
            o.add("il_courseId", c == null ? null : c.get("courseId"));
            o.addProperty("il_faqString", s(c, "faq"));
            return c == null ? StubServer.w1(0, "no such course") : StubServer.one(o);
        });
        // One row per resource, with its node and chapter; il_status 1 = the user finished it.
        s.on(P + "getChapterV3", q -> {
            JsonObject c = course(d, q.get("il_courseId"), q.account), k = clazz(d, q);
            List<JsonObject> rows = new ArrayList<>();
            List<String> done = done(k, q.account);
            for (JsonObject[] r : resources(c)) {
                JsonObject row = new JsonObject();
                for (JsonObject part : r) {
                    part.entrySet().forEach(e -> {
                        if (!e.getValue().isJsonArray()) {
                            row.add(e.getKey(), e.getValue());
                        }
                    });
                }
                row.addProperty("il_status", done.contains(s(r[2], "il_resId")) ? 1 : 0);
                rows.add(row);
            }
            return page(rows, q);
        });
        // The user's progress in the class: share of resources finished, passed when all are.
        s.on(P + "getCourseInfoV2", q -> {
            JsonObject c = course(d, q.get("il_courseId"), q.account), k = clazz(d, q), i = new JsonObject(), o = StubServer.ok();
            if (c == null || k == null) {
                return StubServer.w1(0, "no such class");
            }
            int total = resources(c).size(), mine = done(k, q.account).size(), rank = 1;
            for (Map.Entry<String, JsonElement> e : k.has("enrol@user") ? k.getAsJsonObject("enrol@user").entrySet() : new JsonObject().entrySet()) {
                rank += e.getValue().getAsInt() == 1 && done(k, e.getKey()).size() > mine ? 1 : 0;
            }
            boolean pass = total > 0 && mine >= total;
            i.add("il_courseId", c.get("courseId"));
            i.addProperty("il_courseIsPass", pass ? "1" : "0");
            i.addProperty("il_creditHour", pass ? s(c, "creditHour") : "0");
            i.addProperty("il_sortOrder", enrol(k, q.account) == 1 ? String.valueOf(rank) : "");
            i.addProperty("il_hourPercent", String.valueOf(total == 0 ? 0 : mine * 100 / total));
            i.addProperty("il_hasCircle", Circles.hasCircle(d, q.account));
            o.add("item", i);
            return o;
        });
        s.on(P + "getClassSection", q -> {
            JsonObject c = course(d, q.get("il_courseId"), q.account);
            List<JsonObject> rows = new ArrayList<>();
            int rank = 0;
            for (JsonElement ch : c == null ? new JsonArray() : c.getAsJsonArray("chapters")) {
                JsonObject h = ch.getAsJsonObject();
                rows.add(section(q, s(h, "il_chapterName"), n(h, "il_chapterId"), 0, ++rank, h));
                for (JsonElement nd : h.getAsJsonArray("nodes")) {
                    rows.add(section(q, s(nd.getAsJsonObject(), "il_nodeName"), n(nd.getAsJsonObject(), "il_nodeId"), n(h, "il_chapterId"), ++rank, h));
                }
            }
            return page(rows, q);
        });
        s.on(P + "findNotice", q -> {
            List<JsonObject> rows = d.view("moocNotices", q.account);
            rows.removeIf(r -> !s(r, "clazzId").equals(q.get("il_classId")));
            return page(rows, q);
        });
        // Marks a resource (il_relationId) of the class finished for the enrolled user.
        s.on(P + "createProcess", q -> {
            JsonObject k = clazz(d, q);
            String id = q.get("il_relationId", "");
            if (k == null || enrol(k, q.account) != 1 || resources(d.find("moocCourses", "courseId", s(k, "courseId")))
                    .stream().noneMatch(r -> s(r[2], "il_resId").equals(id))) {
                return StubServer.w1(0, "not enrolled in the class, or no such resource");
            }
            List<String> done = done(k, q.account);
            if (!done.contains(id)) {
                JsonArray a = new JsonArray();
                done.forEach(a::add);
                a.add(id);
                Store.setFor(k, "done", q.account, a);
            }
            return StubServer.ok();
        });
        s.on(P + "getCommentListV2", q -> comments(d, q));
        // il_isType 1 opens a topic; 2 replies in topic il_rattingId, under post il_post_id (0: the topic).
        s.on(P + "addComment", q -> {
            JsonObject k = clazz(d, q), r = new JsonObject();
            if (k != null && LocalDateTime.now().format(T).compareTo(s(k, "classBeginDate")) < 0) {
                return StubServer.w1(2, "class not started");
            }
            if (enrol(k, q.account) != 1) {
                return StubServer.w1(0, "not enrolled in the class");
            }
            JsonObject topic = post(d, k, q.get("il_rattingId")), head = post(d, k, q.get("il_post_id"));
            boolean reply = "2".equals(q.get("il_isType"));
            if (reply && (topic == null || n(topic, "topicId") != 0)) {
                return StubServer.w1(0, "no such topic");
            }
            r.add("clazzId", k.get("clazzId"));
            r.addProperty("account", q.account);
            r.addProperty("content", q.get("il_rattingContent", ""));
            r.addProperty("date", LocalDateTime.now().format(T).replace('T', ' '));
            r.addProperty("topicId", reply ? n(topic, "id") : 0);
            if (head != null && reply) {
                r.add("threadId", head.get("threadId"));
                r.add("parentAccount", head.get("account"));
                r.add("parentContent", head.get("content"));
            }
            d.add("moocPosts", "id", r);
            if (!r.has("threadId")) {
                r.add("threadId", r.get("id"));
            }
            return StubServer.ok();
        });
        s.on("imobile/commonService/commonService/getVideoDetailByIdV2", q -> {
            List<String> urls = new ArrayList<>();
            for (String id : q.get("videoId", "").split(",")) {
                urls.add(d.find("files", "id", id.trim()) == null ? "" : q.base() + "servlet/attachementDownloadServlet?id=" + id.trim());
            }
            JsonObject o = StubServer.ok();
            o.addProperty("playUrl", String.join(",", urls));
            return o;
        });
        // The certificate picture of the course, for a user who finished every resource of the class.
        s.on(StubServer.SERVLET + "student/diploma/download", q -> {
            JsonObject k = d.find("moocClasses", "clazzId", q.get("clazzId")), f = null;
            String acc = q.get("w3HuaweiAccount", "").toLowerCase();
            if (k != null) {
                JsonObject c = d.find("moocCourses", "courseId", s(k, "courseId"));
                int total = resources(c).size();
                f = total > 0 && done(k, acc).size() >= total ? d.find("files", "id", s(c, "certificateId")) : null;
            }
            return f == null ? StubServer.Reply.json(404, StubServer.w1(0, "no certificate"))
                    : new StubServer.Reply(200, s(f, "type"), d.fileBytes(f));
        });
    }

    private static JsonObject course(Store d, String id, String account) {
        JsonObject c = d.find("moocCourses", "courseId", id);
        return c == null || !Store.visible(c, account) ? null : forUser(c, account);
    }

    private static JsonObject clazz(Store d, Req q) {
        return d.find("moocClasses", "clazzId", q.get("il_classId"));
    }

    private static List<JsonObject> classes(Store d, String courseId) {
        List<JsonObject> l = new ArrayList<>(d.t("moocClasses"));
        l.removeIf(k -> !s(k, "courseId").equals(courseId));
        return l;
    }

    /** The account's enrolment in the class: 0 none, 1 enrolled, 3 awaiting review. */
    private static int enrol(JsonObject k, String account) {
        return k == null ? 0 : (int) n(forUser(k, account), "enrol");
    }

    /** The ids of the resources of the class the account finished. */
    private static List<String> done(JsonObject k, String account) {
        List<String> l = new ArrayList<>();
        JsonElement a = k == null ? null : forUser(k, account).get("done");
        if (a != null) {
            a.getAsJsonArray().forEach(e -> l.add(e.getAsString()));
        }
        return l;
    }

    /** The head count: the data file's plus the users enrolled here. */
    private static long people(JsonObject k) {
        long p = n(k, "peopleCount");
        for (Map.Entry<String, JsonElement> e : k.has("enrol@user") ? k.getAsJsonObject("enrol@user").entrySet() : new JsonObject().entrySet()) {
            p += e.getValue().getAsInt() == 1 ? 1 : 0;
        }
        return p;
    }

    private static int status(JsonObject k) {
        String now = LocalDateTime.now().format(T);
        if (n(k, "cancelled") == 1) {
            return 6;
        } else if (now.compareTo(s(k, "classEndDate")) > 0) {
            return 5;
        } else if (now.compareTo(s(k, "enrollBeginDate")) >= 0 && now.compareTo(s(k, "enrollEndDate")) <= 0) {
            return people(k) >= n(k, "clazzMaxStudent") ? 7 : 2;
        }
        return now.compareTo(s(k, "enrollBeginDate")) < 0 ? 1 : now.compareTo(s(k, "classBeginDate")) >= 0 ? 4 : 3;
    }

    /**
     * A course as the account sees it, with its classes and the class in view: the user's own, else
     * the one asked for, else one open for enrolment, else the first. clazzStatus is that class's
     * code for the list, or else the button's state for the user (EnrollButton's codes).
     */
    private static JsonObject view(Store d, JsonObject c, Req q, boolean list) {
        JsonObject v = c.deepCopy(), cur = null, mine = null;
        v.remove("chapters");
        v.remove("faq");
        JsonArray cl = new JsonArray();
        List<Integer> codes = new ArrayList<>();
        for (JsonObject k : classes(d, s(c, "courseId"))) {
            JsonObject e = new JsonObject();
            for (String f : new String[] {"clazzId", "className", "classBeginDate", "enrollEndDate", "classEndDate", "courseId", "clazzMaxStudent"}) {
                e.add(f, k.get(f));
            }
            int cs = status(k);
            codes.add(cs);
            e.addProperty("clazzStatus", cs);
            e.addProperty("peopleCount", people(k));
            cl.add(e);
            mine = mine == null && enrol(k, q.account) > 0 ? k : mine;
            cur = cur == null && s(k, "clazzId").equals(q.get("il_classId")) ? k : cur;
        }
        List<JsonObject> ks = classes(d, s(c, "courseId"));
        cur = mine != null ? mine : cur != null ? cur : codes.contains(2) ? ks.get(codes.indexOf(2)) : ks.isEmpty() ? null : ks.get(0);
        if (cur != null) {
            for (String[] f : new String[][] {{"clazzId", "clazzId"}, {"className", "className"}, {"clazzName", "className"},
                    {"clazzMaxStudent", "clazzMaxStudent"}, {"clazzMinStudent", "clazzMinStudent"},
                    {"clazzBeginTime", "classBeginDate"}, {"clazzEnrollBeginTime", "enrollBeginDate"}}) {
                v.add(f[0], cur.get(f[1]));
            }
            v.addProperty("peopleCount", people(cur));
        }
        v.add("clazzList", cl);
        v.addProperty("isAttention", n(c, "isFavorite"));
        v.addProperty("isFavorite", n(c, "isFavorite"));
        v.addProperty("hasCircle", Circles.hasCircle(d, q.account));
        int code;
        if (list) {
            code = cur == null ? 0 : LIST[status(cur)];
        } else if (mine != null) {
            int cs = status(mine);
            code = enrol(mine, q.account) == 3 ? 8 : cs == 5 ? 5
                    : LocalDateTime.now().format(T).compareTo(s(mine, "classBeginDate")) < 0 ? 12 : done(mine, q.account).isEmpty() ? 3 : 4;
        } else {
            code = codes.contains(2) ? 1 : codes.contains(7) ? 6 : codes.contains(1) ? 9 + (int) n(c, "isFavorite")
                    : codes.contains(3) || codes.contains(4) ? 7 : 13;
        }
        v.addProperty("clazzStatus", code);
        return v;
    }

    /** Each resource of the course as {chapter, node, resource}, in the order of the contents. */
    private static List<JsonObject[]> resources(JsonObject c) {
        List<JsonObject[]> l = new ArrayList<>();
        for (JsonElement ch : c == null ? new JsonArray() : c.getAsJsonArray("chapters")) {
            for (JsonElement nd : ch.getAsJsonObject().getAsJsonArray("nodes")) {
                for (JsonElement r : nd.getAsJsonObject().getAsJsonArray("res")) {
                    l.add(new JsonObject[] {ch.getAsJsonObject(), nd.getAsJsonObject(), r.getAsJsonObject()});
                }
            }
        }
        return l;
    }

    private static JsonObject section(Req q, String name, long id, long parent, int rank, JsonObject chapter) {
        JsonObject o = new JsonObject();
        o.addProperty("courseSectionName", name);
        o.addProperty("courseSectionId", id);
        o.addProperty("parentId", parent);
        o.addProperty("courseSectionType", parent == 0 ? 1 : 2);
        o.addProperty("rank", rank);
        o.addProperty("courseSectionLevel", parent == 0 ? 1 : 2);
        o.addProperty("clazzSectionId", id);
        o.add("beginTime", chapter.get("il_startTime"));
        o.add("endTime", chapter.get("il_endTime"));
        o.addProperty("clazzId", q.i("il_classId", 0));
        return o;
    }

    private static JsonObject post(Store d, JsonObject k, String id) {
        JsonObject p = d.find("moocPosts", "id", id);
        return p != null && s(p, "clazzId").equals(s(k, "clazzId")) ? p : null;
    }

    /**
     * The class discussion, a page of topics (newest first), each as one row per post in its topic,
     * or one row when it has none. A post's row carries postId = its thread (the first-level post
     * it is under) and, for a reply within a thread, the parent post's author and text. Dates go
     * out as yyyy-MM-ddTHH:mm:ss, the form the client's list parses.
     */
    private static Object comments(Store d, Req q) {
        JsonObject k = clazz(d, q);
        List<JsonObject> all = new ArrayList<>(d.t("moocPosts")), topics = new ArrayList<>();
        all.removeIf(p -> k == null || !s(p, "clazzId").equals(s(k, "clazzId")));
        all.forEach(p -> {
            if (n(p, "topicId") == 0) {
                topics.add(0, p);
            }
        });
        JsonObject o = page(topics, q), total = new JsonObject();
        JsonArray rows = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject t = e.getAsJsonObject(), base = new JsonObject();
            List<JsonObject> posts = new ArrayList<>(all);
            posts.removeIf(p -> n(p, "topicId") != n(t, "id"));
            posts.sort(Comparator.comparingLong((JsonObject p) -> n(p, "threadId")).thenComparingLong(p -> n(p, "id")));
            base.add("topicId", t.get("id"));
            base.add("topicName", t.get("content"));
            base.addProperty("topicUserId", userId(d, s(t, "account")));
            base.add("topicUser", t.get("account"));
            base.addProperty("topicDate", s(t, "date").replace(' ', 'T'));
            base.add("sectionId", k.get("clazzId"));
            base.add("sectionName", k.get("className"));
            base.addProperty("replyCount", posts.size());
            if (posts.isEmpty()) {
                rows.add(base);
            }
            for (JsonObject p : posts) {
                JsonObject r = base.deepCopy();
                r.add("postId", p.get("threadId"));
                r.add("postContent", p.get("content"));
                r.addProperty("postUserId", userId(d, s(p, "account")));
                r.add("postUser", p.get("account"));
                r.addProperty("postDate", s(p, "date").replace(' ', 'T'));
                r.addProperty("parentUserid", p.has("parentAccount") ? userId(d, s(p, "parentAccount")) : 0);
                r.add("parentUser", p.get("parentAccount"));
                r.add("parentContent", p.get("parentContent"));
                rows.add(r);
            }
        }
        o.add("items", rows);
        total.addProperty("totalCount", String.valueOf(all.size()));
        o.add("item", total);
        return o;
    }

    static long userId(Store d, String account) {
        return n(d.find("users", "account", account), "userId");
    }
}
