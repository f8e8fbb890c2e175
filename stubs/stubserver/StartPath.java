/*
 * The backend services the app calls on its way in (see StubServer): tasks, the right menu's counts,
 * guide pictures, the first-login report, the subscription tree, the home "discover" page and the
 * light-app home (its banner, topic strips, visit counts and the user's trainer role).
 */
package stubserver;

import static stubserver.Store.forUser;
import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.Store.visible;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StartPath {
    /** The subscription field that holds the choice for each label type (1 product, 2 job, 3 general, 4 department). */
    static final String[] CHOICE = {"", "productId", "jobId", "gennallyId", "deptId"};

    static void register(StubServer s) {
        Store d = s.store;
        // My tasks: taskType 2 = finished (finishState 3), 1 = the rest.
        s.on("mobile/mooc/imccourse/listTask", q -> {
            List<JsonObject> rows = d.view("tasks", q.account);
            rows.removeIf(r -> (n(r, "finishState") == 3) != "2".equals(q.get("taskType")));
            JsonObject o = page(rows, q);
            o.add("list", o.remove("items"));
            return o;
        });
        // The right menu's marks: unread message-centre messages, replies to the user's comments,
        // requests to join the circles the user manages; and the user's name.
        s.on("mobile/v2/wss/ws?msgImpl@@getMessageNewCount", q -> {
            JsonObject o = StubServer.ok();
            o.addProperty("msgCount", d.view("messages", q.account).stream().filter(m -> !m.has("appId") && n(m, "isRead") != 1).count());
            o.addProperty("rattingCount", d.t("comments").stream()
                    .filter(c -> s(d.find("comments", "rattingId", s(c, "parentId")), "account").equals(q.account)).count());
            o.addProperty("waitAppCount", d.t("circles").stream().filter(c -> s(c, "managerCN").equals(q.account) && c.has("status@user"))
                    .mapToLong(c -> c.getAsJsonObject("status@user").entrySet().stream().filter(e -> e.getValue().getAsInt() == 2).count()).sum());
            o.addProperty("name", s(d.find("users", "account", q.account), "userCN"));
            return o;
        });
        // Guide pictures not yet past their end date, stamped with the server's time.
        s.on("mobile/imbook/imbook/newFindGuide", q -> {
            long now = System.currentTimeMillis();
            List<JsonObject> rows = d.view("guides", q.account);
            rows.removeIf(r -> n(r, "il_endDate") < now);
            rows.forEach(r -> r.addProperty("il_curDate", now));
            JsonObject o = page(rows, q);
            o.add("item", o.remove("items"));
            return o;
        });
        s.on("imobile/commonService/commonService/addUserFirstLogin", q -> {
            JsonObject r = new JsonObject();
            r.addProperty("account", q.account);
            for (String k : new String[] {"firstLoginDate", "userTimeZone", "clientVersion", "phoneType", "sysType", "deviceId"}) {
                r.addProperty(k, q.get(k));
            }
            d.add("firstLogins", null, r);
            return StubServer.ok();
        });
        s.on("imobile/lableService/labelService/getLableTreeList", q -> {
            List<JsonObject> roots = new ArrayList<>();
            labels(d, d.find("subscriptions", "account", q.account), 0, 1).forEach(e -> roots.add(e.getAsJsonObject()));
            return page(roots, q);
        });
        s.on("imobile/lableService/labelService/asyncSaveSubscribe", q -> {
            JsonObject r = d.find("subscriptions", "account", q.account);
            if (r == null) {
                r = d.add("subscriptions", null, new JsonObject());
                r.addProperty("account", q.account);
            }
            for (String k : new String[] {"jobId", "productId", "deptId", "gennallyId"}) {
                r.addProperty(k, q.get(k, "-2"));
            }
            return StubServer.ok();
        });
        // The discover page, each entry with the current view count of what it points at.
        s.on("mobileinterface/news/phoneNews/listFoundsV2", q -> {
            List<JsonObject> rows = d.view("founds", q.account);
            for (JsonObject r : rows) {
                JsonObject c = d.find("courses", "courseId", s(r, "courseId"));
                if (c != null) {
                    r.add("viewCount", c.get("viewCount"));
                }
            }
            JsonObject o = page(rows, q);
            o.addProperty("hidModule", s(d.settings, "hidModule"));
            o.addProperty("logSwitch", s(d.settings, "logSwitch"));
            return o;
        });
        // One row per resource of a topic, with its group's title, counts and the user's progress.
        s.on("mobileinterface/area/phoneArea/getTopicListV2", q -> {
            JsonObject t = d.find("topics", "areaId", q.get("areaId"));
            List<JsonObject> rows = new ArrayList<>();
            if (t != null && visible(t, q.account)) {
                JsonArray groups = t.getAsJsonArray("groups");
                if (!"1".equals(q.get("hasGroup"))) {
                    JsonObject all = new JsonObject();
                    all.addProperty("title", s(t, "title"));
                    all.add("courses", new JsonArray());
                    groups.forEach(g -> all.getAsJsonArray("courses").addAll(g.getAsJsonObject().getAsJsonArray("courses")));
                    (groups = new JsonArray()).add(all);
                }
                for (JsonElement g : groups) {
                    List<JsonObject> cs = new ArrayList<>();
                    int[] count = new int[18];
                    int done = 0;
                    for (JsonElement id : g.getAsJsonObject().getAsJsonArray("courses")) {
                        JsonObject c = d.find("courses", "courseId", id.getAsString());
                        if (c != null && visible(c, q.account)) {
                            cs.add(c = forUser(c, q.account));
                            count[(int) Math.min(17, n(c, "courseOrArea"))]++;
                            done += n(c, "finishState") == 3 ? 1 : 0;
                        }
                    }
                    for (JsonObject c : cs) {
                        c.addProperty("areaId", s(t, "areaId"));
                        c.addProperty("topicTitle", s(g.getAsJsonObject(), "title"));
                        c.addProperty("courseCount", count[1]);
                        c.addProperty("videoCount", count[3]);
                        c.addProperty("examCount", count[5]);
                        c.addProperty("questionCount", count[6]);
                        c.addProperty("practiseCount", count[7]);
                        c.addProperty("finishPercent", String.valueOf(done * 100 / cs.size()));
                        // an exam, questionnaire or practice row opens as that kind of task
                        c.addProperty("taskType", n(c, "courseOrArea") >= 5 ? n(c, "courseOrArea") : 0);
                        rows.add(c);
                    }
                }
            }
            return page(rows, q);
        });
        // A light app's home: its banner, unread messages and the news of the user's circles.
        s.on("mobile/store/istore/findIStoreHome", q -> {
            String id = q.get("id", "");
            List<JsonObject> rows = d.view("istoreHome", q.account);
            rows.removeIf(r -> !s(r, "appId").equals(id));
            JsonObject o = page(rows, q), app = d.find("apps", "id", id);
            for (String f : new String[] {"il_appTitleCN", "il_appTitleEN", "il_appColor"}) {
                o.addProperty(f, s(app, f));
            }
            List<String> circles = new ArrayList<>();
            d.view("circles", q.account).forEach(c -> {
                if (n(c, "status") == 1) {
                    circles.add(s(c, "circleId"));
                }
            });
            o.addProperty("il_istoreMsgCount", d.view("messages", q.account).stream()
                    .filter(m -> s(m, "appId").equals(id) && n(m, "isRead") != 1).count());
            o.addProperty("il_circleNewsCount", d.view("circleNews", q.account).stream()
                    .filter(m -> circles.contains(s(m, "circleId")) && n(m, "isRead") != 1).count());
            o.addProperty("hasCircle", circles.isEmpty() ? 0 : 1);
            return o;
        });
        // opreType 1 counts a visit, 2 a download, of the app named by id or image id.
        s.on("mobile/store/istore/addVisitCount", q -> {
            for (JsonObject a : d.t("apps")) {
                if (q.get("id", "").equals(s(a, "id")) || q.get("id", "").equals(s(a, "imageId"))) {
                    String f = "2".equals(q.get("opreType")) ? "downloadCount" : "visitCount";
                    a.addProperty(f, n(a, f) + 1);
                }
            }
            return StubServer.ok();
        });
        s.on("m/trainingPersioninfo/getPersonal", q -> {
            JsonObject u = d.find("users", "account", q.account), o = new JsonObject();
            o.addProperty("isTeacher", n(u, "isTeacher"));
            o.addProperty("teacherId", n(u, "teacherId"));
            o.addProperty("userId", n(u, "userId"));
            o.addProperty("userName", s(u, "userCN"));
            return StubServer.one(o);
        });
    }

    /** The labels under parent as a tree, each marked il_isSelected as the user's subscription says:
     * a child when it is the chosen one, a root (type) when "all" (-1) was chosen for it. */
    static JsonArray labels(Store d, JsonObject sub, long parent, int height) {
        JsonArray a = new JsonArray();
        for (JsonObject l : d.t("labels")) {
            if (n(l, "parentId") == parent) {
                JsonObject c = l.deepCopy();
                int type = (int) n(l, "il_type");
                List<String> chosen = Arrays.asList(s(sub, type > 0 && type < CHOICE.length ? CHOICE[type] : "").split(","));
                c.remove("parentId");
                c.addProperty("il_treeHeight", height);
                c.addProperty("il_isSelected", chosen.contains(height == 1 ? "-1" : s(l, "il_id")) ? 1 : 0);
                c.add("il_childrenList", labels(d, sub, n(l, "il_id"), height + 1));
                a.add(c);
            }
        }
        return a;
    }
}
