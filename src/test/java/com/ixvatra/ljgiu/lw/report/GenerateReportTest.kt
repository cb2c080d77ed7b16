/*
 * Tests the report-generation screen under Robolectric against a ServerRule server, and holds the
 * helpers that the other report tests share. next takes each started intent from Robolectric's
 * record of started activities. open builds the intent's activity and keeps its controller, so
 * that closeAll can destroy it after each test. The tests cover three paths: generating for a
 * chosen case and finding the report in the list and the example; picking a year and type and
 * regenerating a duplicate; and a failed generate that refunds its use, followed by paying when no
 * uses are left.
 */
package com.ixvatra.ljgiu.lw.report

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.*
import com.ixvatra.ljgiu.lw.dialog.ReportLoadingDialog
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.loginAndVip.billing.BillingStandIn
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.click.lastClickTime
import com.qumisw.lgkri.R
import org.junit.Assert.*
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Year

internal val app get() = RuntimeEnvironment.getApplication()

private val opened = mutableListOf<AutoCloseable>()

/** Destroys the test's activities, so they leave EventBus before the next test. */
internal fun closeAll() {
    // Later screens close before the ones that started them, and runCatching keeps one failing
    // close from leaving the rest open.
    opened.reversed().forEach { runCatching { it.close() } }
    opened.clear()
}

/** An activity to start screens from, as the app does. */
internal fun host(): Activity = open(Intent(app, Activity::class.java))

internal fun next(): Intent {
    var i: Intent? = null
    // nextStartedActivity removes the intent it returns, so it is captured inside the condition,
    // and each started intent is handed out only once.
    waitUntil("start") { shadowOf(app).nextStartedActivity?.also { i = it } != null }
    return i!!
}

@Suppress("UNCHECKED_CAST")
internal fun open(i: Intent): Activity =
    Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).also { opened += it }.setup().get()

/** Clicks past the screens' double-click guard. */
internal fun tap(v: View) {
    // A last click time of -1000000 lies far in the past, so a guard that compares the current
    // time with the last click sees a long gap.
    v.lastClickTime = -1000000
    click(v)
}

internal fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

internal fun Activity.text(id: Int) = v<TextView>(id).text.toString()

internal fun row(rv: RecyclerView, pos: Int = 0) {
    waitUntil("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
    rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
}

/** On the case list just started, picks the first seed case (张明远, born 1990). */
internal fun chooseCase() {
    val select = open(next())
    row(select.v(R.id.rvCase))
    assertTrue(select.isFinishing)
}

/** Opens the list popup of [v] and returns its items; picks [pick] when given. */
@Suppress("UNCHECKED_CAST")
internal fun popup(v: View, pick: Int = -1): List<String> {
    tap(v)
    val rv = shadowOf(app).latestPopupWindow.contentView as RecyclerView
    val adapter = rv.adapter as BaseQuickAdapter<CommonModel, *>
    // Calls the adapter's item listener directly with position pick, as a tap on that row would;
    // the default of -1 only reads the items.
    if (pick >= 0) adapter.getOnItemClickListener()!!.onItemClick(adapter, rv, pick)
    return adapter.data.map { it.title }
}

internal fun confirmGenerate(generate: View) {
    tap(generate)
    // The confirm button is looked up in the latest dialog, which is the one the generate tap
    // opened.
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm)!!)
}

/** Spends [n] of the user's uses on the server behind the app's back. */
internal fun spendOnServer(n: Int) = repeat(n) {
    // Each request spends one use on the server for year it (0 to n-1), so the count shown by the
    // app goes stale; the base URL comes from the app.server system property.
    URL(System.getProperty("app.server") + "api/baZi/savePaiPanReportOnDataType?userId=" +
        UserManager.getInstance().userId + "&zaoZiTime=2000-01-01%2000:00&userSelectYear=$it").readText()
}

@RunWith(RobolectricTestRunner::class)
class GenerateReportTest {
    @get:Rule val server = ServerRule()

    @After fun close() = closeAll()

    private fun openScreen(uses: String = "剩余:5"): Activity {
        UserManager.getInstance().login("13800000000")
        CSGenerateReportBSfsedsActivity.start(host())
        val a = open(next())
        // The test waits both for the count to match uses and for the tips to contain no "null",
        // so prices have loaded before any assertion.
        waitUntil("uses and prices") { a.text(R.id.tvUseCount) == uses && "null" !in a.text(R.id.tvUseTips) }
        return a
    }

