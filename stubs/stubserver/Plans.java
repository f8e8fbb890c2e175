/*
 * The training-plan services (see StubServer): the week, day and month calendars of a city's plans,
 * the cities, a plan's detail, its start and close by its teacher, ratings (one per user),
 * comments with or without pictures (the comment form of portaitUpload), and creating a plan with
 * the lists its screen picks from. All take JSON bodies.
 *
 * A plan's startDate and endDate are its local time with its zone's offset
 * ("2024-03-04T09:00:00.000+0800"); the calendars compare the local part with the dates asked.
 * activityState: 0 not started, 1 started, 2 ended, 3 invalid.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Req;

final class Plans {
    private static final DateTimeFormatter ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    static void register(StubServer s) {
        Store d = s.store;
        s.on("m/trainingplan/weeklyPlan", q -> {
            String from = q.get("calendar", "").trim();
            String to = LocalDate.parse(from.substring(0, 10)).plusDays(7L * q.i("weeks", 5)).toString();
            return page(plans(d, q, from, to), q);
        });
        s.on("m/trainingplan/dailyPlan", q -> page(plans(d, q, q.get("startDate", ""), q.get("endDate", "")), q));
        // One row per day with plans in the months around today: how many, and 2 (grey) when all
        // of them are over, else 1 (red).
        s.on("m/trainingplan/monthlyPlan", q -> {
            LocalDate today = LocalDate.now();
            String from = today.withDayOfMonth(1).minusMonths(q.i("preMonths", 6)).toString();
            String to = today.withDayOfMonth(1).plusMonths(q.i("nextMonths", 3) + 1).toString();
            Map<String, int[]> days = new TreeMap<>();
            for (JsonObject p : plans(d, q, from, to)) {
                int[] c = days.computeIfAbsent(s(p, "startDate").substring(0, 10), k -> new int[2]);
                c[0]++;
                c[1] += over(p) ? 0 : 1;
            }
            List<JsonObject> rows = new ArrayList<>();
            days.forEach((day, c) -> {
                JsonObject o = new JsonObject();
                o.addProperty("planTotals", c[0]);
                o.addProperty("colorState", c[1] > 0 ? 1 : 2);
                o.addProperty("calendar", day);
                rows.add(o);
            });
            return page(rows, q);
        });
        s.on("m/trainingPersioninfo/getAddressList", q -> page(d.view("planCities", q.account), q));
        s.on("m/trainingDetail/planDetail", q -> {
            JsonObject p = d.find("plans", "activityId", q.get("id"));
            return p == null ? StubServer.w1(0, "no such plan") : StubServer.one(detail(d, p, q.account));
        });
        s.on("m/trainingDetail/commentList", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : d.t("planComments")) {
                if (s(c, "activityId").equals(q.get("activityId"))) {
                    JsonObject r = c.deepCopy(), u = d.find("users", "account", s(c, "account"));
                    r.addProperty("w3Account", s(c, "account"));
                    r.addProperty("commentPersonName", s(u, "userCN"));
                    r.addProperty("employeeNumber", s(u, "userId"));
                    rows.add(0, r);
                }
            }
            return page(rows, q);
        });
        s.on("m/traingStartOrClose/traingPlanStart", q -> {
            JsonObject p = own(d, q);
            if (p == null) {
                return StubServer.w1(0, "not the teacher of this plan");
            }
            if (n(p, "activityState") == 0) {
                p.addProperty("activityState", 1);
            }
            return StubServer.one(detail(d, p, q.account));
        });
        s.on("m/traingStartOrClose/traingPlanClose", q -> {
            JsonObject p = own(d, q);
            if (p == null || n(p, "activityState") != 1) {
                return StubServer.w1(0, "not the teacher of this started plan");
            }
            p.addProperty("activityState", 2);
            p.addProperty("activityAddress", q.get("activityAddress", ""));
            return StubServer.ok();
        });
        s.on("m/trainingActivityResult/createActivityComment", q -> comment(d, q, ""));
        s.when(StubServer.SERVLET + "portaitUpload", q -> q.get("activityId") != null, q -> comment(d, q, String.join(",", q.files.values())));
        // A started plan is rated once by each user.
        s.on("m/trainingActivityResult/createActivityGrade", q -> {
            JsonObject p = d.find("plans", "activityId", q.get("activityId"));
            if (p == null || n(p, "activityState") != 1 || Store.forUser(p, q.account).has("grade")) {
                return StubServer.w1(0, "rated already, or the plan is not running");
            }
            Store.setFor(p, "grade", q.account, new JsonPrimitive(Double.parseDouble(q.get("gradescore", "0"))));
            return StubServer.ok();
        });
        s.on("m/terminalcomservice/paparedDate", q -> {
            JsonObject o = new JsonObject();
            o.add("trainForms", new JsonArray());
            o.add("trainAttributes", new JsonArray());
            for (JsonObject r : d.view("planForms", q.account)) {
                if (s(r, "lang").isEmpty() || s(r, "lang").equals(q.get("userLanguage"))) {
                    o.getAsJsonArray("form".equals(s(r, "kind")) ? "trainForms" : "trainAttributes").add(r);
                }
            }
            return StubServer.one(o);
        });
        s.on("m/trainingDetail/activityNameList", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : d.view("planTargets", q.account)) {
                JsonObject o = new JsonObject();
                o.add("trainingAttr", t.get("trainingAttr"));
                o.add("traingTarget", t.get("trainingTarget"));
                o.add("activityName", t.get("activityName"));
                rows.add(o);
            }
            return page(rows, q);
        });
        s.on("m/trainingPersioninfo/getTeacherList", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : d.t("users")) {
                if (n(u, "isTeacher") == 1 && s(u, "userCN").toLowerCase().contains(q.get("userName", "").toLowerCase())) {
                    JsonObject o = new JsonObject();
                    o.add("isTeacher", u.get("isTeacher"));
                    o.add("teacherId", u.get("teacherId"));
                    o.add("userId", u.get("userId"));
                    o.add("userName", u.get("userCN"));
                    rows.add(o);
                }
            }
            return page(rows, q);
        });
        s.on("m/trainingDetail/trainingTypeList", q -> page(d.view("planTypes", q.account), q));
        s.on("m/trainingDetail/trainingTarget", q -> page(d.view("planTargets", q.account), q));
        // A new plan, not started, at the local times given in its timeZone.
        s.on("m/trainingplan/createActivity", q -> {
            JsonObject p = new JsonObject();
            try {
                ZoneId z = ZoneId.of(q.get("timeZone", "GMT+8"));
                String start = LocalDateTime.parse(q.get("startingDateStr", "").trim().replace(' ', 'T')).atZone(z).format(ZONED);
                String end = LocalDateTime.parse(q.get("endingDateStr", "").trim().replace(' ', 'T')).atZone(z).format(ZONED);
                if (q.get("activityName", "").isBlank() || q.get("cityId") == null || start.compareTo(end) >= 0) {
                    throw new IllegalArgumentException();
                }
                p.addProperty("startDate", start);
                p.addProperty("endDate", end);
            } catch (RuntimeException e) {
                return StubServer.w1(0, "name, city and a start before the end are needed");
            }
            for (String f : new String[] {"activityName", "teacherId", "activityContent", "trainingNumber", "trainingTarget", "trainingForm",
                    "targetAttr", "timeZone", "cityId", "userLanguage", "trainingAttr", "trainingAddress"}) {
                p.addProperty(f, q.get(f, ""));
            }
            p.addProperty("teacherId", n(p, "teacherId"));
            p.addProperty("cityId", n(p, "cityId"));
            p.addProperty("activityState", 0);
            p.addProperty("account", q.account);
            d.add("plans", "activityId", p);
            return StubServer.ok();
        });
    }

    /**
     * The plans of cityId (all cities when it names none) that start at or after from and end
     * before to (local times, "yyyy-MM-dd[ HH:mm:ss]"); a teacher (isTeacher 1) sees their own.
     */
    private static List<JsonObject> plans(Store d, Req q, String from, String to) {
        List<JsonObject> l = new ArrayList<>();
        String a = from.replace(' ', 'T'), b = to.replace(' ', 'T');
        for (JsonObject p : d.view("plans", q.account)) {
            if ((q.i("cityId", -1) <= 0 || n(p, "cityId") == q.i("cityId", -1))
                    && (!"1".equals(q.get("isTeacher")) || s(p, "teacherId").equals(q.get("teacherId")))
                    && s(p, "startDate").substring(0, 19).compareTo(a) >= 0 && s(p, "endDate").substring(0, 19).compareTo(b) < 0) {
                l.add(p);
            }
        }
        return l;
    }

    private static boolean over(JsonObject p) {
        return n(p, "activityState") >= 2 || s(p, "endDate").substring(0, 19).compareTo(LocalDateTime.now().toString()) < 0;
    }

    /** The plan named by activityId when the user is its teacher, else null. */
    private static JsonObject own(Store d, Req q) {
        JsonObject p = d.find("plans", "activityId", q.get("activityId")), u = d.find("users", "account", q.account);
        return p != null && n(u, "isTeacher") == 1 && n(u, "teacherId") == n(p, "teacherId") ? p : null;
    }

    /** A plan's detail for the user: isCurrentTeacher 0 when the user is its teacher, the average of
     * the ratings, how many rated, and evaluatePersonState 1 when the user has rated. */
    private static JsonObject detail(Store d, JsonObject p, String account) {
        JsonObject o = new JsonObject(), t = d.find("users", "teacherId", s(p, "teacherId")), u = d.find("users", "account", account);
        double sum = 0;
        int count = 0;
        for (Map.Entry<String, JsonElement> e : p.has("grade@user") ? p.getAsJsonObject("grade@user").entrySet() : new JsonObject().entrySet()) {
            sum += e.getValue().getAsDouble();
            count++;
        }
        o.add("activityName", p.get("activityName"));
        o.add("activityContent", p.get("activityContent"));
        o.addProperty("teacherName", s(t, "userCN"));
        o.addProperty("teacherIntroduce", s(t, "teacherIntroduce"));
        o.add("startingDate", p.get("startDate"));
        o.add("endingDate", p.get("endDate"));
        o.addProperty("avgScore", count == 0 ? 0 : Math.round(sum * 10 / count) / 10.0);
        o.addProperty("attaId", n(p, "attaId"));
        o.addProperty("isCurrentTeacher", n(u, "isTeacher") == 1 && n(u, "teacherId") == n(p, "teacherId") ? 0 : 1);
        o.addProperty("evaluatePersonCount", count);
        o.add("activityState", p.get("activityState"));
        o.addProperty("evaluatePersonState", Store.forUser(p, account).has("grade") ? 1 : 0);
        return o;
    }

    /** Keeps a comment on the plan activityId, with the ids of its pictures (comma list). */
    private static Object comment(Store d, Req q, String pictures) {
        JsonObject p = d.find("plans", "activityId", q.get("activityId")), c = new JsonObject();
        if (p == null) {
            return StubServer.w1(0, "no such plan");
        }
        c.add("activityId", p.get("activityId"));
        c.addProperty("account", q.account);
        c.addProperty("commentContent", q.get("content", ""));
        c.addProperty("commentTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        c.addProperty("attaIds", pictures);
        d.add("planComments", "commentId", c);
        return StubServer.ok();
    }
}
