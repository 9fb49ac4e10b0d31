/*
 * Builds the settings screen. initView hides the title and right-hand header views, fills the row
 * labels, then wires each row's click handler through onClickPro. Most rows open another activity
 * with startActivity2. Logout first asks for confirmation in a GraceAlertKt dialog holding an
 * AlertHintView. The terms row adds its own 500 ms gate on the shared `first` timestamp.
 */
package com.brataza.app.ui.activity

import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.R
import com.brataza.app.ApplicationInstance
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.logout
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.AlertHintView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager
import kotlinx.android.synthetic.main.activity_set.*
import org.jetbrains.anko.startActivity

class SetActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_set

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        tvTitle.VDismiss()
        tvRight.VDismiss()
        setBaseInfo()
        click()
    }

    override fun initData() {

    }

    private fun setBaseInfo() {
        // Labels are read from arr_set_item by position, so the array needs at least five entries
        // in this order: user info, study, version, feedback, logout.
        tvUserInfoSet.text = resources.getStringArray(R.array.arr_set_item)[0]
        tvStudyInfoSet.text = resources.getStringArray(R.array.arr_set_item)[1]
        tvVersion.text = resources.getStringArray(R.array.arr_set_item)[2]
        tvFeedback.text = resources.getStringArray(R.array.arr_set_item)[3]
        tvLogout.text = resources.getStringArray(R.array.arr_set_item)[4]

        tvTerms.text = "用户协议"
        tvPrivacy.text = "隐私政策"
    }

    private fun click() {

        //个人设置
        relUserInfoSet.onClickPro {
            // Ignore clicks within 500 ms of the previous navigation
            startActivity2<SetUserInfoActivity>()
        }

        //学习设置
        relStudyInfoSet.onClickPro {
            startActivity2<SetStudyInfoActivity>()
        }

        //关于
        relVersion.onClickPro {
            startActivity2<VersionActivity>()
        }

        //意见反馈
        relFeedback.onClickPro {
            startActivity2<FeedbackActivity>()
        }

        //退出操作
        relLogout.onClickPro {
            val alert = GraceAlertKt(this)
            val view = AlertHintView(this)
            alert.setView(view)
            view.onPositive(GraceAlertManager.textOk) {
                logout()
                // All activities are closed first and LoginActivity is started afterwards, so the
                // new screen is not among those closed.
                ApplicationInstance.closeAllActivity()
                startActivity2<LoginActivity>()

                //停止推送服务
                PushServiceFactory.getCloudPushService().unbindAccount(null)
            }
            alert.show()
        }


        //用户协议
        relTerms.onClickPro {
            // If `first` was set 300 ms ago, the tap is dropped. At 600 ms it passes and resets
            // `first`.
            if (System.currentTimeMillis() - first > 500L) {
                first = System.currentTimeMillis()
                // This row uses Anko's startActivity and passes type 1 as an extra. The privacy
                // row passes type 2.
                startActivity<AgreementActivity>("type" to 1)
            }
        }

        //隐私政策
        relPrivacy.onClickPro {
            startActivity2<AgreementActivity>("type" to 2)
        }
    }
}
