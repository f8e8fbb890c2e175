/*
 * The backend's learning content (see StubServer): course, topic and video-folder lists filtered
 * by classify label and paged, their details (each view counted and kept in the user's history),
 * the videos of a folder, the label trees, global search and the per-user state of topic rows.
 * Also the shared rules of the other modules: what a category and id name, a row's likes and
 * stars as one user sees them, and the user's finish state of a row and of the tasks on it.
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
import java.util.List;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

final class Learning {
    static void register(StubServer s) {
        Store d = s.store;
        // Courses of a classify label; type 3 (courses related to a course) and 5 (to a video
        // folder) list the courses that share a label with courseId instead.
        Handler courses = q -> {
            String id = q.get("courseId", "");
            JsonObject of = "3".equals(q.get("type")) || "5".equals(q.get("type")) ? d.find("courses", "courseId", id) : null;
            List<JsonObject> rows = rows(d, q.account, 1);
            rows.removeIf(r -> of != null ? s(r, "courseId").equals(id) || !shares(r, of)
                    : !tagged(d, r, q.get("tagType", ""), q.get("tagId", "")));
            rows.forEach(r -> dress(d, r, "10", s(r, "courseId"), q.account));
            return page(rows, q);
        };
        s.on("mobileinterface/course/phoneCourse/getListV2", courses);
        s.on("mobileinterface/course/phoneCourse/getList", courses);
        s.on("mobileinterface/course/phoneCourse/getDetail", q -> {
            JsonObject r = detail(d, q, "courses", "courseId", q.get("courseId")), o = page(list(r), q);
            o.addProperty("isRatting", 1); // every course takes star ratings; the user's own is the comment list's isGrade
            return circled(d, o, q.account);
        });
        s.on("mobileinterface/area/phoneArea/getListV2", q -> {
            List<JsonObject> rows = d.view("topics", q.account);
            rows.removeIf(r -> !tagged(d, r, q.get("tagType", ""), q.get("tagId", "")));
            rows.forEach(r -> topic(d, r, q.account));
            return page(rows, q);
        });
        s.on("mobileinterface/area/phoneArea/getNewDetail", q -> {
            JsonObject r = detail(d, q, "topics", "areaId", q.get("areaId"));
            return circled(d, page(list(r == null ? null : topic(d, r, q.account)), q), q.account);
        });
        s.on("imobile/commonService/commonService/videoFolderService", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : rows(d, q.account, 3)) {
                if (tagged(d, r, q.get("classifyType", ""), q.get("classifyId", ""))) {
                    JsonObject v = dress(d, r, "12", s(r, "courseId"), q.account);
                    for (String[] f : new String[][] {{"videoFolderId", "courseId"}, {"swImageId", "pic"}, {"videoFolderTitle", "title"},
                            {"visitCount", "viewCount"}, {"downCount", "downloadCount"}, {"rating", "star"}}) {
                        v.add(f[0], v.get(f[1]));
                    }
                    v.addProperty("totalVideoSize", videos(d, q, s(r, "courseId")).size());
                    rows.add(v);
                }
            }
            return page(rows, q);
        });
        // The videos of a folder, each with its absolute play URL; the folder's title and picture on top.
        s.on("imobile/commonService/commonService/getVideoDetailById", q -> {
            JsonObject f = d.find("courses", "courseId", q.get("videoFolderId", "")), o = page(videos(d, q, q.get("videoFolderId", "")), q);
            Tasks.start(d, q.account, q.get("taskId"));
            o.addProperty("title", s(f, "title"));
            o.addProperty("pImageId", s(f, "pic"));
            return circled(d, o, q.account);
        });
        s.on("imobile/commonService/commonService/getVideoImageAndPlayUrlBySysVideoId", q -> {
            for (JsonObject v : videos(d, q, null)) {
                if (s(v, "lerningInfoId").equals(q.get("lerningInfoId")) || s(v, "sysVideoId").equals(q.get("sysVideoId"))) {
                    return v;
                }
            }
            return StubServer.w1(0, "no such video");
        });
        // Topics, courses and videos (not exams, questionnaires or practice, which no search result
        // opens), books, cases and MOOC courses whose title holds the keyword.
        String[][] searched = {{"topics", "2", "areaId", "title", "pic", "viewCount"}, {"courses", "0", "courseId", "title", "pic", "viewCount"},
                {"books", "15", "bookId", "bookTitle", "cover", "visitCount"}, {"cases", "16", "il_caseId", "il_caseName", "imageId", "il_visitCount"},
                {"moocCourses", "17", "courseId", "courseName", "imgUrl", "viewCount"}};
        s.on("mobile/imbook/imbook/searchAllForBg", q -> {
            String key = q.get("title", "").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (String[] t : searched) {
                for (JsonObject r : d.view(t[0], q.account)) {
                    int cat = t[1].equals("0") ? (int) n(r, "courseOrArea") : Integer.parseInt(t[1]);
                    if (s(r, t[3]).toLowerCase().contains(key) && (cat < 5 || cat > 7)) {
                        JsonObject o = new JsonObject();
                        o.add("il_courseId", r.get(t[2]));
                        o.addProperty("il_courseImageId", s(r, t[4]));
                        o.addProperty("il_courseName", s(r, t[3]));
                        o.addProperty("il_courseType", cat);
                        o.addProperty("il_subType", n(r, "isHotCourse"));
                        o.addProperty("il_finishState", Math.max(1, n(r, cat == 16 ? "il_finishState" : "finishState")));
                        o.addProperty("il_praiseCount", cat > 3 ? n(r, "praiseCount") : n(dress(d, r, type(cat), s(o, "il_courseId"), q.account), "acclaimNumber"));
                        o.addProperty("il_visitCount", n(r, t[5]));
                        o.addProperty("teacherName", s(r, cat == 17 ? "teacherName" : "teacher"));
                        for (String f : cat == 17 ? new String[] {"weekCount", "courseCoverType", "attachmentId", "attachmentType"} : new String[0]) {
                            o.add(f, r.get(f));
                        }
                        o.addProperty("clazzMaxStudent", 0);
                        o.addProperty("clazzMinStudent", 0);
                        o.addProperty("clazzBeginTime", "");
                        rows.add(o);
                    }
                }
            }
            return page(rows, q);
        });
        // The classify drawer: product and job labels (leaves of their roots) and the general roots with their children.
        s.on("imobile/lableService/labelService/loadLableTreeV2", q -> {
            JsonObject o = StubServer.ok();
            String[] lists = {"", "allProductList", "allJobList", "allGenreallyList"};
            for (JsonObject l : d.t("labels")) {
                int type = (int) n(l, "il_type");
                JsonObject root = d.find("labels", "il_id", s(l, "parentId"));
                if (type == 3 ? root == null : root != null && type < 3) {
                    if (!o.has(lists[type])) {
                        o.add(lists[type], new JsonArray());
                    }
                    JsonObject c = label(l);
                    if (type == 3) {
                        JsonArray ch = new JsonArray();
                        d.t("labels").stream().filter(x -> s(x, "parentId").equals(s(l, "il_id"))).forEach(x -> ch.add(label(x)));
                        c.add("childrenList", ch);
                    }
                    o.getAsJsonArray(lists[type]).add(c);
                }
            }
            return o;
        });
        // The labels of one type (1 product, 2 job, 3 general) under their roots, for the news tags.
        s.on("imobile/lableService/labelService/loadLableTree", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : d.t("labels")) {
                if (s(l, "il_type").equals(q.get("requestType")) && n(l, "parentId") != 0) {
                    JsonObject c = new JsonObject();
                    c.add("lableId", l.get("il_id"));
                    c.add("name", l.get("il_name"));
                    c.add("fatherId", l.get("parentId"));
                    rows.add(c);
                }
            }
            return page(rows, q);
        });
        // The user's state of the rows of a topic: exams, questionnaires and practice (5, 6, 7) by paper id.
        s.on("mobileinterface/area/phoneArea/findRatingAndState", q -> {
            String[] ids = q.get("courseIds", "").split(","), types = q.get("courseTypes", "").split(",");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < ids.length && i < types.length; i++) {
                int c = num(types[i]);
                JsonObject r = c >= 5 && c <= 7 ? Tasks.activity(d, q.account, ids[i]) : target(d, q.account, c, ids[i]);
                if (r != null) {
                    JsonObject e = dress(d, r, type(c), ids[i], q.account);
                    e.addProperty("courseId", ids[i]);
                    e.addProperty("courseType", types[i]);
                    e.addProperty("finishState", Math.max(1, n(r, "finishState")));
                    e.addProperty("taskState", c >= 5 && c <= 7 ? Tasks.state(d, q.account, d.find("papers", "paperId", ids[i])) : 0);
                    rows.add(e);
                }
            }
            return page(rows, q);
        });
    }

    /** The comment service's requestType of a category: 11 topic, 12 video folder, else 10 course. */
    static String type(int category) {
        return category == 2 ? "11" : category == 3 ? "12" : "10";
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<JsonObject> list(JsonObject r) {
        List<JsonObject> l = new ArrayList<>();
        if (r != null) {
            l.add(r);
        }
        return l;
    }

    /** Adds hasCircle: 1 when the user is a member (status 1) of a circle, to share a resource to. */
    private static JsonObject circled(Store d, JsonObject o, String account) {
        o.addProperty("hasCircle", d.view("circles", account).stream().anyMatch(c -> n(c, "status") == 1) ? 1 : 0);
        return o;
    }

    private static JsonObject label(JsonObject l) {
        JsonObject c = new JsonObject();
        c.add("lableId", l.get("il_id"));
        c.add("sctype", l.get("il_type"));
        c.add("cname", l.get("il_name"));
        c.add("ename", l.get("il_eName"));
        return c;
    }

    /** The account's rows of one category of the courses table. */
    static List<JsonObject> rows(Store d, String account, int category) {
        List<JsonObject> rows = d.view("courses", account);
        rows.removeIf(r -> n(r, "courseOrArea") != category);
        return rows;
    }

    /** Whether the row carries the label chosen: the second-level id, else the root (a label id,
     * -10 every product label, -11 every job label; -12 or none = all), or a child of it. */
    static boolean tagged(Store d, JsonObject r, String root, String second) {
        String t = second.isEmpty() || second.startsWith("-") ? root : second;
        if (t.isEmpty() || "-12".equals(t)) {
            return true;
        }
        for (JsonElement e : r.has("labels") ? r.getAsJsonArray("labels") : new JsonArray()) {
            JsonObject l = d.find("labels", "il_id", e.getAsString());
            if (e.getAsString().equals(t) || s(l, "parentId").equals(t) || t.equals(String.valueOf(-9 - n(l, "il_type")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean shares(JsonObject r, JsonObject of) {
        JsonArray a = r.getAsJsonArray("labels"), b = of.getAsJsonArray("labels");
        for (JsonElement e : a == null || b == null ? new JsonArray() : a) {
            if (b.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /** The record a category (1 course, 2 topic, 3 video folder, 4 video, 5-7 exam, questionnaire,
     * practice) and id name, as the account sees it; null when there is none or it is not the account's. */
    static JsonObject target(Store d, String account, int category, String id) {
        String[] t = category == 2 ? new String[] {"topics", "areaId"} : category == 4 ? new String[] {"videos", "lerningInfoId"}
                : new String[] {"courses", "courseId"};
        JsonObject r = category < 1 || category > 7 ? null : d.find(t[0], t[1], id);
        return r == null || !Store.visible(r, account) ? null : Store.forUser(r, account);
    }

    /** A detail view: the row as the account sees it, its view counted, the browse kept in the
     * history (history.objectType) and the task it came from (taskId) marked started. */
    private static JsonObject detail(Store d, Req q, String table, String field, String id) {
        JsonObject r = d.find(table, field, String.valueOf(id));
        if (r == null || !Store.visible(r, q.account)) {
            return null;
        }
        r.addProperty("viewCount", n(r, "viewCount") + 1);
        if (q.get("history.objectType") != null) {
            UserCentre.visit(d, q.account, q.get("history.objectType"), id, "1");
        }
        Tasks.start(d, q.account, q.get("taskId"));
        return dress(d, Store.forUser(r, q.account), table.equals("topics") ? "11" : "10", id, q.account);
    }

    private static JsonObject topic(Store d, JsonObject r, String account) {
        int count = 0;
        for (JsonElement g : r.getAsJsonArray("groups")) {
            count += g.getAsJsonObject().getAsJsonArray("courses").size();
        }
        r.addProperty("addCourseCount", count);
        r.addProperty("hasGroup", r.getAsJsonArray("groups").size() > 1 ? 1 : 0);
        return dress(d, r, "11", s(r, "areaId"), account);
    }

    /** The videos of a folder (all when folder is null), each with the absolute URL of its file. */
    private static List<JsonObject> videos(Store d, Req q, String folder) {
        List<JsonObject> rows = d.view("videos", q.account);
        rows.removeIf(v -> folder != null && !s(v, "videoFolderId").equals(folder));
        rows.forEach(v -> v.addProperty("playUrl", "http://" + q.header("Host") + "/ilearningmobile/servlet/attachementDownloadServlet?id=" + s(v, "fileId")));
        return rows;
    }

    /** Adds to a row (of requestType 10 course, 11 topic, 12 video …) its likes and dislikes with
     * the account's own, and its star as the mean of the users' ratings once there are any. */
    static JsonObject dress(Store d, JsonObject r, String type, String id, String account) {
        int[] c = new int[4];
        for (JsonObject l : d.t("likes")) {
            if (s(l, "requestType").equals(type) && s(l, "targetId").equals(id)) {
                int k = (int) n(l, "commentaryType");
                c[k]++;
                c[k + 2] += s(l, "account").equals(account) ? 1 : 0;
            }
        }
        r.addProperty("acclaimNumber", n(r, "acclaimNumber") + c[0]);
        r.addProperty("trampleNumber", n(r, "trampleNumber") + c[1]);
        r.addProperty("userAcclaim", c[2]);
        r.addProperty("userTrample", c[3]);
        long sum = 0, count = 0;
        for (JsonObject g : d.t("ratings")) {
            if (s(g, "requestType").equals(type) && s(g, "targetId").equals(id)) {
                sum += n(g, "rating");
                count++;
            }
        }
        if (count > 0) {
            r.addProperty("star", (double) sum / count);
        }
        return r;
    }

    /** The account's star rating of a target, 0 when it has none. */
    static long rating(Store d, String type, String id, String account) {
        for (JsonObject g : d.t("ratings")) {
            if (s(g, "requestType").equals(type) && s(g, "targetId").equals(id) && s(g, "account").equals(account)) {
                return n(g, "rating");
            }
        }
        return 0;
    }

    /** Raises the account's finishState (1 new, 2 begun, 3 done) of a record and of the tasks on it. */
    static void finish(Store d, String account, JsonObject r, String id, long state) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(r);
        d.t("tasks").stream().filter(t -> s(t, "courseId").equals(id)).forEach(rows::add);
        for (JsonObject x : rows) {
            if (x != null && n(Store.forUser(x, account), "finishState") < state) {
                Store.setFor(x, "finishState", account, new JsonPrimitive(state));
            }
        }
    }
}
