/*
 * The backend's user centre (see StubServer), all per user: favourites, the learning history
 * (browse, play and download records, with the finish state they report), the study status of a
 * topic, feedback, news tags, the "new/updated" badges, the message centre (read marks), the push
 * registration and the account portal's password page.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class UserCentre {
    private static final String COMMON = "imobile/commonService/commonService/";

    static void register(StubServer s) {
        Store d = s.store;
        s.on("imobile/lableService/labelService/addFavrite", q -> {
            if (!mine(d, "favourites", q.account, "tagetType", q.get("tagetType"), q.get("targetId")).isEmpty()) {
                return StubServer.w1(0, "already in favourites");
            }
            keep(d, "favourites", q, "tagetType", "targetId");
            return StubServer.ok();
        });
        s.on(COMMON + "getFavoritePageList", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : mine(d, "favourites", q.account, null, null, null)) {
                JsonObject t = Learning.target(d, q.account, (int) n(f, "tagetType"), s(f, "targetId")), o = f.deepCopy();
                String[][] m = {{"targetTitle", "title"}, {"swImageId", "pic"}, {"author", "teacher"}, {"courseType", "isHotCourse"},
                        {"courseTime", "courseTime"}, {"fileSize", "fileSize"}, {"visitCount", "viewCount"}, {"downCount", "downloadCount"},
                        {"courseCount", "addCourseCount"}, {"finishState", "finishState"}};
                for (String[] k : t == null ? new String[0][] : m) {
                    o.add(k[0], t.get(k[1]));
                }
                // A case: its name, picture, "name account" author, and caseState 100 once the user finished it.
                JsonObject c = n(f, "tagetType") == 16 ? d.find("cases", "il_caseId", s(f, "targetId")) : null;
                if (c != null && Store.visible(c, q.account)) {
                    t = Store.forUser(c, q.account);
                    String[][] cm = {{"targetTitle", "il_caseName"}, {"swImageId", "imageId"}, {"author", "il_author"}, {"visitCount", "il_visitCount"}};
                    for (String[] k : cm) {
                        o.add(k[0], t.get(k[1]));
                    }
                    o.addProperty("caseState", n(t, "il_finishState") == 3 ? "100" : "0");
                }
                o.addProperty("fileSize", Store.n(o, "fileSize")); // bytes, as the list divides them into MB
                o.addProperty("purview", purview(t));
                rows.add(0, o);
            }
            return page(rows, q);
        });
        s.on("imobile/lableService/labelService/deleteFavoriteByUser", q -> {
            boolean batch = "true".equals(q.get("isBatch"));
            String[] types = q.get(batch ? "batchaType" : "tagetType", "").split(","), ids = q.get(batch ? "batchTargetId" : "targetId", "").split(",");
            for (int i = 0; i < ids.length; i++) {
                d.t("favourites").removeAll(mine(d, "favourites", q.account, "tagetType", types[Math.min(i, types.length - 1)], ids[i]));
            }
            return StubServer.ok();
        });
        // The history, newest first, one row per resource (its last visit), the page grouped by day.
        s.on("imobile/userBrowseService/userBrowseService/getUserBrowseList", q -> {
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject h : mine(d, "history", q.account, null, null, null)) {
                last.remove(s(h, "targetType") + "/" + s(h, "targetId"));
                last.put(s(h, "targetType") + "/" + s(h, "targetId"), h);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : last.values()) {
                JsonObject t = Learning.target(d, q.account, (int) n(h, "targetType"), s(h, "targetId")), r = new JsonObject();
                String[][] m = {{"TITLE", "title"}, {"SWIMAGEID", "pic"}, {"COURSETYPE", "isHotCourse"}, {"COURSETIME", "courseTime"},
                        {"FILESIZE", "fileSizeMB"}, {"FILESIZE1", "fileSize"}, {"IL_AUTHOR", "teacher"}};
                for (String[] k : m) {
                    r.addProperty(k[0], s(t, k[1]));
                }
                r.addProperty("COURSEID", s(h, "targetId"));
                r.addProperty("MTYPE", s(h, "targetType"));
                r.addProperty("PXDATE", s(h, "time").substring(0, 10));
                r.addProperty("VISTDATE", s(h, "time").substring(0, 10));
                r.addProperty("VISTTIME", s(h, "time").substring(11, 16));
                r.addProperty("FINISHSTATE", Math.max(1, n(t, "finishState")));
                r.addProperty("PURVIEW", purview(t));
                rows.add(0, r);
            }
            JsonObject o = page(rows, q);
            JsonArray days = new JsonArray();
            int rn = 0;
            for (JsonElement e : o.remove("items").getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                String day = s(r, "PXDATE");
                if (!o.has(day)) {
                    days.add(day);
                    o.add(day, new JsonArray());
                }
                r.addProperty("RN", ++rn);
                o.getAsJsonArray(day).add(r);
            }
            long now = System.currentTimeMillis();
            o.addProperty("today", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
            o.addProperty("yesterday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 86400000L)));
            o.add("pxList", days);
            return o;
        });
        // One resource's records (targetId, targetType), or without them all the user's history.
        s.on("imobile/userBrowseService/userBrowseService/deleteUserBrowseByUser", q -> {
            d.t("history").removeAll(mine(d, "history", q.account, "targetType", q.get("targetType"), q.get("targetId")));
            return StubServer.ok();
        });
        // visitType 1 browse, 2 play, 3 download; finishState, when sent, is the user's new state of the resource.
        s.on(COMMON + "writeLog", q -> {
            JsonObject r = visit(d, q.account, q.get("targetType", ""), q.get("targetId", ""), q.get("visitType", "1"));
            long st = q.i("finishState", 1);
            if (r != null && q.get("finishState") != null && Store.visible(r, q.account)) {
                // A video finishes itself; its folder is done once all its videos are.
                if ("4".equals(q.get("targetType"))) {
                    Learning.finish(d, q.account, d.find("videos", "lerningInfoId", q.get("targetId")), null, st);
                    boolean all = true;
                    for (JsonObject v : d.view("videos", q.account)) {
                        all &= !s(v, "videoFolderId").equals(s(r, "courseId")) || n(v, "finishState") == 3;
                    }
                    st = all ? 3 : Math.min(st, 2);
                }
                Learning.finish(d, q.account, r, s(r, r.has("areaId") ? "areaId" : "courseId"), st);
            }
            return StubServer.ok();
        });
        // Downloads of several resources: "category@@id,category@@id…".
        s.on(COMMON + "writelog2", q -> {
            for (String e : q.get("batchZoneCounts", "").split(",")) {
                String[] ci = e.split("@@");
                if (ci.length == 2) {
                    visit(d, q.account, ci[0], ci[1], "3");
                }
            }
            return StubServer.ok();
        });
        // A topic's study status (resourceType 3) as the user's finish state of it.
        s.on("mobile/updateStudyStatus/updateStatus/updateStatusById", q -> {
            JsonObject t = d.find("topics", "areaId", q.get("resourceid", ""));
            if (t != null) {
                Learning.finish(d, q.account, t, q.get("resourceid"), q.i("studyStatus", 1));
            }
            return StubServer.ok();
        });
        s.on(COMMON + "addyijian", q -> {
            if (q.get("content", "").isBlank()) {
                return StubServer.w1(0, "empty feedback");
            }
            keep(d, "feedback", q, "content");
            return StubServer.ok();
        });
        // News tags: interfaceType 1 reads the user's, 2 adds (operate 1) or removes one; a
        // product or job tag (tagType 1, 2) replaces the user's other one of that type.
        s.on("mobileinterface/iLike/phoneILike/getListOrUpdate", q -> {
            if ("2".equals(q.get("interfaceType"))) {
                d.t("newsTags").removeAll(mine(d, "newsTags", q.account, "tagType", q.get("tagType"), "3".equals(q.get("tagType"))
                        || !"1".equals(q.get("operate")) ? q.get("tagId") : null));
                if ("1".equals(q.get("operate"))) {
                    keep(d, "newsTags", q, "tagType", "tagId");
                }
                return StubServer.ok();
            }
            return page(mine(d, "newsTags", q.account, null, null, null), q);
        });
        // Counts of new (isNew "0") and updated ("2") courses, topics and video folders; interfaceType 2 clears a category's for the user.
        s.on("mobileinterface/newOrUpdate/phoneNewOrUpdate/getOrUpdateListV2", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (int c = 1; c <= 3; c++) {
                int cat = c;
                List<JsonObject> all = new ArrayList<>(d.t(c == 2 ? "topics" : "courses"));
                all.removeIf(r -> cat != 2 && n(r, "courseOrArea") != cat || !Store.visible(r, q.account));
                if ("2".equals(q.get("interfaceType")) && String.valueOf(c).equals(q.get("courseOrArea"))) {
                    all.forEach(r -> Store.setFor(r, "isNew", q.account, new JsonPrimitive("1")));
                }
                for (String type : new String[] {"0", "2"}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("courseOrArea", String.valueOf(c));
                    o.addProperty("type", type);
                    o.addProperty("num", String.valueOf(all.stream().filter(r -> s(Store.forUser(r, q.account), "isNew").equals(type)).count()));
                    rows.add(o);
                }
            }
            return page(rows, q);
        });
        // The message centre, newest first, with the number of replies to the user's comments.
        s.on("mobile/v2/wss/ws?msgImpl@@listMessage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            d.view("messages", q.account).stream().filter(m -> !m.has("appId")).forEach(m -> rows.add(0, message(d, q.account, m, false)));
            JsonObject o = page(rows, q);
            o.add("list", o.remove("items"));
            o.addProperty("replyTotalCount", d.t("comments").stream()
                    .filter(c -> s(d.find("comments", "rattingId", s(c, "parentId")), "account").equals(q.account)).count());
            return o;
        });
        s.on("mobile/v2/wss/ws?msgImpl@@getDetailMessage", q -> {
            JsonObject m = d.find("messages", "msgId", q.get("messageVO.msgId", ""));
            if (m == null || !Store.visible(m, q.account)) {
                return StubServer.w1(0, "no such message");
            }
            Store.setFor(m, "isRead", q.account, new JsonPrimitive(1));
            JsonObject o = Store.forUser(m, q.account), t = m.getAsJsonArray("detail").get(0).getAsJsonObject();
            // The body travels in Base64, as the message format has it.
            o.addProperty("msgContent", Base64.getEncoder().encodeToString(s(m, "msgContent").getBytes(StandardCharsets.UTF_8)));
            o.add("msgItemid", m.get("msgId"));
            o.add("pubDate", m.get("charpushDate"));
            o.add("targetId", t.get("targetId"));
            o.add("targetType", t.get("targetType"));
            return o;
        });
        // The account portal's password page (ChangePasswordActivity, setting ilearning.account).
        s.open("/portal/modifyInfo.do", q -> new Reply(200, "text/html;charset=UTF-8",
                "<html><body><h3>Change password</h3><p>The account portal changes the password here.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
        s.on("mobile/v2/wss/ws?pushReg@@register", q -> {
            d.t("pushRegs").removeAll(mine(d, "pushRegs", q.account, "deviceId", q.get("deviceId"), null));
            keep(d, "pushRegs", q, "deviceId", "pushBaiduId", "baiduChannelId", "phoneType");
            return StubServer.ok();
        });
    }

    /** 1 when the user may open the resource (gone or hidden from the user: 2). */
    private static long purview(JsonObject t) {
        return t == null ? 2 : t.has("purview") ? n(t, "purview") : 1;
    }

    /** The account's records of a table, those of one type (and id) when given. */
    private static List<JsonObject> mine(Store d, String table, String account, String typeField, String type, String id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : d.t(table)) {
            if (s(r, "account").equals(account) && (type == null || s(r, typeField).equals(type))
                    && (id == null || s(r, table.equals("newsTags") ? "tagId" : "targetId").equals(id))) {
                l.add(r);
            }
        }
        return l;
    }

    /** Keeps the request's fields of those names as a record of the account, stamped with the time. */
    private static void keep(Store d, String table, Req q, String... fields) {
        JsonObject r = new JsonObject();
        r.addProperty("account", q.account);
        for (String f : fields) {
            r.addProperty(f, q.get(f, ""));
        }
        r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.add(table, null, r);
    }

    /** A video (targetType 4) stands in the history for its folder; one not in the records, for itself. */
    private static String folder(Store d, String type, String id) {
        JsonObject v = "4".equals(type) ? d.find("videos", "lerningInfoId", id) : null;
        return v == null ? id : s(v, "videoFolderId");
    }

    /** Keeps a visit (1 browse, 2 play, 3 download, which is also counted on the resource) in the
     * user's history and answers the resource's record. */
    static JsonObject visit(Store d, String account, String type, String id, String visitType) {
        String t = "4".equals(type) ? "3" : type, f = folder(d, type, id);
        JsonObject h = new JsonObject(), r = d.find(t.equals("2") ? "topics" : "courses", t.equals("2") ? "areaId" : "courseId", f);
        if ("3".equals(visitType) && r != null) {
            r.addProperty("downloadCount", n(r, "downloadCount") + 1);
        }
        h.addProperty("account", account);
        h.addProperty("targetType", t);
        h.addProperty("targetId", f);
        h.addProperty("visitType", visitType);
        h.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.add("history", null, h);
        return r;
    }

    /** A message as the account sees it, its detail rows filled from the resources they name; the
     * light-app form (html5) under the names the HTML5 pages read. */
    static JsonObject message(Store d, String account, JsonObject m, boolean html5) {
        JsonArray det = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("detail")) {
            JsonObject x = e.getAsJsonObject().deepCopy(), t = Learning.target(d, account, (int) n(x, "targetType"), s(x, "targetId"));
            if (t != null) {
                String[][] f = {{"imageId", "pic"}, {"courseType", "isHotCourse"}, {"downloadCount", "downloadCount"}, {"viewCount", "viewCount"},
                        {"rating", "star"}, {html5 ? "courseCount" : "n_section", "addCourseCount"}, {html5 ? "title" : "courseTitle", "title"},
                        {"finishState", "finishState"}, {"beginDate", "beginDate"}, {"endDate", "endDate"}, {"description", "description"}};
                for (String[] k : f) {
                    x.add(k[0], t.get(k[1]));
                }
                x.addProperty("image", "/servlet/attachementDownloadServlet?id=" + s(t, "pic"));
            }
            x.addProperty("isRead", n(m, "isRead"));
            det.add(x);
        }
        m.remove("detail");
        m.add(html5 ? "subItems" : "detail", det);
        m.addProperty("imageId", s(m, "msgImageId"));
        return m;
    }
}
