/*
 * A FrameLayout that builds a vertical level scale beside a SeekBar from a list of HeartEntity
 * entries, then reports the level the user picks. setData hands scoreInfo to addNumView.
 * addNumView chooses one of two layouts by the first entry's mp_level_intro_type, sizes the
 * SeekBar to the entry count and installs a change listener. That listener snaps progress to
 * multiples of unitHeight and maps step n to entry n-1. It then restyles the labels and calls
 * OnResultListener.result, passing empty strings when progress is back at zero.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.brataza.app.R
import com.brataza.app.model.HeartEntity
import com.telnotec.utils.cmhlibrary.dip2px
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow

class SelfTestView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    // 小的layoutHeight
    private val levelHeight = 38f
    // 大的layoutHeight
    private val hanziLevelHeight = 54f
    // 每一级对应的进度单位
    private val unitHeight = 10
    /**
     * Inflated without a parent, so initView attaches it through addView with the FrameLayout's
     * default layout params.
     */
    private val mView: View = View.inflate(context, R.layout.layout_self_test, null)
    private var tagId = 0
    private var mResultListener: OnResultListener? = null
    /**
     * These three lateinit views are assigned in initView during construction. The casts in
     * addNumView assume their parent in layout_self_test is a RelativeLayout.
     */
    private lateinit var linLevelIntro: LinearLayout
    private lateinit var sbLevel: SeekBar
    private lateinit var tvDotted: TextView

    /**
     * result receives the selected entry's level, score and level_name, or three empty strings
     * when the bar returns to zero.
     */
    interface OnResultListener {
        fun result(level: String, score: String, name: String)
    }

    init {
        this.initView()
    }

    private fun initView() {
        this.linLevelIntro = mView.findViewById<LinearLayout>(R.id.linLevelIntro)
        this.sbLevel = mView.findViewById(R.id.sbLevel)
        this.tvDotted = mView.findViewById(R.id.tvDotted)
        addView(mView)
    }

    /**
     * An empty list returns early, leaving the previous rows and listener untouched. Type "1" runs
     * level.toInt() on entry levels, which throws for non-numeric text, and takes the last entry's
     * level as the highest row, so entries are expected in ascending level order.
     */
    private fun addNumView(argList: ArrayList<HeartEntity>) {
        if (argList.isEmpty())
            return

        // In type "1", tvs collects labels level by level. tvs matches argList index for index
        // only when the list is sorted by level and every level lies in 1..last level; the
        // listener relies on that match.
        val tvs = ArrayList<TextView>()
        val tvIntros = ArrayList<TextView>()
        val tvHanzis = ArrayList<TextView>()
        val tvHanziIntros = ArrayList<TextView>()
        // Clears rows from any earlier setData call so repeated calls do not stack rows.
        linLevelIntro.removeAllViews()

        // 按 mp_level_intro_type 构建layout
        if (argList[0].mp_level_intro_type == "1") {
            // 从1到最后一项的等级，一串连续数字
            (1..argList[argList.size-1].level.toInt()).forEach { nextInt ->
                val view = View.inflate(context, R.layout.item_level_intro1, null)
                // One row per level number. For levels "1","1","2" there are two rows: row 1 holds
                // two labels and row 2 holds one.
                val layout = view.findViewById<LinearLayout>(R.id.linLevel)
                val dotted = view.findViewById<TextView>(R.id.tvDotted)
                val intro = view.findViewById<TextView>(R.id.tvLevelIntro)
                tvIntros.add(intro)
                argList.forEach {
                    if (it.level == nextInt.toString()) {
                        val levelText = createLevelTextView(it.score_name)
                        tvs.add(levelText)
                        layout.addView(levelText)
                        // When several entries share a level, the last matching entry's intro text
                        // wins.
                        intro.text = it.mp_level_intro
                    }
                }

                linLevelIntro.addView(view)
            }

            // 动态修改SeekBar的高度
            val params = sbLevel.layoutParams as RelativeLayout.LayoutParams
            // Each entry gets one 38dp slot, matching the label height from createLevelTextView,
            // plus 34dp. For example, 3 entries give 148dp, converted to px.
            params.height = dip2px(levelHeight) * argList.size + dip2px(34f)
            params.topMargin = dip2px(20F)
            sbLevel.layoutParams = params
            sbLevel.progress = 0
            // Each entry owns one step of 10. With 3 entries, max is 30 and the valid stops are
            // 10, 20 and 30.
            sbLevel.max = unitHeight * argList.size

            (linLevelIntro.layoutParams as RelativeLayout.LayoutParams).apply {
                // 38 + 20 + 17 - 10 = 65dp, which lines the first intro row up with the first
                // SeekBar step.
                topMargin = dip2px(levelHeight + 20F + 34F/2 - 10F)
                linLevelIntro.layoutParams = this
            }
            tvDotted.VDismiss()
        }else if (argList[0].mp_level_intro_type == "2") {
            // (54 / 2 - 34 / 2) + 1 = 11dp.
            val mpLevelTopMargin = (hanziLevelHeight / 2 - 34F / 2) + 1
            // strTag starts at the first entry's level, so the first item never shows a divider.
            // After that, a divider appears on each item whose level differs from the item before
            // it: levels A, A, B give hidden, hidden, shown.
            var strTag = argList[0].level
            val view =
                View.inflate(context, R.layout.item_level_intro2, null)
            val layout = view.findViewById<LinearLayout>(R.id.linLevel)
            linLevelIntro.addView(view)

            argList.forEach {
                val item = View.inflate(context, R.layout.intro2_item, null)
                val levelText = item.findViewById<TextView>(R.id.tvLevel)
                val intro = item.findViewById<TextView>(R.id.tvLevelIntro)
                val dotted = item.findViewById<TextView>(R.id.tvDotted)
                tvHanzis.add(levelText)
                tvHanziIntros.add(intro)

                // 构建数据
                levelText.text = it.score_name
                intro.text = it.mp_level_intro

                // 等级变化时显示分隔虚线
                if (strTag != it.level) {
                    dotted.VShow()
                    strTag = it.level
                }else {
                    dotted.VDismiss()
                }
                layout.addView(item)
            }

            // 修改SeekBar高度和上边距
            (sbLevel.layoutParams as RelativeLayout.LayoutParams).apply {
                // The same sizing as type "1", but with a 54dp slot per entry. For example, 3
                // entries give 196dp.
                height = dip2px(hanziLevelHeight) * argList.size + dip2px(34F)
                topMargin = dip2px(mpLevelTopMargin)
                sbLevel.layoutParams = this
                sbLevel.progress = 0
                sbLevel.max = unitHeight * argList.size
            }

            // 动态设置文字说明的上边距
            (linLevelIntro.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = dip2px(hanziLevelHeight)
                linLevelIntro.layoutParams = this
            }
            // 设置新的虚线margin top
            tvDotted.VShow()
            val layoutParams = tvDotted.layoutParams as RelativeLayout.LayoutParams
            // The dotted line sits half a slot down, 27dp.
            layoutParams.topMargin = dip2px(hanziLevelHeight / 2)
            tvDotted.layoutParams = layoutParams
        }

        sbLevel.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is floored to a step. For example, 27 becomes 27 / 10 * 10 = 20.
                // Setting progress from inside this callback can fire it again with the snapped
                // value, so everything below reads sbLevel.progress rather than the parameter.
                if (progress % unitHeight == 0) {
                    sbLevel.progress = progress
                } else {
                    val mod = progress / unitHeight * unitHeight
                    sbLevel.progress = mod
                }

                if (argList[0].mp_level_intro_type == "1") {
                    // At progress 0 the reset body runs once per index, so the listener receives
                    // ("", "", "") argList.size times.
                    argList.indices.forEach { index ->
                        if (sbLevel.progress == 0) {
                            mResultListener?.result("", "", "")
                            tvs.forEach {
                                it.setTextColor(context.resources.getColor(R.color.color_ffff))
                                it.paint.isFakeBoldText = false
                                it.textSize = 12.0F
                            }

                            tvIntros.indices.forEach { introIndex ->
                                tvIntros[introIndex].setTextColor(context.resources.getColor(R.color.color_f_63))
                            }
                        } else if (sbLevel.progress == (index + 1) * unitHeight) {
                            val level = argList[index].level
                            val score = argList[index].score
                            val levelName = argList[index].level_name
                            mResultListener?.result(level, score, levelName)

                            // The selected label becomes bold at 16sp and every other label
                            // returns to 12sp. Both keep color_ffff in this type.
                            tvs.indices.forEach { tvIndex ->
                                if (index == tvIndex) {
                                    tvs[tvIndex].setTextColor(context.resources.getColor(R.color.color_ffff))
                                    tvs[tvIndex].paint.isFakeBoldText = true
                                    tvs[tvIndex].textSize = 16.0F

                                    tvIntros.indices.forEach { introIndex ->
                                        if (argList[tvIndex].level.toInt() == introIndex + 1) {
                                            tvIntros[introIndex].setTextColor(context.resources.getColor(R.color.color_ffff))
                                        } else {
                                            tvIntros[introIndex].setTextColor(context.resources.getColor(R.color.color_f_63))
                                        }
                                    }
                                } else {
                                    tvs[tvIndex].setTextColor(context.resources.getColor(R.color.color_ffff))
                                    tvs[tvIndex].paint.isFakeBoldText = false
                                    tvs[tvIndex].textSize = 12.0F
                                }
                            }
                        }
                    }
                }else if (argList[0].mp_level_intro_type == "2") {
                    // In type "2", both reset and deselection dim the label and its intro together
                    // to color_f_63, because tvHanzis and tvHanziIntros share argList's indices.
                    argList.indices.forEach { index ->
                        if (sbLevel.progress == 0) {
                            tvHanzis[index].setTextColor(context.resources.getColor(R.color.color_f_63))
                            tvHanzis[index].textSize = 12F
                            tvHanzis[index].paint.isFakeBoldText = false
                            tvHanziIntros[index].setTextColor(context.resources.getColor(R.color.color_f_63))
                            tvHanziIntros[index].paint.isFakeBoldText = false
                            mResultListener?.result("", "", "")
                        } else if (sbLevel.progress == (index + 1) * unitHeight) {
                            val level = argList[index].level
                            val levelName = argList[index].level_name
                            val score = argList[index].score
                            mResultListener?.result(level, score, levelName)

                            tvHanzis.indices.forEach { tvIndex ->
                                if (index == tvIndex) {
                                    tvHanzis[tvIndex].setTextColor(context.resources.getColor(R.color.color_ffff))
                                    tvHanzis[tvIndex].textSize = 16F
                                    tvHanzis[tvIndex].paint.isFakeBoldText = true
                                    tvHanziIntros[tvIndex].setTextColor(context.resources.getColor(R.color.color_ffff))
                                    tvHanziIntros[tvIndex].paint.isFakeBoldText = true
                                } else {
                                    tvHanzis[tvIndex].setTextColor(context.resources.getColor(R.color.color_f_63))
                                    tvHanzis[tvIndex].textSize = 12F
                                    tvHanzis[tvIndex].paint.isFakeBoldText = false
                                    tvHanziIntros[tvIndex].setTextColor(context.resources.getColor(R.color.color_f_63))
                                    tvHanziIntros[tvIndex].paint.isFakeBoldText = false
                                }
                            }
                        }
                    }
                }
            }

            // Both tracking callbacks are empty. The listener reacts only to progress changes.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * @param strLevel 等级显示文字(score_name)
     */
    private fun createLevelTextView(
        strLevel: String
    ): TextView = TypefaceTextView(context, null, 0).apply {
        text = strLevel
        textSize = 12F
        // 等级为"10"时需要多加35dp高度
        setTextColor(this@SelfTestView.context.resources.getColor(R.color.color_ffff))
        val bottom = if (strLevel == "10") 35 else 0
        // The height follows the 38dp slot used for the SeekBar sizing in type "1", so labels line
        // up with the steps.
        val dimension = dip2px(levelHeight + bottom)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dimension)
    }

    /**
     * A null scoreInfo changes nothing, so the scale from the previous call stays on screen.
     */
    fun setData(bean: HeartEntity) {
        tagId = bean.tagId
        bean.scoreInfo?.let { addNumView(it) }
    }

    /**
     * The change listener reads this field each time progress changes, so it can be set before or
     * after setData. Until it is set, results are not reported.
     */
    fun setOnResultListener(argListener: OnResultListener) {
        mResultListener = argListener
    }

}
