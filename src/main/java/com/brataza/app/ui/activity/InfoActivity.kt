/*
 * Collects a user's starting profile: a nickname, a course type, a course picked on another
 * screen, two exchange times chosen in one shared date-time dialog, and a cycle. It then checks
 * these and posts them. Click handlers and the course result write into fields, and verifyInfo
 * reads those fields into requestMap. On a successful post, the user status is set to "1" and
 * saved, the main screen is opened and this screen closes. initData calls click() and then
 * initTimePicker(); the handlers that open timeDialog only run on later taps, after the dialog has
 * been built.
 */
package com.brataza.app.ui.activity

import android.app.Activity
import android.content.Intent
import com.jaeger.library.StatusBarUtil
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.UserManager
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.telnotec.utils.cmhlibrary.savePreference
import com.telnotec.utils.cmhlibrary.stampToDate
import kotlinx.android.synthetic.main.activity_info.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/*
* 修学陪伴--准备完善  信息 界面   提交 成功后 直接 进入 首页
* */
class InfoActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_info
    }

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
    }


    override fun initData() {
        click()
        initTimePicker()
    }

    /**
     * Used both to start the course selector and to filter onActivityResult, so the two must stay
     * equal.
     */
    private val REQUESTCODE = 10
    private lateinit var timeDialog: CardDatePickerDialog

    private var classId = ""
    private var className = ""
    /**
     * Holds epoch seconds, not milliseconds, and 0 means not chosen yet; mClassTime below follows
     * the same rule.
     */
    private var mGroupTime:Long = 0L                // 小组 时间
    private var mClassTime:Long = 0L                // 班级 时间
    /**
     * Tells the shared dialog's callback which field to fill. It is set by the two time buttons.
     */
    private var timeType = ""


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                // Only runs when the course selector returns RESULT_OK; a cancelled pick keeps the
                // previous course.
                classId = it.getStringExtra("classId")
                className = it.getStringExtra("className")
                tvSelectSubject.text = className
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Takes "1", "2" or "3" from the three type buttons and is sent to the course selector as
     * "id". Switching the type clears classId, so the course must be picked again.
     */
    private var mClass = "1"            // 课程类型
    private var mCycle = "1"            // 周期 一周一小修  两周一小修


    // 完善 信息
    private val requestMap = HashMap<String, String>()

    private fun editUserInfo() {
        val pass = verifyInfo()
        if (!pass) return

        postOkHttpJsonRequest(Constant.EDIT_USER_INFO,requestMap,object: RequestCallBackImp<DataListModel<UserEntity>>(){

            override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                toast(data.errorMsg)
                UserManager.userData.user_status = "1"
                UserManager.userData.user_status.savePreference("status")
                // 防止 重复 跳转
                if (System.currentTimeMillis() - first > 500L) {
                    first = System.currentTimeMillis()
                    startActivity<MainActivity>()
                }
                finish()
            }
        })

    }

    /**
     * Checks run in order and stop at the first failure, showing a toast. Keys written before that
     * failure stay in requestMap.
     */
    private fun verifyInfo(): Boolean {
        val nickName = etNickName.text.toString()
        if (nickName.isEmpty()) {
            toast("法号不能为空")
            return false
        }
        requestMap["user_nickname"] = nickName

        if (classId.isEmpty()) {
            toast("请选择课程")
            return false
        }
        requestMap["course_id"] = classId

        if (mGroupTime == 0L) {
            toast("请选择下次小组交流时间")
            return false
        }

        if (mClassTime == 0L) {
            toast("请选择下次班级交流时间")
            return false
        }

         // 时间冲突
        if(Math.abs(mGroupTime - mClassTime) < 3600 * 2){
            toast("共修时间发生冲突,请重新设置")
            return false
        }
        requestMap["workrest_starttime_team"] = mGroupTime.toString()
        requestMap["workrest_starttime_clss"] = mClassTime.toString()

        requestMap["user_class"] = mClass
        requestMap["workrest_cycle"] = mCycle

        return true
    }


    private fun initTimePicker() {
        timeDialog = CardDatePickerDialog.builder(this)
            .setOnChoose(
                "",
                object : CardDatePickerDialog.OnChooseListener {
                    // Any timeType other than "groupTime" falls to the else branch and fills the
                    // class time.
                    override fun onChoose(millisecond: Long) {
                        if(timeType == "groupTime"){
                            // Stores seconds for the request, while the label is formatted from
                            // the raw milliseconds.
                            mGroupTime = millisecond / 1000
                            tvSelectGroupTime.text = stampToDate(millisecond.toString(), "yyyy-MM-dd HH:mm")
                        }else{
                            mClassTime = millisecond / 1000
                            tvSelectClassTime.text = stampToDate(millisecond.toString(), "yyyy-MM-dd HH:mm")
                        }
                    }
                }
            ).showBackNow(false).setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY, DateTimePicker.HOUR, DateTimePicker.MIN)
            .build()

    }


    /**
     * In each group of buttons, bt_select2 marks the chosen button and bt_select1 the others.
     */
    private fun click() {
        tvTongXi.onClickScale {
            mClass = "1"
            tvTongXi.setBackgroundResource(R.drawable.bt_select2)
            tvTongXiu.setBackgroundResource(R.drawable.bt_select1)
            tvTongDe.setBackgroundResource(R.drawable.bt_select1)
            tvSelectSubject.text = ""
            classId = ""
        }


        tvTongXiu.onClickScale {
            mClass = "2"
            tvTongXi.setBackgroundResource(R.drawable.bt_select1)
            tvTongXiu.setBackgroundResource(R.drawable.bt_select2)
            tvTongDe.setBackgroundResource(R.drawable.bt_select1)
            tvSelectSubject.text = ""
            classId = ""
        }


        tvTongDe.onClickScale {
            mClass = "3"
            tvTongXi.setBackgroundResource(R.drawable.bt_select1)
            tvTongXiu.setBackgroundResource(R.drawable.bt_select1)
            tvTongDe.setBackgroundResource(R.drawable.bt_select2)
            tvSelectSubject.text = ""
            classId = ""
        }

        // 课程
        tvSelectSubject.onClickScale {
            val intent = Intent(this, SelectCourseActivity::class.java)
            intent.putExtra("id", mClass)
            startActivityForResult(intent, REQUESTCODE)
        }

        // 小组交流时间
        tvSelectGroupTime.onClickScale {
            timeDialog.show()
            // Set after show(), but the choice callback fires only when the user confirms, so it
            // reads this new value.
            timeType = "groupTime"
        }

        // 班级交流时间
        tvSelectClassTime.onClickScale {
            timeDialog.show()
            timeType = "classTime"
        }


        // 一周一小修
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


        // 完成
        tvFinish.onClickScale {
            editUserInfo()
        }
    }
}
