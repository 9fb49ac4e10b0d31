/*
 * Tests the user centre, its study switch, the equipment and medal lists and the notification
 * screens against the local Server, each from a user that loggedIn creates there and stores on the
 * device. The map loggedIn returns is the server's own record of that user: tests put fields into
 * it to shape what the screens receive, and read it afterwards to see what they sent. Lists are
 * reached by laying their RecyclerView out by hand, and dialogs through the latest one shown.
 * Answers come back over the network, so most checks poll with until.
 */
package com.brataza.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.model.MessageEntity
import com.brataza.app.ui.activity.NotiActivity
import com.brataza.app.ui.activity.NotiDetailActivity
import com.brataza.app.ui.activity.SetActivity
import com.brataza.app.ui.activity.UserCenterActivity
import com.brataza.app.ui.view.SwitchButton
import com.brataza.server.ServerAccess
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.refreshlibrary.RefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** J37 the user centre, J38 pausing study, J39 equipment, J40 medals, J41 notifications, J42 reading one. */
class CenterTest : AppTest() {

    /**
     * Every controller centre() builds, kept so that closeCentres can take each one down after the
     * test.
     */
    private val opened = mutableListOf<ActivityController<UserCenterActivity>>()

    /** The user centre, closed after the test so that it hears no later test's events. */
    private fun centre() = Robolectric.buildActivity(UserCenterActivity::class.java).setup().also { opened += it }.get()

    @After
    fun closeCentres() = opened.forEach { it.pause().stop().destroy() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.list(id: Int): RecyclerView = findViewById<CleverRecyclerView>(id).builder.recyclerView

    private fun RecyclerView.item(position: Int): View {
        // A measure spec of 0 is UNSPECIFIED; the layout then gives the list a 1080 by 5000 px box
        // so the holders of the items inside it are bound, and an item laid out beyond that box
        // would make the !! throw.
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a button of the dialog on top. */
    private fun tapDialog(id: Int) {
        // Running the looper on for 400 ms afterwards lets what the click posts run.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        runFor(400)
    }

    @Test
    fun theUserCentreShowsTheProfileAndTheUnreadDot() {
        // The fields put here go into the server's record, so the centre's profile request brings
        // them back.
        val user = loggedIn() as MutableMap<String, Any>
        user.putAll(mapOf("user_nickname" to "明心", "user_email" to "ming@example.com", "city_name" to "成都",
            "user_identity" to 2, "course_name" to "入门课", "course_station_name1" to "启程", "course_station_name2" to "第一站",
            "workrest_cycle" to 1))
        val centre = centre()
        // The profile arrives after the screen is set up, so the name is awaited before the other
        // fields are read.
        assertTrue(until { centre.text(R.id.tvName) == "明心" })
        assertEquals(user["user_mobile"], centre.text(R.id.tvPhone))
        assertEquals("成都", centre.text(R.id.tvAddress))
        assertEquals("ming@example.com", centre.text(R.id.tvEmail))
        assertEquals("启程 第一站", centre.text(R.id.tvStage))
        assertEquals("入门课", centre.text(R.id.tvCourse))
        assertEquals("每周", centre.text(R.id.tvPeriod))
        // A user_identity of 2 is shown as entry 1 of arr_identity.
        assertEquals(centre.resources.getStringArray(R.array.arr_identity)[1], centre.text(R.id.tvLevel))
        assertTrue(until { centre.findViewById<View>(R.id.vPoint).visibility == View.VISIBLE })
        centre.findViewById<View>(R.id.ivShip).performClick()
        assertEquals(View.INVISIBLE, centre.findViewById<View>(R.id.tvShipTip).visibility)
        centre.findViewById<View>(R.id.ivSet).performClick()
        assertEquals(SetActivity::class.java.name, startedBy(centre))
    }

    @Test
    fun pausingAsksWhyAndResumingAsksToConfirm() {
        val user = loggedIn()
        val centre = centre()
        val switch = centre.findViewById<SwitchButton>(R.id.btStudy)
        assertTrue(until { switch.isChecked })
        switch.performClick()
        assertEquals("插课、放假", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAlertConfirm).text.toString())
        // Both buttons of this dialog name a reason, so the cancel-id button also pauses, leaving
        // the status at 2.
        tapDialog(R.id.tvAlertCancel)
        assertTrue(until { !switch.isChecked })
        assertEquals(2, user["user_study_status"])
        assertEquals("修学已暂停", centre.text(R.id.tvStudy))

        switch.performClick()
        // Resuming asks with the plain dialog instead, whose cancel button carries the default
        // label; tapping it changes nothing on the server, which the 500 ms run gives time to
        // show.
        assertEquals("取消", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAlertCancel).text.toString())
        tapDialog(R.id.tvAlertCancel)
        runFor(500)
        assertEquals(2, user["user_study_status"])
        switch.performClick()
        tapDialog(R.id.tvAlertConfirm)
        assertTrue(until { switch.isChecked })
        assertEquals(1, user["user_study_status"])
        assertEquals("修学中", centre.text(R.id.tvStudy))
    }

