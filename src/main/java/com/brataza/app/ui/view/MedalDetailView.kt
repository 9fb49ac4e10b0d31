/*
 * Shows one medal's detail in a full-screen alert: its image, count, current and next level, a
 * progress bar toward the next level threshold, a progress tip, and a list of the rules for that
 * medal's five levels. initView wires the dismiss clicks and attaches the rule adapter to rvRule.
 * setBaseData is then given a UserEntity and picks thresholds from the private constants by
 * medal_id ("1"/"2", "3"/"4" or "5") and user_medal_level. It fills the widgets and hands a
 * freshly built list of rule entities to rvRule, whose nested adapter binds each entity's title,
 * intro and medalImg0 into a row.
 */
package com.brataza.app.ui.view

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.brataza.app.u.onClickPro
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.crvlibrary.RecyclerData
import com.telnotec.view.library.AlertBaseView
import com.telnotec.view.zimglibrary.loaderImp
import kotlinx.android.synthetic.main.medal_detail.view.*
import org.jetbrains.anko.textColor

/**
 * An AlertBaseView whose content comes from the medal_detail layout; relRoot, vCover, ivMedal,
 * rvRule, pbProgress and the tv* text views are reached through Kotlin synthetic view properties
 * on that layout.
 */
class MedalDetailView(
    context: Context
) : AlertBaseView(context) {
    /**
     * Thresholds for medal ids "1" and "2". A user at level L aims at the threshold of level L+1:
     * level 0 uses lv1Dk (7), level 3 uses lv4Dk (100), and level 5 stays on lv5Dk (365). These
     * are the same numbers that appear in the rule titles built further down.
     */
    private val lv1Dk = 7
    private val lv2Dk = 21
    private val lv3Dk = 42
    private val lv4Dk = 100
    private val lv5Dk = 365

    /**
     * Thresholds for medal ids "3" and "4", used the same way: level 0 targets 4, level 4 targets
     * 52, and level 5 stays on lv5Gx.
     */
    private val lv1Gx = 4
    private val lv2Gx = 12
    private val lv3Gx = 28
    private val lv4Gx = 40
    private val lv5Gx = 52

    /**
     * Thresholds for medal id "5", used the same way: level 0 targets 1, level 3 targets 28, and
     * level 5 stays on lv5Yg (52).
     */
    private val lv1Yg = 1
    private val lv2Yg = 4
    private val lv3Yg = 12
    private val lv4Yg = 28
    private val lv5Yg = 52
    /**
     * Left empty; all content arrives later through setBaseData.
     */
    override fun initData() {

    }

    override fun initView() {
        // All four margins are zeroed so the layout's content is laid out with no inset inside the
        // alert.
        setMarginLeft(0f)
        setMarginRight(0f)
        setMarginTop(0f)
        setMarginBottom(0f)
        // Tapping either the root or the cover view closes the alert; the ?. call does nothing
        // when no dialog is set.
        relRoot.onClickPro {
            dialog?.dismiss()
        }
        vCover.onClickPro{
            dialog?.dismiss()
        }
        // The adapter must be attached here, before setBaseData runs, because setBaseData only
        // pushes data through rvRule.builder and never creates an adapter.
        initRule()
    }

    /**
     * Fills every widget from one UserEntity. Full content appears only for medal_id "1" to "5"
     * and user_medal_level 0 to 5. An unknown level with a known id leaves blank level labels, a
     * bar max of 0 and an empty tip. An unknown id also blanks the day labels and the continuance
     * prefix, leaves tvCount's color unchanged, and passes an empty rule list.
     */
    fun setBaseData(userEntity: UserEntity) {
        // The image is chosen by level, so level 2 shows medalImg2. A level outside 0..5 passes 0
        // instead of a medal image. The whole call is skipped when loaderImp is null.
        loaderImp?.displayImage(when (userEntity.user_medal_level) {
            0 -> {
                userEntity.medalImg0
            }
            1 -> {
                userEntity.medalImg1
            }
            2 -> {
                userEntity.medalImg2
            }
            3 -> {
                userEntity.medalImg3
            }
            4 -> {
                userEntity.medalImg4
            }
            5 -> {
                userEntity.medalImg5
            }
            else -> {
                0
            }
        }, ivMedal)
        tvTitle.text = userEntity.medal_title
        // The count is drawn as "x" followed by user_medal_level_num, so 3 becomes "x3".
        tvCount.text = "x${userEntity.user_medal_level_num}"
        // Count color depends on medal id: "3" and "4" share color_fff2. Any other id keeps
        // whatever color tvCount already has.
        when (userEntity.medal_id) {
            "1" -> {
                tvCount.textColor = context.resources.getColor(R.color.color_ffff)
            }
            "2" -> {
                tvCount.textColor = context.resources.getColor(R.color.color_01b9)
            }
            "3" -> {
                tvCount.textColor = context.resources.getColor(R.color.color_fff2)
            }
            "4" -> {
                tvCount.textColor = context.resources.getColor(R.color.color_fff2)
            }
            "5" -> {
                tvCount.textColor = context.resources.getColor(R.color.color_ffa8)
            }
        }
        // The left drawable of the count switches to the fixed ic_lv5_not resource when the count
        // is 0, and otherwise to the entity's medalLv5 drawable id.
        if (userEntity.user_medal_level_num == 0){
            tvCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lv5_not,0,0,0)
        }else{
            tvCount.setCompoundDrawablesWithIntrinsicBounds(userEntity.medalLv5,0,0,0)
        }

        // The start label is the current level, so level 2 shows "Lv2". Levels outside 0..5 give
        // an empty label.
        tvStartLv.text = when (userEntity.user_medal_level) {
            0 -> {
                "Lv0"
            }
            1 -> {
                "Lv1"
            }
            2 -> {
                "Lv2"
            }
            3 -> {
                "Lv3"
            }
            4 -> {
                "Lv4"
            }
            5 -> {
                "Lv5"
            }
            else -> {
                ""
            }
        }
        // The end label is the next level, so level 2 shows "Lv3". Level 5 has no next level and,
        // like any out-of-range level, gets an empty label.
        tvEndLv.text = when (userEntity.user_medal_level) {
            0 -> {
                "Lv1"
            }
            1 -> {
                "Lv2"
            }
            2 -> {
                "Lv3"
            }
            3 -> {
                "Lv4"
            }
            4 -> {
                "Lv5"
            }
            else -> {
                ""
            }
        }
        // Defaults that the branches below override. max stays 0 unless a known id and level set
        // it. startDay stays "0" for levels 0 and 5, whose branches only set endDay. endDay and
        // continuance keep these values where a branch does not replace them.
        var max = 0
        var startDay = "0"
        var endDay = "52次"
        var continuance = "365天"
        // Example for id "2" at level 3: max becomes 100, startDay "42" and endDay "100天". With 60
        // running days the bar later shows 60 of 100.
        if (userEntity.medal_id == "1"||userEntity.medal_id == "2"){
            when (userEntity.user_medal_level) {
                0 -> {
                    max = lv1Dk
                    endDay = "7天"
                }
                1 -> {
                    max = lv2Dk
                    startDay = "7"
                    endDay = "21天"
                }
                2 -> {
                    max = lv3Dk
                    startDay = "21"
                    endDay = "42天"

                }
                3 -> {
                    max = lv4Dk
                    startDay = "42"
                    endDay = "100天"

                }
                4 -> {
                    max = lv5Dk
                    startDay = "100"
                    endDay = "365天"

                }
                // Level 5 keeps the top threshold as the bar max, and startDay keeps its default
                // "0", so the bar spans 0 to 365.
                5 -> {
                    max = lv5Dk
                    endDay = "365天"
                }
                else -> {
                    // An unknown level blanks both day labels, and max stays 0.
                    startDay = ""
                    endDay = ""
                }
            }
        }else if (userEntity.medal_id == "3"||userEntity.medal_id == "4"){
            // The continuance prefix for these ids is replaced by the count-suffixed label. The
            // day labels below use the same count suffix instead of the day suffix.
            continuance = "52次"
            when (userEntity.user_medal_level) {
                0 -> {
                    // Example for id "3" at level 1: max becomes 12, startDay "4" and endDay
                    // "12次".
                    max = lv1Gx
                    endDay = "4次"
                }
                1 -> {
                    max = lv2Gx
                    startDay = "4"
                    endDay = "12次"
                }
                2 -> {
                    max = lv3Gx
                    startDay = "12"
                    endDay = "28次"

                }
                3 -> {
                    max = lv4Gx
                    startDay = "28"
                    endDay = "40次"

                }
                4 -> {
                    max = lv5Gx
                    startDay = "40"
                    endDay = "52次"

                }
                5 -> {
                    max = lv5Gx
                    endDay = "52次"

                }
                else -> {
                    startDay = ""
                    endDay = ""
                }
            }
        }else if (userEntity.medal_id == "5"){
            // Medal id "5" also uses the count-suffixed prefix. Example at level 2: max becomes
            // 12, startDay "4" and endDay "12次".
            continuance = "52次"
            when (userEntity.user_medal_level) {
                0 -> {
                    max = lv1Yg
                    endDay = "1次"
                }
                1 -> {
                    max = lv2Yg
                    startDay = "1"
                    endDay = "4次"
                }
                2 -> {
                    max = lv3Yg
                    startDay = "4"
                    endDay = "12次"

                }
                3 -> {
                    max = lv4Yg
                    startDay = "12"
                    endDay = "28次"

                }
                4 -> {
                    max = lv5Yg
                    startDay = "28"
                    endDay = "52次"

                }
                5 -> {
                    max = lv5Yg
                    endDay = "52次"

                }
                else -> {
                    startDay = ""
                    endDay = ""
                }
            }
        }else{
            // An unknown medal id blanks all three labels and leaves max at 0, so the bar cannot
            // show any progress.
            startDay = ""
            endDay = ""
            continuance = ""
        }
        // max is assigned before progress. ProgressBar clamps progress to the current max, so this
        // order lets a value above the previous max display correctly.
        pbProgress.max = max
        // The running count is used as-is. A value above max is clamped by ProgressBar and shows
        // as a full bar.
        pbProgress.progress = userEntity.user_medal_running_days
        tvStartDay.text = startDay
        tvEndDay.text = endDay
        // The continuance label is prefixed directly to medal_title, with no separator between
        // them.
        tvContinuance.text = "$continuance${userEntity.medal_title}"
        // The tip reports the running count and what remains, computed as the next level's
        // threshold minus user_medal_running_days. The result is not clamped. Level 5 uses a fixed
        // number instead of a subtraction: 365 for ids "1" and "2", and 52 for ids "3" to "5".
        tvTip.text = when (userEntity.medal_id) {
            "1" -> {
                when (userEntity.user_medal_level) {
                    // Example for id "1" at level 0 with 3 running days: remaining is lv1Dk - 3 =
                    // 4.
                    0 -> {
                        "已连续定课${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv1Dk - userEntity.user_medal_running_days}天"
                    }
                    1 -> {
                        "已连续定课${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv2Dk - userEntity.user_medal_running_days}天"
                    }
                    2 -> {
                        "已连续定课${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv3Dk - userEntity.user_medal_running_days}天"
                    }
                    3 -> {
                        "已连续定课${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv4Dk - userEntity.user_medal_running_days}天"
                    }
                    4 -> {
                        "已连续定课${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv5Dk - userEntity.user_medal_running_days}天"
                    }
                    5 -> {
                        "已连续定课${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡365天"
                    }
                    else -> {
                        ""
                    }
                }
            }
            "2" -> {
                // Id "2" uses the same day thresholds and arithmetic as id "1"; only the leading
                // phrase differs.
                when (userEntity.user_medal_level) {
                    0 -> {
                        "已连续自修${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv1Dk - userEntity.user_medal_running_days}天"
                    }
                    1 -> {
                        "已连续自修${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv2Dk - userEntity.user_medal_running_days}天"
                    }
                    2 -> {
                        "已连续自修${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv3Dk - userEntity.user_medal_running_days}天"
                    }
                    3 -> {
                        "已连续自修${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv4Dk - userEntity.user_medal_running_days}天"
                    }
                    4 -> {
                        "已连续自修${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡${lv5Dk - userEntity.user_medal_running_days}天"
                    }
                    5 -> {
                        "已连续自修${userEntity.user_medal_running_days}天，距离下次升级还需连续打卡365天"
                    }
                    else -> {
                        ""
                    }
                }
            }
            "3" -> {
                // Example for id "3" at level 1 with 5 running days: remaining is lv2Gx - 5 = 7.
                when (userEntity.user_medal_level) {
                    0 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv1Gx - userEntity.user_medal_running_days}次"
                    }
                    1 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv2Gx - userEntity.user_medal_running_days}次"
                    }
                    2 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv3Gx - userEntity.user_medal_running_days}次"
                    }
                    3 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv4Gx - userEntity.user_medal_running_days}次"
                    }
                    4 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv5Gx - userEntity.user_medal_running_days}次"
                    }
                    5 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡52次"
                    }
                    else -> {
                        ""
                    }
                }
            }
            "4" -> {
                // Id "4" produces exactly the same text as id "3".
                when (userEntity.user_medal_level) {
                    0 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv1Gx - userEntity.user_medal_running_days}次"
                    }
                    1 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv2Gx - userEntity.user_medal_running_days}次"
                    }
                    2 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv3Gx - userEntity.user_medal_running_days}次"
                    }
                    3 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv4Gx - userEntity.user_medal_running_days}次"
                    }
                    4 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡${lv5Gx - userEntity.user_medal_running_days}次"
                    }
                    5 -> {
                        "已连续出勤${userEntity.user_medal_running_days}次，距离下次升级还需连续打卡52次"
                    }
                    else -> {
                        ""
                    }
                }
            }
            "5" -> {
                // Id "5" uses its own thresholds. Example at level 2 with 9 running days:
                // remaining is lv3Yg - 9 = 3.
                when (userEntity.user_medal_level) {
                    0 -> {
                        "已累计义工行${userEntity.user_medal_running_days}次，距离下次升级还需累计打卡${lv1Yg - userEntity.user_medal_running_days}次"
                    }
                    1 -> {
                        "已累计义工行${userEntity.user_medal_running_days}次，距离下次升级还需累计打卡${lv2Yg - userEntity.user_medal_running_days}次"
                    }
                    2 -> {
                        "已累计义工行${userEntity.user_medal_running_days}次，距离下次升级还需累计打卡${lv3Yg - userEntity.user_medal_running_days}次"
                    }
                    3 -> {
                        "已累计义工行${userEntity.user_medal_running_days}次，距离下次升级还需累计打卡${lv4Yg - userEntity.user_medal_running_days}次"
                    }
                    4 -> {
                        "已累计义工行${userEntity.user_medal_running_days}次，距离下次升级还需累计打卡${lv5Yg - userEntity.user_medal_running_days}次"
                    }
                    5 -> {
                        "已累计义工行${userEntity.user_medal_running_days}次，距离下次升级还需累计打卡52次"
                    }
                    else -> {
                        ""
                    }
                }
            }
            else -> {
                ""
            }
        }
        // The rule list is rebuilt on every call. UserEntity is reused as a plain carrier: only
        // medal_title, medal_intro and medalImg0 are set, because those are the fields the adapter
        // reads. An unknown medal_id leaves the list empty.
        val data = ArrayList<UserEntity>()
        when (userEntity.medal_id) {
            "1" -> {
                // The loop appends one entry for each i from 1 to 5, in order, so row position p
                // describes level p+1, regardless of the user's own level.
                for (i in 1..5) {
                    when (i) {
                        1 -> {
                            data.add(UserEntity().apply {
                                medal_title = "7天定课勋章"
                                medal_intro = "连续定课超过7天可获得"
                                medalImg0 = R.drawable.ic_dk1
                            })
                        }
                        2 -> {
                            data.add(UserEntity().apply {
                                medal_title = "21天定课勋章"
                                medal_intro = "连续定课超21天可获得"
                                medalImg0 = R.drawable.ic_dk2
                            })
                        }
                        3 -> {
                            data.add(UserEntity().apply {
                                medal_title = "42天定课勋章"
                                medal_intro = "连续定课超过42天可获得"
                                medalImg0 = R.drawable.ic_dk3
                            })
                        }
                        4 -> {
                            data.add(UserEntity().apply {
                                medal_title = "100天定课勋章"
                                medal_intro = "连续定课超过100天可获得"
                                medalImg0 = R.drawable.ic_dk4
                            })
                        }
                        5->{
                            data.add(UserEntity().apply {
                                medal_title = "365天定课勋章"
                                medal_intro = "连续定课超过365天可获得"
                                medalImg0 = R.drawable.ic_dk5
                            })
                        }
                    }
                }
            }
            "2" -> {
                // Same five-entry pattern with the ic_zx drawables for medal id "2".
                for (i in 1..5) {
                    when (i) {
                        1 -> {
                            data.add(UserEntity().apply {
                                medal_title = "7天自修勋章"
                                medal_intro = "连续自修超过7天可获得"
                                medalImg0 = R.drawable.ic_zx1
                            })
                        }
                        2 -> {
                            data.add(UserEntity().apply {
                                medal_title = "21天自修勋章"
                                medal_intro = "连续自修超过21天可获得"
                                medalImg0 = R.drawable.ic_zx2
                            })
                        }
                        3 -> {
                            data.add(UserEntity().apply {
                                medal_title = "42天自修勋章"
                                medal_intro = "连续自修超过42天可获得"
                                medalImg0 = R.drawable.ic_zx3
                            })
                        }
                        4 -> {
                            data.add(UserEntity().apply {
                                medal_title = "100天自修勋章"
                                medal_intro = "连续自修超过100天可获得"
                                medalImg0 = R.drawable.ic_zx4
                            })
                        }
                        5->{
                            data.add(UserEntity().apply {
                                medal_title = "365天自修勋章"
                                medal_intro = "连续自修超过365天可获得"
                                medalImg0 = R.drawable.ic_zx5
                            })
                        }
                    }
                }
            }
            "3" -> {
                // Same five-entry pattern for medal id "3", using the 4/12/28/40/52 thresholds and
                // the ic_ggx drawables.
                for (i in 1..5) {
                    when (i) {
                        1 -> {
                            data.add(UserEntity().apply {
                                medal_title = "4次小组共修勋章"
                                medal_intro = "小组共修连续出勤超过4次可获得"
                                medalImg0 = R.drawable.ic_ggx1
                            })
                        }
                        2 -> {
                            data.add(UserEntity().apply {
                                medal_title = "12次小组共修勋章"
                                medal_intro = "小组共修连续出勤超过12次可获得"
                                medalImg0 = R.drawable.ic_ggx2
                            })
                        }
                        3 -> {
                            data.add(UserEntity().apply {
                                medal_title = "28次小组共修勋章"
                                medal_intro = "小组共修连续出勤超过28次可获得"
                                medalImg0 = R.drawable.ic_ggx3
                            })
                        }
                        4 -> {
                            data.add(UserEntity().apply {
                                medal_title = "40次小组共修勋章"
                                medal_intro = "小组共修连续出勤超过40次可获得"
                                medalImg0 = R.drawable.ic_ggx4
                            })
                        }
                        5 -> {
                            data.add(UserEntity().apply {
                                medal_title = "52次小组共修勋章"
                                medal_intro = "小组共修连续出勤超过52次可获得"
                                medalImg0 = R.drawable.ic_ggx5
                            })
                        }
                    }
                }
            }
            "4" -> {
                // Medal id "4" uses the same thresholds as id "3" but its own titles and the
                // ic_cgx drawables.
                for (i in 1..5) {
                    when (i) {
                        1 -> {
                            data.add(UserEntity().apply {
                                medal_title = "4次班级共修勋章"
                                medal_intro = "班级共修连续出勤超过4次可获得"
                                medalImg0 = R.drawable.ic_cgx1
                            })
                        }
                        2 -> {
                            data.add(UserEntity().apply {
                                medal_title = "12次班级共修勋章"
                                medal_intro = "班级共修连续出勤超过12次可获得"
                                medalImg0 = R.drawable.ic_cgx2
                            })
                        }
                        3 -> {
                            data.add(UserEntity().apply {
                                medal_title = "28次班级共修勋章"
                                medal_intro = "班级共修连续出勤超过28次可获得"
                                medalImg0 = R.drawable.ic_cgx3
                            })
                        }
                        4 -> {
                            data.add(UserEntity().apply {
                                medal_title = "40次班级共修勋章"
                                medal_intro = "班级共修连续出勤超过40次可获得"
                                medalImg0 = R.drawable.ic_cgx4
                            })
                        }
                        5 -> {
                            data.add(UserEntity().apply {
                                medal_title = "52次班级共修勋章"
                                medal_intro = "班级共修连续出勤超过52次可获得"
                                medalImg0 = R.drawable.ic_cgx5
                            })
                        }
                    }
                }
            }
            "5" -> {
                // Medal id "5" uses the 1/4/12/28/52 thresholds and the ic_yg drawables.
                for (i in 1..5) {
                    when (i) {
                        1 -> {
                            data.add(UserEntity().apply {
                                medal_title = "1次义工勋章"
                                medal_intro = "累计义工行超过1次可获得"
                                medalImg0 = R.drawable.ic_yg1
                            })
                        }
                        2 -> {
                            data.add(UserEntity().apply {
                                medal_title = "4次义工勋章"
                                medal_intro = "累计义工行超过4次可获得"
                                medalImg0 = R.drawable.ic_yg2
                            })
                        }
                        3 -> {
                            data.add(UserEntity().apply {
                                medal_title = "12次义工勋章"
                                medal_intro = "累计义工行超过12次可获得"
                                medalImg0 = R.drawable.ic_yg3
                            })
                        }
                        4 -> {
                            data.add(UserEntity().apply {
                                medal_title = "28次义工勋章"
                                medal_intro = "累计义工行超过28次可获得"
                                medalImg0 = R.drawable.ic_yg4
                            })
                        }
                        5 -> {
                            data.add(UserEntity().apply {
                                medal_title = "52次义工勋章"
                                medal_intro = "累计义工行超过52次可获得"
                                medalImg0 = R.drawable.ic_yg5
                            })
                        }
                    }
                }
            }
        }

        // Passes the list to the adapter attached in initRule, which must already be in place.
        rvRule.builder.setData(data)
    }

    /**
     * Builds rvRule as a vertical list around the adapter. Tapping any rule row closes the alert,
     * the same as tapping the backdrop.
     */
    private fun initRule() {
        // The adapter's constructor receives this view as its single argument.
        val adapter = MedalRuleAdapter(this)
        rvRule.buildVerticalLayout(adapter)
        adapter.setOnItemClick { _, _ ->
            dialog?.dismiss()
        }
    }

    /**
     * Row adapter for the rule list. Each row uses the item_medal_up_rule layout and is filled
     * from the UserEntity at that position.
     */
    class MedalRuleAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
        /**
         * The holder is nullable, so every view lookup and assignment goes through ?. and a null
         * holder leaves the row untouched.
         */
        override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
            // Entities come from the list given to rvRule.builder.setData in setBaseData.
            val entity = getEntity<UserEntity>(position)
            val image = holder?.getImageView(R.id.ivMedal)
            val title = holder?.getTextView(R.id.tvLv)
            val des = holder?.getTextView(R.id.tvLvIntro)

            title?.text = entity.medal_title
            des?.text = entity.medal_intro
            // medalImg0 holds a drawable resource id set in setBaseData, so the image is set
            // directly from resources rather than through loaderImp.
            image?.setImageResource(entity.medalImg0)
        }

        override fun getLayoutResId(): Int {
            return R.layout.item_medal_up_rule
        }

    }

    /**
     * This layout is the one whose views the synthetic properties used throughout this class refer
     * to.
     */
    override fun getLayoutId(): Int {
        return R.layout.medal_detail
    }
}
