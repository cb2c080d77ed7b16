/*
 * Tests the 案例解析 tab of the multi-chart screen, which generates reports in place. openTab logs in,
 * picks the first seed case from the case list and waits until the tab's fragment has a view,
 * shows 剩余:5 and holds its price config. One test generates a report and expects the result view,
 * one use spent, a SystemTipsDialog and switchable report tabs. The other makes generation fail,
 * reloads the uses by posting the same event the pay page posts, and expects a generate at zero
 * uses to open the pay page.
 */
package com.ixvatra.ljgiu.lw.report

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.MultiChartDetailTabNSdfsfedActivity
import com.ixvatra.ljgiu.lw.dialog.SystemTipsDialog
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.fragment.CSReportDetailTabFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.qumisw.lgkri.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Year

@RunWith(RobolectricTestRunner::class)
class ReportTabTest {
    @get:Rule val server = ServerRule()

    @After fun close() = closeAll()

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** The report tab of the multi-chart screen for the first seed case, its uses loaded. */
    private fun openTab(): View {
        UserManager.getInstance().login("13800000000")
        MultiChartDetailTabNSdfsfedActivity.start(host())
        val m = open(next()) as FragmentActivity
        row(m.v(R.id.rvCaseList))
        chooseCase()
        waitUntil("case tabs") { viewWithText(m.v(R.id.tabLayout), "案例解析") != null }
        click(viewWithText(m.v(R.id.tabLayout), "案例解析")!!)
        waitUntil("report tab") { m.supportFragmentManager.fragments.any { it is CSReportDetailTabFragment && it.view != null } }
        val tab = m.supportFragmentManager.fragments.first { it is CSReportDetailTabFragment }
        val v = tab.requireView()
        // serverPriceConfig is private; reading it by reflection lets the wait cover the prices as
        // well as the count.
        val prices = CSReportDetailTabFragment::class.java.getDeclaredField("serverPriceConfig").apply { isAccessible = true }
        waitUntil("uses and prices") { v.text(R.id.tvUseCount) == "剩余:5" && prices.get(tab) != null }
        return v
    }

    @Test
    fun generatesOnTheTabAndShowsTheReportTabs() {
        val v = openTab()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.viewGenerate)!!.visibility)
        val years = popup(v.findViewById(R.id.tvReportYear)!!)
        // Without a pick, the popup leaves the year at the current year, while the list still
        // spans 1990 to 2099.
        assertEquals(listOf("1990", "2099", "${Year.now().value}年"), listOf(years.first(), years.last(), v.text(R.id.tvReportYear)))
        confirmGenerate(v.findViewById(R.id.tvGenerateReport)!!)
        waitUntil("report") { v.findViewById<View>(R.id.viewResult)!!.visibility == View.VISIBLE }
        assertEquals("剩余:4", v.text(R.id.tvUseCount))
        assertTrue(ShadowDialog.getLatestDialog() is SystemTipsDialog)
        val tabs = texts(v.findViewById<View>(R.id.tabLayout)!!)
        assertTrue(tabs.toString(), tabs[0] == "基础信息" && tabs.size > 1)
        click(viewWithText(v.findViewById(R.id.tabLayout)!!, tabs[1])!!)
        assertEquals(1, v.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
    }

    @Test
    fun failedGenerateRefundsAndAReloadAtZeroLeadsToPay() {
        val v = openTab()
        popup(v.findViewById(R.id.tvReportYear)!!)
        spendOnServer(5)
        val generate = v.findViewById<View>(R.id.tvGenerateReport)!!
        confirmGenerate(generate)
        waitUntil("failure") { ShadowToast.getTextOfLatestToast() == "生成失败(01)：剩余次数不足" }
        assertEquals("剩余:5", v.text(R.id.tvUseCount))
        // 10002 is the event the pay page posts after paying; posting it here makes the tab reload
        // its uses, which are 0 after spendOnServer.
        EventBus.getDefault().post(EventBusBean(10002))
        waitUntil("reloaded uses") { v.text(R.id.tvUseCount) == "剩余:0" }
        // At zero uses, the generate flow opens the pay page instead of generating.
        confirmGenerate(generate)
        assertEquals(CSReportPayActivity::class.java.name, next().component!!.className)
    }
}
