/*
 * HTTP tests for the server that the base class starts on a free port, each building its own state
 * by sign-ins and service calls and checking the JSON answers. call sends a request through the
 * base class, parses the answer as a JSON object and keeps the latest RSA key offered; get swaps
 * in a per-account cookie so two users can act in turn on one server. ids and f flatten arrays and
 * fields into space-separated strings so one assertEquals checks several values at once. Within a
 * test the order of calls matters, since ratings, votes, favourites and exam attempts pile up on
 * the server.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Test;

public class StubServerTest extends ServerSession {
    /**
     * Latest dynamicPublicRSAKey seen in any answer; an answer without one leaves it unchanged, so
     * the key from sign-in is still there when the password must be sealed.
     */
    private String key;
    /**
     * Session cookie per account name; the base class has a single cookie field, which get loads
     * from here before each call.
     */
    private final Map<String, String> cookies = new HashMap<>();

    /**
     * A null form sends no body, so the connection stays a GET; any answer that is not a JSON
     * object makes getAsJsonObject throw.
     */
    private JsonObject call(String path, String form) throws IOException {
        byte[] answer = send(path, "application/x-www-form-urlencoded", form == null ? null : form.getBytes(StandardCharsets.UTF_8));
        JsonObject o = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
        key = o.has("dynamicPublicRSAKey") ? o.get("dynamicPublicRSAKey").getAsString() : key;
        return o;
    }

    /**
     * Joins the field of each object in the array with spaces, e.g. tasks 2 and 3 give "2 3"; an
     * empty array gives "", a missing array throws.
     */
    private static String ids(JsonObject o, String list, String field) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray(list)) {
            b.append(e.getAsJsonObject().get(field).getAsString()).append(' ');
        }
        return b.toString().trim();
    }

    /** A backend service called as the account (signed in at its first call). */
    private JsonObject get(String account, String path) throws IOException {
        // The shared field must hold this account's cookie before the call, because send reads it
        // from there.
        cookie = cookies.getOrDefault(account, "");
        if (cookie.isEmpty()) {
            // The password is the account name plus "pass", e.g. test2 signs in with test2pass;
            // send then holds the cookie the server set.
            call("/m/uniportal/service/LoginServlet?uid=" + account + "&password=" + account + "pass", null);
            // If the login set no cookie, "" is stored and the next get signs in again.
            cookies.put(account, cookie);
        }
        return call("/ilearningmobile/services/" + path, null);
    }

    /**
     * Unlike get, this posts the credentials as a form body and leaves the cookie in the shared
     * field for the following call.
     */
    private void signIn() throws IOException {
        assertEquals("successed", call("/m/uniportal/service/LoginServlet?", "uid=test1&password=test1pass").get("login").getAsString());
    }

    @Test
    public void taskListIsTheUsersOwnFilteredByStateAndPaged() throws IOException {
        signIn();
        // With pageSize 1 the two open tasks fill two pages, and page 2 holds only the later one,
        // task 3.
        JsonObject p2 = call("/ilearningmobile/services/mobile/mooc/imccourse/listTask?taskType=1&currentPage=2&pageSize=1", null);
        // test1 finished task 1; task 4 is given to test2 only.
        assertEquals("2 2 3", p2.get("totalPage") + " " + p2.get("totalCount") + " " + ids(p2, "list", "taskId"));
        // taskType 2 lists the finished task.
        assertEquals("1", ids(call("/ilearningmobile/services/mobile/mooc/imccourse/listTask?taskType=2", null), "list", "taskId"));
    }

    @Test
    public void savedSubscriptionIsReadBackInTheLabelTree() throws IOException {
        signIn();
        // Saved as a form; the field names are the server's own spellings.
        call("/ilearningmobile/services/imobile/lableService/labelService/asyncSaveSubscribe?", "productId=12&jobId=-1&deptId=-2&gennallyId=31,32");
        JsonObject tree = call("/ilearningmobile/services/imobile/lableService/labelService/getLableTreeList", null);
        StringBuilder selected = new StringBuilder();
        for (JsonElement root : tree.getAsJsonArray("items")) {
            JsonObject r = root.getAsJsonObject();
            // Each root is written as its flag, a colon and its children's flags, so "0:0 1" is an
            // unselected root whose second child is selected.
            selected.append(r.get("il_isSelected")).append(':').append(ids(r, "il_childrenList", "il_isSelected")).append(' ');
        }
        assertEquals("0:0 1 1:0 0:1 1 0:0 ", selected.toString());
    }

    @Test
    public void uploadedFileIsDownloadedWholeOrFromAnOffset() throws IOException {
        signIn();
        // One multipart part named fileData0 holding the ten bytes 0123456789, framed by the
        // boundary b named in the content type.
        byte[] part = "--b\r\nContent-Disposition: form-data; name=\"fileData0\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n0123456789\r\n--b--\r\n"
                .getBytes(StandardCharsets.UTF_8);
        // open rather than send: the answer is read by hand and its cookie is not needed.
        HttpURLConnection up = open("/ilearningmobile/servlet/portaitUpload", "multipart/form-data; boundary=b", part);
        String id = JsonParser.parseString(new String(up.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("fileId").getAsString();
        // No body, so the null type is never set.
        HttpURLConnection whole = open("/ilearningmobile/servlet/CourseDownloadToServlert?dlType=importMobileDown&type=2&imageId=" + id, null, null);
        assertArrayEquals("0123456789".getBytes(StandardCharsets.UTF_8), whole.getInputStream().readAllBytes());
        HttpURLConnection rest = open("/ilearningmobile/servlet/CourseDownloadToServlert?imageId=" + id, null, null);
        // Set before getResponseCode, since a body-less connection from open is not yet connected
        // and headers cannot change afterwards.
        rest.setRequestProperty("Range", "bytes=6-");
        // From offset 6 of a 10-byte file the server returns bytes 6 to 9 with status 206.
        assertEquals(206, rest.getResponseCode());
        assertEquals("bytes 6-9/10 6789", rest.getHeaderField("Content-Range") + " " + new String(rest.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void expiredSessionAnswersMinusTwoUntilTheUserSignsInAgainWithTheIssuedKey() throws Exception {
        String tasks = "/ilearningmobile/services/mobile/mooc/imccourse/listTask?taskType=1";
        // No cookie yet, so the service answers flag -2.
        assertEquals(-2, call(tasks, null).get("flag").getAsInt());
        // Only the first six characters, the error code, are compared.
        assertEquals("(1090)", call("/m/uniportal/service/LoginServlet?", "uid=test1&password=nope").get("errorInfo").getAsString().substring(0, 6));
        signIn();
        assertEquals(1, call(tasks, null).get("flag").getAsInt());
        // With sessionMillis at 0 the same signed-in call answers -2; it is put back to 60000
        // before signing in again.
        server.sessionMillis = 0;
        assertEquals(-2, call(tasks, null).get("flag").getAsInt());
        server.sessionMillis = 60000;
        // A re-login goes over https and seals the password with the key issued at sign-in; the uid
        // is sealed with a key the server does not have.
        StubServer.trust();
        // RSA with PKCS#1 v1.5 padding, the public key taken from the Base64 X.509 form the server
        // issued.
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key))));
        // Base64 can hold '+', '/' and '=', which form decoding would change, hence the URL
        // encoding below.
        String sealed = Base64.getEncoder().encodeToString(c.doFinal("test1pass".getBytes(StandardCharsets.UTF_8)));
        // Replacing the leading "http" of server.url() gives the https address on the same host
        // and port; open uses a path starting with https as the whole URL.
        assertEquals("successed", call("https" + server.url().substring(4) + "/m/uniportal/service/LoginServlet?", "uid=unreadable&publicKeyFlag=1&password="
                + java.net.URLEncoder.encode(sealed, StandardCharsets.UTF_8)).get("login").getAsString());
        // The cookie set by the https login is then accepted on plain http calls.
        assertEquals(1, call(tasks, null).get("flag").getAsInt());
    }

    /**
     * Gives "name=value" pairs, e.g. "attend=0 fullMark=100"; a missing field makes o.get return
     * null and throws.
     */
    private static String f(JsonObject o, String... fields) {
        StringBuilder b = new StringBuilder();
        for (String k : fields) {
            b.append(k).append('=').append(o.get(k).getAsString()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void courseListIsFilteredByLabelPagedAndRelatedByLabel() throws IOException {
        // Ends in '&' so each case appends its own tag and paging parameters.
        String list = "mobileinterface/course/phoneCourse/getListV2?orderBy=0&courseId=&type=&";
        assertEquals("106", ids(get("test1", list + "tagType=-10&tagId=12"), "items", "courseId"));
        assertEquals("101", ids(get("test1", list + "tagType=3&tagId="), "items", "courseId"));
        // Page 2 of size 1: three pages in all, course 106 on the second.
        JsonObject p2 = get("test1", list + "tagType=-12&tagId=&currentPage=2&pageSize=1");
        assertEquals("3 106", p2.get("totalPage") + " " + ids(p2, "items", "courseId"));
        // The list for course 102 returns course 106, related to it by label.
        assertEquals("106", ids(get("test1", "mobileinterface/course/phoneCourse/getList?courseId=102&type=5"), "items", "courseId"));
    }

    @Test
    public void commentsRepliesLikesAndRatingsAreReadBackAsEachUserSeesThem() throws IOException {
        // on101 aims every call at target 101 with requestType 10 and ends in '&' for the call's
        // own parameters.
        String svc = "imobile/rattingService/rattingService/", on101 = "requestType=10&targetId=101&";
        get("test1", svc + "addRatting?" + on101 + "contentDesc=Great&parentId=0&isReply=false&rating=0");
        get("test2", svc + "addRatting?" + on101 + "contentDesc=Agreed&parentId=1&isReply=true&rating=0");
        get("test1", svc + "addAcclaimOrTrample?" + on101 + "commentaryType=0&action=1");
        // A user's first rating is taken (flag 1); a second from the same user is refused with -1
        // and leaves the 4.
        assertEquals(1, get("test1", svc + "insertRatting?" + on101 + "rating=4").get("flag").getAsInt());
        assertEquals(-1, get("test1", svc + "insertRatting?" + on101 + "rating=1").get("flag").getAsInt());
        get("test2", svc + "insertRatting?" + on101 + "rating=2");
        // Newest first: the reply (2) before the comment (1) it answers.
        JsonObject l1 = get("test1", svc + "loadRattingListV2?" + on101 + "currentPage=1&pageSize=10");
        assertEquals("2 1", ids(l1, "items", "rattingId"));
        assertEquals("parentContent=Great replyCount=0", f(l1.getAsJsonArray("items").get(0).getAsJsonObject(), "parentContent", "replyCount"));
        // rattingCount 6 is the two ratings 4 and 2 added; isGrade is the caller's own rating and
        // userAcclaim the caller's own like.
        assertEquals("acclaimNumber=1 userAcclaim=1 userCount=2 rattingCount=6 isGrade=4 hasRating=1",
                f(l1, "acclaimNumber", "userAcclaim", "userCount", "rattingCount", "isGrade", "hasRating"));
        // test2 sees its own rating of 2 and no like of its own.
        assertEquals("userAcclaim=0 isGrade=2", f(get("test2", svc + "loadRattingListV2?" + on101), "userAcclaim", "isGrade"));
        get("test1", svc + "addAcclaimOrTrample?" + on101 + "commentaryType=0&action=-1");
        JsonObject course = get("test1", "mobileinterface/course/phoneCourse/getDetail?courseId=101");
        // star 3.0 is the 6 points over 2 raters; action -1 took the like back.
        assertEquals("star=3.0 acclaimNumber=0 isRatting=1", f(course.getAsJsonArray("items").get(0).getAsJsonObject(), "star", "acclaimNumber")
                + " " + f(course, "isRatting"));
        // My comments: test1's own and the reply to it.
        assertEquals("2 1", ids(get("test1", svc + "loadRattingListV2?aboutMe=1"), "items", "rattingId"));
    }

    @Test
    public void examIsMarkedFromTheStoredAnswersWithinItsAttemptsAndFinishesItsTask() throws IOException {
        // Answers go per subject, separated by ';', with several options of one subject separated
        // by ','.
        String ws = "mobile/v2/wss/ws?classMethod=examImpl@@", put = ws + "insert&subjectVO.examId=201&activityId=103&taskId=3&subjectVO.subjectsId=1;2";
        assertEquals("attend=0 fullMark=100", f(get("test2", ws + "listExNewsDetail&activityId=103"), "attend", "fullMark"));
        // Option 2 right and option 3 wrong for the two subjects give 50 of 100, short of a pass.
        assertEquals("course=50 passMark=no exactitude=1 error=1 unknown=0", f(get("test2", put + "&subjectVO.optionsId=2;3"),
                "course", "passMark", "exactitude", "error", "unknown"));
        // test1 passing finishes test1's task, not test2's.
        get("test1", put + "&subjectVO.optionsId=2;3,4");
        // test2's task 3 is still among the unfinished ones.
        assertEquals("1 2 3 4", ids(get("test2", "mobile/mooc/imccourse/listTask?taskType=1"), "list", "taskId"));
        // "4,3" scores as "3,4": the order of options does not count.
        assertEquals("course=100 maxMark=100 passMark=yes", f(get("test2", put + "&subjectVO.optionsId=2;4,3"), "course", "maxMark", "passMark"));
        // -1 marks a subject unanswered; maxMark stays at the best attempt, 100.
        assertEquals("course=0 maxMark=100 unknown=2", f(get("test2", put + "&subjectVO.optionsId=-1;-1"), "course", "maxMark", "unknown"));
        JsonObject summary = get("test2", ws + "listExNewsDetail&activityId=103");
        // markList keeps the three attempts in order.
        assertEquals("attend=3 maxMark=100 [50,100,0]", f(summary, "attend", "maxMark") + " " + summary.get("markList"));
        // A fourth attempt is refused with flag 0.
        assertEquals(0, get("test2", put + "&subjectVO.optionsId=2;3,4").get("flag").getAsInt());
        // test2's passing attempt moved task 3 to the finished list.
        assertEquals("3", ids(get("test2", "mobile/mooc/imccourse/listTask?taskType=2"), "list", "taskId"));
    }

    @Test
    public void voteCountsOneVotePerUserWhileItsRoundRuns() throws IOException {
        String v = "mobile/voting/voting/";
        // The creator's vote; defaultPeriod 5 sent here comes back as 300 in the round.
        String id = get("test1", v + "addVoting?name=Pick&scale=10&votingType=0&defaultPeriod=5&votingNumber=2&delayPeriod=1").get("votingId").getAsString();
        // Voting before any round runs is refused with -1.
        assertEquals(-1, get("test2", v + "voting?voting=1&logId=1&votingId=" + id).get("flag").getAsInt());
        // A user who did not create the vote cannot start a round (flag 0).
        assertEquals(0, get("test2", v + "operVoting?operType=1&votingId=" + id).get("flag").getAsInt());
        get("test1", v + "operVoting?operType=1&votingId=" + id);
        // The running round carries the votingLogId that a vote must name.
        JsonObject round = get("test2", v + "refreshVoting?votingId=" + id).getAsJsonObject("votingResVO");
        String log = round.get("votingLogId").getAsString(), vote = v + "voting?voting=1&votingId=" + id + "&logId=" + log;
        assertEquals("status=1 defaultPeriod=300", f(round, "status", "defaultPeriod"));
        assertEquals(1, get("test2", vote).get("flag").getAsInt());
        // A second vote from the same user in one round answers -2.
        assertEquals(-2, get("test2", vote).get("flag").getAsInt());
        get("test1", vote);
        // Two votes, test2's and test1's.
        assertEquals("voting=2 votingFlag=1", f(get("test2", v + "refreshVoting?votingId=" + id).getAsJsonObject("votingResVO"), "voting", "votingFlag"));
        get("test1", v + "operVoting?operType=0&votingId=" + id);
        // After operType 0 closes the round, a vote answers -1.
        assertEquals(-1, get("test2", vote).get("flag").getAsInt());
        // The closed vote cannot be started again.
        assertEquals(-2, get("test1", v + "operVoting?operType=1&votingId=" + id).get("flag").getAsInt());
    }

    @Test
    public void favouritesAndHistoryAreEachUsersOwnAndDeletable() throws IOException {
        String fav = "imobile/commonService/commonService/getFavoritePageList", hist = "imobile/userBrowseService/userBrowseService/";
        assertEquals(1, get("test1", "imobile/lableService/labelService/addFavrite?tagetType=1&targetId=101").get("flag").getAsInt());
        // Adding the same favourite again answers 0.
        assertEquals(0, get("test1", "imobile/lableService/labelService/addFavrite?tagetType=1&targetId=101").get("flag").getAsInt());
        assertEquals("Selling basics", ids(get("test1", fav), "items", "targetTitle"));
        // Favourites are per user: test2 has none.
        assertEquals("", ids(get("test2", fav), "items", "targetTitle"));
        get("test1", "imobile/lableService/labelService/deleteFavoriteByUser?isBatch=false&tagetType=1&targetId=101");
        assertEquals("", ids(get("test1", fav), "items", "targetTitle"));
        get("test1", "mobileinterface/course/phoneCourse/getDetail?courseId=101&history.objectType=1&history.oprator=1");
        get("test1", "imobile/commonService/commonService/writeLog?targetType=2&visitType=1&targetId=4405&finishState=2");
        // The course detail read with history parameters and the writeLog call each left an entry.
        JsonObject h = get("test1", hist + "getUserBrowseList?currentPage=1&pageSize=10");
        // today names the key of the array that holds the day's entries.
        String today = h.get("today").getAsString();
        // Newest first: the writeLog target 4405, then course 101.
        assertEquals("[\"" + today + "\"] 4405 101", h.get("pxList") + " " + ids(h, today, "COURSEID"));
        assertEquals("[]", get("test2", hist + "getUserBrowseList").get("pxList").toString());
        get("test1", hist + "deleteUserBrowseByUser?targetType=2&targetId=4405");
        // A delete with a target removes only that entry.
        assertEquals("101", ids(get("test1", hist + "getUserBrowseList"), today, "COURSEID"));
        get("test1", hist + "deleteUserBrowseByUser");
        // A delete without a target clears the whole history.
        assertEquals("[]", get("test1", hist + "getUserBrowseList").get("pxList").toString());
    }
}
