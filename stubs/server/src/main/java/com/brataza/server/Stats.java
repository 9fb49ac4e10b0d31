// The study statistics part of the stand-in server (F1–F13): the figures of the statistics cards, each computed from the
// check-ins the study part keeps, and the missed co-study lessons made up. Weeks run Sunday to Saturday, as the schedule's.
package com.brataza.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.brataza.server.Server.row;
import static com.brataza.server.Server.rows;

class Stats {

    private final Server server;
    /** Per user id: the ids of the missed co-study lessons made up (F8); they count as attended. */
    private final Map<String, Set<Long>> madeUp = new HashMap<>();

    Stats(Server server) {
        this.server = server;
        Function<List<Study.CheckIn>, Object> sessions = ins -> String.valueOf(sum(ins, "user_fixedcourse_time"));
        Function<List<Study.CheckIn>, Object> minutes = ins -> sum(ins, "user_selfstudy_length") / 60;
        Function<List<Study.CheckIn>, Object> count = List::size;
        server.route("stat/getFcWeekLog", (p, u) -> week(u, "fixedcourse", "fc_week", sessions,
                day -> row("week_day", day.date, "is_fixedcourse", day.ins.isEmpty() ? 0 : 1)));
        server.route("stat/getFcTwelveWeek", (p, u) -> twelve(u, "fixedcourse", false, "fc_week_num", sessions));
        server.route("stat/getFcTwelveMonth", (p, u) -> twelve(u, "fixedcourse", true, "fc_week_num", sessions));
        server.route("stat/getSelfStudyWeek", (p, u) -> week(u, "selfstudy", "selfstudy_week", minutes,
                day -> row("week_day", day.date, "selfstudy_week_length", minutes.apply(day.ins))));
        server.route("stat/getSelfStudyTwelveWeek", (p, u) -> twelve(u, "selfstudy", false, "selfstudy_week_num", minutes));
        server.route("stat/getSelfStudyTwelveMonth", (p, u) -> twelve(u, "selfstudy", true, "selfstudy_week_num", minutes));
        server.route("stat/getServiceWeekLog", (p, u) -> week(u, "service", "service_week", count, null));
        server.route("stat/getServiceTwelveWeek", (p, u) -> twelve(u, "service", false, "service_week_num", count));
        server.route("stat/getServiceTwelveMonth", (p, u) -> twelve(u, "service", true, "service_week_num", count));
        server.route("stat/getUserServiceList", this::services);
        server.route("stat/getDailyWeeklog", (p, u) -> {
            List<Study.CheckIn> ins = of(u, "daily", sunday(today()), sunday(today()).plusWeeks(1));
            return rows(row("click_num_daily1", String.valueOf(ins.stream().filter(c -> "1".equals(c.sent.get("user_daily_type"))).count()),
                    "click_num_daily2", String.valueOf(ins.stream().filter(c -> "2".equals(c.sent.get("user_daily_type"))).count())));
        });
        server.route("stat/getAllStudyLog", (p, u) -> rows(coStudy(u)));
        server.route("stat/makeUpMissedLesson", this::makeUp);
    }

    /** A day of the week: its date and check-ins. */
    private static final class Day {
        final String date;
        final List<Study.CheckIn> ins;

        Day(LocalDate date, List<Study.CheckIn> ins) {
            this.date = date.toString();
            this.ins = ins;
        }
    }

    /** This week: the figure as {prefix}_num, its first and last day, and a row per day ([perDay] null: none). */
    private List<Map<String, Object>> week(Map<String, Object> u, String type, String prefix,
                                           Function<List<Study.CheckIn>, Object> figure, Function<Day, Map<String, Object>> perDay) {
        LocalDate start = sunday(today());
        Map<String, Object> week = row(prefix + "_num", figure.apply(of(u, type, start, start.plusWeeks(1))),
                prefix + "_start_time", start.toString(), prefix + "_end_time", start.plusDays(6).toString());
        if (perDay != null) {
            List<Map<String, Object>> days = new ArrayList<>();
            for (LocalDate d = start; d.isBefore(start.plusWeeks(1)); d = d.plusDays(1))
                days.add(perDay.apply(new Day(d, of(u, type, d, d.plusDays(1)))));
            week.put("week_days", days);
        }
        return rows(week);
    }

    /** The figure of each of the last 12 weeks or months, this one first. */
    private List<Map<String, Object>> twelve(Map<String, Object> u, String type, boolean months, String field,
                                             Function<List<Study.CheckIn>, Object> figure) {
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate start = months ? today().withDayOfMonth(1) : sunday(today());
        for (int i = 0; i < 12; i++, start = months ? start.minusMonths(1) : start.minusWeeks(1))
            list.add(row(field, figure.apply(of(u, type, start, months ? start.plusMonths(1) : start.plusWeeks(1)))));
        return list;
    }

