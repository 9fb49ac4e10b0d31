// The profile part of the stand-in server: the user's own edits of the profile (B2), kept in the user's map with the
// fields derived from them (course and station names, the city's name), so that the user info (B1) answers them too.
package com.brataza.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brataza.server.Server.rows;

class Profile {

    private static final List<String> TEXTS = List.of("user_nickname", "user_email", "user_headimage");
    private static final List<String> NUMBERS = List.of("course_id", "user_class", "workrest_cycle", "user_study_status", "city_id");
    /** What the app sends (the class session time spelled "clss") and where the user info answers it. */
    private static final Map<String, String> TIMES = Map.of("workrest_starttime_team", "workrest_starttime_team",
            "workrest_starttime_clss", "workrest_starttime_class");

    private final Server server;
    private final Courses courses;

    Profile(Server server, Courses courses) {
        this.server = server;
        this.courses = courses;
        server.route("user/editUserInfo", this::edit);
    }

    /** Keeps the keys sent, and no others; the profile is complete (status "1") once the study profile is set. */
    private List<Map<String, Object>> edit(Map<String, String> p, Map<String, Object> user) throws Server.Refusal {
        if (p.containsKey("user_nickname") && p.get("user_nickname").trim().isEmpty())
            throw new Server.Refusal(141, "法号不能为空");
        Map<String, Object> course = null;
        if (p.containsKey("course_id")) {
            course = courses.course(p.get("course_id"));
            if (course == null) throw new Server.Refusal(142, "课程不存在");
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String key : NUMBERS) if (p.containsKey(key)) changes.put(key, number(key, p.get(key)));
        for (Map.Entry<String, String> time : TIMES.entrySet())
            if (p.containsKey(time.getKey())) changes.put(time.getValue(), number(time.getValue(), p.get(time.getKey())));
        for (String key : TEXTS) if (p.containsKey(key)) changes.put(key, p.get(key));
        if (p.containsKey("city_id")) changes.put("city_name", server.settings.cityName(p.get("city_id")));
        user.putAll(changes);
        if (course != null) {
            user.put("course_name", course.get("course_name"));
            user.put("course_station_name1", courses.stationName(course.get("course_station1")));
            user.put("course_station_name2", courses.stationName(course.get("course_station2")));
        }
        if (user.containsKey("user_nickname") && user.containsKey("course_id") && user.containsKey("user_class")
                && user.containsKey("workrest_starttime_team") && user.containsKey("workrest_starttime_class"))
            user.put("user_status", "1");
        return rows(user);
    }

    /** Session times are longs (unix s), the rest ints. */
    private static Object number(String key, String value) throws Server.Refusal {
        try {
            long n = Long.parseLong(value.trim());
            return key.startsWith("workrest_starttime") ? (Object) n : (Object) Math.toIntExact(n);
        } catch (RuntimeException e) {
            throw new Server.Refusal(400, "参数错误：" + key);
        }
    }
}
