package com.brataza.app

import com.brataza.app.model.UserEntity
import com.telnotec.utils.cmhlibrary.savePreference

object UserManager {
    var userData = UserEntity()
    var InterceptTouchEvent=false
    /**
     * Only the id, token and status are persisted. Other fields of user stay in memory only.
     */
    fun save(user: UserEntity) {
        userData = user
        savePreference(value = user.user_id, key = "uid")
        savePreference(value = userData.user_token, key = "token")
        savePreference(value = userData.user_status, key = "status")
    }
}
