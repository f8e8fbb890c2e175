/*
 * The backend's vote tool (see StubServer): votes created, edited, started and stopped by their
 * owner, listed and searched; each start opens a new round (votingLogId) in which every user may
 * vote once and rate once, the counts read back live. A round ends when stopped, or by itself
 * when its time (defaultPeriod, plus delayPeriod once ruleVoting votes are in) has run out.
 * Periods come in minutes, as typed, and are kept and answered in seconds.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;

final class Votes {
    private static final String V = "mobile/voting/voting/";

    static void register(StubServer s) {
        Store d = s.store;
        // aboutMe 1 lists the user's own votes; name searches; the page count comes as totalPages.
        s.on(V + "listVoting", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : d.t("votes")) {
                if (n(v, "hidden") == 0 && (!"1".equals(q.get("aboutMe")) || s(v, "account").equals(q.account))
                        && s(v, "name").toLowerCase().contains(q.get("name", "").toLowerCase())) {
                    JsonObject r = copy(v);
                    r.add("votingName", v.get("name"));
                    rows.add(0, r);
                }
            }
            JsonObject o = StubServer.page(rows, q);
            o.add("totalPages", o.get("totalPage"));
            return o;
        });
        s.on(V + "addVoting", q -> {
            JsonObject v = new JsonObject();
            v.addProperty("account", q.account);
            v.addProperty("creationUserCN", s(d.find("users", "account", q.account), "userCN"));
            v.addProperty("creationDate", System.currentTimeMillis());
            v.addProperty("status", -1);
            v.addProperty("ratingStatus", -1);
            edit(v, q);
            d.add("votes", "votingId", v);
            return saved(v);
        });
        // operType 1 starts a round, 0 stops it, anything else (3) saves the fields; -2 when stopped already.
        s.on(V + "operVoting", q -> {
            JsonObject v = own(d, q);
            if (v == null) {
                return StubServer.w1(0, "no such vote");
            }
            int op = q.i("operType", 3);
            if ((op == 0 || op == 1) && tick(v) == 0) {
                return StubServer.w1(-2, "vote stopped");
            }
            long now = System.currentTimeMillis();
            if (op == 1) {
                v.addProperty("votingLogId", String.valueOf(n(v, "votingLogId") + 1));
                v.addProperty("logStartDateL", now);
                v.addProperty("logEndDateL", 0);
                for (String f : new String[] {"voting", "rating", "ratingCount"}) {
                    v.addProperty(f, 0);
                }
                v.add("voters", new JsonArray());
                v.add("raters", new JsonArray());
            } else if (op == 0) {
                v.addProperty("logEndDateL", now);
            } else {
                edit(v, q);
            }
            if (op == 0 || op == 1) {
                v.addProperty("status", op);
                v.addProperty("ratingStatus", op);
            }
            return saved(v);
        });
        s.on(V + "findVoting", q -> {
            JsonObject v = d.find("votes", "votingId", q.get("votingId", "")), o = StubServer.ok();
            if (v != null) {
                tick(v);
                o.add("votingVO", copy(v));
            }
            return o;
        });
        // The round as it stands: counts, server time, and whether this user has voted or rated in it.
        s.on(V + "refreshVoting", q -> {
            JsonObject v = d.find("votes", "votingId", q.get("votingId", "")), o = StubServer.ok();
            if (v == null) {
                return StubServer.w1(0, "no such vote");
            }
            tick(v);
            JsonObject r = copy(v);
            boolean voted = v.has("voters") && v.getAsJsonArray("voters").contains(new JsonPrimitive(q.account)),
                    rated = v.has("raters") && v.getAsJsonArray("raters").contains(new JsonPrimitive(q.account));
            r.addProperty("currentDateL", System.currentTimeMillis());
            r.add("ruleVoting", v.get("votingNumber"));
            r.add("ruleDelayPeriod", v.get("delayPeriod"));
            r.addProperty("votingFlag", voted ? "1" : "0");
            r.addProperty("ratingFlag", rated ? "1" : "0");
            r.addProperty("hasRating", rated ? 1 : 0);
            r.addProperty("votingStatus", s(v, "status"));
            r.addProperty("rating", String.valueOf(n(v, "rating")));
            o.add("votingResVO", r);
            return o;
        });
        // voting=1 votes in the round logId (while it runs), rating=N rates it; -2 when the user already has.
        s.on(V + "voting", q -> {
            JsonObject v = d.find("votes", "votingId", q.get("votingId", ""));
            if (v == null || !s(v, "votingLogId").equals(q.get("logId")) || q.get("voting") != null && tick(v) != 1) {
                return StubServer.w1(-1, "vote not running");
            }
            String list = q.get("voting") != null ? "voters" : "raters";
            JsonPrimitive me = new JsonPrimitive(q.account);
            if (v.getAsJsonArray(list).contains(me)) {
                return StubServer.w1(-2, "already done");
            }
            v.getAsJsonArray(list).add(me);
            if (list.equals("voters")) {
                v.addProperty("voting", n(v, "voting") + 1);
            } else {
                v.addProperty("rating", n(v, "rating") + q.i("rating", 0));
                v.addProperty("ratingCount", n(v, "ratingCount") + 1);
            }
            return StubServer.ok();
        });
        s.on(V + "hideVoting", q -> {
            JsonObject v = own(d, q), e = new JsonObject();
            if (v == null) {
                return StubServer.w1(0, "no such vote");
            }
            v.addProperty("hidden", 1);
            e.add("votingId", v.get("votingId"));
            JsonArray a = new JsonArray();
            a.add(e);
            return StubServer.one(a);
        });
    }

    /** The vote without who voted and rated. */
    private static JsonObject copy(JsonObject v) {
        JsonObject r = v.deepCopy();
        r.remove("voters");
        r.remove("raters");
        return r;
    }

    /** The vote named by votingId when the user owns it. */
    private static JsonObject own(Store d, Req q) {
        JsonObject v = d.find("votes", "votingId", q.get("votingId", ""));
        return v != null && s(v, "account").equals(q.account) ? v : null;
    }

    private static void edit(JsonObject v, Req q) {
        for (String f : new String[] {"name", "password", "scale", "votingType", "startDateL", "endDateL", "votingNumber", "gradeNumber",
                "defaultPeriod", "delayPeriod"}) {
            if (q.get(f) != null) {
                v.addProperty(f, q.get(f));
                if (!f.equals("name") && !f.equals("password")) {
                    v.addProperty(f, (f.endsWith("Period") ? 60 : 1) * n(v, f));
                }
            }
        }
        v.addProperty("lastUpdateDate", System.currentTimeMillis());
    }

    private static JsonObject saved(JsonObject v) {
        JsonObject o = StubServer.ok();
        o.add("votingId", v.get("votingId"));
        return o;
    }

    /** Ends a running round whose time is up (its end kept as logEndDateL) and answers the status. */
    private static long tick(JsonObject v) {
        long end = n(v, "logStartDateL") + 1000 * (n(v, "defaultPeriod") + (n(v, "votingNumber") > 0 && n(v, "voting") >= n(v, "votingNumber") ? n(v, "delayPeriod") : 0));
        if (n(v, "status") == 1 && n(v, "defaultPeriod") > 0 && System.currentTimeMillis() >= end) {
            v.addProperty("status", 0);
            v.addProperty("ratingStatus", 0);
            v.addProperty("logEndDateL", end);
        }
        return n(v, "status");
    }
}
