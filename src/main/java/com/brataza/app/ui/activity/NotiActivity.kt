/*
 * Shows a paged list of messages, loading each page from the server into mList and pushing mList
 * into the rvNoti list. Pull-to-refresh sets the page back to 1 and load-more moves to the next
 * page; getMessageList clears mList only on page 1, so later pages are appended. Tapping an item
 * opens its detail screen and marks it read, and the header actions mark all messages read or
 * delete them all after a confirmation dialog. After any mark or delete succeeds, the list reloads
 * from page 1 and a "REDPOINT" event is posted on EventBus.
 */
package com.brataza.app.ui.activity

import android.view.View
import android.widget.Toast
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.NotiAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.MessageEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.AlertHintView
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.refreshlibrary.SimpleRefreshListener
import kotlinx.android.synthetic.main.activity_noti.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class NotiActivity : BaseActivity()
{
	override fun getLayoutId() = R.layout.activity_noti

	override fun initView()
	{
		tvTitle.text = "消息中心"
		tvRight.VDismiss()
		ivRight.setImageResource(R.drawable.ic_add1)
		initList()
		click()
	}

	override fun initData()
	{
		getMessageList("")
	}

	/**
	 * Page number sent with each request; it starts at 1, returns to 1 on refresh or after a mark
	 * or delete, and goes up by one on load-more.
	 */
	private var mCurrent = 1
	/**
	 * noCache is used as a map key with an empty value, so by default the request carries a
	 * "NO_CACHE" parameter; initData passes an empty string as the key instead.
	 */
	private fun getMessageList(
		noCache: String = "NO_CACHE"
	)
	{
		getOkHttpJsonRequest(
			Constant.GET_MESSAGE_LIST,
			hashMapOf(
				"page" to mCurrent.toString(),
				"pageSize" to "10",
				//强制不缓存
				noCache to ""
			), 
			object : RequestCallBackImp<DataListModel<MessageEntity>>()
			{
				override fun onHttpSuccess(
					data: DataListModel<MessageEntity>?
				)
				{
					val dataList = data?.data as ArrayList<MessageEntity>
					// Only page 1 replaces the list; with mCurrent at 3, the new items are
					// appended after the twenty already shown from pages 1 and 2.
					if (mCurrent == 1)
					{
						mList.clear()
					}
					mList.addAll(dataList)
					rvNoti.builder.setData(mList)
				}
			}
		)
	}

	fun setMessageRead(
		id: Int
	)
	{
		val fieldMap = HashMap<String, String>()
		// An id of 0 or less sends no msg_id, and the "mark all read" dialog in click calls this
		// with 0.
		if (id > 0)
		{
			fieldMap["msg_id"] = id.toString()
		}
		getOkHttpJsonRequest(
			Constant.SET_MESSAGE_READ,
			fieldMap,
			object : RequestCallBackImp<DataListModel<UserEntity>>()
			{
				override fun onHttpSuccess(
					data: DataListModel<UserEntity>?
				)
				{
					// The toast appears only for the bulk action; marking a single item reloads
					// without a message.
					if (id <= 0)
					{
						Toast.makeText(this@NotiActivity, "已标记", Toast.LENGTH_SHORT).show()
					}
					// The list is emptied and reloaded from page 1 so it shows the read state the
					// server now holds.
					mList.clear()
					mCurrent = 1
					getMessageList()
					// Other EventBus subscribers can use this event to refresh their red-dot
					// indicators.
					EventBus.getDefault().post(EventData("REDPOINT"))
				}

				override fun onStateError(
					statusCode: Int,
					errorMsg: String
				)
				{
					Toast.makeText(this@NotiActivity, errorMsg, Toast.LENGTH_SHORT).show()
				}
			}
		)
	}

	fun delUserMessage(
		id: Int
	)
	{
		val fieldMap = HashMap<String, String>()
		// Same rule as setMessageRead: an id of 0 sends no msg_id, and the "clear all" dialog uses
		// that value.
		if (id > 0)
		{
			fieldMap["msg_id"] = id.toString()
		}
		getOkHttpJsonRequest(
			Constant.DEL_USER_MESSAGE,
			fieldMap,
			object : RequestCallBackImp<DataListModel<UserEntity>>()
			{
				override fun onHttpSuccess(
					data: DataListModel<UserEntity>?
				)
				{
					if (id <= 0)
					{
						Toast.makeText(this@NotiActivity, "已清空", Toast.LENGTH_SHORT).show()
					}
					mList.clear()
					mCurrent = 1
					getMessageList()
					EventBus.getDefault().post(EventData("REDPOINT"))
				}

				override fun onStateError(
					statusCode: Int,
					errorMsg: String
				)
				{
					Toast.makeText(this@NotiActivity, errorMsg, Toast.LENGTH_SHORT).show()
				}
			}
		)
	}

	/**
	 * mList is shared by getMessageList, which fills it, and the item click handler, which looks
	 * items up in it by adapter position.
	 */
	private val mList = ArrayList<MessageEntity>()
	private fun initList()
	{
		val notiAdapter = NotiAdapter(this)
		rvNoti.buildVerticalLayout(notiAdapter)
			.setLoadListener(object : SimpleRefreshListener()
			{
				override fun onFusion(
					isRefresh: Boolean
				)
				{
					// A refresh starts again from page 1, and a load-more asks for the next page.
					if (isRefresh)
					{
						mCurrent = 1
					}
					else
					{
						mCurrent++
					}
					getMessageList()
				}
			})
		notiAdapter.setOnItemClick(
			object : ViewOnItemClick
			{
				override fun setOnItemClickListener(
					itemView: View,
					position: Int
				)
				{
					val params = arrayOf("bean" to mList[position])
					// ignore repeated clicks within 500 ms
					if (System.currentTimeMillis() - first > 500L)
					{
						first = System.currentTimeMillis()
						startActivity<NotiDetailActivity>(*params)
					}
					// This call sits outside the time check, so every tap marks the message read
					// and reloads the list, even when the detail screen is not opened again.
					setMessageRead(mList[position].msg_id)
				}
			})
	}

	private fun click()
	{
		// Each header action shows a confirmation dialog, and only its positive button sends the
		// request with id 0.
		tvClearReadPoint.onClickScale {
			val graceAlert = GraceAlertKt<AlertHintView>(this)
			val alertHintView = AlertHintView(this)
			graceAlert.setView(alertHintView)
			alertHintView.apply {
				title = "是否全部标记为已读"
				onPositive(
					GraceAlertManager.textOk, {
						setMessageRead(0)
					}
				)
			}
			graceAlert.show()
		}
		tvClear.onClickScale {
			val graceAlert = GraceAlertKt<AlertHintView>(this)
			val alertHintView = AlertHintView(this)
			graceAlert.setView(alertHintView)
			alertHintView.apply {
				title = "是否清空所有消息"
				onPositive(
					GraceAlertManager.textOk, {
						delUserMessage(0)
					}
				)
			}
			graceAlert.show()
		}
	}

}