    @Test
    fun aBoatIsLitOnceEarnedAndTappingOneShowsItsIntro() {
        val user = loggedIn()
        ServerAccess.checkIn(server, user, "fixedcourse", 0, mapOf("user_fixedcourse_time" to "1"))
        val centre = centre()
        val boats = centre.list(R.id.rvEquipment)
        assertTrue(until { boats.adapter!!.itemCount == 6 })
        fun icon(position: Int) =
            shadowOf(boats.item(position).findViewById<TextView>(R.id.tvTitle).compoundDrawables[1]).createdFromResId
        // After one fixed-course check-in the second boat is lit and the third still is not.
        assertEquals(R.drawable.ic_eq2_1, icon(1))
        assertEquals(R.drawable.ic_eq3, icon(2))
        val intro = boats.item(1).findViewById<TextView>(R.id.tvIntro)
        assertEquals(View.INVISIBLE, intro.visibility)
        boats.item(1).performClick()
        // The item is fetched again through item(), which lays the list out once more after the
        // tap.
        assertEquals(View.VISIBLE, boats.item(1).findViewById<TextView>(R.id.tvIntro).visibility)
        assertEquals("完成1次定课打卡可获得", boats.item(1).findViewById<TextView>(R.id.tvIntro).text.toString())
    }

    @Test
    fun eightDaysOfFixedCourseReachTheFirstMedalLevel() {
        val user = loggedIn()
        // Days 0 to 7 are eight days of check-ins, the 8 in the texts below.
        for (day in 0..7) ServerAccess.checkIn(server, user, "fixedcourse", day, mapOf("user_fixedcourse_time" to "1"))
        val centre = centre()
        val medals = centre.list(R.id.rvMedal)
        assertTrue(until { medals.adapter!!.itemCount == 5 })
        assertEquals("已连续定课8天", medals.item(0).findViewById<TextView>(R.id.tvContinuance).text.toString())
        medals.item(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Lv1", dialog.findViewById<TextView>(R.id.tvStartLv).text.toString())
        assertEquals("Lv2", dialog.findViewById<TextView>(R.id.tvEndLv).text.toString())
        // Eight days reach Lv1, and thirteen more would make 21 for Lv2.
        assertEquals("已连续定课8天，距离下次升级还需连续打卡13天", dialog.findViewById<TextView>(R.id.tvTip).text.toString())
        // Reaching the level also leaves a message on the server as the user's newest one.
        assertEquals("恭喜你，定课勋章升到了Lv1！", ServerAccess.messages(server, user).last()["msg_content"])
    }

    @Test
    fun notificationsLoadTenAPageAndATapReadsOne() {
        val user = loggedIn()
        for (i in 1..12) ServerAccess.notice(server, user, "通知$i")
        val noti = launch<NotiActivity>()
        val list = noti.findViewById<RefreshRecyclerView>(R.id.rvNoti).builder.recyclerView
        assertTrue(until { list.adapter!!.itemCount == 10 })
        // The newest notice heads the list.
        assertEquals("通知12", list.item(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        var parent = list.parent
        // Load-more is driven on the SmartRefreshLayout found by walking up from the list.
        while (parent !is SmartRefreshLayout) parent = parent.parent
        parent.autoLoadMore()
        assertTrue(until { list.adapter!!.itemCount == 13 })

        list.item(0).performClick()
        val detail = shadowOf(noti).nextStartedActivity
        assertEquals(NotiDetailActivity::class.java.name, detail.component?.className)
        assertEquals("通知12", (detail.getSerializableExtra("bean") as MessageEntity).msg_title)
        // The tapped notice, posted last, is the last in the server's list and becomes read, while
        // the first stays unread.
        assertTrue(until { ServerAccess.messages(server, user).last()["msg_status"] == 1 })
        assertEquals(0, ServerAccess.messages(server, user).first()["msg_status"])

        noti.findViewById<View>(R.id.tvClearReadPoint).performClick()
        runFor(400)
        // Each clearing button first asks with a dialog, which the 400 ms run lets appear before
        // its confirm is tapped.
        tapDialog(R.id.tvAlertConfirm)
        assertTrue(until { ServerAccess.messages(server, user).all { it["msg_status"] == 1 } })
        noti.findViewById<View>(R.id.tvClear).performClick()
        runFor(400)
        tapDialog(R.id.tvAlertConfirm)
        // tvClear deletes every message rather than marking it read.
        assertTrue(until { list.adapter!!.itemCount == 0 })
        assertTrue(ServerAccess.messages(server, user).isEmpty())
    }

    @Test
    fun aNotificationShowsItsTitleTimeAndText() {
        val bean = MessageEntity().apply {
            msg_title = "获得勋章"
            msg_content = "恭喜你，定课勋章升到了Lv1！"
            msg_create_at = 1700000000
        }
        // The detail screen is built straight from an intent that carries the MessageEntity as a
        // serializable extra named bean.
        val detail = Robolectric.buildActivity(NotiDetailActivity::class.java,
            Intent(AppContext, NotiDetailActivity::class.java).putExtra("bean", bean)).setup().get()
        assertEquals("获得勋章", detail.text(R.id.tvType))
        assertEquals(bean.msg_content, detail.text(R.id.tvContent))
        // Only the date's prefix is checked, leaving the time of day out.
        assertTrue(detail.text(R.id.tvTime).startsWith("2023-11-1"))
        // The screen stays open when the bean it needs is present.
        assertFalse(detail.isFinishing)
    }
}
