/*
 * Holds the server settings and builds every request address. GATE_URL falls back to the gate_url
 * string resource on first read and keeps it. Nothing here assigns BASE_URL. Each endpoint is a
 * getter that joins BASE_URL with a fixed path each time it is read, so a new BASE_URL reaches
 * every endpoint and every exclude list without rebuilding anything. The exclude lists are also
 * rebuilt on each read, so they always hold addresses built from the current BASE_URL.
 */
package com.brataza.app

import android.os.Build

/**
 * Server addresses and keys. Every endpoint is built from BASE_URL when read, so it follows the
 * base URL that the gate hands out at start.
 */
object Constant {
    /** The gate that hands out BASE_URL; the setting gate_url unless set here. */
    var GATE_URL = ""
        get() = field.ifEmpty { AppContext.getString(R.string.gate_url).also { field = it } }

    /**
     * Must end with a slash, since each endpoint appends its path directly: a base of X/ gives
     * X/user/login, while a base of X gives Xuser/login. While it is empty, every endpoint is only
     * its relative path.
     */
    var BASE_URL = ""

    @JvmStatic
    val API_KEY = "YOUR_API_KEY"

    /** Server RSA public key (Base64 X.509); every request's params are encrypted with it. */
    const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNZjoxrzMXdtinVKYHebrDm7qaMuxi3A/lZ/81SjPXbRhg6l5BNs1cPzMxnLNFUKy2HFrjN2ZjM/2ZytUGe2d+PQwkrZtw/YgpZZqxtmkBDE/svseiuep2j9hYZ8VhW4d2lyG1A7BjC4ZbmnlwoTW+IGGs32zHbwnSXG6p5erX7wIDAQAB"

    const val ossBucket = "brataza"

    /**
     * The manufacturer is compared ignoring case, so HUAWEI, Huawei and huawei all give true. lazy
     * computes it on the first read and keeps that value.
     */
    val IS_HW_OS by lazy { Build.MANUFACTURER.equals("HUAWEI", true) }

    /** Labels of the twelve bars of the week and month charts, oldest first. */
    val xAxisValueText = ArrayList((1..12).map { "$it" })

    /**
     * Every read builds a fresh string, so compare endpoints with equals (== in Kotlin), never by
     * identity.
     */
    val login get() = "${BASE_URL}user/login"
    val GET_CODE get() = "${BASE_URL}user/getCode"
    val GET_USER_INFO get() = "${BASE_URL}user/getUserInfo"
    val EDIT_USER_INFO get() = "${BASE_URL}user/editUserInfo"
    val GET_CITY_TIME_ZONE get() = "${BASE_URL}user/getCityTimeZone"
    val USER_PATH_STATISTICAL get() = "${BASE_URL}user/userPathStatistical"
    val SET_FEEDBACK get() = "${BASE_URL}user/setFeedback"
    val GET_USER_BOAT_LIST get() = "${BASE_URL}user/getUserBoatList"
    val GET_USER_MEDAL_LIST get() = "${BASE_URL}user/getUserMedalList"

    val GET_NEW_VERSION get() = "${BASE_URL}index/getNewVersion"
    val GET_INDEX_BOUNCED get() = "${BASE_URL}index/getIndexBounced"
    val INDEX_BOUNCED get() = "${BASE_URL}index/indexBounced"
    val GET_LIFE_OCEAN_VIDEO get() = "${BASE_URL}index/getLifeOceanVideo"

    val COURSE_INDEX get() = "${BASE_URL}course/courseIndex"
    val USER_COURSE_INDEX get() = "${BASE_URL}course/userCourseIndex"
    val GET_COURSE_STATION_LIST get() = "${BASE_URL}course/getCourseStationList"
    val GET_COURSE_LIST get() = "${BASE_URL}course/getCourseList"

    val FIXED_COURSE_CLOCK_IN get() = "${BASE_URL}study/fixedCourseClockIn"
    val SELF_STUDY_CLOCK_IN get() = "${BASE_URL}study/selfStudyClockIn"
    val ALL_STUDY_CLOCKINED get() = "${BASE_URL}study/allStudyClockined"
    val ALL_STUDY_CLOCK_IN get() = "${BASE_URL}study/allStudyClockIn"
    val SERVICE_CLOCK_IN get() = "${BASE_URL}study/serviceClockIn"
    val DAILY_CLOCK_IN get() = "${BASE_URL}study/dailyClockIn"
    val GET_SERVICE_LIST get() = "${BASE_URL}study/getServiceList"

