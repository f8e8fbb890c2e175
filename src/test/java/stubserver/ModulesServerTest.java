/*
 * Drives the stub server over HTTP through the send method and server field that ServerSession
 * supplies, covering books, cases, MOOC courses, circles and training plans. Each test signs in
 * and makes calls whose replies depend on earlier writes in the same test. Many tests sign in
 * again as the other test user to show what is kept per user. Replies are parsed with Gson and
 * mostly compared as raw JSON text, so a quoted string such as "\"3\"" and a bare number 3 are
 * expected differently.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The books, cases, MOOC, circle and training-plan services of the stand-in server, over HTTP. */
public class ModulesServerTest extends ServerSession {
    /**
     * S is the services root; M holds the MOOC course calls and G the circle calls under it.
     * Training-plan calls go under S + "m/" through post.
     */
    private static final String S = "/ilearningmobile/services/", M = S + "mobile/mooc/imccourse/", G = S + "mobile/imcircle/imcircle/";

    /**
     * Sends with no content type and no body, then parses the UTF-8 reply; a reply that is not a
     * JSON object makes the test fail here.
     */
    private JsonObject get(String path) throws IOException {
        return JsonParser.parseString(new String(send(path, null, null), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A training-plan call: the parameters as a JSON body. */
    private JsonObject post(String path, String json) throws IOException {
        // Prefixes S + "m/" and sends the parameters as a UTF-8 JSON body.
        return JsonParser.parseString(new String(send(S + "m/" + path, "application/json", json.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Each test user's password is the user name plus "pass". Later calls act as this user until
     * signIn is called again, which the per-user checks rely on.
     */
    private void signIn(String user) throws IOException {
        assertEquals("successed", get("/m/uniportal/service/LoginServlet?uid=" + user + "&password=" + user + "pass").get("login").getAsString());
    }

    /**
     * Joins the raw JSON text of one field from every items element, space-separated. String
     * values keep their quotes, an element without the field adds "null", and an empty array gives
     * "".
     */
    private static String field(JsonObject o, String field) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray("items")) {
            b.append(e.getAsJsonObject().get(field)).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * Reads as the raw flag, then flagMsg as plain text; for example, flag 1 with message "2"
     * gives "1 2".
     */
    private static String flag(JsonObject o) {
        return o.get("flag") + " " + o.get("flagMsg").getAsString();
    }

    @Test
    public void enrolmentAnswersEachOutcomeAndTheButtonFollows() throws IOException {
        signIn("test1");
        // Course 302: class 3 is full, class 2 open but reviewed; course 301: class 1 open.
        assertEquals("1 2", flag(get(M + "registStudent?il_courseId=302&il_classId=3")));
        assertEquals("1", get(M + "getCourseStatusList?il_courseId=302&il_isType=1").getAsJsonObject("item").get("clazzStatus").toString());
        // The class that is open but reviewed answers message 3, after which the course status
        // reads 8 with that class's id 2.
        assertEquals("1 3", flag(get(M + "registStudent?il_courseId=302&il_classId=2")));
        JsonObject c = get(M + "getCourseStatusList?il_courseId=302&il_isType=1").getAsJsonObject("item");
        assertEquals("8 2", c.get("clazzStatus") + " " + c.get("clazzId"));
        assertEquals("4", get(M + "findCourseList?currentPage=1&pageSize=10").getAsJsonArray("items").get(0).getAsJsonObject().get("peopleCount").toString());
        // Enrolling in the open class of course 301 answers message 1; its status then reads 3 and
        // its peopleCount 5.
        assertEquals("1 1", flag(get(M + "registStudent?il_courseId=301&il_classId=1")));
        c = get(M + "getCourseStatusList?il_courseId=301&il_classId=1").getAsJsonObject("item");
        assertEquals("3 5", c.get("clazzStatus") + " " + c.get("peopleCount"));
        // Once test1 waits on class 2, a further registStudent on course 302 answers flag 0.
        assertEquals(0, get(M + "registStudent?il_courseId=302&il_classId=3").get("flag").getAsInt());
        assertEquals(1, get(M + "favoriteCourse?CourseId=301&isFavorite=1").get("isFavorite").getAsInt());
        // Favouriting course 301 shows up as isAttention 1 in its detail.
        assertEquals("1", get(M + "getCourseDetail?il_courseId=301&il_classId=1").getAsJsonObject("items").get("isAttention").toString());
    }

    @Test
    public void progressIsStoredPerUserAndPassingOpensTheCertificate() throws IOException {
        signIn("test2");
        // The certificate link names the account and class, so it only serves once test2 has
        // passed class 1.
        String diploma = "/ilearningmobile/servlet/student/diploma/download?w3HuaweiAccount=test2&clazzId=1";
        // An unknown relation id is refused with flag 0; relation 111 is recorded.
        assertEquals(0, get(M + "createProcess?il_classId=1&il_relationId=999").get("flag").getAsInt());
        assertEquals(1, get(M + "createProcess?il_classId=1&il_relationId=111").get("flag").getAsInt());
        assertEquals("1 0 0", field(get(M + "getChapterV3?il_courseId=301&il_classId=1"), "il_status"));
        JsonObject i = get(M + "getCourseInfoV2?il_courseId=301&il_classId=1").getAsJsonObject("item");
        // With one of the three chapter entries done, the hour percentage reads "33" and the
        // course is not yet passed.
        assertEquals("\"33\" \"0\"", i.get("il_hourPercent") + " " + i.get("il_courseIsPass"));
        assertEquals(4, get(M + "getCourseStatusList?il_courseId=301&il_classId=1").getAsJsonObject("item").get("clazzStatus").getAsInt());
        // A raw connection is used so the 404 status can be read before the course is passed.
        assertEquals(404, ((HttpURLConnection) new URL(server.url() + diploma).openConnection()).getResponseCode());
        get(M + "createProcess?il_classId=1&il_relationId=112");
        get(M + "createProcess?il_classId=1&il_relationId=211");
        // Relations 112 and 211 complete the course, so il_courseIsPass turns to "1" and the
        // certificate download now returns content whose first byte is 0x89.
        assertEquals("\"1\"", get(M + "getCourseInfoV2?il_courseId=301&il_classId=1").getAsJsonObject("item").get("il_courseIsPass").toString());
        assertEquals((byte) 0x89, send(diploma, null, null)[0]);
        signIn("test1");
        // test1 sees none of test2's chapter progress, and recording relation 111 for test1
        // answers flag 0.
        assertEquals("0 0 0", field(get(M + "getChapterV3?il_courseId=301&il_classId=1"), "il_status"));
        assertEquals(0, get(M + "createProcess?il_classId=1&il_relationId=111").get("flag").getAsInt());
    }

    @Test
    public void discussionRepliesJoinTheirThreadAndAClassNotStartedAnswersTwo() throws IOException {
        signIn("test2");
        get(M + "addComment?il_classId=1&il_courseId=301&il_rattingId=1&il_post_id=0&il_isType=2&il_rattingContent=Smile");
        get(M + "addComment?il_classId=1&il_courseId=301&il_rattingId=1&il_post_id=2&il_isType=2&il_rattingContent=Agree");
        JsonObject o = get(M + "getCommentListV2?il_classId=1&il_courseId=301&currentPage=1&pageSize=10");
        // Both listed items carry postId 2. The top post has parentUserid 0, and the reply carries
        // 1002.
        assertEquals("2 2", field(o, "postId"));
        assertEquals("0 1002", field(o, "parentUserid"));
        assertEquals("\"3\"", o.getAsJsonObject("item").get("totalCount").toString());
        signIn("test1");
        get(M + "registStudent?il_courseId=302&il_classId=2");
        // test1 is enrolled in the reviewed class 2 of course 302; commenting there answers flag
        // 2.
        assertEquals(2, get(M + "addComment?il_classId=2&il_courseId=302&il_isType=1&il_rattingContent=Hi").get("flag").getAsInt());
    }

    @Test
    public void joiningAPrivateCircleWaitsForTheManager() throws IOException {
        signIn("test1");
        // isPublic 0 with operType 0 asks to join the private circle 2. The request answers flag 1
        // but leaves test1 at status 2 while memberCount stays 1.
        assertEquals(1, get(G + "joinCircle?circleId=2&isPublic=0&operType=0").get("flag").getAsInt());
        JsonObject c = get(G + "findCircle?circleId=2").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("2 1", c.get("status") + " " + c.get("memberCount"));
        signIn("test2");
        assertEquals("1", field(get(G + "listCircle?name=&aboutMe=1&currentPage=1&pageSize=10"), "waitAppCount"));
        // operType 2 from test2 on circle 2 answers flag 0.
        assertEquals(0, get(G + "joinCircle?circleId=2&isPublic=0&operType=2").get("flag").getAsInt());
        // Approving member 1001 with operType 1 brings both member statuses to 1 and memberCount
        // to 2.
        assertEquals(1, get(G + "manageCircleMember?circleMemberId=1001&circleId=2&userId=1001&operType=1").get("flag").getAsInt());
        assertEquals("1 1 2", field(get(G + "listCircleMember?circleIds=2&currentPage=1&pageSize=10000&isApprove="), "status")
                + " " + get(G + "findCircle?circleId=2").getAsJsonArray("items").get(0).getAsJsonObject().get("memberCount"));
        // Joining the public circle 1 needs no approval: test2's status there reads 1 at once.
        assertEquals(1, get(G + "joinCircle?circleId=1&isPublic=1&operType=0").get("flag").getAsInt());
        assertEquals("1", get(G + "findCircle?circleId=1").getAsJsonArray("items").get(0).getAsJsonObject().get("status").toString());
        signIn("test1");
        // The approval heads test1's circle list, then is seen once listed.
        assertEquals("4 1 1", field(get(G + "listCircle?name=&aboutMe=1&currentPage=1&pageSize=10"), "itemType"));
        // Listing the invite news between the two circle listings is what moves the approval item,
        // itemType 4, off the head of the list.
        assertEquals("0 4", field(get(G + "listInviteNews?currentPage=1&pageSize=10"), "inviteStatus"));
        assertEquals("2 1 1", field(get(G + "listCircle?name=&aboutMe=1&currentPage=1&pageSize=10"), "itemType"));
    }

    @Test
    public void aPostWithAPictureReachesTheFeedOfItsCircleWithItsCommentsAndLikes() throws IOException {
        signIn("test1");
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The form fields come first and the picture last, each part opened by --B and separated
        // by CRLF lines.
        String[][] parts = {{"circleIds", "1"}, {"content", "Our new shelf"}, {"operType", "1"}, {"w3HuaweiAccount", "test1"}};
        for (String[] p : parts) {
            b.write(("--B\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        b.write("--B\r\nContent-Disposition: form-data; name=\"fileData0\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        b.write(jpeg);
        // The closing --B-- boundary ends the multipart body; the server reads the fields and
        // fileData0 from it.
        b.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
        JsonObject r = JsonParser.parseString(new String(send("/ilearningmobile/servlet/mobileupload?ulType=mobileCircleUploadFileshareToCircle",
                "multipart/form-data; boundary=B", b.toByteArray()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("1 success", flag(r));
        // With topicId -1, circle 1's feed lists the new post first as itemType 2 with its text.
        JsonObject item = get(G + "listCircleNewsV3?currentPage=1&pageSize=10&name=&circleId=1&topicId=-1").getAsJsonArray("items").get(0).getAsJsonObject();
        String id = item.get("itemId").getAsString();
        assertEquals("2 Our new shelf", item.get("itemType") + " " + item.get("shareContent").getAsString());
        // The attachment download returns exactly the bytes that were uploaded.
        assertArrayEquals(jpeg, send("/ilearningmobile/servlet/attachementCircleDownloadServlet?id=" + item.get("topicImageId").getAsString(), null, null));
        assertEquals("2", field(get(S + "imobile/rattingService/rattingService/addRatting?targetId=" + id + "&contentDesc=Nice&parentId=0&circleId=1"),
                "rattingId"));
        get(S + "imobile/rattingService/rattingService/addAcclaimOrTrample?targetId=" + id + "&requestType=21&commentaryType=0&action=1");
        // circleId -1 with the post's own topicId fetches just that post, now carrying the comment
        // Nice, test1's like and a visitCount of 1.
        item = get(G + "listCircleNewsV3?currentPage=1&pageSize=10&name=&circleId=-1&topicId=" + id).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Nice test1 1", item.get("content").getAsString() + " " + item.get("praiseUserCN").getAsString() + " " + item.get("visitCount"));
        signIn("test2");
        JsonObject feed = get(G + "listCircleNewsV3?currentPage=1&pageSize=10&name=&circleId=-1&topicId=-1");
        // test2's feed over all circles reports hasCircle 1 and lists only item "3". Deleting
        // test1's post as test2 answers flag 0.
        assertEquals("1 \"3\"", feed.get("hasCircle") + " " + field(feed, "itemId"));
        assertEquals(0, get(G + "deleteDynamic?topicId=" + id).get("flag").getAsInt());
    }

    @Test
    public void aPlanIsRatedOnceByEachUserAndStartedOnlyByItsTeacher() throws IOException {
        signIn("test2");
        // The first grade by test2 on plan 2 is accepted. A second grade on plan 2 answers flag 0,
        // and so does a grade on plan 1.
        assertEquals(1, post("trainingActivityResult/createActivityGrade", "{\"gradescore\":\"5\",\"activityId\":\"2\"}").get("flag").getAsInt());
        assertEquals(0, post("trainingActivityResult/createActivityGrade", "{\"gradescore\":\"1\",\"activityId\":\"2\"}").get("flag").getAsInt());
        assertEquals(0, post("trainingActivityResult/createActivityGrade", "{\"gradescore\":\"1\",\"activityId\":\"1\"}").get("flag").getAsInt());
        JsonObject p = post("trainingDetail/planDetail", "{\"id\":\"2\"}").getAsJsonObject("items");
        // With the single grade of 5, avgScore is 5.0 from one evaluator. It also shows test2 as
        // having evaluated and as the current teacher.
        assertEquals("5.0 1 1 1", p.get("avgScore") + " " + p.get("evaluatePersonCount") + " " + p.get("evaluatePersonState") + " " + p.get("isCurrentTeacher"));
        // test2 starting plan 3 answers flag 0, whereas the same call as test1 below sets
        // activityState 1.
        assertEquals(0, post("traingStartOrClose/traingPlanStart", "{\"activityId\":\"3\",\"activityState\":\"1\"}").get("flag").getAsInt());
        signIn("test1");
        assertEquals("1 0", post("traingStartOrClose/traingPlanStart", "{\"activityId\":\"3\",\"activityState\":\"1\"}").getAsJsonObject("items")
                .get("activityState") + " " + post("trainingDetail/planDetail", "{\"id\":\"3\"}").getAsJsonObject("items").get("evaluatePersonState"));
        assertEquals(1, post("trainingplan/createActivity", "{\"activityName\":\"Night class\",\"teacherId\":\"501\",\"startingDateStr\":\"2099-02-01 18:00:00\","
                + "\"endingDateStr\":\"2099-02-01 20:00:00\",\"timeZone\":\"Asia/Shanghai\",\"cityId\":\"12\"}").get("flag").getAsInt());
        // The activity made for 18:00 Asia/Shanghai comes back in the five weeks from 2099-01-25
        // as 18:00 with offset +0800.
        assertEquals("\"2099-02-01T18:00:00.000+0800\"", field(post("trainingplan/weeklyPlan",
                "{\"cityId\":\"12\",\"calendar\":\"2099-01-25\",\"weeks\":\"5\",\"isTeacher\":\"1\",\"teacherId\":\"501\"}"), "startDate"));
    }

    @Test
    public void theShelfAndTheReadLogAreTheUsersOwn() throws IOException {
        signIn("test2");
        String b = S + "mobile/imbook/imbook/";
        // test2's shelf starts empty.
        assertEquals("", field(get(b + "listMyBook?currentPage=1&pageSize=3000"), "bookId"));
        get(b + "manageMyBook?operType=1&bookId=2");
        get(b + "writeBookLog?targetId=2&targetType=15&visitEmp=5&visitType=1&readRate=40&readTime=9");
        JsonObject shelf = get(b + "listMyBook?currentPage=1&pageSize=3000");
        // operType 1 puts book 2 on the shelf, and the read log's readRate 40 shows on it with
        // tagType 1.
        assertEquals("2 40 1", field(shelf, "bookId") + " " + field(shelf, "readRate") + " " + field(shelf, "tagType"));
        // operType 0 takes the book off again and answers with its bookId.
        assertEquals("2", field(get(b + "manageMyBook?operType=0&bookId=2"), "bookId"));
        assertEquals("", field(get(b + "listMyBook?currentPage=1&pageSize=3000"), "bookId"));
        get(b + "writeBookLog?targetId=1&targetType=16&visitEmp=5&visitType=1&readRate=100&readTime=0");
        // A read log with targetType 16 and readRate 100 on case 1 sets both finish states there
        // to 3 for test2.
        assertEquals("3 3", field(get(S + "mobile/imcase/imcase/caseDetail?caseId=1"), "il_finishState"));
        signIn("test1");
        // test1 still sees only book 1 on its own shelf and finish states of 1 on case 1.
        assertEquals("1", field(get(b + "listMyBook?currentPage=1&pageSize=3000"), "bookId"));
        assertEquals("1 1", field(get(S + "mobile/imcase/imcase/caseDetail?caseId=1"), "il_finishState"));
    }
}
