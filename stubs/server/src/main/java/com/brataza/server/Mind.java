// The stand-in server's mind-practice part: the practice catalogue (mind.json), each user's accumulations, test
// answers and practice levels, and the test due next (the user's is_test).
package com.brataza.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brataza.server.Server.number;

class Mind {

    private static final Gson GSON = new Gson();
    private final Map<String, Object> catalogue;

    /** Per user id: one record per practice picked {mind_practice_id, session (the user's accumulation run, from 1), time (unix s)}. */
    final Map<String, List<Map<String, Object>>> accumulations = new HashMap<>();
    /** Per user id: every test answer {mind_practice_id, level, score, user_mp_detection_type, time (unix s)}. */
    final Map<String, List<Map<String, Object>>> detections = new HashMap<>();
    /** Per user id and practice id: {detection_level, before_detection_level, tested_at (the practice's total_num then)}. */
    final Map<String, Map<String, Map<String, Object>>> levels = new HashMap<>();
    /** Per user id: each finished unit/upgrade/start test {user_mp_detection_type 3/4/5, session (accumulation runs then)}. */
    final Map<String, List<Map<String, Object>>> tests = new HashMap<>();

    @SuppressWarnings("unchecked")
    Mind(Server server) {
        catalogue = (Map<String, Object>) Server.data("mind.json");
        server.route("mind/fixedCourse", this::practices);
        server.route("mind/setUserAccumulate", this::accumulate);
        server.route("mind/getMpTestList", this::test);
        server.route("mind/setUserMpDetection", this::detect);
        server.route("mind/qdcClear", (p, user) -> {
            levels.remove(id(user));
            return Server.rows(user);
        });
    }

