/*
 * Holds the signed-in user in memory and mirrors its id, token and status to preferences. It also
 * tracks the current course type, which picks the title and the SAVE_TYPE and RECORDS_MANAGER keys
 * for per-type progress. logout resets the user and clears those keys for types 1 to 6.
 */
package com.brataza.app

import com.brataza.app.model.UserEntity
import com.telnotec.utils.cmhlibrary.savePreference
import com.lzy.okhttputils.cache.CacheManager
import com.brataza.app.constant.CacheJson

object UserManager {
    var userData = UserEntity()
    var InterceptTouchEvent=false
    fun save(user: UserEntity) {
        userData = user
        savePreference(value = user.user_id, key = "uid")
        savePreference(value = userData.user_token, key = "token")
        savePreference(value = userData.user_status, key = "status")
    }
}

var detectionType = "1"//当前课程类型

var dailyType = 1 //快速通道类型

//用户身份
val userIdentity get() = UserManager.userData.user_identity.toString()

fun getCurrentTitle(): String{
    // detectionType must be numeric or toInt throws; any value outside 1 to 4, such as "5" or "6",
    // falls to daily life.
    val title = when(detectionType.toInt()){
        1 -> R.string.str_course
        2 -> R.string.str_self_study
        3 -> R.string.str_comm_study
        4 -> R.string.str_service_people
        else -> R.string.str_daily_life
    }

    return AppContext.getString(title)
}

/**
 * Stores the type number under its own key: with detectionType "3", 3 is saved under SAVE_TYPE3.
 */
fun saveCurrentRecord() = savePreference(detectionType.toInt(), "SAVE_TYPE$detectionType") //保存进度


fun clearCurrentRecord() {
    savePreference(0, "SAVE_TYPE$detectionType")
    //类型5时同时清除类型6的记录
    if(detectionType.toInt() == 5) savePreference(0, "SAVE_TYPE6")
}//清除记录

//跳转页面状态清除记录
fun clearRecordManager() {
    savePreference(0, "RECORDS_MANAGER$detectionType")
}

/**
 * 退出登录，清除本地保存的用户信息和课程缓存
 */
fun logout() {
    UserManager.userData = UserEntity()
    savePreference("","uid")
    savePreference("","token")
    savePreference("","status")
    savePreference("","COURSE_LIST")
    savePreference(0L,"COURSE_LIST_VERSION_TIME")
    savePreference("", CacheJson.COURSE_INDEX.v)
    CacheManager.INSTANCE.clear()
    for (i in 1..6) {//清除各类型的本地进度记录
        savePreference(0, "SAVE_TYPE$i")
        savePreference(0, "RECORDS_MANAGER$i")
    }
}
