/*
 * Drives MainActivity's home screen against the local app server that ServerRule starts. One test
 * checks the book list, the switch-driven ivHepan icon and the screen each icon starts, including
 * the login gate and a confirm dialog shown only once. The other test checks paging of 15 then 5
 * books, refresh, and failed loads. home() builds the activity and finds its fragment, and next()
 * reads the last launch.
 */
package com.ixvatra.ljgiu.lw

import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.ixvatra.ljgiu.lw.activity.*
import com.ixvatra.ljgiu.lw.activity.sm.*
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.fragment.HomeFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import com.qumisw.lgkri.R
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.AppServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val server = ServerRule()

    /**
     * Runs MainActivity through setup, then takes the HomeFragment from its fragment manager;
     * first throws if no such fragment was added.
     */
    private fun home(): Pair<MainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    /**
     * Idling once lets a click's queued work start its activity. nextStartedActivity consumes the
     * intent, so each call sees only launches since the previous call, or null when nothing
     * started.
     */
    private fun next(): String? {
        waitUntil { true }
        return shadowOf(getApplication()).nextStartedActivity?.component?.className
    }

    @Test
    fun booksSwitchedIconsAndEachIconOpensItsScreen() {
        // commit writes synchronously, so the next read of the switch sees the new value.
        val hepan = { on: Boolean -> getApplication().getSharedPreferences("sp_name_func_switch", 0).edit().putBoolean("func_hepan", on).commit() }
        hepan(false)
        val (main, home) = home()
        waitUntil("books") { home.mAdapter.data.size == 4 }
        click(viewWithText(home.requireView(), "论语")!!)
        assertEquals(BookBSfefActivity::class.java.name, next())
        val icon = { id: Int -> main.findViewById<View>(id)!! }
        assertEquals(View.GONE, icon(R.id.ivHepan).visibility)
        hepan(true)
        // This event is expected to make the screen reread the switch; the assertion after it
        // fails if ivHepan stays hidden.
        EventBus.getDefault().post(EventBusBean(10000))
        assertEquals(View.VISIBLE, icon(R.id.ivHepan).visibility)

        fun tap(id: Int): String? {
            // Clearing the last click time lets repeated taps on one icon get past ClickUtils'
            // repeat-tap guard.
            ClickUtils.setLastClickTime(icon(id), 0)
            icon(id).performClick()
            return next()
        }
        for ((id, cls) in listOf(R.id.ivCalender to PerpetualCalendarDetailTabBrewefActivity::class.java,
                R.id.ivPaiPan to ComposingStickActivity::class.java, R.id.user_anli to MyAnliActivity::class.java,
                R.id.ivHepan to LoginIndexActivity::class.java)) assertEquals(cls.name, tap(id))
        UserManager.getInstance().login("13800000000")
        // After login, the same icon opens the chart screen instead of LoginIndexActivity.
        assertEquals(MultiChartDetailTabNSdfsfedActivity::class.java.name, tap(R.id.ivHepan))
        // The first tap starts nothing and shows an AlertDialog whose positive button starts the
        // screen. The second tap goes straight through, and assertSame shows that no new dialog
        // was made.
        for ((id, cls) in listOf(R.id.ivAnli to CSGenerateReportBSfsedsActivity::class.java, R.id.llWuYun to WuYunLiuQiAvxzzewActivity::class.java)) {
            assertNull(tap(id))
            val tip = ShadowDialog.getLatestDialog() as AlertDialog
            tip.getButton(BUTTON_POSITIVE).performClick()
            assertEquals(cls.name, next())
            assertEquals(cls.name, tap(id))
            assertSame(tip, ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun pagingRefreshAndFailures() {
        val dir = Files.createTempDirectory("books").toFile()
        File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
        // Writes 20 books; with the 15-per-page size asserted below, page 2 returns the last 5 and
        // loading ends.
        File(dir, "books.json").writeText((1..20).joinToString(",", "[", "]") { """{"id":$it,"bookName":"书$it","chapters":[]}""" })
        val many = AppServer(0, dir).apply { start() }
        System.setProperty("app.server", "http://127.0.0.1:${many.port}/")
        try {
            val (main, home) = home()
            val more = home.mAdapter.loadMoreModule
            waitUntil("page 1") { home.mAdapter.data.size == 15 }
            more.loadMoreToLoading()
            waitUntil("page 2") { home.mAdapter.data.size == 20 }
            assertEquals(LoadMoreStatus.End, more.loadMoreStatus)
            val refresh = main.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitUntil("refreshed") { !refresh.isRefreshing }
            assertEquals("书15", home.mAdapter.data.last().bookName)
            // With this server stopped, page 2 fails, yet the status settles on End and the 15
            // rows stay without the empty view.
            many.stop()
            more.loadMoreToLoading()
            waitUntil("failed page 2") { more.loadMoreStatus == LoadMoreStatus.End }
            assertEquals(15, home.mAdapter.data.size)
            assertFalse("暂无数据" in texts(home.requireView()))
        } finally {
            many.stop()
        }
        // Both servers are now down, so a fresh home screen's first load fails and must show 暂无数据
        // with no rows.
        server.server.stop()
        val (_, home) = home()
        waitUntil("empty view") { "暂无数据" in texts(home.requireView()) && home.mAdapter.data.isEmpty() }
    }
}
