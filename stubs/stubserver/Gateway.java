/*
 * Stands in for the MJET gateway's sign-in (LoginServlet), upgrade (VersionServlet) and crash-log
 * servlets, the backend's client-version check, crash report, file, image, user-picture and upload services, and
 * the statistics collectors (see StubServer).
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class Gateway {
    private final StubServer server;
    private final Store store;
    /** The RSA key issued to each account as its dynamicPublicRSAKey at sign-in. */
    private final Map<String, KeyPair> keys = new HashMap<>();

    private Gateway(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        Gateway g = new Gateway(s);
        s.open("/m/uniportal/service/LoginServlet", g::login);
        s.open("/m/Service/LoginServlet", g::login);
        s.on("/m/uniportal/service/VersionServlet", q -> g.version(q, new JsonObject()));
        s.on("/m/Service/VersionServlet", q -> g.version(q, new JsonObject()));
        s.on("/m/Service/ClientCrashLogServlet", q -> g.keep("crashLogs", q, null));
        s.on("imobile/commonService/commonService/addAbnormity", q -> g.keep("crashLogs", q, null));
        s.open("/dc/data_from_sdk", g::stat);
        s.open("/hwa-c/open/dc/data_from_sdk", g::stat);
        s.open("imobile/commonService/commonService/checkUpdateClient", g::checkUpdate);
        s.on(StubServer.SERVLET + "attachementDownloadServlet", g.file("id"));
        // Picture courses name their pictures as H + "httpHtml" + "/servlet/…?id=N".
        s.on("/ilearningmobile/httpHtml/servlet/attachementDownloadServlet", g.file("id"));
        // The MJET update_url: the newest client's package.
        s.open("/m/Service/ClientDownloadServlet", q -> {
            q.p.put("id", s(g.latest("1", q.account), "clientDownId"));
            return g.file("id").handle(q);
        });
        s.on(StubServer.SERVLET + "attachementCircleDownloadServlet", g.file("id"));
        s.on(StubServer.SERVLET + "attachementBreakPointDownloadServlet", g.file("id"));
        s.on(StubServer.SERVLET + "portaitDownload", g.file("attachId"));
        s.on(StubServer.SERVLET + "CourseDownloadToServlert", g.file("imageId"));
        s.on(StubServer.SERVLET + "download", g.file("attachmentId"));
        s.on("imobile/commonService/commonService/getImageService", g::avatar);
        s.on(StubServer.SERVLET + "mobileupload", q -> g.keep("uploads", q, q.x.getRequestURI().getPath()));
        s.on(StubServer.SERVLET + "portaitUpload", q -> g.keep("uploads", q, q.x.getRequestURI().getPath()));
    }

    /**
     * Checks uid and password against the users table. Each may come as plain text or RSA-encrypted
     * (base64, PKCS#1) with the key this server issued to that user; a password that opens with a
     * user's key names that user even when the uid is sealed with a key the server does not hold.
     */
    private Object login(Req q) throws Exception {
        String uid = q.get("uid", ""), pw = q.get("password", "");
        for (JsonObject u : store.t("users")) {
            String acc = s(u, "account").toLowerCase(), p = decrypt(pw, keys.get(acc));
            if ((p != null || acc.equals(or(decrypt(uid, keys.get(acc)), uid).toLowerCase()))
                    && s(u, "password").equals(or(p, pw))) {
                return signIn(q, u, acc);
            }
        }
        return StubServer.errorInfo(1090, "wrong user name or password");
    }

    private static String decrypt(String v, KeyPair k) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, k.getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(v.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String or(String a, String b) {
        return a != null ? a : b;
    }

    private Reply signIn(Req q, JsonObject u, String acc) throws Exception {
        KeyPair k = keys.get(acc);
        if (k == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            keys.put(acc, k = g.generateKeyPair());
        }
        String sid = UUID.randomUUID().toString();
        server.sessions.put(sid, new Object[] {acc, System.currentTimeMillis()});
        JsonObject o = new JsonObject();
        o.addProperty("login", "successed");
        for (String f : new String[] {"userType", "userNameEN", "userNameZH", "userCN", "expired"}) {
            if (u.has(f)) {
                o.add(f, u.get(f));
            }
        }
        o.addProperty("dynamicPublicRSAKey", Base64.getEncoder().encodeToString(k.getPublic().getEncoded()));
        Reply r = version(q, o).header("Set-Cookie", StubServer.COOKIE + "=" + sid + "; Path=/");
        return "1".equals(q.get("need")) ? r.header("MS_LOGIN_FLAG", UUID.randomUUID().toString().replace("-", "").substring(0, 16)) : r;
    }

    /** The newest client of that type in the clients table that the account sees, or null. */
    private JsonObject latest(String type, String account) {
        JsonObject l = null;
        for (JsonObject c : store.view("clients", account)) {
            if (s(c, "clientType").equals(type) && (l == null || n(c, "versionNum") > n(l, "versionNum"))) {
                l = c;
            }
        }
        return l;
    }

    /** Upgrade facts for the client that sent its versionName in the "client" header:
     * MS_LATEST_VERSION "1" when it is the newest, "0" when a newer one is stored. */
    private Reply version(Req q, JsonObject o) throws Exception {
        JsonObject c = latest("1", q.account);
        if (c != null) {
            JsonObject f = store.find("files", "id", s(c, "clientDownId"));
            o.addProperty("latestVersion", s(c, "versionName"));
            o.addProperty("Versoin", s(c, "versionName"));
            o.addProperty("latestVersionCode", s(c, "versionNum"));
            o.addProperty("LatestVerContent", s(c, "LatestVerContent"));
            o.addProperty("valid", f == null ? "0" : "1");
            o.addProperty("clientMD5", f == null ? "" : HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(store.fileBytes(f))));
        }
        boolean newest = c == null || s(c, "versionName").equals(q.header("client"));
        return Reply.json(200, o).header("MS_LATEST_VERSION", newest ? "1" : "0");
    }

    /** The backend's check: the newest client of the type asked for. */
    private Object checkUpdate(Req q) {
        JsonObject c = latest(q.get("clientType"), q.account), o = StubServer.ok();
        if (c != null) {
            o.add("versionNum", c.get("versionNum"));
            o.addProperty("clientDownId", s(c, "clientDownId"));
            o.addProperty("isForceUpdate", s(c, "isForceUpdate"));
        }
        return o;
    }

    /** Serves a stored file named by that parameter, or the part of it a Range header asks for. */
    private Handler file(String param) {
        return q -> {
            JsonObject f = store.find("files", "id", q.get(param, ""));
            if (f == null) {
                return Reply.json(404, StubServer.w1(0, "no such file"));
            }
            byte[] b = store.fileBytes(f);
            String range = q.header("Range");
            int from = 0, to = b.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                String[] ab = range.substring(6).split("-", 2);
                from = Integer.parseInt(ab[0].trim());
                to = ab[1].isBlank() ? to : Math.min(to, Integer.parseInt(ab[1].trim()));
                if (from > to) {
                    return new Reply(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + b.length);
                }
            }
            Reply r = new Reply(range == null ? 200 : 206, s(f, "type"), Arrays.copyOfRange(b, from, to + 1))
                    .header("Content-Disposition", "attachment;filename=" + s(f, "name")).header("Accept-Ranges", "bytes");
            return range == null ? r : r.header("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        };
    }

    /** A user's picture (the file named by the user's avatarId), as base64 in imageKey. */
    private Object avatar(Req q) {
        JsonObject u = store.find("users", "account", q.get("ratingW3Account", "").toLowerCase()), o = new JsonObject();
        JsonObject f = u == null ? null : store.find("files", "id", s(u, "avatarId"));
        o.addProperty("imageKey", f == null ? "" : s(f, "base64"));
        return o;
    }

    /** Keeps what a request sent (fields, and the ids of the files it uploaded) as a record. */
    private Object keep(String table, Req q, String path) {
        JsonObject r = new JsonObject(), o = StubServer.ok();
        q.p.forEach(r::addProperty);
        JsonArray items = new JsonArray();
        q.files.forEach((part, id) -> {
            JsonObject f = new JsonObject();
            f.addProperty("name", part);
            f.addProperty("fileId", id);
            items.add(f);
        });
        r.add("files", items);
        r.addProperty("path", path);
        r.addProperty("account", q.account);
        store.add(table, null, r);
        o.add("items", items);
        return o;
    }

    /** Keeps a statistics batch as sent, with its type. */
    private Object stat(Req q) {
        JsonObject r = new JsonObject();
        r.addProperty("type", q.get("type"));
        r.add("data", JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8)));
        store.add("stats", null, r);
        return StubServer.ok();
    }
}
