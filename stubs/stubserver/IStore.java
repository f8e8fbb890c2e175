/*
 * The backend's light-app store (see StubServer): the default light apps (their packages served
 * by the break-point download servlet), an app's learning-centre categories with the user's
 * progress in each resource, and an app's messages.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class IStore {
    /** The istore:// link name of each category (1 course … 7 practice). */
    private static final String[] LINK = {"", "course", "topic", "video", "", "exam", "questionnaire", "practice"};

    static void register(StubServer s) {
        Store d = s.store;
        s.on("mobile/store/istore/getIstoreList", q -> {
            List<JsonObject> rows = d.view("apps", q.account);
            rows.removeIf(a -> "1".equals(q.get("isdefault")) && a.has("isdefault") && n(a, "isdefault") == 0);
            return page(rows, q);
        });
        // classifyType 1 the new-employee categories, 2 the learning centre (also sent as Id, ClassifyType).
        s.on("mobile/store/istore/getCategoryList", q -> {
            String app = q.get("id", q.get("Id", "")), type = q.get("classifyType", q.get("ClassifyType"));
            JsonObject a = d.find("apps", "id", app);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : d.view("categories", q.account)) {
                if (s(c, "appId").equals(app) && (type == null || s(c, "classifyType").equals(type))) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement e : c.getAsJsonArray("subItems")) {
                        JsonObject x = sub(d, q.account, e.getAsJsonObject().deepCopy());
                        if (x != null) {
                            subs.add(x);
                        }
                    }
                    c.add("subItems", subs);
                    c.addProperty("headBGColor", s(a, "headBGColor"));
                    c.addProperty("appTitle", s(a, "title"));
                    rows.add(c);
                }
            }
            JsonObject o = page(rows, q);
            o.addProperty("headBGColor", s(a, "headBGColor"));
            return o;
        });
        s.on("mobile/v2/wss/ws?msgImpl@@listMessageByAppId", q -> {
            List<JsonObject> rows = new ArrayList<>();
            d.view("messages", q.account).stream().filter(m -> s(m, "appId").equals(q.get("appId")))
                    .forEach(m -> rows.add(0, UserCentre.message(d, q.account, m, true)));
            JsonObject o = page(rows, q);
            o.add("item", o.remove("items"));
            return o;
        });
    }

    /** A category's resource (resourceType = category, subId = id) filled from its record, with the
     * user's progress; for an exam, questionnaire or practice subImage carries its state (stateN). */
    private static JsonObject sub(Store d, String account, JsonObject x) {
        int c = Learning.num(s(x, "resourceType"));
        JsonObject t = Learning.target(d, account, c, s(x, "subId"));
        if (t == null) {
            return null;
        }
        int all = 1, done = n(t, "finishState") == 3 ? 1 : 0;
        if (c == 2) {
            all = 0;
            for (JsonElement g : t.getAsJsonArray("groups")) {
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("courses")) {
                    all++;
                    done += n(Learning.target(d, account, 1, id.getAsString()), "finishState") == 3 ? 1 : 0;
                }
            }
        }
        x.addProperty("subTitle", s(t, "title"));
        x.addProperty("subImage", "/servlet/attachementDownloadServlet?id=" + s(t, "pic"));
        if (c >= 5) {
            JsonObject p = Tasks.paper(d, s(x, "subId"));
            int st = Tasks.state(d, account, p);
            boolean over = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).compareTo(s(p, "endDate")) > 0;
            x.addProperty("subImage", "state" + (st == 1 ? 2 : st == 2 ? 3 : st == 4 ? 4 : over ? 5 : c == 6 ? 1 : 6));
            x.add("startDate", p.get("beginDate"));
            x.add("endDate", p.get("endDate"));
        }
        x.addProperty("url", "istore://" + LINK[c] + ":" + s(x, "subId"));
        x.addProperty("viewCount", n(t, "viewCount"));
        x.addProperty("downloadCount", n(t, "downloadCount"));
        x.addProperty("praiseCount", n(Learning.dress(d, t, Learning.type(c), s(x, "subId"), account), "acclaimNumber"));
        x.addProperty("courseCount", all);
        x.addProperty("finishcount", done);
        x.addProperty("finishPercent", done * 100 / Math.max(1, all));
        return x;
    }
}
