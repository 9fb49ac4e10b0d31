/*
 * A card that shows one self-test category with its score and a status line whose left icon
 * reflects the result level. setData fills the type and intro text, resets score and status to the
 * untested state and stores the tag id. setResult then either resets again for an empty level, or
 * shows the score and name with an icon chosen by tag id and level. setData should come first,
 * because while tagId is still 0, setResult sets no icon.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brataza.app.R
import com.brataza.app.model.HeartEntity

class SelfTestScoreView(context: Context, attributeSet: AttributeSet, defInt: Int) :
    FrameLayout(context, attributeSet, defInt) {
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    private val baseView = inflate(context, R.layout.layout_test_score, null)

    private var tvType: TextView = baseView.findViewById(R.id.tvType)
    private var tvScore: TextView = baseView.findViewById(R.id.tvScore)
    private var tvStatus: TextView = baseView.findViewById(R.id.tvStatus)
    private var tvIntro: TextView = baseView.findViewById(R.id.tvIntro)
    private var tagId = 0
    /**
     * Each icon array runs from the 4 drawable down to the 1 drawable, so level 1 picks the ic_*4
     * entry.
     */
    private val icsCb: Array<Int> = arrayOf(
        R.drawable.ic_cb4,
        R.drawable.ic_cb3,
        R.drawable.ic_cb2,
        R.drawable.ic_cb1,
    )

    private val icsGt: Array<Int> = arrayOf(
        R.drawable.ic_gt4,
        R.drawable.ic_gt3,
        R.drawable.ic_gt2,
        R.drawable.ic_gt1,
    )
    private val icsJt: Array<Int> = arrayOf(
        R.drawable.ic_jt4,
        R.drawable.ic_jt3,
        R.drawable.ic_jt2,
        R.drawable.ic_jt1,
    )
    private val icsLh: Array<Int> = arrayOf(
        R.drawable.ic_lh4,
        R.drawable.ic_lh3,
        R.drawable.ic_lh2,
        R.drawable.ic_lh1,
    )

    init {
        addView(baseView)
    }

    fun setData(bean: HeartEntity) {
        tvScore.text = "0"
        tvStatus.text = "未测试"
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nor, 0, 0, 0)
        tvType.text = bean.mind_practice_short_name
        tvIntro.text = bean.mind_practice_exam
        tagId = bean.tagId
    }

    fun setResult(level: String, score: String, name: String) {
        if (level.isEmpty()) {
            tvStatus.text = "未检测"
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nor, 0, 0, 0)
            tvScore.text = "0"
        } else {
            tvStatus.text = name
            tvScore.text = score
            // level must parse to a number from 1 to 4, or toInt or the array index throws.
            // Example: tagId 2 with level "3" picks icsJt[2], which is R.drawable.ic_jt2. Tag ids
            // outside 1..4 keep the previous icon.
            when (tagId) {
                1 -> tvStatus.setCompoundDrawablesWithIntrinsicBounds(icsGt[level.toInt() - 1], 0, 0, 0)
                2 -> tvStatus.setCompoundDrawablesWithIntrinsicBounds(icsJt[level.toInt() - 1], 0, 0, 0)
                3 -> tvStatus.setCompoundDrawablesWithIntrinsicBounds(icsCb[level.toInt() - 1], 0, 0, 0)
                4 -> tvStatus.setCompoundDrawablesWithIntrinsicBounds(icsLh[level.toInt() - 1], 0, 0, 0)
            }

        }
    }
}
