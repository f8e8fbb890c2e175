/*
 * The book store services (see StubServer): the store list with search, a book's detail, the
 * user's shelf and the read / download / visit log that books and cases both write.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;
import static stubserver.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

final class Books {
    private static final String P = "mobile/imbook/imbook/";

    static void register(StubServer s) {
        Store d = s.store;
        s.on(P + "listAllBook", q -> {
            String key = q.get("bookTitle", "").toLowerCase();
            List<JsonObject> rows = books(d, q.account);
            rows.removeIf(b -> !(s(b, "bookTitle") + " " + s(b, "author")).toLowerCase().contains(key));
            return page(rows, q);
        });
        s.on(P + "findBook", q -> {
            List<JsonObject> rows = books(d, q.account);
            rows.removeIf(b -> !s(b, "bookId").equals(q.get("bookId")));
            return circle(d, q, page(rows, q));
        });
        // The shelf: the books the user added (isAdd 1), all on one page unless asked otherwise.
        s.on(P + "listMyBook", q -> {
            List<JsonObject> rows = books(d, q.account);
            rows.removeIf(b -> n(b, "isAdd") != 1);
            return circle(d, q, page(rows, q));
        });
        // operType 1 puts the book on the user's shelf, 0 takes it off; the reply names the book.
        s.on(P + "manageMyBook", q -> {
            JsonObject b = d.find("books", "bookId", q.get("bookId"));
            if (b == null || !Store.visible(b, q.account)) {
                return StubServer.w1(0, "no such book");
            }
            Store.setFor(b, "isAdd", q.account, new JsonPrimitive("1".equals(q.get("operType")) ? 1 : 0));
            JsonObject o = new JsonObject();
            o.add("bookId", b.get("bookId"));
            JsonArray a = new JsonArray();
            a.add(o);
            return StubServer.one(a);
        });
        s.on(P + "writeBookLog", q -> log(d, q));
    }

    /** The books the account sees, each with its size under both names the client reads. */
    private static List<JsonObject> books(Store d, String account) {
        List<JsonObject> rows = d.view("books", account);
        rows.forEach(b -> b.add("bookSize", b.get("size")));
        return rows;
    }

    /** Adds hasCircle: 1 when the user is a member of some circle. */
    private static JsonObject circle(Store d, StubServer.Req q, JsonObject o) {
        o.addProperty("hasCircle", Circles.hasCircle(d, q.account));
        return o;
    }

    /**
     * Keeps a log of a book (targetType 15) or a case (16): visitType 1 counts a visit, 3 a download;
     * a book's readRate of 0 or more is the user's progress (and marks it read), a case's readRate
     * of 100 marks it finished for the user.
     */
    private static Object log(Store d, StubServer.Req q) {
        boolean book = "15".equals(q.get("targetType"));
        JsonObject t = book ? d.find("books", "bookId", q.get("targetId")) : d.find("cases", "il_caseId", q.get("targetId"));
        if (t == null || !book && !"16".equals(q.get("targetType"))) {
            return StubServer.w1(0, "no such book or case");
        }
        String visit = book ? "visitCount" : "il_visitCount", down = book ? "downCount" : "il_downloadCount";
        String f = "1".equals(q.get("visitType")) ? visit : "3".equals(q.get("visitType")) ? down : null;
        if (f != null) {
            t.addProperty(f, n(t, f) + 1);
        }
        int rate = q.i("readRate", -1);
        if (book && rate >= 0) {
            Store.setFor(t, "readRate", q.account, new JsonPrimitive(rate));
            Store.setFor(t, "tagType", q.account, new JsonPrimitive(1));
        } else if (!book && rate == 100) {
            Store.setFor(t, "il_finishState", q.account, new JsonPrimitive(3));
        }
        JsonObject r = new JsonObject();
        q.p.forEach(r::addProperty);
        r.addProperty("account", q.account);
        d.add("bookLogs", null, r);
        return StubServer.ok();
    }
}
