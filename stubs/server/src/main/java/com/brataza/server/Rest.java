// The rest schedule (G1–G11): each user's entries with their repeat, the group and class sessions of the profile,
// the user's templates, and applying a template, which writes its entries into the schedule as weekly ones.
package com.brataza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Rest {
    /** Repeat of an entry: 1 daily, 2 weekly, 3 every two weeks, 4 monthly, 5 once. */
    static final int DAILY = 1, WEEKLY = 2, TWO_WEEKS = 3, MONTHLY = 4, ONCE = 5;

    /** One entry and its repeat, from the day of [time] on until the day [end] (not included), [skip] days left out. */
    static class Entry {
        int id, length, type, type1, alert, cycle, template;
        long time;
        String weeks = "";
        LocalDate end = LocalDate.MAX;
        final Set<LocalDate> skip = new HashSet<>();

        boolean on(LocalDate d) {
            LocalDate start = day(time);
            if (d.isBefore(start) || !d.isBefore(end) || skip.contains(d)) return false;
            switch (cycle) {
                case DAILY: return true;
                case WEEKLY: return weekday(d, start);
                case TWO_WEEKS: return weekday(d, start) && ChronoUnit.WEEKS.between(sunday(start), sunday(d)) % 2 == 0;
                case MONTHLY: return d.getDayOfMonth() == start.getDayOfMonth();
                default: return d.equals(start);
            }
        }

        /** The chosen weekdays (1 Monday … 7 Sunday, also 0 for Sunday), else the weekday of the first day. */
        private boolean weekday(LocalDate d, LocalDate start) {
            if (weeks.isEmpty()) return d.getDayOfWeek() == start.getDayOfWeek();
            for (String w : weeks.split(",")) {
                String n = w.trim().equals("0") ? "7" : w.trim();
                if (n.equals(String.valueOf(d.getDayOfWeek().getValue()))) return true;
            }
            return false;
        }

        Map<String, Object> row(LocalDate d) {
            long at = d.atTime(LocalTime.ofInstant(Instant.ofEpochSecond(time), ZONE)).atZone(ZONE).toEpochSecond();
            return Server.row("workrest_id", id, "workrest_time", at, "workrest_starttime", at, "workrest_length", length,
                    "workrest_type", type, "workrest_type1", type1, "workrest_alert", alert, "workrest_cycle", cycle,
                    "workrest_weeks", weeks.isEmpty() ? String.valueOf(d.getDayOfWeek().getValue()) : weeks);
        }
    }

    static class Template {
        int id, status;
        long createAt;
        String name;
        JsonArray content;
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    final Map<Object, List<Entry>> entries = new HashMap<>();
    final Map<Object, List<Template>> templates = new HashMap<>();
    private int lastEntry, lastTemplate;

    Rest(Server server) {
        server.route("rest/getUserWorkRestList", (p, u) -> week(u, LocalDate.parse(p.getOrDefault("dates", LocalDate.now(ZONE).toString()))));
        server.route("rest/setWorkRest", (p, u) -> {
            Entry e = fill(new Entry(), p);
            e.id = ++lastEntry;
            e.cycle = p.containsKey("workrest_cycle") ? number(p, "workrest_cycle") : ONCE;
            e.weeks = p.getOrDefault("workrest_weeks", "");
            entries(u).add(e);
            return Server.rows(Server.row("workrest_id", e.id));
        });
        server.route("rest/editUserWorkRest", (p, u) -> edit(u, p, false));
        server.route("rest/editUserWorkRestAfter", (p, u) -> edit(u, p, true));
        server.route("rest/delUserWorkRest", (p, u) -> delete(u, p, false));
        server.route("rest/delWorkRestAfter", (p, u) -> delete(u, p, true));
        server.route("rest/getWorkRestTemplate", (p, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Template t : templates(u))
                rows.add(Server.row("rw_id", t.id, "rw_name", t.name, "rw_status", t.status, "rw_create_at", t.createAt));
            return rows;
        });
        server.route("rest/getWorkRestTemplateInfo", (p, u) -> {
            Template t = template(u, number(p, "rw_id"));
            return Server.rows(Server.row("rw_id", t.id, "rw_name", t.name, "rw_status", t.status,
                    "rw_create_at", t.createAt, "rw_content", t.content));
        });
        server.route("rest/setWorkRestTemplate", this::saveTemplate);
        server.route("rest/delWorkRestTemplate", (p, u) -> {
            Template t = template(u, number(p, "rw_id"));
            templates(u).remove(t);
            entries(u).removeIf(e -> e.template == t.id);
            return Server.rows(Server.row("rw_id", t.id));
        });
        server.route("rest/setWorkRestByTemplate", (p, u) -> {
            Template t;
            if (p.containsKey("rw_id")) t = template(u, number(p, "rw_id"));
            else t = templates(u).stream().max(Comparator.comparingInt((Template x) -> x.status).thenComparingInt(x -> x.id))
                    .orElseThrow(() -> new Server.Refusal(132, "还没有作息模板"));
            apply(u, t);
            return Server.rows(Server.row("rw_id", t.id));
        });
    }

    /** The seven days (Sunday first) of the week holding [day], each with its entries in time order. */
    private List<Map<String, Object>> week(Map<String, Object> u, LocalDate day) {
        List<Entry> all = new ArrayList<>(entries(u));
        all.addAll(sessions(u));
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate d = sunday(day); days.size() < 7; d = d.plusDays(1)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Entry e : all) if (e.on(d)) list.add(e.row(d));
            list.sort(Comparator.comparingLong(r -> (Long) r.get("workrest_time")));
            days.add(Server.row("dates", d.toString(), "workrestList", list));
        }
        return days;
    }

    /** The class (5) and group (4) co-study sessions of the study profile: two hours, weekly or every two weeks. */
    private List<Entry> sessions(Map<String, Object> u) {
        List<Entry> list = new ArrayList<>();
        Object[][] kinds = {{"workrest_starttime_class", 5}, {"workrest_starttime_team", 4}};
        for (Object[] kind : kinds) {
            long start = asLong(u.get(kind[0]));
            if (start <= 0) continue;
            Entry e = new Entry();
            e.time = start;
            e.type = (Integer) kind[1];
            e.length = 120;
            e.alert = -1;
            e.cycle = asLong(u.get("workrest_cycle")) == 2 ? TWO_WEEKS : WEEKLY;
            list.add(e);
        }
        return list;
    }

    /**
     * An edit of one day ([after] false) or of that day and the later ones. A one-off entry changes in place; a repeated
     * one is left out on that day (or ends there) and the changed entry stands in for it.
     */
    private List<Map<String, Object>> edit(Map<String, Object> u, Map<String, String> p, boolean after) throws Server.Refusal {
        Entry old = entry(u, p);
        Entry e = fill(new Entry(), p);
        LocalDate d = day(e.time);
        if (old.cycle == ONCE || (after && !day(old.time).isBefore(d))) {
            fill(old, p);
            if (p.containsKey("workrest_cycle")) old.cycle = number(p, "workrest_cycle");
            if (p.containsKey("workrest_weeks")) old.weeks = p.get("workrest_weeks");
            return Server.rows(Server.row("workrest_id", old.id));
        }
        e.id = ++lastEntry;
        if (after) {
            old.end = d;
            e.cycle = p.containsKey("workrest_cycle") ? number(p, "workrest_cycle") : old.cycle;
            e.weeks = p.getOrDefault("workrest_weeks", old.weeks);
            e.end = LocalDate.MAX;
            e.template = old.template;
        } else {
            old.skip.add(d);
            e.cycle = ONCE;
        }
        entries(u).add(e);
        return Server.rows(Server.row("workrest_id", e.id));
    }

    /** Deletes the entry on the day of workrest_endtime, or ([after]) from that day on. */
    private List<Map<String, Object>> delete(Map<String, Object> u, Map<String, String> p, boolean after) throws Server.Refusal {
        Entry e = entry(u, p);
        LocalDate d = day(asLong(p.get("workrest_endtime")));
        if (e.cycle == ONCE || (after && !day(e.time).isBefore(d))) entries(u).remove(e);
        else if (after) e.end = d;
        else e.skip.add(d);
        return Server.rows(Server.row("workrest_id", e.id));
    }

    private List<Map<String, Object>> saveTemplate(Map<String, String> p, Map<String, Object> u) throws Server.Refusal {
        JsonArray content;
        try {
            content = JsonParser.parseString(p.getOrDefault("rw_content", "")).getAsJsonArray();
        } catch (RuntimeException bad) {
            throw new Server.Refusal(133, "模板内容无法读取");
        }
        if (content.size() != 7) throw new Server.Refusal(133, "模板内容无法读取");
        Template t;
        if (p.containsKey("rw_id")) {
            t = template(u, number(p, "rw_id"));
        } else {
            t = new Template();
            t.id = ++lastTemplate;
            t.createAt = Instant.now().getEpochSecond();
            templates(u).add(t);
        }
        t.name = p.getOrDefault("rw_name", "");
        t.content = content;
        if ("2".equals(p.get("rw_type")) || t.status == 1) apply(u, t);
        return Server.rows(Server.row("rw_id", t.id));
    }

    /** Marks [t] in use and puts its entries, weekly from this week's Sunday on, in place of the last template's. */
    private void apply(Map<String, Object> u, Template t) {
        for (Template other : templates(u)) other.status = other == t ? 1 : 0;
        entries(u).removeIf(e -> e.template != 0);
        LocalDate sunday = sunday(LocalDate.now(ZONE));
        for (int col = 0; col < 7; col++) {
            for (JsonElement item : t.content.get(col).getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                Entry e = new Entry();
                e.id = ++lastEntry;
                e.template = t.id;
                e.cycle = WEEKLY;
                LocalTime at = LocalTime.ofInstant(Instant.ofEpochSecond(field(o, "workrest_time")), ZONE);
                e.time = sunday.plusDays(col).atTime(at).atZone(ZONE).toEpochSecond();
                e.length = (int) field(o, "workrest_length");
                e.type = (int) field(o, "workrest_type");
                e.type1 = (int) field(o, "workrest_type1");
                e.alert = (int) field(o, "workrest_alert");
                entries(u).add(e);
            }
        }
    }

    /** The G2/G3 fields of an entry. */
    private Entry fill(Entry e, Map<String, String> p) throws Server.Refusal {
        e.time = asLong(p.get("workrest_starttime"));
        e.length = number(p, "workrest_length");
        e.type = number(p, "workrest_type");
        e.type1 = p.containsKey("workrest_type1") ? number(p, "workrest_type1") : 0;
        e.alert = p.containsKey("workrest_alert") ? number(p, "workrest_alert") : -1;
        if (e.time <= 0 || e.length <= 0 || e.type < 1 || e.type > 5) throw new Server.Refusal(130, "作息时间或类型有误");
        return e;
    }

    private Entry entry(Map<String, Object> u, Map<String, String> p) throws Server.Refusal {
        int id = number(p, "workrest_id");
        if (id == 0) throw new Server.Refusal(131, "共修时间来自学习信息,请在学习信息中修改");
        for (Entry e : entries(u)) if (e.id == id) return e;
        throw new Server.Refusal(131, "作息不存在");
    }

    private Template template(Map<String, Object> u, int id) throws Server.Refusal {
        for (Template t : templates(u)) if (t.id == id) return t;
        throw new Server.Refusal(132, "模板不存在");
    }

    private List<Entry> entries(Map<String, Object> u) {
        return entries.computeIfAbsent(u.get("user_id"), k -> new ArrayList<>());
    }

    private List<Template> templates(Map<String, Object> u) {
        return templates.computeIfAbsent(u.get("user_id"), k -> new ArrayList<>());
    }

    private static int number(Map<String, String> p, String key) throws Server.Refusal {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            throw new Server.Refusal(130, "参数有误: " + key);
        }
    }

    private static long field(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** A number kept as a number or as text; 0 when there is none. */
    private static long asLong(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static LocalDate day(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZONE);
    }

    static LocalDate sunday(LocalDate d) {
        return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }
}
