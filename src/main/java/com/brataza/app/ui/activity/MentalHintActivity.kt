/*
 * Builds a results-hint screen whose content depends on detectionType. A positive MentalHintView
 * gets a per-type list of titles paired with a per-type subtitle array, and a negative
 * MentalHintView gets a single title and explanation entry. All setup happens in initView, and
 * initData does nothing. The next button passes SIGN_TYPE on to BubblesActivity, records a
 * statistics flag and closes this screen.
 */
package com.brataza.app.ui.activity

import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.getCurrentTitle
import com.brataza.app.detectionType
import com.brataza.app.model.SincereEntity
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.CareProgressView
import com.brataza.app.ui.view.HSpaceTextView
import com.brataza.app.ui.view.MentalHintView
import com.brataza.app.ui.view.TypefaceTextView
import kotlinx.android.synthetic.main.activity_mental_hint.*

class MentalHintActivity : BaseActivity() {
    private val layoutId=R.layout.activity_mental_hint

    override fun getLayoutId():Int{
        return layoutId
    }

    override fun initData() {}

    override fun initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        tvTitle.text=getCurrentTitle()
        findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_gohome)
        showRecord()
        // The progress view is always set to level 1 on this screen.
        cpView.setLevel(1)

        // detectionType is converted with toInt(), and only 1 to 5 have their own branches. Any
        // other value, 0 included, takes the else branch, whose title list is the same as type
        // 4's. For example, type 1 gives 11 titles and type 2 gives 9.
        val listTitle=when(detectionType.toInt()){
            1 -> {
                val list= listOf(R.string.str_ml_xin,R.string.str_ml_ck,R.string.str_ml_xs,R.string.str_ml_ch,R.string.str_ml_lt,
                        R.string.str_ml_zrl,R.string.str_ml_zj,R.string.str_ml_sj,R.string.str_ml_zzz,R.string.str_ml_gswrg,
                        R.string.str_ml_cx)
                getStrings(*list.toIntArray())
            }
            2 -> {
                val list= listOf(R.string.str_ml_xin,R.string.str_ml_ck,R.string.str_ml_xs,R.string.str_ml_ch,R.string.str_ml_lt,
                        R.string.str_ml_zrl,R.string.str_ml_zj,R.string.str_ml_zn,R.string.str_ml_gn)
                getStrings(*list.toIntArray())
            }
            3 -> {
                val list= listOf(R.string.str_ml_xin,R.string.str_ml_ck,R.string.str_ml_xs,R.string.str_ml_ch,R.string.str_ml_lt,
                        R.string.str_ml_zrl,R.string.str_ml_zj,R.string.str_ml_zn,R.string.str_ml_gn,R.string.str_ml_sx,
                        R.string.str_ml_lj,R.string.str_ml_tq,R.string.str_ml_jn)
                getStrings(*list.toIntArray())
            }
            4 -> {
                val list= listOf(R.string.str_ml_xin,R.string.str_ml_ck,R.string.str_ml_xs,R.string.str_ml_ch,R.string.str_ml_lt,
                        R.string.str_ml_zj,R.string.str_ml_cx,R.string.str_ml_gn,R.string.str_ml_sx,R.string.str_ml_lj,
                        R.string.str_ml_tq,R.string.str_ml_jn,R.string.str_ml_bs,R.string.str_ml_rr)
                getStrings(*list.toIntArray())
            }
            5->{
                val list= listOf(R.string.str_ml_xin,R.string.str_ml_ck,R.string.str_ml_xs,R.string.str_ml_ch,R.string.str_ml_lt,
                        R.string.str_ml_zj,R.string.str_ml_zn,R.string.str_ml_bfy)
                getStrings(*list.toIntArray())
            }
            else -> {
                val list= listOf(R.string.str_ml_xin,R.string.str_ml_ck,R.string.str_ml_xs,R.string.str_ml_ch,R.string.str_ml_lt,
                        R.string.str_ml_zj,R.string.str_ml_cx,R.string.str_ml_gn,R.string.str_ml_sx,R.string.str_ml_lj,
                        R.string.str_ml_tq,R.string.str_ml_jn,R.string.str_ml_bs,R.string.str_ml_rr)
                getStrings(*list.toIntArray())
            }
        }

        // The subtitle array uses the same type switch. It must have at least as many entries as
        // listTitle for that type, such as 11 for type 1, or the index lookup below throws.
        val listSubtitle=when(detectionType.toInt()){
            1 -> resources.getStringArray(R.array.arr_ml_dk).toMutableList()
            2 -> resources.getStringArray(R.array.arr_ml_zx).toMutableList()
            3 -> resources.getStringArray(R.array.arr_ml_gx).toMutableList()
            4 -> resources.getStringArray(R.array.arr_ml_fwdz).toMutableList()
            5 -> resources.getStringArray(R.array.arr_ml_dc).toMutableList()
            else -> resources.getStringArray(R.array.arr_ml_gc).toMutableList()
        }

        val btnDiagnose=getString(R.string.str_ml_wake)
        val btnPlan=getString(R.string.str_lhxl)

        // Title i is paired with subtitle i, so any subtitles past the end of listTitle are
        // ignored.
        val entityPs=listTitle.mapIndexed { index, s -> SincereEntity(s,listSubtitle[index]) }
        val viewPositive=findViewById<MentalHintView>(R.id.mhPositive)
        viewPositive.setData(entityPs,btnDiagnose)

        // The negative panel always gets exactly one entry. Types 4 and else use str_lh_service as
        // its title instead of str_ml_negative.
        val res2 = ArrayList<SincereEntity>()
        val title = getString(R.string.str_ml_negative)
        when(detectionType.toInt()){
            1 -> res2.add(SincereEntity(title,getString(R.string.str_ml_negative_explain)))
            2 -> res2.add(SincereEntity(title,getString(R.string.str_ml_lh_zx)))
            3 -> res2.add(SincereEntity(title,getString(R.string.str_ml_lh2_gx)))
            4 -> res2.add(SincereEntity(getString(R.string.str_lh_service),getString(R.string.str_ml_lh2_fw)))
            5 -> res2.add(SincereEntity(title,getString(R.string.str_ml_fy_xsdh_lh)))
            else -> res2.add(SincereEntity(getString(R.string.str_lh_service),getString(R.string.str_ml_lh2_gc_)))
        }

        val viewNegative=findViewById<MentalHintView>(R.id.mhNegative)
        viewNegative.setData(res2,btnPlan)

        // Posting the scroll runs it after the layout pass, so the scroll view starts at the top
        // once both panels have added their content.
        nsView.post {
            nsView.scrollTo(0,0)
        }

        tvNext.onClickScale {
            // SIGN_TYPE defaults to 0 when the starting intent lacks it, and the value is passed
            // on unchanged.
            val type=intent.getIntExtra("SIGN_TYPE",0)
            startActivity2<BubblesActivity>("SIGN_TYPE" to type)

            // Only type 2 records the prompt1 key. Any other value, such as 0 or 3, records
            // path_statistical_mp_prompt.
            val flag=if (type==2) "path_statistical_mp_prompt1" else "path_statistical_mp_prompt"
            infoStatistics(hashMapOf(flag to "1"))
            // Finishing removes this screen from the back stack, so going back from
            // BubblesActivity does not return here.
            finish()
        }
    }

    // Resolves each string resource id to its text.
    private fun getStrings( vararg res:Int ):List<String> =
            res.map { resources.getString(it) }
}
