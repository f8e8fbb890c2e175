/*
 * The case services (see StubServer): a case's detail (one row per attached file), the list with
 * its keyword, label and subscription filters, related cases, the label tree the cases are filed
 * under, and the preview address of an attached document.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class Cases {
    private static final String P = "mobile/imcase/imcase/";

    static void register(StubServer s) {
        Store d = s.store;
        s.on(P + "caseDetail", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : cases(d, q)) {
                if (s(c, "il_caseId").equals(q.get("caseId"))) {
                    JsonArray files = c.has("files") ? (JsonArray) c.remove("files") : new JsonArray();
                    for (JsonElement f : files) {
                        JsonObject r = c.deepCopy();
                        f.getAsJsonObject().entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
                        r.addProperty("il_attachementUrl", q.base() + "servlet/attachementDownloadServlet?id=" + s(r, "il_attachementId"));
                        rows.add(r);
                    }
                    if (rows.isEmpty()) {
                        rows.add(c);
                    }
                }
            }
            JsonObject o = page(rows, q);
            o.addProperty("hasCircle", Circles.hasCircle(d, q.account));
            return o;
        });
        // il_isTake 1: only cases under the user's subscription; il_lableId (-1 none) or else
        // il_lableType (0 none) narrows to a label or a label type; il_caseName is a keyword.
        s.on(P + "findCaseList", q -> {
            JsonObject sub = d.find("subscriptions", "account", q.account);
            String key = q.get("il_caseName", "").toLowerCase();
            long label = q.i("il_lableId", -1), type = q.i("il_lableType", 0);
            List<JsonObject> rows = cases(d, q);
            rows.removeIf(c -> !(s(c, "il_caseName") + " " + s(c, "il_keyWords")).toLowerCase().contains(key)
                    || label > 0 && !labels(c).contains(label)
                    || label <= 0 && type > 0 && labels(c).stream().noneMatch(l -> n(d.find("labels", "il_id", l), "il_type") == type)
                    || "1".equals(q.get("il_isTake")) && !subscribed(d, sub, c));
            JsonObject o = page(rows, q);
            o.addProperty("il_isSubscribe", sub != null && Arrays.stream(StartPath.CHOICE).anyMatch(f -> !f.isEmpty()
                    && !s(sub, f).isEmpty() && !s(sub, f).equals("-2")) ? 1 : 0);
            return o;
        });
        // Cases that share a label with the one named, newest first.
        s.on(P + "findRelateCaseList", q -> {
            JsonObject me = d.find("cases", "il_caseId", q.get("il_caseId"));
            List<JsonObject> rows = cases(d, q);
            rows.removeIf(c -> me == null || s(c, "il_caseId").equals(s(me, "il_caseId"))
                    || labels(c).stream().noneMatch(labels(me)::contains));
            return page(rows, q);
        });
        // The preview address of the attached document with that il_docId.
        s.on(P + "casePreviewURL", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : d.view("cases", q.account)) {
                for (JsonElement f : c.has("files") ? c.getAsJsonArray("files") : new JsonArray()) {
                    if (s(f.getAsJsonObject(), "il_docId").equals(q.get("il_docId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("docId", q.get("il_docId"));
                        o.addProperty("docVersion", q.get("il_docVersion"));
                        o.addProperty("previewUrl", q.base() + "servlet/attachementDownloadServlet?id=" + s(f.getAsJsonObject(), "il_attachementId"));
                        a.add(o);
                    }
                }
            }
            return a.isEmpty() ? StubServer.w1(0, "no such document") : StubServer.one(a);
        });
        s.on("imobile/lableService/labelService/findLableTreeList", q -> {
            List<JsonObject> roots = new ArrayList<>();
            StartPath.labels(d, null, 0, 1).forEach(e -> roots.add(e.getAsJsonObject()));
            return page(roots, q);
        });
    }

    /** The cases the account sees, newest first. */
    private static List<JsonObject> cases(Store d, StubServer.Req q) {
        List<JsonObject> rows = d.view("cases", q.account);
        rows.sort(Comparator.comparingLong(c -> -n(c, "il_pushDateL")));
        return rows;
    }

    private static List<Long> labels(JsonObject c) {
        List<Long> l = new ArrayList<>();
        if (c != null && c.has("labels")) {
            c.getAsJsonArray("labels").forEach(e -> l.add(e.getAsLong()));
        }
        return l;
    }

    /** Whether the case has a label the subscription chose, or any label of a type chosen as "all". */
    private static boolean subscribed(Store d, JsonObject sub, JsonObject c) {
        for (long id : labels(c)) {
            JsonObject l = d.find("labels", "il_id", id);
            int type = (int) n(l, "il_type");
            List<String> chosen = Arrays.asList(s(sub, type > 0 && type < StartPath.CHOICE.length ? StartPath.CHOICE[type] : "").split(","));
            if (chosen.contains("-1") || chosen.contains(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }
}
