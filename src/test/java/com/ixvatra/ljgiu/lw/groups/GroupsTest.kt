/*
 * Exercises the group editor TypeBSfewActivity, reached from the 记录 tab as a signed-in user,
 * against the local server. openGroups() gets there and waits for the seeded groups. await()
 * advances the main looper's clock each round so the SmartRefreshLayout's delayed work runs, and
 * counts a step as done only once that layout is back to RefreshState.None.
 */
package com.ixvatra.ljgiu.lw.groups

import android.view.View
import android.widget.EditText
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.TypeBSfewActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.qumisw.lgkri.R
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class GroupsTest {
    @get:Rule val server = ServerRule()

    /**
     * Restores the default Rx schedulers so the trampoline set in the paging test does not leak
     * into later tests.
     */
    @After fun resetRx() = RxJavaPlugins.reset()

    /** Signs in, opens the 记录 tab and taps 编辑分组. */
    private fun openGroups(): TypeBSfewActivity {
        UserManager.getInstance().login("13800000000")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(viewWithText(main.findViewById<View>(R.id.tabLayout)!!, "记录")!!)
        // btnEditGroup exists only once the 记录 page is inflated, hence the wait before clicking
        // it.
        waitUntil("记录") { main.findViewById<View>(R.id.btnEditGroup) != null }
        main.findViewById<View>(R.id.btnEditGroup)!!.performClick()
        val act = Robolectric.buildActivity(TypeBSfewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        act.await("groups") { "同事" in act.rows() }
        return act
    }

    /** Also lets the refresh layout's delays and animations run. */
    private fun TypeBSfewActivity.await(what: String, done: () -> Boolean) = waitUntil(what) {
        // idleFor moves the paused looper's clock 100 ms per round, so delayed posts run too, not
        // only ready ones.
        shadowOf(mainLooper).idleFor(Duration.ofMillis(100))
        done() && findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)!!.state == RefreshState.None
    }

    private fun TypeBSfewActivity.rows() = texts(findViewById<View>(R.id.rvType)!!)

    private fun dialogView(text: String) = viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!

    @Test
    fun listAddAndDeleteGroups() {
        val act = openGroups()
        // Each group row shows its name and case count, and every row except 未分组 has a 删除 button.
        assertEquals(listOf("未分组", "共2案例", "亲友", "共2案例", "删除", "同事", "共2案例", "删除"), act.rows())
        click(viewWithText(act.window.decorView, "新建分组")!!)
        // Confirming an empty name must toast and keep the dialog open.
        click(dialogView("确定"))
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etGroupName)!!.setText(" 客户 ")
        click(dialogView("确定"))
        act.await("added") { "客户" in act.rows() }
        // The row reads 客户 without the typed spaces, lands last and has zero cases.
        assertEquals(listOf("客户", "共0案例", "删除"), act.rows().takeLast(3))
        // The delete button is found through the parent of the 亲友 title, so it belongs to that
        // row.
        click(act.findViewById<View>(R.id.rvType)!!.let { rv -> (viewWithText(rv, "亲友")!!.parent as View).findViewById<View>(R.id.btn_del)!! })
        assertTrue(latestDialogTexts().contains("确定删除分组“亲友”？"))
        click(dialogView("删除"))
        waitUntil("deleted") { "亲友" !in act.rows() }
        assertTrue("删除成功" in latestDialogTexts())
        act.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)!!.autoRefresh()
        // After 亲友 is deleted and the list refreshed, 未分组 shows 4 cases: its own 2 plus the 2 from
        // 亲友.
        act.await("未分组 holds the cases of 亲友") { act.rows().take(2) == listOf("未分组", "共4案例") }
    }

    @Test
    fun pageAdvancesOnlyOnRowsAndAFailedPageKeepsRows() {
        val act = openGroups()
        // The io scheduler runs inline, so load-more requests finish inside the await loop.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        fun loadMore() = act.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)!!.autoLoadMore().also { act.await("load") { true } }
        loadMore()
        // Groups are added through the server API and not the UI, so only load-more can reveal
        // them. The next load must append just g18 to the three rows already shown.
        for (i in 1..18) URL("http://127.0.0.1:${server.server.port}/api/baZi/addUserCaseGroup?userId=u13800000000&groupName=g$i").readText()
        loadMore()
        assertEquals(listOf("未分组", "亲友", "同事", "g18"), act.rows().filter { !it.startsWith("共") && it != "删除" })
        // With the server down, load-more fails and all four rows, counted by their 共 texts, must
        // remain.
        server.server.stop()
        loadMore()
        assertEquals(4, act.rows().count { it.startsWith("共") })
    }
}
