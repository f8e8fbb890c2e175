/*
 * The backend's comment service (see StubServer): comments and replies on a course, topic, video,
 * book, case (requestType 10, 11, 12, 15, 16) or circle post (circleId), likes and dislikes, and
 * star ratings, all kept per user and read back by the lists and details.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class Comments {
    private static final String SVC = "imobile/rattingService/rattingService/";

    static void register(StubServer s) {
        Store d = s.store;
        // A target's comments, newest first, with its likes and the ratings of its users; with
        // aboutMe=1 the user's own comments and the replies to them, whatever their target.
        s.on(SVC + "loadRattingListV2", q -> {
            List<JsonObject> rows = new ArrayList<>();
            String type = q.get("requestType", ""), id = q.get("targetId", "");
            boolean mine = "1".equals(q.get("aboutMe"));
            for (JsonObject c : d.t("comments")) {
                JsonObject p = d.find("comments", "rattingId", s(c, "parentId"));
                if (mine ? s(c, "account").equals(q.account) || s(p, "account").equals(q.account)
                        : s(c, "requestType").equals(type) && s(c, "targetId").equals(id)) {
                    rows.add(mine ? mine(d, q.account, c, p) : row(d, c, p));
                }
            }
            Collections.reverse(rows);
            JsonObject o = Learning.dress(d, page(rows, q), type, id, q.account);
            long users = 0, sum = 0;
            for (JsonObject g : d.t("ratings")) {
                if (s(g, "requestType").equals(type) && s(g, "targetId").equals(id)) {
                    users++;
                    sum += n(g, "rating");
                }
            }
            o.addProperty("hasRating", d.t("comments").stream().anyMatch(c -> s(c, "requestType").equals(type)
                    && s(c, "targetId").equals(id) && s(c, "account").equals(q.account)) ? 1 : 0);
            o.addProperty("userCount", users);
            o.addProperty("rattingCount", sum);
            long mineRating = Learning.rating(d, type, id, q.account);
            o.addProperty("isGrade", mineRating > 0 ? mineRating : -1);
            return o;
        });
        // A comment, or a reply to parentId; the circle form names a circleId instead of a requestType.
        s.on(SVC + "addRatting", q -> {
            if (q.get("contentDesc", "").isBlank()) {
                return StubServer.w1(0, "empty comment");
            }
            JsonObject c = new JsonObject(), u = d.find("users", "account", q.account);
            for (String k : new String[] {"requestType", "targetId", "contentDesc", "rating", "parentId", "isReply", "fromreplyUserId", "circleId"}) {
                c.addProperty(k, q.get(k, k.equals("parentId") ? "0" : ""));
            }
            c.addProperty("account", q.account);
            c.addProperty("userId", s(u, "userId"));
            c.addProperty("w3HuaweiAccount", q.account);
            c.addProperty("rattingDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            d.add("comments", "rattingId", c);
            JsonArray a = new JsonArray();
            a.add(c);
            return StubServer.one(a);
        });
        // commentaryType 0 like, 1 dislike; action 1 adds the user's, -1 takes it back.
        s.on(SVC + "addAcclaimOrTrample", q -> {
            JsonObject l = new JsonObject();
            for (String k : new String[] {"requestType", "targetId", "commentaryType"}) {
                l.addProperty(k, q.get(k, ""));
            }
            l.addProperty("account", q.account);
            d.t("likes").remove(l);
            if ("1".equals(q.get("action"))) {
                d.add("likes", null, l);
            }
            return StubServer.ok();
        });
        // One star rating per user and target.
        s.on(SVC + "insertRatting", q -> {
            String type = q.get("requestType", ""), id = q.get("targetId", "");
            int stars = q.i("rating", 0);
            if (stars < 1 || Learning.rating(d, type, id, q.account) > 0) {
                return StubServer.w1(-1, stars < 1 ? "no rating" : "already rated");
            }
            JsonObject g = new JsonObject();
            g.addProperty("requestType", type);
            g.addProperty("targetId", id);
            g.addProperty("account", q.account);
            g.addProperty("rating", stars);
            d.add("ratings", null, g);
            return StubServer.ok();
        });
    }

    /** A comment as a target's list shows it, with its author, replies and the comment it answers. */
    private static JsonObject row(Store d, JsonObject c, JsonObject p) {
        JsonObject r = c.deepCopy(), u = d.find("users", "account", s(c, "account"));
        r.addProperty("createUserId", s(u, "userId"));
        r.addProperty("w3Account", s(c, "account"));
        r.addProperty("userPic", s(u, "avatarId"));
        r.addProperty("fromreplyUserAccount", s(p, "account"));
        r.addProperty("parentContent", s(p, "contentDesc"));
        r.addProperty("replyCount", d.t("comments").stream().filter(x -> s(x, "parentId").equals(s(c, "rattingId"))).count());
        return r;
    }

    /** A comment as "my comments" shows it: its target's title and the comment it answers. */
    private static JsonObject mine(Store d, String account, JsonObject c, JsonObject p) {
        int type = Learning.num(s(c, "requestType"));
        JsonObject r = new JsonObject(), t = Learning.target(d, account, type >= 10 && type <= 12 ? type - 9 : type, s(c, "targetId"));
        r.addProperty("courseId", n(c, "targetId"));
        r.addProperty("courseType", type == 10 ? n(t, "isHotCourse") : type); // a course by its kind, as the list's icons go
        r.addProperty("courseTitle", s(t, "title"));
        r.addProperty("createUserId", n(d.find("users", "account", s(c, "account")), "userId"));
        r.addProperty("rattingId", n(c, "rattingId"));
        r.addProperty("content", s(c, "contentDesc"));
        r.addProperty("rattingDate", s(c, "rattingDate"));
        r.addProperty("ratingW3Account", s(c, "account"));
        r.addProperty("isReply", p == null ? "false" : "true");
        if (p != null) {
            r.addProperty("parCreateUserId", s(d.find("users", "account", s(p, "account")), "userId"));
            r.addProperty("parContent", s(p, "contentDesc"));
            r.addProperty("parRattingW3Account", s(p, "account"));
        }
        return r;
    }
}
