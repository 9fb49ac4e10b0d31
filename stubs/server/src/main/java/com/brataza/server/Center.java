// The user centre's part of the stand-in server: the boats (J1) and medal levels (J2) computed from the check-ins and
// accumulations the study and mind parts keep, by the rules in center.json, and the user's messages (H1–H4), which only
// the server writes: a welcome at the first login and a notice for each medal level reached.
package com.brataza.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.brataza.server.Server.number;
import static com.brataza.server.Server.row;
import static com.brataza.server.Server.rows;

class Center {

    private final Server server;
    private final List<Map<String, Object>> boats;
    private final List<Map<String, Object>> medals;
    private final Map<String, Object> texts;
    /** Per user id: the messages, oldest first {msg_id, msg_type (1 notice, 3 system), msg_status (1 read), msg_create_at, user_id, msg_title, msg_content}. */
    final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** Per user id and medal id: the highest level the user has been told of. */
    private final Map<String, Map<String, Integer>> told = new HashMap<>();
    private int lastId;

    @SuppressWarnings("unchecked")
    Center(Server server) {
        this.server = server;
        texts = (Map<String, Object>) Server.data("center.json");
        boats = (List<Map<String, Object>>) texts.get("boats");
        medals = (List<Map<String, Object>>) texts.get("medals");
        server.route("user/getUserBoatList", (p, u) -> boats(u));
        server.route("user/getUserMedalList", (p, u) -> medals(u));
        server.route("message/getMessageList", this::list);
        server.route("message/setMessageRead", (p, u) -> {
            for (Map<String, Object> m : picked(p, u)) m.put("msg_status", 1);
            return rows(row("count", unread(u)));
        });
        server.route("message/delUserMessage", (p, u) -> {
            mine(u).removeAll(picked(p, u));
            return rows(row("count", mine(u).size()));
        });
        server.route("message/getUserMessageUnread", (p, u) -> {
            sync(u);
            return rows(row("count", unread(u)));
        });
    }

    /** The first login: the server greets the new user. */
    void welcome(Map<String, Object> user) {
        @SuppressWarnings("unchecked") Map<String, Object> t = (Map<String, Object>) texts.get("welcome");
        notice(user, 3, (String) t.get("msg_title"), (String) t.get("msg_content"));
    }

    /** Writes an unread message to the user. */
    void notice(Map<String, Object> user, int type, String title, String content) {
        mine(user).add(row("msg_id", ++lastId, "msg_type", type, "msg_status", 0,
                "msg_create_at", (int) (System.currentTimeMillis() / 1000), "user_id", Integer.parseInt(id(user)),
                "msg_title", title, "msg_content", content));
    }

    // --- boats and medals

