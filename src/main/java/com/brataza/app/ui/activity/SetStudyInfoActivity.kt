/*
 * Lets the user edit their study settings and submit them to the server: a class tier from 1 to 3,
 * a course, the next group and class exchange times, and a one- or two-week cycle. initData wires
 * the click handlers, builds both date pickers, then loads the current user so setBaseInfo can
 * prefill every field. Choices are held in fields, and the course comes back from
 * SelectCourseActivity through onActivityResult. On finish, verifyInfo checks the fields and
 * copies them into requestMap, and only when it passes does editUserInfo post the map, broadcast a
 * refresh event and close the screen.
 */
package com.brataza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.dateTimeViewBuilder
import com.brataza.app.u.onClickScale
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import kotlinx.android.synthetic.main.activity_set_study_info.*
import org.greenrobot.eventbus.EventBus

class SetStudyInfoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_set_study_info

    private lateinit var timeDialog: CardDatePickerDialog

    private lateinit var timeDialog2: CardDatePickerDialog

    private lateinit var timeDialogBuilder: CardDatePickerDialog.Builder

    private lateinit var timeDialogBuilder2: CardDatePickerDialog.Builder

    /**
     * Request code used by the course picker launch in click and matched in onActivityResult.
     */
    private val REQUESTCODE = 10

    /**
     * Empty means no course chosen, which verifyInfo rejects; it is cleared whenever the class
     * tier changes.
     */
    private var classId = ""

    private var className = ""

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this@SetStudyInfoActivity, null)

        tvRight.VDismiss()

        // The title is the second entry of arr_set_item.
        tvTitle.text = resources.getStringArray(R.array.arr_set_item)[1]
    }

    override fun initData() {
        click()
        initTimePicker()
        getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the course picker that carries data replaces the course, so a
        // cancel keeps the previous choice.
        if(requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null){
            classId = data.getStringExtra("classId")
            className = data.getStringExtra("className")
            tvSelectSubject.text = className
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getUserInfo(){
        refreshUserInfo("") { bean ->
            setBaseInfo(bean)
        }
    }

    private fun editUserInfo(){
        if (verifyInfo()) {
            postOkHttpJsonRequest(Constant.EDIT_USER_INFO, requestMap, object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(response: DataListModel<UserEntity>) {
                    // The refresh event is posted before finish so that subscribers can reload the
                    // user after the edit.
                    EventBus.getDefault().post(EventData("REFRESHUSERINFO"))
                    finish()
                }
            })
        }
    }

    private fun setBaseInfo(bean: UserEntity){
        // user_class values 1, 2 and 3 map to the three tier buttons, and any other value keeps
        // mClass at its current value, "1" by default, without changing any background.
        mClass = when(bean.user_class){
            1 -> {
                checkBackground(tvTongXi)
                "1"
            }
            2 -> {
                checkBackground(tvTongXiu)
                "2"
            }
            3 -> {
                checkBackground(tvTongDe)
                "3"
            }
            else -> mClass
        }

        tvSelectSubject.text = bean.course_name
        // The stringified course id becomes the non-empty classId that verifyInfo requires, so an
        // unchanged profile can be resubmitted without reselecting a course.
        classId = bean.course_id.toString()

        tvSelectGroupTime.text = stampToDate(bean.workrest_starttime_team.toString(), "yyyy-MM-dd HH:mm")
        // The stored value is kept unscaled and is sent back as is unless the picker changes it.
        mGroupTime = bean.workrest_starttime_team

        tvSelectClassTime.text = stampToDate(bean.workrest_starttime_class.toString(), "yyyy-MM-dd HH:mm")
        mClassTime =  bean.workrest_starttime_class

        // A cycle of 1 selects the one-week button, and any other value selects two weeks.
        if (bean.workrest_cycle == 1) {
            mCycle = "1"

            tvOneWeek.setBackgroundResource(R.drawable.bt_select2)

            tvTwoWeek.setBackgroundResource(R.drawable.bt_select1)
        } else {
            mCycle = "2"
            tvOneWeek.setBackgroundResource(R.drawable.bt_select1)

            tvTwoWeek.setBackgroundResource(R.drawable.bt_select2)
        }
    }

    /**
     * Stops at the first missing field and shows a toast, for example an empty classId returns
     * false before the times are checked. Keys are written into requestMap as each check passes,
     * so a failed run can leave earlier keys set.
     */
    private fun verifyInfo(): Boolean{
        if(classId.isEmpty()){
            Toast.makeText(this@SetStudyInfoActivity, "请选择课程", Toast.LENGTH_SHORT).show()
            return false
        }
        requestMap["course_id"] = classId
        // Zero is the unset marker for both times, because the fields start at 0L until the
        // profile or a picker fills them.
        if(mGroupTime == 0L) {
            Toast.makeText(this@SetStudyInfoActivity, "请选择下次小组交流时间", Toast.LENGTH_SHORT).show()
            return false
        }
        requestMap["workrest_starttime_team"] = mGroupTime.toString()
        if(mClassTime == 0L) {
            Toast.makeText(this@SetStudyInfoActivity, "请选择下次班级交流时间", Toast.LENGTH_SHORT).show()
            return false
        }
        requestMap["workrest_starttime_clss"] = mClassTime.toString()
        requestMap["user_class"] = mClass
        requestMap["workrest_cycle"] = mCycle
        return true
    }

    private fun initTimePicker(){
        timeDialogBuilder = dateTimeViewBuilder {
            // The picker reports values 1000 times larger than the ones stored and sent (setDefaultTime
            // multiplies back by 1000), so mGroupTime holds it / 1000, e.g. 1700000000000 becomes
            // 1700000000.
            mGroupTime = it / 1000
            tvSelectGroupTime.text = stampToDate(it.toString(), "yyyy-MM-dd HH:mm")
        }
        timeDialog  = timeDialogBuilder.build()

        initTimePicker2()
    }

    private fun initTimePicker2(){
        timeDialogBuilder2 = dateTimeViewBuilder {
            // Scaled down by 1000 in the same way as the group time picker.
            mClassTime = it / 1000
            tvSelectClassTime.text = stampToDate(it.toString(), "yyyy-MM-dd HH:mm")
        }
        timeDialog2  = timeDialogBuilder2.build()
    }

    /**
     * Resets all three tier buttons to bt_select1 before marking the chosen one, so only one tier
     * looks selected.
     */
    private fun checkBackground(tv: TextView){
        tvTongXi.setBackgroundResource(R.drawable.bt_select1)
        tvTongXiu.setBackgroundResource(R.drawable.bt_select1)
        tvTongDe.setBackgroundResource(R.drawable.bt_select1)

        tv.setBackgroundResource(R.drawable.bt_select2)
    }

    private var timeType = ""
    private var mClass = "1"
    private var mCycle = "1"


    private var mClassTime = 0L
    private var mGroupTime = 0L

    /**
     * The map is reused on every submit, so the values from the latest verifyInfo call overwrite
     * the earlier ones.
     */
    private val requestMap = HashMap<String, String>()

    private fun click(){
        tvTongXi.onClickScale {
            // Changing the tier drops the chosen course, because the course picker is opened with
            // the current tier.
            mClass = "1"
            checkBackground(tvTongXi)
            tvSelectSubject.text = ""
            classId = ""
        }

        tvTongXiu.onClickScale {
            mClass = "2"
            checkBackground(tvTongXiu)
            tvSelectSubject.text = ""
            classId = ""
        }

        tvTongDe.onClickScale {
            mClass = "3"
            checkBackground(tvTongDe)
            tvSelectSubject.text = ""
            classId = ""
        }

        tvSelectSubject.onClickScale {
            val intent = Intent(this@SetStudyInfoActivity, SelectCourseActivity::class.java)
            // The current tier is passed under "id".
            intent.putExtra("id", mClass)
            startActivityForResult(intent, REQUESTCODE)
        }

        tvSelectGroupTime.onClickScale {
            // When a time is already shown, it is parsed back and multiplied by 1000 so that the
            // picker opens on that time.
            if(tvSelectGroupTime.text.toString().isNotEmpty()){
                timeDialogBuilder.setDefaultTime(dateToStamp(tvSelectGroupTime.text.toString(), "yyyy-MM-dd HH:mm").toLong()*1000)
            }
            timeDialog.show()
            timeType = "groupTime"
        }

        tvSelectClassTime.onClickScale {
            if(tvSelectClassTime.text.toString().isNotEmpty()){
                timeDialogBuilder2.setDefaultTime(dateToStamp(tvSelectClassTime.text.toString(), "yyyy-MM-dd HH:mm").toLong()*1000)
            }
            timeDialog2.show()
            timeType = "classTime"
        }

        // The same backgrounds that setBaseInfo applies for a cycle of 1.
        tvOneWeek.onClickScale {
            mCycle = "1"
            tvOneWeek.setBackgroundResource(R.drawable.bt_select2)

            tvTwoWeek.setBackgroundResource(R.drawable.bt_select1)
        }

        tvTwoWeek.onClickScale {
            mCycle = "2"
            tvOneWeek.setBackgroundResource(R.drawable.bt_select1)

            tvTwoWeek.setBackgroundResource(R.drawable.bt_select2)
        }

        tvFinish.onClickScale {
            // If verifyInfo fails, nothing is sent and the screen stays open.
            editUserInfo()
        }
    }
}
