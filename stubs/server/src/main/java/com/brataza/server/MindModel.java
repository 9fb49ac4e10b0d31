// The personal mind model part of the stand-in server (K7, K8): the practices of the catalogue (mind.json) by tag, with
// the test levels and accumulations the mind-practice part keeps.
package com.brataza.server;

import static com.brataza.server.Mind.list;
import static com.brataza.server.Server.number;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

class MindModel {

    private static final long DAY = 24 * 3600;
    private final Server server;
    private final Map<String, Object> catalogue;

    @SuppressWarnings("unchecked")
    MindModel(Server server) {
        this.server = server;
        catalogue = (Map<String, Object>) Server.data("mind.json");
        server.route("mind/getMindPracticeAll", (p, u) -> model(p, u, false));
        server.route("mind/getMindAccumulateCurve", (p, u) -> model(p, u, true));
    }

    /**
     * The tags with the practices open to the identity sent (else the user's): K7 gives each practice's level, the level
     * before it and isHas (1 once picked or tested); K8 ([curve]) the share of the user's accumulation runs that picked
     * it: over all runs (percentage), the runs of the last 30 days (percentage2) and of the last 7 days (percentage3).
     */
    private List<Map<String, Object>> model(Map<String, String> p, Map<String, Object> user, boolean curve) {
        int identity = number(p.get("user_identity"));
        if (identity < 1) identity = Math.max(1, number(user.get("user_identity")));
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> runs = server.mind.accumulations.getOrDefault((String) user.get("user_id"), List.of());
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> tag : list(catalogue.get("tags"))) {
            int tagId = number(tag.get("mp_tag_id"));
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> practice : list(tag.get("mind_practice"))) {
                if (Math.max(1, number(practice.get("identity"))) > identity) continue;
                String pid = (String) practice.get("mind_practice_id");
                Map<String, Object> row = Server.row("mind_practice_id", pid, "mind_practice_name", practice.get("mind_practice_name"),
                        "mind_practice_short_name", practice.get("mind_practice_short_name"), "mp_tag_id", tagId);
                if (curve) {
                    row.put("percentage", share(runs, pid, 0));
                    row.put("percentage2", share(runs, pid, now - 30 * DAY));
                    row.put("percentage3", share(runs, pid, now - 7 * DAY));
                } else {
                    Map<String, Object> level = server.mind.level(user, pid);
                    int total = server.mind.total(user, pid);
                    row.put("detection_level", level.get("detection_level"));
                    row.put("before_detection_level", level.get("before_detection_level"));
                    row.put("total_num", total);
                    row.put("isHas", total > 0 || number(level.get("detection_level")) > 0 ? 1 : 0);
                }
                shown.add(row);
            }
            if (!shown.isEmpty()) tags.add(Server.row("mp_tag_id", tagId, "mp_tag_name", tag.get("mp_tag_name"), "mind_practice", shown));
        }
        return tags;
    }

    /** Of the accumulation runs from [since] (unix s) on, the share that picked the practice; 0 with no runs. */
    private static float share(List<Map<String, Object>> records, String pid, long since) {
        Set<Object> runs = new HashSet<>(), picked = new HashSet<>();
        for (Map<String, Object> r : records) {
            if (((Number) r.get("time")).longValue() < since) continue;
            runs.add(r.get("session"));
            if (pid.equals(r.get("mind_practice_id"))) picked.add(r.get("session"));
        }
        return runs.isEmpty() ? 0f : (float) picked.size() / runs.size();
    }
}
