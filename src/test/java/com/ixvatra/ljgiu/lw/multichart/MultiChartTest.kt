/*
 * Tests the multi-chart screen opened from home's 合盘 icon by a signed-in user, against the local
 * server. addCase() goes through SelectComposingStickCaseSdfwsActivity and waits until no dialog
 * is showing and the chart names the case. chips() and tap() read and click the chip row. The
 * tests cover comparison tables in dialogs, chart tabs, a saved 格局 change, a chart that fails
 * twice, and delete mode on a full list.
 */
package com.ixvatra.ljgiu.lw.multichart

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.MultiChartDetailTabNSdfsfedActivity
import com.ixvatra.ljgiu.lw.activity.SelectComposingStickCaseSdfwsActivity
import com.ixvatra.ljgiu.lw.fragment.CSSimpleInfoFragment
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import com.qumisw.lgkri.R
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
import server.AppServer
import java.io.File
import java.util.Collections

/** Signs in, launches the app and taps home's 合盘 icon. */
internal fun openMultiChart(): MultiChartDetailTabNSdfsfedActivity {
    UserManager.getInstance().login("13800000000")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The chart screen is built from the intent home recorded, so it gets the extras the icon
    // click supplied.
    main.findViewById<View>(R.id.ivHepan)!!.performClick()
    val intent = shadowOf(main).nextStartedActivity
    return Robolectric.buildActivity(MultiChartDetailTabNSdfsfedActivity::class.java, intent).setup().get()
}

