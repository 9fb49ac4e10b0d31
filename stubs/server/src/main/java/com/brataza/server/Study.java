// The study part of the stand-in server: the usage statistics (B4), the check-ins (E1–E6), the service catalogue (E7)
// and whether the free detection is open (K6).
package com.brataza.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.brataza.server.Server.row;
import static com.brataza.server.Server.rows;

class Study {

    /** One check-in as the app sent it. */
    static final class CheckIn {
        /** "fixedcourse" (E1), "selfstudy" (E2), "allstudy" (E4), "service" (E5) or "daily" (E6). */
        final String type;
        /** The moment it counts for, unix seconds: now, or the date the app sent. */
        final long time;
        /** The params as sent: user_fixedcourse_time (sessions); user_selfstudy_length, user_service_length (seconds);
         *  user_allstudy_type, user_allstudy_islate; service_id, user_service_note; user_daily_type. */
        final Map<String, String> sent;

        CheckIn(String type, long time, Map<String, String> sent) {
            this.type = type;
            this.time = time;
            this.sent = sent;
        }

        int number(String key) {
            return Integer.parseInt(sent.getOrDefault(key, "0"));
        }

        LocalDate day() {
            return Study.day(time);
        }
    }

    /** The check-ins of each user (by user_id), in the order they came. */
    final Map<String, List<CheckIn>> checkIns = new ConcurrentHashMap<>();
    /** The usage events of each user (B4): path_statistical_type, the key and value sent, the time. */
    final Map<String, List<Map<String, Object>>> paths = new ConcurrentHashMap<>();
    /** The volunteer-service items the app offers (E7). */
    final List<Map<String, Object>> services;
    @SuppressWarnings("unchecked")
    Study(Server server) {
        services = (List<Map<String, Object>>) ((Map<String, Object>) Server.data("study.json")).get("services");
        server.route("user/userPathStatistical", this::path);
        server.route("study/fixedCourseClockIn", (p, u) -> {
            if (number(p, "user_fixedcourse_time") < 1) throw new Server.Refusal(111, "定课次数不能小于1");
            add(u, "fixedcourse", now(), p, "user_fixedcourse_time");
            return count(today(u, "fixedcourse", "").stream().mapToInt(c -> c.number("user_fixedcourse_time")).sum());
        });
        server.route("study/selfStudyClockIn", (p, u) -> {
            if (number(p, "user_selfstudy_length") <= 0) throw new Server.Refusal(112, "持续时间不能为0");
            add(u, "selfstudy", number(p, "user_selfstudy_time"), p, "user_selfstudy_length");
            List<CheckIn> today = today(u, "selfstudy", "");
            int seconds = today.stream().mapToInt(c -> c.number("user_selfstudy_length")).sum();
            return rows(row("count", today.size(), "length", seconds / 60));
        });
        server.route("study/allStudyClockined", (p, u) -> {
            LocalDate day = day(number(p, "user_allstudy_time"));
            String type = oneOf(p, "user_allstudy_type");
            return count((int) of(u, "allstudy", type).stream().filter(c -> c.day().equals(day)).count());
        });
        server.route("study/allStudyClockIn", (p, u) -> {
            String type = oneOf(p, "user_allstudy_type");
            oneOf(p, "user_allstudy_islate");
            add(u, "allstudy", number(p, "user_allstudy_time"), p, "user_allstudy_type", "user_allstudy_islate");
            return count(of(u, "allstudy", type).size());
        });
        server.route("study/serviceClockIn", (p, u) -> {
            if (services.stream().noneMatch(s -> s.get("service_id").equals(p.get("service_id"))))
                throw new Server.Refusal(113, "选择义工内容");
            long length = number(p, "user_service_length");
            if (length < 0 || length > 24 * 3600 + 59 * 60) throw new Server.Refusal(114, "义工时长不正确");
            add(u, "service", number(p, "user_service_time"), p, "user_service_length", "service_id", "user_service_note");
            return count(of(u, "service", "").size());
        });
        server.route("study/dailyClockIn", (p, u) -> {
            String type = oneOf(p, "user_daily_type");
            add(u, "daily", number(p, "user_daily_time"), p, "user_daily_type");
            return count(today(u, "daily", type).size());
        });
        server.route("study/getServiceList", (p, u) -> new ArrayList<>(services));
        // a user with a test level has the free detection open (K6); the tests' part keeps the levels
        server.route("mind/getUserMpDetection", (p, u) ->
                rows(row("is_open", server.mind.levels.getOrDefault((String) u.get("user_id"), Map.of()).isEmpty() ? 0 : 1)));
    }

    /** B4: one event a path_statistical_* key sent (the app sends one beside path_statistical_type). */
    private List<Map<String, Object>> path(Map<String, String> p, Map<String, Object> u) throws Server.Refusal {
        String type = oneOf(p, "path_statistical_type", "1", "2", "3", "4", "5", "6");
        List<Map<String, Object>> added = new ArrayList<>();
        p.forEach((k, v) -> {
            if (k.startsWith("path_statistical_") && !k.equals("path_statistical_type"))
                added.add(row("path_statistical_type", type, "key", k, "value", v, "time", now()));
        });
        if (added.isEmpty()) throw new Server.Refusal(110, "缺少统计项");
        paths.computeIfAbsent((String) u.get("user_id"), k -> new ArrayList<>()).addAll(added);
        return added;
    }

    private void add(Map<String, Object> u, String type, long time, Map<String, String> p, String... keys) {
        Map<String, String> sent = new LinkedHashMap<>();
        for (String k : keys) if (p.containsKey(k) && !p.get(k).isEmpty()) sent.put(k, p.get(k));
        checkIns.computeIfAbsent((String) u.get("user_id"), k -> new ArrayList<>()).add(new CheckIn(type, time, sent));
    }

    /** The user's check-ins of a type; of one kind too (allstudy and daily: their type param) unless kind is "". */
    private List<CheckIn> of(Map<String, Object> u, String type, String kind) {
        List<CheckIn> found = new ArrayList<>();
        for (CheckIn c : checkIns.getOrDefault((String) u.get("user_id"), List.of()))
            if (c.type.equals(type) && (kind.isEmpty() || kind.equals(c.sent.get("user_" + type + "_type")))) found.add(c);
        return found;
    }

    private List<CheckIn> today(Map<String, Object> u, String type, String kind) {
        LocalDate today = day(now());
        List<CheckIn> found = of(u, type, kind);
        found.removeIf(c -> !c.day().equals(today));
        return found;
    }

    private static List<Map<String, Object>> count(int n) {
        return rows(row("count", n));
    }

    static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long number(Map<String, String> p, String key) throws Server.Refusal {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (RuntimeException e) {
            throw new Server.Refusal(400, "参数错误：" + key);
        }
    }

    /** The param, refused unless it is one of the values (by default "1" or "2"). */
    private static String oneOf(Map<String, String> p, String key, String... values) throws Server.Refusal {
        String v = p.getOrDefault(key, "");
        for (String ok : values.length > 0 ? values : new String[]{"1", "2"}) if (ok.equals(v)) return v;
        throw new Server.Refusal(400, "参数错误：" + key);
    }
}
