/*
 * The backend's exams, questionnaires and practice tests (see StubServer): each is a paper of the
 * papers table (sections of subjects, the right options marked isRightFlag), reached from its
 * activity, the course row of category 5, 6 or 7 that names it by paperId. Answers are kept per
 * user; an exam or practice is marked from them, and its task and activity take the user's new
 * state. Also the task-status call made when a task is opened.
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Req;

final class Tasks {
    private static final String WS = "mobile/v2/wss/ws?";

    static void register(StubServer s) {
        Store d = s.store;
        s.on("imobile/commonService/commonService/updateTaskStatus", q -> {
            start(d, q.account, q.get("taskId"));
            return StubServer.ok();
        });
        // An exam's summary: marks so far, attempts, and how many subjects of each type (single, multiple, true/false).
        s.on(WS + "examImpl@@listExNewsDetail", q -> {
            JsonObject p = paper(d, q.get("activityId", "")), o = StubServer.ok();
            if (p == null) {
                return StubServer.w1(0, "no such exam");
            }
            start(d, q.account, q.get("taskId"));
            JsonArray marks = new JsonArray(), types = new JsonArray();
            long best = 0, full = 0;
            for (JsonObject a : answers(d, q.account, p)) {
                marks.add(a.get("score"));
                best = Math.max(best, n(a, "score"));
            }
            for (int t = 1; t <= 3; t++) {
                int c = 0;
                for (JsonElement sec : p.getAsJsonArray("sections")) {
                    int k = sec.getAsJsonObject().getAsJsonArray("content").size();
                    c += n(sec.getAsJsonObject(), "type") == t ? k : 0;
                    full += t == 1 ? k * n(sec.getAsJsonObject(), "subjectScore") : 0;
                }
                types.add(c);
            }
            for (String f : new String[] {"title", "passMark", "examTime", "allExamCount", "beginDate", "endDate", "linkMan", "phone"}) {
                o.add(f, p.get(f));
            }
            o.add("examId", p.get("paperId"));
            o.addProperty("maxMark", best);
            o.addProperty("fullMark", full);
            o.addProperty("attend", marks.size());
            o.addProperty("purview", 1);
            o.add("markList", marks);
            o.add("distributing", types);
            return o;
        });
        s.on(WS + "examImpl@@listExamSubject", q -> {
            JsonObject p = d.find("papers", "paperId", q.get("examId", "")), o = StubServer.ok();
            o.add("examId", p.get("paperId"));
            o.add("examTitle", p.get("title"));
            o.add("examTime", p.get("examTime"));
            o.addProperty("sum", subjects(p).size());
            o.add("examContent", sections(p, false));
            return o;
        });
        s.on(WS + "examImpl@@insert", q -> {
            JsonObject p = d.find("papers", "paperId", q.get("subjectVO.examId", ""));
            if (p != null && n(p, "allExamCount") > 0 && answers(d, q.account, p).size() >= n(p, "allExamCount")) {
                return StubServer.w1(0, "no attempts left");
            }
            return mark(d, q, p, q.get("subjectVO.subjectsId", ""), q.get("subjectVO.optionsId", ""));
        });
        s.on(WS + "practiseImpl@@listPractise", q -> {
            JsonObject p = paper(d, q.get("practiseVO.practiseId", "")), o = StubServer.ok();
            start(d, q.account, q.get("taskId"));
            o.add("practiseId", p.get("paperId"));
            o.add("practiseTitle", p.get("title"));
            o.addProperty("sum", subjects(p).size());
            o.add("practiseContent", sections(p, true));
            return o;
        });
        s.on(WS + "practiseImpl@@insert", q -> mark(d, q, paper(d, q.get("practiseVO.practiseId", "")),
                q.get("practiseVO.subjectsId", ""), q.get("practiseVO.optionsId", "")));
        // A questionnaire: isYesNo "1" once the user has answered it, expired "2" after its end date, its first day.
        s.on(WS + "questionImpl@@listQuestion", q -> {
            JsonObject p = paper(d, q.get("questionVO.questionId", "")), o = StubServer.ok();
            start(d, q.account, q.get("taskId"));
            JsonArray a = new JsonArray();
            for (JsonObject sub : subjects(p)) {
                a.add(sub);
            }
            o.add("questionId", p.get("paperId"));
            o.add("questionTitle", p.get("title"));
            o.addProperty("isYesNo", answers(d, q.account, p).isEmpty() ? "0" : "1");
            o.addProperty("expired", now().compareTo(s(p, "endDate")) > 0 ? "2" : "0");
            o.addProperty("beginDate", s(p, "beginDate").replace('-', '/').replaceAll(" .*", "")); // yyyy/MM/dd, as the screen compares it
            o.addProperty("sum", a.size());
            o.add("questionContent", a);
            return o;
        });
        s.on(WS + "questionImpl@@insert", q -> {
            JsonObject p = paper(d, q.get("questionVO.questionId", ""));
            if (p == null) {
                return StubServer.w1(0, "no such questionnaire");
            }
            keep(d, q, p, 0, q.get("questionVO.subjectsId", ""), q.get("questionVO.optionsId", ""));
            return StubServer.ok();
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The paper of an activity (a course row naming it by paperId), or the paper of that id. */
    static JsonObject paper(Store d, String activity) {
        JsonObject c = d.find("courses", "courseId", activity);
        return d.find("papers", "paperId", c != null && c.has("paperId") ? s(c, "paperId") : activity);
    }

    /** The activity row of a paper as the account sees it, or null. */
    static JsonObject activity(Store d, String account, String paperId) {
        for (JsonObject c : d.view("courses", account)) {
            if (s(c, "paperId").equals(paperId) && n(c, "courseOrArea") >= 5) {
                return c;
            }
        }
        return null;
    }

    /** The account's state of a paper: 3 not taken, 4 answered (questionnaire), 1 passed, 2 failed. */
    static int state(Store d, String account, JsonObject p) {
        List<JsonObject> a = answers(d, account, p);
        if (a.isEmpty() || p == null) {
            return 3;
        }
        return "question".equals(s(p, "kind")) ? 4 : a.stream().anyMatch(x -> n(x, "score") >= n(p, "passMark")) ? 1 : 2;
    }

    /** Marks the task begun (finishState 2) for the account when it has not begun it yet. */
    static void start(Store d, String account, String taskId) {
        JsonObject t = taskId == null ? null : d.find("tasks", "taskId", taskId);
        if (t != null && Store.visible(t, account)) {
            Learning.finish(d, account, t, null, 2);
        }
    }

    private static List<JsonObject> answers(Store d, String account, JsonObject p) {
        List<JsonObject> l = d.view("answers", account);
        l.removeIf(a -> !s(a, "account").equals(account) || !s(a, "paperId").equals(s(p, "paperId")));
        return l;
    }

    private static List<JsonObject> subjects(JsonObject p) {
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonElement sec : p.getAsJsonArray("sections")) {
            for (JsonElement sub : sec.getAsJsonObject().getAsJsonArray("content")) {
                JsonObject o = sub.getAsJsonObject().deepCopy();
                o.add("subjectType", sec.getAsJsonObject().get("type"));
                l.add(o);
            }
        }
        return l;
    }

    /** The paper's sections with their subject counts; the key (isRightFlag) and the explanation
     * (subjectParse) only for practice. */
    private static JsonArray sections(JsonObject p, boolean key) {
        JsonArray a = p.getAsJsonArray("sections").deepCopy();
        for (JsonElement sec : a) {
            JsonArray c = sec.getAsJsonObject().getAsJsonArray("content");
            sec.getAsJsonObject().addProperty("number", c.size());
            for (JsonElement sub : c) {
                sub.getAsJsonObject().addProperty("subjectScore", n(sec.getAsJsonObject(), "subjectScore"));
                if (!key) {
                    sub.getAsJsonObject().remove("subjectParse");
                    sub.getAsJsonObject().getAsJsonArray("subjectContent").forEach(o -> o.getAsJsonObject().remove("isRightFlag"));
                }
            }
        }
        return a;
    }

    /** Marks the answers (subjects ";"-joined, the options of each ","-joined, -1 = none) against
     * the key, keeps them, and answers the mark, the best mark so far and the counts. */
    private static Object mark(Store d, Req q, JsonObject p, String subjects, String options) {
        if (p == null) {
            return StubServer.w1(0, "no such paper");
        }
        Map<String, Set<String>> chosen = new HashMap<>();
        String[] ss = subjects.split(";"), os = options.split(";");
        for (int i = 0; i < ss.length; i++) {
            chosen.put(ss[i].trim(), new HashSet<>(Arrays.asList(i < os.length ? os[i].trim().split(",") : new String[0])));
        }
        long full = 0, got = 0, right = 0, wrong = 0, none = 0;
        for (JsonElement sec : p.getAsJsonArray("sections")) {
            long score = n(sec.getAsJsonObject(), "subjectScore");
            for (JsonElement sub : sec.getAsJsonObject().getAsJsonArray("content")) {
                Set<String> want = new HashSet<>(), mine = chosen.getOrDefault(s(sub.getAsJsonObject(), "subjectId"), new HashSet<>());
                mine.removeAll(Arrays.asList("-1", ""));
                sub.getAsJsonObject().getAsJsonArray("subjectContent").forEach(o -> {
                    if (n(o.getAsJsonObject(), "isRightFlag") == 1) {
                        want.add(s(o.getAsJsonObject(), "optionId"));
                    }
                });
                full += score;
                none += mine.isEmpty() ? 1 : 0;
                right += !mine.isEmpty() && mine.equals(want) ? 1 : 0;
                wrong += !mine.isEmpty() && !mine.equals(want) ? 1 : 0;
                got += !mine.isEmpty() && mine.equals(want) ? score : 0;
            }
        }
        keep(d, q, p, got, subjects, options);
        long best = got;
        for (JsonObject a : answers(d, q.account, p)) {
            best = Math.max(best, n(a, "score"));
        }
        JsonObject o = StubServer.ok();
        o.addProperty("course", got);
        o.addProperty("maxMark", best);
        o.addProperty("fullMark", full);
        o.addProperty("passMark", got >= n(p, "passMark") ? "yes" : "no");
        o.addProperty("passScore", n(p, "passMark"));
        o.addProperty("exactitude", right);
        o.addProperty("error", wrong);
        o.addProperty("unknown", none);
        return o;
    }

    /** Keeps an answer and gives the activities of the paper (and their tasks) the user's new state. */
    private static void keep(Store d, Req q, JsonObject p, long score, String subjects, String options) {
        JsonObject a = new JsonObject();
        a.addProperty("account", q.account);
        a.add("paperId", p.get("paperId"));
        a.addProperty("taskId", q.get("taskId", ""));
        a.addProperty("score", score);
        a.addProperty("subjectsId", subjects);
        a.addProperty("optionsId", options);
        a.addProperty("date", now());
        d.add("answers", null, a);
        int st = state(d, q.account, p);
        for (JsonObject c : d.t("courses")) {
            if (s(c, "paperId").equals(s(p, "paperId"))) {
                Learning.finish(d, q.account, c, s(c, "courseId"), st == 2 ? 2 : 3);
            }
        }
    }
}
