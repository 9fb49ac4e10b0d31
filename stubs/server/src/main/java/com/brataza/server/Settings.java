// The settings' part of the stand-in server: the city list (B3, from settings.json) and the feedback the users send (I1),
// kept with the names of its images in the object store.
package com.brataza.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brataza.server.Server.row;
import static com.brataza.server.Server.rows;

class Settings {

    private final List<Map<String, Object>> cities = new ArrayList<>();
    /** Per user id: the feedback as sent, with feedback_image split into its names and the time (unix s). */
    final Map<String, List<Map<String, Object>>> feedback = new HashMap<>();

    @SuppressWarnings("unchecked")
    Settings(Server server) {
        for (Map<String, Object> c : (List<Map<String, Object>>) ((Map<String, Object>) Server.data("settings.json")).get("cities"))
            cities.add(row("city_id", ((Number) c.get("city_id")).intValue(), "city_name", c.get("city_name"),
                    "city_time_zone", c.get("city_time_zone"), "city_status", 1, "city_create_at", 0));
        server.route("user/getCityTimeZone", (p, u) -> new ArrayList<>(cities));
        server.route("user/setFeedback", this::feedback);
    }

    /** The name of the city with the id; refused when there is none. */
    String cityName(String id) throws Server.Refusal {
        for (Map<String, Object> c : cities) if (String.valueOf(c.get("city_id")).equals(id)) return (String) c.get("city_name");
        throw new Server.Refusal(121, "城市不存在");
    }

    private List<Map<String, Object>> feedback(Map<String, String> p, Map<String, Object> user) throws Server.Refusal {
        if (p.getOrDefault("feedback_content", "").isBlank()) throw new Server.Refusal(122, "请输入反馈内容");
        String images = p.getOrDefault("feedback_image", "");
        List<String> names = images.isEmpty() ? List.of() : List.of(images.split(","));
        if (names.size() > 3) throw new Server.Refusal(123, "最多上传3张图片");
        Map<String, Object> kept = new HashMap<>();
        p.forEach((k, v) -> {
            if (k.startsWith("feedback_") || k.startsWith("device_") || k.equals("app_version")) kept.put(k, v);
        });
        kept.put("feedback_image", names);
        kept.put("time", System.currentTimeMillis() / 1000);
        List<Map<String, Object>> mine = feedback.computeIfAbsent((String) user.get("user_id"), k -> new ArrayList<>());
        mine.add(kept);
        return rows(row("feedback_id", mine.size()));
    }
}
