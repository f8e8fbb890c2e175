package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;
    private String cookie = "";
    private String key;

    @Before
    public void start() throws Exception {
        server = new StubServer(0, Paths.get("stubs/stubserver/data.json")).start();
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    private HttpURLConnection open(String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("https") ? path : server.url() + path).openConnection();
        c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return c;
    }

    private JsonObject call(String path, String form) throws IOException {
        HttpURLConnection c = open(path, "application/x-www-form-urlencoded", form == null ? null : form.getBytes(StandardCharsets.UTF_8));
        String set = c.getHeaderField("Set-Cookie");
        cookie = set == null ? cookie : set.split(";")[0];
        JsonObject o = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        key = o.has("dynamicPublicRSAKey") ? o.get("dynamicPublicRSAKey").getAsString() : key;
        return o;
    }

    private String ids(JsonObject o, String list, String field) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray(list)) {
            b.append(e.getAsJsonObject().get(field).getAsString()).append(' ');
        }
        return b.toString().trim();
    }

    private void signIn() throws IOException {
        assertEquals("successed", call("/m/uniportal/service/LoginServlet?", "uid=test1&password=test1pass").get("login").getAsString());
    }

    @Test
    public void taskListIsTheUsersOwnFilteredByStateAndPaged() throws IOException {
        signIn();
        JsonObject p2 = call("/ilearningmobile/services/mobile/mooc/imccourse/listTask?taskType=1&currentPage=2&pageSize=1", null);
        // test1 finished task 1; task 4 is given to test2 only.
        assertEquals("2 2 3", p2.get("totalPage") + " " + p2.get("totalCount") + " " + ids(p2, "list", "taskId"));
        assertEquals("1", ids(call("/ilearningmobile/services/mobile/mooc/imccourse/listTask?taskType=2", null), "list", "taskId"));
    }

    @Test
    public void savedSubscriptionIsReadBackInTheLabelTree() throws IOException {
        signIn();
        call("/ilearningmobile/services/imobile/lableService/labelService/asyncSaveSubscribe?", "productId=12&jobId=-1&deptId=-2&gennallyId=31,32");
        JsonObject tree = call("/ilearningmobile/services/imobile/lableService/labelService/getLableTreeList", null);
        StringBuilder selected = new StringBuilder();
        for (JsonElement root : tree.getAsJsonArray("items")) {
            JsonObject r = root.getAsJsonObject();
            selected.append(r.get("il_isSelected")).append(':').append(ids(r, "il_childrenList", "il_isSelected")).append(' ');
        }
        assertEquals("0:0 1 1:0 0:1 1 0:0 ", selected.toString());
    }

    @Test
    public void uploadedFileIsDownloadedWholeOrFromAnOffset() throws IOException {
        signIn();
        byte[] part = "--b\r\nContent-Disposition: form-data; name=\"fileData0\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n0123456789\r\n--b--\r\n"
                .getBytes(StandardCharsets.UTF_8);
        HttpURLConnection up = open("/ilearningmobile/servlet/portaitUpload", "multipart/form-data; boundary=b", part);
        String id = JsonParser.parseString(new String(up.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("fileId").getAsString();
        HttpURLConnection whole = open("/ilearningmobile/servlet/CourseDownloadToServlert?dlType=importMobileDown&type=2&imageId=" + id, null, null);
        assertArrayEquals("0123456789".getBytes(StandardCharsets.UTF_8), whole.getInputStream().readAllBytes());
        HttpURLConnection rest = open("/ilearningmobile/servlet/CourseDownloadToServlert?imageId=" + id, null, null);
        rest.setRequestProperty("Range", "bytes=6-");
        assertEquals(206, rest.getResponseCode());
        assertEquals("bytes 6-9/10 6789", rest.getHeaderField("Content-Range") + " " + new String(rest.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void expiredSessionAnswersMinusTwoUntilTheUserSignsInAgainWithTheIssuedKey() throws Exception {
        String tasks = "/ilearningmobile/services/mobile/mooc/imccourse/listTask?taskType=1";
        assertEquals(-2, call(tasks, null).get("flag").getAsInt());
        assertEquals("(1090)", call("/m/uniportal/service/LoginServlet?", "uid=test1&password=nope").get("errorInfo").getAsString().substring(0, 6));
        signIn();
        assertEquals(1, call(tasks, null).get("flag").getAsInt());
        server.sessionMillis = 0;
        assertEquals(-2, call(tasks, null).get("flag").getAsInt());
        server.sessionMillis = 60000;
        // A re-login goes over https and seals the password with the key issued at sign-in; the uid
        // is sealed with a key the server does not have.
        StubServer.trust();
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key))));
        String sealed = Base64.getEncoder().encodeToString(c.doFinal("test1pass".getBytes(StandardCharsets.UTF_8)));
        assertEquals("successed", call("https" + server.url().substring(4) + "/m/uniportal/service/LoginServlet?", "uid=unreadable&publicKeyFlag=1&password="
                + java.net.URLEncoder.encode(sealed, StandardCharsets.UTF_8)).get("login").getAsString());
        assertEquals(1, call(tasks, null).get("flag").getAsInt());
    }
}