/** Adds the server's case [name] through the placeholder chip and the case list; waits for its chart. */
internal fun MultiChartDetailTabNSdfsfedActivity.addCase(name: String) {
    click(viewWithText(findViewById<View>(R.id.rvCaseList)!!, "+ 添加")!!)
    val intent = shadowOf(application).nextStartedActivity
    val select = Robolectric.buildActivity(SelectComposingStickCaseSdfwsActivity::class.java, intent).setup().get()
    waitUntil("case list") { viewWithText(select.findViewById<View>(R.id.rvCase)!!, name) != null }
    click(viewWithText(select.findViewById<View>(R.id.rvCase)!!, name)!!)
    // Picking a case must finish the list screen at once and hand the case back to the chart
    // screen.
    assertTrue(select.isFinishing)
    // Both conditions are required so that the next step does not act while a loading dialog still
    // covers the screen.
    waitUntil("chart of $name") { ShadowDialog.getLatestDialog()?.isShowing != true && "姓名：$name" in texts(this) }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class MultiChartTest {
    @get:Rule val server = ServerRule()

    private fun MultiChartDetailTabNSdfsfedActivity.chips() =
        texts(findViewById<View>(R.id.rvCaseList)!!).filter { it != "男" && it != "女" }

    private fun MultiChartDetailTabNSdfsfedActivity.tap(text: String) =
        click(viewWithText(findViewById<View>(R.id.rvCaseList)!!, text)!!)

    /** The latest dialog shows each of [rows] as consecutive texts. */
    private fun shows(vararg rows: List<String>) = latestDialogTexts().let { t ->
        assertTrue(t.toString(), rows.all { Collections.indexOfSubList(t, it) >= 0 })
    }

    @Test
    fun addTwoCasesSwitchAndCompareInEveryTable() {
        val act = openMultiChart()
        assertEquals(listOf("+ 添加"), act.chips())
        act.addCase("张明远")
        act.addCase("李婉清")
        assertEquals(listOf("张明远", "李婉清", "+ 添加"), act.chips())
        act.tap("张明远")
        waitUntil("switch") { "姓名：张明远" in texts(act) }
        assertTrue(texts(act).containsAll(listOf("基本信息", "基础排盘", "专业排盘", "案例解析", "性别：男", "公历：1990-06-15 12:30")))
        // Each table opens in a dialog. The wait pairs its label with a row heading of that table,
        // so a stale dialog does not pass.
        for ((label, row) in listOf("基础合盘" to "日元", "五行个数" to "金", "神煞" to "年柱", "四柱" to "年干")) {
            click(viewWithText(act.findViewById<View>(R.id.rvCompareInfo)!!, label)!!)
            waitUntil(label) { latestDialogTexts().let { label in it && row in it } }
            assertTrue(latestDialogTexts().containsAll(listOf("张明远(男)", "李婉清(女)")))
            if (label == "神煞") shows(listOf("日柱", "", "桃花", ""), listOf("时柱", "天乙贵人", "华盖", ""))
        }
        // The last dialog is 四柱: 张明远's year stem 庚 comes first, then 李婉清's 丁, then a blank cell.
        shows(listOf("年干", "庚", "丁", ""), listOf("时支", "午", "辰", ""))
    }

    @Test
    fun caseTabsAndGeJuChangeSavedOnServer() {
        val act = openMultiChart()
        act.addCase("张明远")
        val geJu = texts(act).first { it.startsWith("格局：") }.removePrefix("格局：")
        assertTrue(geJu in CSSimpleInfoFragment.geJuOptions)
        click(viewWithText(act.window.decorView, "更换")!!)
        val pick = CSSimpleInfoFragment.geJuOptions.first { it != geJu }
        // The options sit in the latest PopupWindow, not in a dialog, so the search looks there.
        val popup = shadowOf(act.application).latestPopupWindow.contentView
        waitUntil("格局 options") { viewWithText(popup, pick) != null }
        click(viewWithText(popup, pick)!!)
        // Choosing an option asks for confirmation naming the new 格局; only 确认 applies it.
        assertTrue(latestDialogTexts().any { "此次展示格局为：$pick" in it })
        click(viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!)
        waitUntil("new 格局") { "格局：$pick" in texts(act) }
        // Adding the same case again reloads it from the server, so still seeing the new 格局 shows
        // the change was saved there.
        act.addCase("张明远")
        assertTrue("格局：$pick" in texts(act))
        for ((tab, shown) in listOf("基础排盘" to "年柱", "专业排盘" to "职业", "案例解析" to "生成解析")) {
            click(viewWithText(act.findViewById<View>(R.id.tabLayout)!!, tab)!!)
            waitUntil(tab) { shown in texts(act) }
            if (tab == "基础排盘") assertEquals(listOf("午", "午", "亥", "午"),
                (act.findViewById<RecyclerView>(R.id.rvSiZhuDiZhi)!!.adapter as BaseQuickAdapter<*, *>).data)
        }
    }

    @Test
    fun aChartThatFailsTwiceKeepsOneBlankColumn() {
        val act = openMultiChart()
        act.addCase("张明远")
        click(viewWithText(act.findViewById<View>(R.id.rvCaseList)!!, "+ 添加")!!)
        val select = Robolectric.buildActivity(SelectComposingStickCaseSdfwsActivity::class.java, shadowOf(act.application).nextStartedActivity).setup().get()
        waitUntil("case list") { viewWithText(select.findViewById<View>(R.id.rvCase)!!, "李婉清") != null }
        // The port is kept so a new server can come back at the address the app already uses.
        val port = server.server.port
        server.server.stop()
        // With the server down, picking 李婉清 still adds its chip, but its chart fails with
        // 未获取到排盘信息.
        click(viewWithText(select.findViewById<View>(R.id.rvCase)!!, "李婉清")!!)
        // The first pass waits on the failure from adding. The second pass taps the chip to retry,
        // which must fail again in a new dialog, checked with !== before.
        for (retry in listOf(false, true)) {
            val before = ShadowDialog.getLatestDialog()
            if (retry) act.tap("李婉清")
            waitUntil("failed chart") { ShadowDialog.getLatestDialog() !== before && "未获取到排盘信息" in latestDialogTexts() }
            act.tap("张明远")
        }
        // Assigning to the rule's field makes its after() stop this new server.
        server.server = AppServer(port, File("stubs/server/data")).apply { start() }
        act.addCase("王建国")
        click(viewWithText(act.findViewById<View>(R.id.rvCompareInfo)!!, "四柱")!!)
        waitUntil("四柱") { "年干" in latestDialogTexts() }
        // The failed chart leaves exactly one blank column between 张明远's 庚 and 王建国's 乙.
        shows(listOf("年干", "庚", "", "乙", ""))
    }

    @Test
    fun fiveCasesFillTheListAndDeleteRules() {
        val act = openMultiChart()
        val names = listOf("张明远", "李婉清", "王建国", "陈思雨", "刘浩然")
        // Five cases fill the list, so the + 添加 chip is gone.
        names.forEach { act.addCase(it) }
        assertEquals(names, act.chips())
        act.tap("王建国")
        waitUntil("switch") { "姓名：王建国" in texts(act) }
        val mode = viewWithText(act.window.decorView, "批量删除")!!
        click(mode)
        waitUntil("delete mode") { act.findViewById<View>(R.id.ivDelete)!!.visibility == View.VISIBLE }
        act.tap("李婉清")
        // In delete mode, tapping a chip does not switch cases but shows this hint.
        assertEquals("可先点击完成退出删除模式", ShadowToast.getTextOfLatestToast())
        val left = names.toMutableList()
        for (name in listOf("王建国", "张明远", "李婉清", "陈思雨", "刘浩然")) {
            (viewWithText(act.findViewById<View>(R.id.rvCaseList)!!, name)!!.parent.parent as View).findViewById<View>(R.id.ivDelete)!!.performClick()
            left -= name
            // + 添加 returns after the first deletion. Deleting the shown case moves the chart to
            // the first case left, which the next line checks.
            waitUntil("delete $name") { act.chips() == left + "+ 添加" }
            left.firstOrNull()?.let { assertTrue(it, "姓名：$it" in texts(act)) }
        }
        // With no cases left, the chart tabs are hidden.
        assertEquals(View.GONE, act.findViewById<View>(R.id.tabLayout)!!.visibility)
        ClickUtils.setLastClickTime(mode, 0) // the button ignores a second tap within 400 ms
        click(viewWithText(act.window.decorView, "完成")!!)
        assertEquals("批量删除", (mode as TextView).text.toString())
    }
}
