/*
 * Phone-number login screen: the user asks for an SMS code, types it in, ticks the agreement box
 * and then logs in. initView builds the agreement text with two tappable phrases and the check
 * toggle, and initData wires the click handlers. Asking for a code disables tvGetCode, and on
 * success CountDownManager drives a 60-second countdown that rewrites the button label and makes
 * it clickable again when it ends. On error the button is made clickable again straight away.
 * login checks the phone, the code and mCheck before posting, then saves the first returned user
 * and opens InfoActivity or MainActivity depending on user_status.
 */
package com.brataza.app.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.UserManager
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.CountDownManager
import com.brataza.app.u.VerifyUtils
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.AlertHintView1
import com.telnotec.specialtext.SpecialTextView
import com.telnotec.utils.vhlibrary.imageSelector
import com.telnotec.view.library.GraceAlertKt
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {

        StatusBarUtil.setTranslucentForImageView(this, null)

        tvAgreement.setMultipleText("勾选即代表您已同意菩提导航 用户协议 及 隐私政策 ")
            .addText(
                "用户协议", R.color.color_ffff_80, 10,
                true, true
            )
            .addText(
                "隐私政策", R.color.color_ffff_80, 10,
                true, true
            )
            .complete()
        // Tags arrive as the span texts added above; any tag other than "用户协议" falls to the else
        // branch and opens type 2.
        tvAgreement.setSpecialListener(object : SpecialTextView.SpecialTextClick{
                override fun specialClick(tag: String) {
                    when(tag)
                    {
                        "用户协议" -> {
                            // ignore repeated taps within 500 ms
                            startActivity2<AgreementActivity>("type" to 1)
                        }
                        else->{
                            startActivity2<AgreementActivity>("type" to 2)
                        }
                    }
                }

            })

        //选中
        ivCheck.onClickScale {
            // Flipped before imageSelector so the lambda passed to it returns the new state.
            mCheck = !mCheck
            ivCheck.imageSelector(R.drawable.ic_check_box_true,
                R.drawable.ic_check_box_false){
                mCheck
            }
        }

    }

    // Whether the agreement box is ticked; it starts false, and login stops with a toast while it
    // stays false.
    var mCheck = false
    override fun initData() {
        click()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the code countdown when this screen is destroyed, also when it is left by back.
        CountDownManager.release()
    }


    // Returns false only when the phone check fails, and then sends nothing. True means the
    // request was sent, not that it succeeded; click() uses it to disable the button.
    private fun getCode():Boolean {

        if(!VerifyUtils.isMobileVerify(etPhone.text.toString())){
            return false
        }

        getOkHttpJsonRequest(Constant.GET_CODE, hashMapOf("user_mobile" to etPhone.text.toString()),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {

                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    Toast.makeText(this@LoginActivity,"验证码已发送",Toast.LENGTH_SHORT).show()
                    // For example, on1s shows "59s", "58s" and so on; onFinish restores the label
                    // and clickability.
                    CountDownManager.countDown(60, object : CountDownManager.OnCountDownListener{

                        override fun onFinish() {
                            tvGetCode.isClickable = true
                            tvGetCode.text = getString(R.string.str_get_code)
                        }

                        override fun on1s(countdownTime: Long) {
                            tvGetCode.text = "${countdownTime}s"
                        }
                    })
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    val alert = GraceAlertKt<AlertHintView1>(this@LoginActivity)
                    val view = AlertHintView1(this@LoginActivity)
                    alert.setView(view)
                    view.setOneBt().setTipContent(errorMsg)
                    alert.show()
                    // Undoes the disabling done in click(), so the user can ask again after a
                    // server error.
                    tvGetCode.isClickable = true
                }
            })

        return true
    }





    /**
     * 登录
     */
    private fun login(){
        if(!VerifyUtils.isMobileVerify(etPhone.text.toString())){
            return
        }

        // Only emptiness is checked; the server judges whether the code is right.
        if(TextUtils.isEmpty(etCode.text.toString()))
        {
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show()
            return
        }

        if(!mCheck)
        {
            Toast.makeText(this,"请先阅读并同意用户协议及隐私政策",Toast.LENGTH_SHORT).show()
            return
        }

        postOkHttpJsonRequest(Constant.login, hashMapOf("user_mobile" to etPhone.text.toString(),
            "code" to etCode.text.toString(),"device_type" to "1"),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {

                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    // Takes the first user in the list, so an empty list would throw here.
                    var entity:UserEntity = data.data[0]
                    UserManager.save(entity)
                    // "2" routes to InfoActivity; any other status, including null, routes to
                    // MainActivity. Both paths finish this screen.
                    if(entity.user_status=="2")
                    {
                        startActivity2<InfoActivity>()
                        finish()
                    }else{
                        startActivity2<MainActivity>()
                        finish()
                    }
                    // Stops any running countdown once login succeeds, in addition to the release
                    // in onDestroy.
                    CountDownManager.release()

                }

                override fun onStateError(statusCode: Int, errorMsg: String?) {
                    Toast.makeText(this@LoginActivity,errorMsg.toString(),Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun click(){

        tvGetCode.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The button is disabled only after getCode reports that the request went out, so
                // an invalid number leaves it clickable.
                var result = getCode()
                if(result)
                {
                    tvGetCode.isClickable = false
                }
            }

        })


        tvLogin.onClickScale {
            login()
        }

        // A second login button runs the same login flow and checks.
        tvLogin1.onClickScale {
            login()
        }


    }

}