    /**
     * The twelve-week and twelve-month reads line up with the twelve labels of xAxisValueText.
     */
    val GET_FC_WEEK_LOG get() = "${BASE_URL}stat/getFcWeekLog"
    val GET_FC_TWELVE_WEEK get() = "${BASE_URL}stat/getFcTwelveWeek"
    val GET_FC_TWELVE_MONTH get() = "${BASE_URL}stat/getFcTwelveMonth"
    val GET_SELF_STUDY_WEEK get() = "${BASE_URL}stat/getSelfStudyWeek"
    val GET_SELF_STUDY_TWELVE_WEEK get() = "${BASE_URL}stat/getSelfStudyTwelveWeek"
    val GET_SELF_STUDY_TWELVE_MONTH get() = "${BASE_URL}stat/getSelfStudyTwelveMonth"
    val GET_ALL_STUDY_LOG get() = "${BASE_URL}stat/getAllStudyLog"
    val MAKE_UP_MISSED_LESSON get() = "${BASE_URL}stat/makeUpMissedLesson"
    val GET_SERVICE_WEEK_LOG get() = "${BASE_URL}stat/getServiceWeekLog"
    val GET_SERVICE_TWELVE_WEEK get() = "${BASE_URL}stat/getServiceTwelveWeek"
    val GET_SERVICE_TWELVE_MONTH get() = "${BASE_URL}stat/getServiceTwelveMonth"
    val GET_USER_SERVICE_LIST get() = "${BASE_URL}stat/getUserServiceList"
    val GET_DAILY_WEEKLOG get() = "${BASE_URL}stat/getDailyWeeklog"

    /**
     * Every rest call that changes data is in EXCLUDE_UPLOAD_DATA, and the three reads are not. A
     * new write endpoint must be added there too, or it may be answered from the cache.
     */
    val GET_USER_WORK_REST_LIST get() = "${BASE_URL}rest/getUserWorkRestList"
    val SET_WORK_REST get() = "${BASE_URL}rest/setWorkRest"
    val EDIT_USER_WORK_REST get() = "${BASE_URL}rest/editUserWorkRest"
    val EDIT_USER_WORK_REST_AFTER get() = "${BASE_URL}rest/editUserWorkRestAfter"
    val DEL_USER_WORK_REST get() = "${BASE_URL}rest/delUserWorkRest"
    val DEL_WORK_REST_AFTER get() = "${BASE_URL}rest/delWorkRestAfter"
    val GET_WORK_REST_TEMPLATE get() = "${BASE_URL}rest/getWorkRestTemplate"
    val GET_WORK_REST_TEMPLATE_INFO get() = "${BASE_URL}rest/getWorkRestTemplateInfo"
    val SET_WORK_REST_TEMPLATE get() = "${BASE_URL}rest/setWorkRestTemplate"
    val DEL_WORK_REST_TEMPLATE get() = "${BASE_URL}rest/delWorkRestTemplate"
    val SET_WORK_REST_BY_TEMPLATE get() = "${BASE_URL}rest/setWorkRestByTemplate"

    val GET_MESSAGE_LIST get() = "${BASE_URL}message/getMessageList"
    val SET_MESSAGE_READ get() = "${BASE_URL}message/setMessageRead"
    val DEL_USER_MESSAGE get() = "${BASE_URL}message/delUserMessage"
    val GET_USER_MESSAGE_UNREAD get() = "${BASE_URL}message/getUserMessageUnread"

    /**
     * FIXED_COURSE is the only address in EXCLUDE_CACHE_URL.
     */
    val FIXED_COURSE get() = "${BASE_URL}mind/fixedCourse"
    val SET_USER_ACCUMULATE get() = "${BASE_URL}mind/setUserAccumulate"
    val getMpTestList get() = "${BASE_URL}mind/getMpTestList"
    val SET_USER_MP_DETECTION get() = "${BASE_URL}mind/setUserMpDetection"
    val QDC_CLEAR get() = "${BASE_URL}mind/qdcClear"
    val GET_USER_MP_DETECTION get() = "${BASE_URL}mind/getUserMpDetection"
    val GET_MIND_PRACTICE_ALL get() = "${BASE_URL}mind/getMindPracticeAll"
    val GET_MIND_ACCUMULATE_CURVE get() = "${BASE_URL}mind/getMindAccumulateCurve"

    /** Called both with and without "type": those two answers are cached apart. */
    val EXCLUDE_CACHE_URL get() = listOf(FIXED_COURSE)

    /** Requests that change data: never answered from the cache. */
    val EXCLUDE_UPLOAD_DATA
        get() = listOf(
            login, GET_CODE, EDIT_USER_INFO, USER_PATH_STATISTICAL, SET_FEEDBACK,
            FIXED_COURSE_CLOCK_IN, SELF_STUDY_CLOCK_IN, ALL_STUDY_CLOCKINED, ALL_STUDY_CLOCK_IN,
            SERVICE_CLOCK_IN, DAILY_CLOCK_IN, MAKE_UP_MISSED_LESSON,
            SET_WORK_REST, EDIT_USER_WORK_REST, EDIT_USER_WORK_REST_AFTER, DEL_USER_WORK_REST,
            DEL_WORK_REST_AFTER, SET_WORK_REST_TEMPLATE, DEL_WORK_REST_TEMPLATE, SET_WORK_REST_BY_TEMPLATE,
            SET_MESSAGE_READ, DEL_USER_MESSAGE, SET_USER_ACCUMULATE, SET_USER_MP_DETECTION, QDC_CLEAR
        )

    /** Background requests that show no loading dialog. */
    val EXCLUDE_LOADING_URL
        get() = listOf(USER_PATH_STATISTICAL, GET_USER_MESSAGE_UNREAD, GET_INDEX_BOUNCED, GET_NEW_VERSION)
}
