package com.brataza.server

/** What the tests read of the stand-in server's state. */
object ServerAccess {
    private var phones = 13900000000L

    fun newUser(server: Server, status: String): Map<String, Any> =
        server.newUser((phones++).toString()).apply {
            put("user_token", "t$phones")
            put("user_status", status)
        }

    // --- mind practice (issue 11): a practice's level record, how often it was picked, the tests finished
    fun mindLevel(server: Server, user: Map<String, Any>, practice: String): Map<String, Any> =
        server.mind.level(user, practice)

    fun mindPicked(server: Server, user: Map<String, Any>, practice: String): Int = server.mind.total(user, practice)

    fun mindTests(server: Server, user: Map<String, Any>): List<Any?> =
        server.mind.tests[user["user_id"]].orEmpty().map { it["user_mp_detection_type"] }

    // --- study (issue 10): the user's check-ins (type, time and the params as sent) and usage events
    fun checkIns(server: Server, user: Map<String, Any>): List<Map<String, String>> =
        server.study.checkIns[user["user_id"]].orEmpty().map { it.sent + ("type" to it.type) + ("time" to "${it.time}") }

    fun paths(server: Server, user: Map<String, Any>): List<Map<String, Any>> = server.study.paths[user["user_id"]].orEmpty()

    // --- rest schedule (issue 13): the user's entries and templates (with the entries each weekday column holds)
    fun restEntries(server: Server, user: Map<String, Any>): List<Map<String, Any>> = synchronized(server) {
        server.rest.entries[user["user_id"]].orEmpty().map {
            mapOf("id" to it.id, "time" to it.time, "length" to it.length, "type" to it.type, "alert" to it.alert,
                "cycle" to it.cycle, "weeks" to it.weeks, "template" to it.template, "skip" to it.skip.map { d -> "$d" })
        }
    }

    fun restTemplates(server: Server, user: Map<String, Any>): List<Map<String, Any>> = synchronized(server) {
        server.rest.templates[user["user_id"]].orEmpty().map {
            mapOf("id" to it.id, "name" to it.name, "status" to it.status, "columns" to it.content.map { c -> c.asJsonArray.size() })
        }
    }

    // --- user centre and settings (issues 14, 15): messages, a check-in made days ago, a notice, feedback kept
    fun messages(server: Server, user: Map<String, Any>): List<Map<String, Any>> = server.center.messages[user["user_id"]].orEmpty()

    fun notice(server: Server, user: Map<String, Any>, title: String) = server.center.notice(user, 1, title, "$title …")

    fun checkIn(server: Server, user: Map<String, Any>, type: String, daysAgo: Int, sent: Map<String, String> = mapOf()) {
        server.study.checkIns.computeIfAbsent(user["user_id"] as String) { ArrayList() }
            .add(Study.CheckIn(type, System.currentTimeMillis() / 1000 - daysAgo * 86400L, sent))
    }

    fun feedback(server: Server, user: Map<String, Any>): List<Map<String, Any>> = server.settings.feedback[user["user_id"]].orEmpty()

    // --- mind model (issue 12): an accumulation run made days ago, a practice's level and the one before it
    fun accumulated(server: Server, user: Map<String, Any>, session: Int, daysAgo: Int, vararg practices: String) {
        val time = System.currentTimeMillis() / 1000 - daysAgo * 86400L
        server.mind.accumulations.computeIfAbsent(user["user_id"] as String) { ArrayList() }
            .addAll(practices.map { Server.row("mind_practice_id", it, "session", session, "time", time) })
    }

    fun tested(server: Server, user: Map<String, Any>, practice: String, level: Int, before: Int) {
        server.mind.levels.computeIfAbsent(user["user_id"] as String) { HashMap() }[practice] =
            Server.row("detection_level", level, "before_detection_level", before, "tested_at", 0)
    }

    // --- network (issue 25): the calls under /path/ answered with body as it is, out of the envelope
    fun answerAs(server: Server, path: String, body: String) {
        server.http.createContext("/$path/") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }
}
