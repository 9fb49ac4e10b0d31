/*
 * Lets the user log a volunteer service session: pick a date, an hour count, a minute count and a
 * service type, add an optional note, then submit it. initView builds three bottom sheets and the
 * date picker, and wires each label to open its picker. Each picker writes its choice back into a
 * text view or a field. getContent loads the service types into mServiceList and the content
 * sheet. serviceSign reads those views and fields back, posts the record, and on success swaps to
 * the completion layout and posts an EventBus event.
 */
package com.brataza.app.ui.activity

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.CourseEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.ServiceEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.dateView
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.DataCardView2
import com.brataza.app.ui.view.TypefaceTextView
import com.telnotec.utils.cmhlibrary.getSysTimeType
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.actionsheet.ActionSheetListener
import com.telnotec.view.actionsheet.BottomSheetView
import com.telnotec.view.actionsheet.DefaultActionView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 *      service sign activity
 */

class ServiceSignActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_service
    /**
     * Starts at the current time and is replaced by the date picker's result; it is kept in
     * milliseconds and converted to seconds only when submitted.
     */
    private var mTimestamp = System.currentTimeMillis()
    private val mServiceList = arrayListOf<ServiceEntity>()
    private lateinit var mContentView: DefaultActionView
    /**
     * Stays empty until a service type is chosen from the content sheet, and serviceSign refuses
     * to submit while it is empty.
     */
    private var mServiceId = ""

    override fun initView() {

        val mTvDate = findViewById<TypefaceTextView>(R.id.tvServiceDate).apply {
            text = getSysTimeType("yyyy年MM月dd日")
        }
        val dp = dateView {

            // The label is re-rendered from the picked timestamp so it uses the same pattern as
            // the initial text from getSysTimeType.
            mTimestamp = it
            findViewById<TypefaceTextView>(R.id.tvServiceDate).text =
                stampToDate(mTimestamp.toString(), "yyyy年MM月dd日")

        }
        mCloseStudyManager = true

        mTvDate.onClickScale { dp.show() }

        /**
         *      define content view
         */
        val contentSheet = BottomSheetView<DefaultActionView>(this)

        // mContentView is lateinit and is used later in initView to attach the click listener, so
        // this block must have assigned it by then.
        contentSheet.setView(DefaultActionView(this, contentSheet)) {
            mContentView = this
        }

        /**
         *      define sheet view
         */

        val hoursSheet = BottomSheetView<DefaultActionView>(this)

        hoursSheet.setView(DefaultActionView(this, hoursSheet)) {
            // The range 0..24 gives 25 entries starting at zero, so the clicked position equals
            // the hour count. The label gets that bare number, which serviceSign later parses with
            // toInt.
            setDataList(ArrayList((0..24).map { "$it 小时" }))
            setItemListener(object : ActionSheetListener {
                override fun onSheetItemClick(position: Int) {
                    this@ServiceSignActivity.findViewById<TypefaceTextView>(R.id.tvHours).text = position.toString()
                    this@ServiceSignActivity.findViewById<TypefaceTextView>(R.id.tvHours).setTextColor(this@setView.resources.getColor(R.color.color_ffff))
                    this@setView.dismiss()
                }

            })

        }

        val minuteSheet = BottomSheetView<DefaultActionView>(this)
        minuteSheet.setView(DefaultActionView(this, minuteSheet)) {
            // The same scheme as the hours sheet: 60 entries from 0 to 59, so position 15 writes
            // "15" into tvMinute.
            setDataList(ArrayList((0..59).map { "$it 分钟" }))
            setItemListener(object : ActionSheetListener {
                override fun onSheetItemClick(position: Int) {
                    this@ServiceSignActivity.findViewById<TypefaceTextView>(R.id.tvMinute).text = position.toString()
                    this@ServiceSignActivity.findViewById<TypefaceTextView>(R.id.tvMinute).setTextColor(this@setView.resources.getColor(R.color.color_ffff))
                    this@setView.dismiss()
                }

            })

        }


        /**
         *      service content
         */

        mContentView.setItemListener(object : ActionSheetListener {
            override fun onSheetItemClick(position: Int) {

                // getContent fills mServiceList and the sheet's labels from the same data.data in
                // the same order, so the clicked position indexes the matching entity.
                val model = mServiceList[position]

                findViewById<TypefaceTextView>(R.id.tvContent).text = model.service_name
                mServiceId = model.service_id
                contentSheet.dismiss()

            }
        })


        findViewById<TypefaceTextView>(R.id.tvContent).onClickScale {

            contentSheet.show()

        }

        findViewById<TypefaceTextView>(R.id.tvHours).onClickScale {

            hoursSheet.show()

        }

        findViewById<TypefaceTextView>(R.id.tvMinute).onClickScale {

            minuteSheet.show()

        }

        findViewById<TypefaceTextView>(R.id.tvConfirm).onClickScale {

            serviceSign()

        }
        findViewById<TypefaceTextView>(R.id.tvNext).onClickScale {

            // ignore repeated taps within 500 ms
            startActivity2<MentalHintActivity>()

            finishAfterTransition()


        }

        findViewById<TypefaceTextView>(R.id.tvCancel).onClickScale {

            // This flag is set to true earlier in initView, and tapping cancel clears it.
            mCloseStudyManager = false

        }

        findViewById<TypefaceTextView>(R.id.tvComplete).text = getString(R.string.str_service_count)

        getContent()

    }

    /**
     * Get service content
     */

    private fun getContent() {

        getOkHttpJsonRequest(Constant.GET_SERVICE_LIST, hashMapOf(),
            object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
                override fun onHttpSuccess(data: DataListModel<ServiceEntity>) {
                    // The list is cleared before refilling, so a repeated load replaces entries
                    // instead of duplicating them.
                    mServiceList.clear()
                    mServiceList.addAll(data.data)

                    mContentView.setDataList(ArrayList(data.data.map { it.service_name }))

                }

            })

    }

    /**
     * Sign op
     */

    private fun serviceSign() {

        infoStatistics(hashMapOf("path_statistical_sevice_time" to "1"))

        val map = hashMapOf<String, String>()

        // The timestamp goes from milliseconds to whole seconds by integer division, dropping the
        // remainder; for example, 1500000000999 becomes 1500000000.
        map["user_service_time"] = (mTimestamp / 1000).toString()

        var duration = findViewById<TypefaceTextView>(R.id.tvHours).text
            .toString().toInt()

        // Hours become seconds here. For example, 2 hours and 30 minutes give 2*3600 + 30*60 =
        // 9000, which is sent as user_service_length.
        if (duration > 0)
            duration *= 60 * 60
        else
            duration = 0

        val minute = findViewById<TypefaceTextView>(R.id.tvMinute).text
            .toString().toInt()

        if (minute > 0)
            duration += minute * 60

        // This check runs after the duration is computed but before any request, so no request is
        // sent without a chosen service type.
        if (mServiceId.isEmpty()) {

            toast("选择义工内容")
            return

        }
        map["user_service_length"] = duration.toString()
        map["service_id"] = mServiceId

        val content = findViewById<EditText>(R.id.etContent)
            .text.toString()

        // The note key is added only when the text has non-whitespace content; otherwise it is
        // left out of the map.
        if (content.isNotBlank())
            map["user_service_note"] = content

        postOkHttpJsonRequest(Constant.SERVICE_CLOCK_IN, map,
            object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CourseEntity>) {

                    // On success, the card and completion layouts are handed to dcView's toggle.
                    // The completion text then combines the shown date with the count from
                    // data.first.
                    findViewById<DataCardView2>(R.id.dcView)
                        .toggle(
                            findViewById<RelativeLayout>(R.id.rlCard),
                            findViewById<LinearLayout>(R.id.llComplete)
                        )

                    findViewById<TypefaceTextView>(R.id.tvComplete).text =
                        "${findViewById<TypefaceTextView>(R.id.tvServiceDate).text}\n\n义工行打卡累计${data.first.count}次"

                    // The "CLEAR_STUDY_TAG" event goes to every subscriber on the default
                    // EventBus.
                    EventBus.getDefault().post(EventData("CLEAR_STUDY_TAG"))

                    showRecord()

                }

            })

    }

    /**
     * Left empty because all setup, including the first getContent call, runs in initView.
     */
    override fun initData() {}
}