    /** The practices of the caller's identity (and study type when given) by tag, with the user's counts and levels. */
    private List<Map<String, Object>> practices(Map<String, String> p, Map<String, Object> user) {
        int identity = number(p.get("user_identity"));
        if (identity < 1) identity = Math.max(1, number(user.get("user_identity")));
        String type = p.get("type");
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> tag : list(catalogue.get("tags"))) {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> practice : list(tag.get("mind_practice"))) {
                Object types = practice.get("types");
                if (Math.max(1, number(practice.get("identity"))) > identity) continue;
                if (type != null && types != null && ((List<?>) types).stream().noneMatch(t -> number(t) == number(type))) continue;
                String pid = (String) practice.get("mind_practice_id");
                Map<String, Object> level = level(user, pid);
                int total = total(user, pid);
                shown.add(Server.row("mind_practice_id", pid, "mind_practice_name", practice.get("mind_practice_name"),
                        "mind_practice_short_name", practice.get("mind_practice_short_name"), "mp_tag_id", number(tag.get("mp_tag_id")),
                        "total_num", total, "detection_level", level.get("detection_level"),
                        "before_detection_level", level.get("before_detection_level"),
                        "is_zdc", total > (int) level.get("tested_at") ? 1 : 0));
            }
            if (!shown.isEmpty())
                tags.add(Server.row("mp_tag_id", number(tag.get("mp_tag_id")), "mp_tag_name", tag.get("mp_tag_name"), "mind_practice", shown));
        }
        return tags;
    }

    /** One accumulation run: a record per practice picked. */
    private List<Map<String, Object>> accumulate(Map<String, String> p, Map<String, Object> user) throws Server.Refusal {
        String[] picked = p.getOrDefault("mind_practice_ids", "").split(",");
        for (String pid : picked) practice(pid);
        List<Map<String, Object>> records = accumulations.computeIfAbsent(id(user), k -> new ArrayList<>());
        int session = sessions(user) + 1;
        List<Map<String, Object>> counts = new ArrayList<>();
        for (String pid : picked) {
            records.add(Server.row("mind_practice_id", pid, "session", session, "time", System.currentTimeMillis() / 1000));
            counts.add(Server.row("mind_practice_id", pid, "total_num", total(user, pid)));
        }
        user.put("is_test", dueTest(user));
        return counts;
    }

    /** A practice's test: its names and explanation, and its scale sorted by level. */
    private List<Map<String, Object>> test(Map<String, String> p, Map<String, Object> user) throws Server.Refusal {
        Map<String, Object> practice = practice(p.getOrDefault("mind_practice_ids", ""));
        String scale = (String) practice.get("scale");
        List<Map<String, Object>> info = new ArrayList<>();
        for (Map<String, Object> step : scale(scale)) {
            Map<String, Object> row = new HashMap<>(step);
            row.put("mp_level_intro_type", scale);
            info.add(row);
        }
        return Server.rows(Server.row("mind_practice_id", practice.get("mind_practice_id"),
                "mind_practice_name", practice.get("mind_practice_name"),
                "mind_practice_short_name", practice.get("mind_practice_short_name"),
                "mind_practice_exam", practice.get("exam"),
                "detection_level", level(user, (String) practice.get("mind_practice_id")).get("detection_level"),
                "scoreInfo", info));
    }

    /** Stores each answer; the practice takes the answer's level (its old one becomes the level before). */
    private List<Map<String, Object>> detect(Map<String, String> p, Map<String, Object> user) throws Server.Refusal {
        List<Map<String, String>> answers;
        try {
            answers = GSON.fromJson(p.getOrDefault("detection_content", ""), new TypeToken<List<Map<String, String>>>() {}.getType());
        } catch (RuntimeException e) {
            answers = null;
        }
        if (answers == null || answers.isEmpty()) throw new Server.Refusal(202, "请先检测");
        int type = number(p.get("user_mp_detection_type"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, String> answer : answers) {
            String pid = answer.get("mind_practice_id");
            String scale = (String) practice(pid).get("scale");
            if (scale(scale).stream().noneMatch(s -> s.get("level").equals(answer.get("level")) && s.get("score").equals(answer.get("score"))))
                throw new Server.Refusal(203, "检测结果无效");
            detections.computeIfAbsent(id(user), k -> new ArrayList<>()).add(Server.row("mind_practice_id", pid,
                    "level", answer.get("level"), "score", answer.get("score"), "user_mp_detection_type", type,
                    "time", System.currentTimeMillis() / 1000));
            Map<String, Object> level = level(user, pid);
            level.put("before_detection_level", level.get("detection_level"));
            level.put("detection_level", number(answer.get("level")));
            level.put("tested_at", total(user, pid));
            levels.computeIfAbsent(id(user), k -> new HashMap<>()).put(pid, level);
            result.add(Server.row("mind_practice_id", pid, "detection_level", level.get("detection_level")));
        }
        if ("1".equals(p.get("is_end")) && type >= 3 && type <= 5) {
            tests.computeIfAbsent(id(user), k -> new ArrayList<>()).add(Server.row("user_mp_detection_type", type, "session", sessions(user)));
            user.put("is_test", dueTest(user));
        }
        return result;
    }

    /**
     * The test due: none before the first accumulation; then the start test (2) until one is finished; then the
     * upgrade test (3) every upgrade_test_after accumulation runs since the last start or upgrade test, and the unit
     * test (1) every unit_test_after runs since the last test of any kind.
     */
    int dueTest(Map<String, Object> user) {
        int sessions = sessions(user);
        if (sessions == 0) return 0;
        int lastUpgrade = -1, lastAny = -1;
        for (Map<String, Object> test : tests.getOrDefault(id(user), List.of())) {
            if ((int) test.get("user_mp_detection_type") != 3) lastUpgrade = (int) test.get("session");
            lastAny = (int) test.get("session");
        }
        boolean started = tests.getOrDefault(id(user), List.of()).stream().anyMatch(t -> (int) t.get("user_mp_detection_type") == 5);
        if (!started) return 2;
        if (sessions - lastUpgrade >= number(catalogue.get("upgrade_test_after"))) return 3;
        if (sessions - lastAny >= number(catalogue.get("unit_test_after"))) return 1;
        return 0;
    }

    /** A practice's level record; a fresh one (untested) when there is none. */
    Map<String, Object> level(Map<String, Object> user, String pid) {
        Map<String, Object> level = levels.getOrDefault(id(user), Map.of()).get(pid);
        return level != null ? new HashMap<>(level)
                : Server.row("detection_level", 0, "before_detection_level", 0, "tested_at", 0);
    }

    /** How many times the user has picked the practice. */
    int total(Map<String, Object> user, String pid) {
        return (int) accumulations.getOrDefault(id(user), List.of()).stream().filter(a -> pid.equals(a.get("mind_practice_id"))).count();
    }

    private int sessions(Map<String, Object> user) {
        List<Map<String, Object>> records = accumulations.getOrDefault(id(user), List.of());
        return records.isEmpty() ? 0 : (int) records.get(records.size() - 1).get("session");
    }

    private Map<String, Object> practice(String pid) throws Server.Refusal {
        for (Map<String, Object> tag : list(catalogue.get("tags")))
            for (Map<String, Object> practice : list(tag.get("mind_practice")))
                if (practice.get("mind_practice_id").equals(pid)) return practice;
        throw new Server.Refusal(201, "没有这项心理练习");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> scale(String scale) {
        return list(((Map<String, Object>) catalogue.get("scales")).get(scale));
    }

    private static String id(Map<String, Object> user) {
        return (String) user.get("user_id");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) o;
    }
}