    private List<Map<String, Object>> boats(Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> boat : boats) {
            String source = (String) boat.get("source");
            int done = source.isEmpty() ? 0 : "accumulate".equals(source) ? accumulations(user) : checkIns(user, source, "").size();
            list.add(row("boat_id", boat.get("boat_id"), "boat_title", boat.get("boat_title"), "boat_image", "",
                    "boat_intro", boat.get("boat_intro"), "ishas", done >= number(boat.get("need")) ? "1" : "0"));
        }
        return list;
    }

    private List<Map<String, Object>> medals(Map<String, Object> user) {
        sync(user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> medal : medals) {
            int[] run = runs(medal, user);
            list.add(row("medal_id", medal.get("medal_id"), "medal_title", medal.get("medal_title"), "medal_image", "",
                    "medal_intro", "", "user_medal_level", level(medal, run[1]), "user_medal_level_num", run[2],
                    "user_medal_running_days", run[0],
                    "user_medal_running_days_intro", String.format((String) medal.get("intro"), run[0])));
        }
        return list;
    }

    /** Tells the user of each medal level reached since the last look. */
    private void sync(Map<String, Object> user) {
        Map<String, Integer> known = told.computeIfAbsent(id(user), k -> new HashMap<>());
        @SuppressWarnings("unchecked") Map<String, Object> t = (Map<String, Object>) texts.get("medal_reached");
        for (Map<String, Object> medal : medals) {
            int level = level(medal, runs(medal, user)[1]);
            for (int l = known.getOrDefault((String) medal.get("medal_id"), 0) + 1; l <= level; l++)
                notice(user, 1, (String) t.get("msg_title"), String.format((String) t.get("msg_content"), medal.get("medal_title"), l));
            known.merge((String) medal.get("medal_id"), level, Math::max);
        }
    }

    /** The thresholds reached by the best run. */
    private static int level(Map<String, Object> medal, int best) {
        int level = 0;
        for (Object threshold : (List<?>) medal.get("thresholds")) if (best >= number(threshold)) level++;
        return level;
    }

    /**
     * {the current run, the best run, how often a run reached the top threshold}: a run is the check-in days that follow
     * each other within a day ("day") or within the user's session cycle, one or two weeks ("cycle"); "total" counts
     * every check-in as one run that never breaks.
     */
    private int[] runs(Map<String, Object> medal, Map<String, Object> user) {
        List<Study.CheckIn> ins = checkIns(user, (String) medal.get("source"), (String) medal.get("kind"));
        List<?> thresholds = (List<?>) medal.get("thresholds");
        int top = number(thresholds.get(thresholds.size() - 1));
        if ("total".equals(medal.get("run"))) return new int[]{ins.size(), ins.size(), ins.size() / top};
        int gap = "day".equals(medal.get("run")) ? 1 : number(user.get("workrest_cycle")) == 1 ? 7 : 14;
        TreeSet<LocalDate> days = new TreeSet<>();
        for (Study.CheckIn c : ins) days.add(c.day());
        int length = 0, best = 0, tops = 0;
        LocalDate last = null;
        for (LocalDate day : days) {
            if (last != null && ChronoUnit.DAYS.between(last, day) > gap) {
                tops += length / top;
                length = 0;
            }
            best = Math.max(best, ++length);
            last = day;
        }
        tops += length / top;
        boolean going = last != null && ChronoUnit.DAYS.between(last, Study.day(System.currentTimeMillis() / 1000)) <= gap;
        return new int[]{going ? length : 0, best, tops};
    }

    /** The user's check-ins of a type (and kind: the co-study type), as the study part keeps them. */
    private List<Study.CheckIn> checkIns(Map<String, Object> user, String type, String kind) {
        List<Study.CheckIn> found = new ArrayList<>();
        if (server.study == null) return found;
        for (Study.CheckIn c : server.study.checkIns.getOrDefault(id(user), List.of()))
            if (c.type.equals(type) && (kind.isEmpty() || kind.equals(c.sent.get("user_" + type + "_type")))) found.add(c);
        return found;
    }

    /** How many accumulation runs the user has recorded (the mind part numbers them from 1). */
    private int accumulations(Map<String, Object> user) {
        if (server.mind == null) return 0;
        return (int) server.mind.accumulations.getOrDefault(id(user), List.of()).stream().map(a -> a.get("session")).distinct().count();
    }

    // --- messages

    /** A page of the user's messages, newest first. */
    private List<Map<String, Object>> list(Map<String, String> p, Map<String, Object> user) {
        sync(user);
        int size = Math.max(1, number(p.getOrDefault("pageSize", "10")));
        int from = (Math.max(1, number(p.get("page"))) - 1) * size;
        List<Map<String, Object>> newest = new ArrayList<>(mine(user));
        Collections.reverse(newest);
        return new ArrayList<>(newest.subList(Math.min(from, newest.size()), Math.min(from + size, newest.size())));
    }

    /** The message msg_id names, or all of the user's when none is named. */
    private List<Map<String, Object>> picked(Map<String, String> p, Map<String, Object> user) throws Server.Refusal {
        if (!p.containsKey("msg_id")) return new ArrayList<>(mine(user));
        for (Map<String, Object> m : mine(user))
            if (String.valueOf(m.get("msg_id")).equals(p.get("msg_id"))) return new ArrayList<>(List.of(m));
        throw new Server.Refusal(301, "消息不存在");
    }

    private int unread(Map<String, Object> user) {
        return (int) mine(user).stream().filter(m -> !Integer.valueOf(1).equals(m.get("msg_status"))).count();
    }

    private List<Map<String, Object>> mine(Map<String, Object> user) {
        return messages.computeIfAbsent(id(user), k -> new ArrayList<>());
    }

    private static String id(Map<String, Object> user) {
        return (String) user.get("user_id");
    }
}
