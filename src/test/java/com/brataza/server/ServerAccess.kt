package com.brataza.server

/** What the tests read of the stand-in server's state. */
object ServerAccess {
    private var phones = 13900000000L

    fun newUser(server: Server, status: String): Map<String, Any> =
        server.newUser((phones++).toString()).apply {
            put("user_token", "t$phones")
            put("user_status", status)
        }
}