    @Test
    fun chosenCaseGeneratesAReportShownInDetailListAndExample() {
        val a = openScreen()
        assertTrue(a.text(R.id.tvUseTips), a.text(R.id.tvUseTips).contains("9.9元") && a.text(R.id.tvUseTips).contains("6.6元"))
        tap(a.v(R.id.viewAddReport))
        chooseCase()
        waitUntil("case") { a.text(R.id.tvCaseName) == "张明远" }
        confirmGenerate(a.v(R.id.tvGenerateReport))
        val intent = next()
        assertEquals(CSReportDetailTabBSwesdfActivity::class.java.name, intent.component!!.className)
        assertEquals("剩余:4", a.text(R.id.tvUseCount))
        val detail = open(intent)
        waitUntil("report tabs") { detail.v<View>(R.id.tabLayout).visibility == View.VISIBLE }
        assertTrue(texts(detail).contains("基础信息"))

        tap(a.v(R.id.tvReportList))
        val list = open(next())
        row(list.v(R.id.rvReport))
        // The report generated above is the first one stored, so the list's first row opens it
        // with id 1.
        assertEquals(1L, next().getLongExtra("userReportId", 0))

        tap(a.v(R.id.tvReportExample))
        val example = open(next())
        waitUntil("example") { example.v<View>(R.id.tabLayout).visibility == View.VISIBLE }
        assertTrue(texts(example).contains("案例解析示例"))
    }

    @Test
    fun yearListTypeAndRegenerateOnADuplicate() {
        val a = openScreen()
        val year = a.v<TextView>(R.id.tvReportYear)
        tap(year)
        assertTrue(latestDialogTexts().contains("请先选择案例"))
        tap(a.v(R.id.viewAddReport))
        chooseCase()
        waitUntil("case") { year.text == "${Year.now().value}年" }
        // The list starts at the case's birth year, so pick 40 (2030 - 1990) selects 2030; running
        // 1990 to 2099 gives 110 entries.
        val years = popup(year, 2030 - 1990)
        assertEquals(listOf("1990", "2099", 110), listOf(years.first(), years.last(), years.size))
        assertEquals("2030年", year.text.toString())
        assertEquals("事业财运", popup(a.v(R.id.tvReportType), 1)[1])
        assertEquals("事业财运", a.text(R.id.tvReportType))

        val generate = a.v<View>(R.id.tvGenerateReport)
        confirmGenerate(generate)
        assertEquals("1", next().getStringExtra("reportType"))
        confirmGenerate(generate)
        // Generating the same case, year and type a second time shows a 再次生成 dialog without
        // spending a use; only confirming it spends one and opens report 2.
        waitUntil("regenerate dialog") { "再次生成" in latestDialogTexts() }
        assertEquals("剩余:4", a.text(R.id.tvUseCount))
        tap(viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "再次生成")!!)
        assertEquals(2L, next().getLongExtra("userReportId", 0))
        assertEquals("剩余:3", a.text(R.id.tvUseCount))
    }

    @Test
    fun failedGenerateRefundsAndNoUsesLeadsToPayWhichReloadsWhenPaid() {
        val a = openScreen()
        tap(a.v(R.id.viewAddReport))
        chooseCase()
        // The server now has no uses left while the screen still shows 剩余:5, so generating fails
        // and the shown count stays at 5.
        spendOnServer(5)
        confirmGenerate(a.v(R.id.tvGenerateReport))
        waitUntil("failure") { ShadowToast.getTextOfLatestToast() == "生成失败(01)：剩余次数不足" }
        assertEquals("剩余:5", a.text(R.id.tvUseCount))
        val generating = ShadowDialog.getLatestDialog()
        assertTrue(generating is ReportLoadingDialog && !generating.isShowing && shadowOf(generating).isCancelable)

        val b = openScreen("剩余:0")
        tap(b.v(R.id.viewAddReport))
        chooseCase()
        confirmGenerate(b.v(R.id.tvGenerateReport))
        val pay = open(next())
        assertTrue(pay is CSReportPayActivity && texts(pay).containsAll(listOf("单次价格：¥9.9", "会员价：¥6.6")))
        tap(pay.v(R.id.btnPay))
        assertTrue(latestDialogTexts().contains("支付未完成") && !pay.isFinishing)
        // answerPaid is shared object state, so it is reset in finally to keep later tests from
        // getting a paid answer.
        BillingStandIn.answerPaid = true
        try {
            tap(pay.v(R.id.btnPay))
        } finally {
            BillingStandIn.answerPaid = false
        }
        assertTrue(pay.isFinishing)
        // Screen a is still open, and a successful payment makes it reload its uses, now 0 on the
        // server.
        waitUntil("reloaded uses") { a.text(R.id.tvUseCount) == "剩余:0" }
    }
}