    /** F12: this year's volunteer services, the latest first. */
    private List<Map<String, Object>> services(Map<String, String> p, Map<String, Object> u) {
        LocalDate year = today().withDayOfYear(1);
        List<Study.CheckIn> ins = of(u, "service", year, year.plusYears(1));
        ins.sort((a, b) -> Long.compare(b.time, a.time));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Study.CheckIn c : ins) {
            Object name = server.study.services.stream().filter(s -> s.get("service_id").equals(c.sent.get("service_id")))
                    .map(s -> s.get("service_name")).findFirst().orElse("");
            list.add(row("user_service_time", String.valueOf(c.time), "service_id", c.sent.get("service_id"), "service_name", name,
                    "user_service_note", c.sent.getOrDefault("user_service_note", "")));
        }
        return list;
    }

    /**
     * F7: the group (type 1) and class (type 2) co-study lessons fall on the profile's session day and every one or two
     * weeks after (workrest_cycle 2); a lesson is attended when a co-study check-in of its type falls before the next
     * one, or when it was made up. The current lesson's attendance, the lessons attended of those held in the last 12
     * weeks and 12 months, and the missed ones of the last 12 weeks (id: the lesson's epoch day * 10 + type), latest first.
     */
    private Map<String, Object> coStudy(Map<String, Object> u) {
        LocalDate today = today(), weeks = sunday(today).minusWeeks(11), months = today.withDayOfMonth(1).minusMonths(11);
        int cycle = number(u.get("workrest_cycle")) == 2 ? 2 : 1;
        Map<String, Object> log = row();
        int dueWeeks = 0, dueMonths = 0;
        List<Map<String, Object>> missed = new ArrayList<>();
        String[][] kinds = {{"1", "team", "workrest_starttime_team"}, {"2", "class", "workrest_starttime_class"}};
        for (String[] kind : kinds) {
            long start = u.get(kind[2]) instanceof Number ? ((Number) u.get(kind[2])).longValue() : 0;
            int current = 0, inWeeks = 0, inMonths = 0, heldWeeks = 0, heldMonths = 0;
            for (LocalDate d = Study.day(start); start > 0 && !d.isAfter(today); d = d.plusWeeks(cycle)) {
                LocalDate next = d.plusWeeks(cycle);
                long id = d.toEpochDay() * 10 + Integer.parseInt(kind[0]);
                boolean done = madeUp.getOrDefault(id(u), Set.of()).contains(id) || of(u, "allstudy", d, next).stream()
                        .anyMatch(c -> kind[0].equals(c.sent.get("user_allstudy_type")));
                current = done ? 1 : 0;
                if (!d.isBefore(weeks)) {
                    heldWeeks++;
                    if (done) inWeeks++;
                    else if (!next.isAfter(today))
                        missed.add(row("allstudy_week_log_id", String.valueOf(id), "course_name", text(u, "course_name"),
                                "course_station1", text(u, "course_station_name1"), "course_station2", text(u, "course_station_name2")));
                }
                if (!d.isBefore(months)) {
                    heldMonths++;
                    if (done) inMonths++;
                }
            }
            log.put(kind[1] + "Study", current);
            log.put(kind[1] + "StudyTwelveWeek", inWeeks);
            log.put(kind[1] + "StudyTwelveMonth", inMonths);
            dueWeeks = Math.max(dueWeeks, heldWeeks);
            dueMonths = Math.max(dueMonths, heldMonths);
        }
        missed.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("allstudy_week_log_id")),
                Long.parseLong((String) a.get("allstudy_week_log_id"))));
        log.put("twelveWeeksStudy", dueWeeks);
        log.put("twelveMonthStudy", dueMonths);
        log.put("courseList", missed);
        return log;
    }

    /** F8: a missed lesson of the list is made up. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> makeUp(Map<String, String> p, Map<String, Object> u) throws Server.Refusal {
        String id = p.getOrDefault("allstudy_week_log_id", "");
        if (((List<Map<String, Object>>) coStudy(u).get("courseList")).stream().noneMatch(l -> id.equals(l.get("allstudy_week_log_id"))))
            throw new Server.Refusal(121, "没有这节缺课");
        madeUp.computeIfAbsent(id(u), k -> new HashSet<>()).add(Long.parseLong(id));
        return rows(row("allstudy_week_log_id", Long.parseLong(id)));
    }

    /** The user's check-ins of a type on the days from [from] up to (not with) [to]. */
    private List<Study.CheckIn> of(Map<String, Object> u, String type, LocalDate from, LocalDate to) {
        List<Study.CheckIn> found = new ArrayList<>();
        for (Study.CheckIn c : server.study.checkIns.getOrDefault(id(u), List.of()))
            if (c.type.equals(type) && !c.day().isBefore(from) && c.day().isBefore(to)) found.add(c);
        return found;
    }

    private static long sum(List<Study.CheckIn> ins, String key) {
        return ins.stream().mapToLong(c -> c.number(key)).sum();
    }

    private static LocalDate today() {
        return Study.day(System.currentTimeMillis() / 1000);
    }

    private static LocalDate sunday(LocalDate day) {
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }

    private static String id(Map<String, Object> u) {
        return (String) u.get("user_id");
    }

    private static String text(Map<String, Object> u, String key) {
        return String.valueOf(u.getOrDefault(key, ""));
    }

    private static int number(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }
}
