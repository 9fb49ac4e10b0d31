// The course part of the stand-in server: the course catalogue (courses.json), the course map (C1), the user's place
// on it (C2) and the course picker's stations and courses (C3, C4).
package com.brataza.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brataza.server.Server.number;
import static com.brataza.server.Server.row;
import static com.brataza.server.Server.rows;

class Courses {

    /** When the catalogue last changed (unix s). */
    final long updated;
    /** The map: the level-1 stations in order (course_station_pid = the class type 1–3), each with its level-2
     *  stations ("station") and theirs with their courses ("course"). */
    private final List<Map<String, Object>> map;
    /** Every station of both levels, and every course, by id. */
    private final Map<Integer, Map<String, Object>> stations = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> courses = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Courses(Server server) {
        Map<String, Object> data = (Map<String, Object>) ints(Server.data("courses.json"));
        updated = ((Number) data.get("update_time")).longValue();
        map = list(data.get("stations"));
        for (Map<String, Object> first : map) {
            first.put("level", 1);
            stations.put((Integer) first.get("course_station_id"), first);
            for (Map<String, Object> second : list(first.get("station"))) {
                second.put("level", 2);
                second.put("course_station_pid", first.get("course_station_id"));
                stations.put((Integer) second.get("course_station_id"), second);
                for (Map<String, Object> course : list(second.get("course"))) {
                    course.put("level", 3);
                    course.put("course_station1", first.get("course_station_id"));
                    course.put("course_station2", second.get("course_station_id"));
                    courses.put((Integer) course.get("course_id"), course);
                }
            }
        }
        server.route("course/courseIndex", (p, u) -> new ArrayList<>(map));
        server.route("course/userCourseIndex", (p, u) -> {
            Map<String, Object> course = course(u.get("course_id"));
            // A user who has no course yet stands at the start of the map.
            if (course == null) course = courses.values().iterator().next();
            return rows(row("course_station1", course.get("course_station1"), "course_station2", course.get("course_station2"),
                    "course_id", course.get("course_id")));
        });
        server.route("course/getCourseStationList", (p, u) -> {
            int parent = number(p.get("course_station_id"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : stations.values())
                if (s.get("course_station_pid").equals(parent))
                    found.add(row("course_station_id", text(s.get("course_station_id")), "course_station_pid", text(parent),
                            "course_station_name", s.get("course_station_name"), "course_station_level", text(s.get("level")),
                            "isHasChild", s.containsKey("station") && !list(s.get("station")).isEmpty() ? 1 : 0));
            if (found.isEmpty()) throw new Server.Refusal(131, "没有下级站点");
            return found;
        });
        server.route("course/getCourseList", (p, u) -> {
            String key = "course_station" + number(p.get("course_station_level"));
            int station = number(p.get("course_station_id"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : courses.values())
                if (Integer.valueOf(station).equals(c.get(key)))
                    found.add(row("course_id", text(c.get("course_id")), "course_name", c.get("course_name"),
                            "course_station1", text(c.get("course_station1")), "course_station2", text(c.get("course_station2"))));
            if (found.isEmpty()) throw new Server.Refusal(132, "该站点下没有课程");
            return found;
        });
    }

    /** A course by its id (a number or numeric text), with course_station1 and course_station2; null if none. */
    Map<String, Object> course(Object id) {
        return courses.get(number(id));
    }

    /** A station's name by its id. */
    String stationName(Object id) {
        return (String) stations.get(number(id)).get("course_station_name");
    }

    private static String text(Object o) {
        return String.valueOf(o);
    }

    /** The data file's numbers (Gson reads them all as doubles) as ints. */
    @SuppressWarnings("unchecked")
    private static Object ints(Object o) {
        if (o instanceof Double) return ((Double) o).intValue();
        if (o instanceof Map) ((Map<String, Object>) o).replaceAll((k, v) -> ints(v));
        if (o instanceof List) ((List<Object>) o).replaceAll(Courses::ints);
        return o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) o;
    }
}
