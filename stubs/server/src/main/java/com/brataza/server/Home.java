// The home screen's part of the stand-in server: the app's current release (A4), the test due (D1), the study
// reminders (D2) and the "ocean of life" video (D3), whose file it serves itself under /video/. It starts the course
// and profile parts too.
package com.brataza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.brataza.server.Server.row;
import static com.brataza.server.Server.rows;

class Home implements HttpHandler {

    private final Map<String, Object> data;
    private final Server server;

    @SuppressWarnings("unchecked")
    Home(Server server) {
        this.server = server;
        data = (Map<String, Object>) Server.data("home.json");
        Courses courses = new Courses(server);
        new Profile(server, courses);
        Map<String, Object> release = (Map<String, Object>) data.get("release");
        server.route("index/getNewVersion", (p, u) -> rows(row("version_number_android", release.get("version_number_android"),
                "version_url_android", server.url() + release.get("version_url_android"),
                "version_course_update_time", courses.updated)));
        // The mind part keeps the test due in the user's is_test.
        server.route("index/getIndexBounced", (p, u) -> rows(row("is_test", u.getOrDefault("is_test", 0))));
        // One reminder a study type, in the data file's order: the menu's fourth dot shows the last type past 3, so
        // the service (4) comes last.
        server.route("index/indexBounced", (p, u) -> {
            List<Map<String, Object>> reminders = new ArrayList<>();
            for (Map<String, Object> r : (List<Map<String, Object>>) data.get("reminders")) {
                int type = ((Number) r.get("remind_type")).intValue();
                reminders.add(row("remind_type", type, "remind_status", pending(u, r) ? 1 : 0,
                        "remind_content", "今天的" + r.get("name") + "还没有打卡哦"));
            }
            return reminders;
        });
        server.route("index/getLifeOceanVideo", (p, u) -> rows(row("lifeOceanVideoUrl", server.url() + "video/" + data.get("video"),
                "lifeOceanVideoName", data.get("video"))));
    }

    /** A study type is pending when it has no check-in today; co-study (3) only on a day of the user's sessions. */
    private boolean pending(Map<String, Object> user, Map<String, Object> reminder) {
        LocalDate today = Study.day(System.currentTimeMillis() / 1000);
        if ("allstudy".equals(reminder.get("check_in")) && !sessionDay(user, "workrest_starttime_team", today)
                && !sessionDay(user, "workrest_starttime_class", today)) return false;
        String kind = "user_" + reminder.get("check_in") + "_type";
        for (Study.CheckIn c : server.study.checkIns.getOrDefault((String) user.get("user_id"), List.of()))
            if (c.type.equals(reminder.get("check_in")) && c.day().equals(today)
                    && (!reminder.containsKey("kind") || reminder.get("kind").equals(c.sent.get(kind)))) return false;
        return true;
    }

    /** Whether a session recurs on the day: from its first day, every week or every two (the user's workrest_cycle). */
    private static boolean sessionDay(Map<String, Object> user, String key, LocalDate day) {
        if (!(user.get(key) instanceof Long)) return false;
        long days = ChronoUnit.DAYS.between(Study.day((Long) user.get(key)), day);
        int weeks = Integer.valueOf(2).equals(user.get("workrest_cycle")) ? 2 : 1;
        return days >= 0 && days % (7L * weeks) == 0;
    }

    /** The video files, by their name under /video/. */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/video/".length());
        try (InputStream in = name.equals(data.get("video")) ? Home.class.getResourceAsStream("/" + name) : null) {
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] video = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            ex.sendResponseHeaders(200, video.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(video);
            }
        } finally {
            ex.close();
        }
    }
}
