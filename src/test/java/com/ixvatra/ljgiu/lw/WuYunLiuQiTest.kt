/*
 * Starts WuYunLiuQiAvxzzewActivity, taps its 司天 row and checks the detail screen, then checks that
 * the detail screen, ComposingStickActivity and MyAnliActivity each finish from the top bar's back
 * button. open() builds each screen from the intent the previous step started, so the calls must
 * follow the launch order.
 */
package com.ixvatra.ljgiu.lw

import android.app.Activity
import android.view.View
import com.ixvatra.ljgiu.lw.activity.*
import com.ixvatra.ljgiu.lw.activity.sm.*
import com.nlf.calendar.Solar
import com.qumisw.lgkri.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WuYunLiuQiTest {
    private fun <T : Activity> open(cls: Class<T>) =
        Robolectric.buildActivity(cls, shadowOf(getApplication()).nextStartedActivity).setup().get()

    private fun closes(screen: Activity) {
        click(screen.findViewById<View>(R.id.qmui_topbar_item_left_back)!!)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun rowOpensDetailAndPaiPanAndMyCasesOpenAndClose() {
        WuYunLiuQiAvxzzewActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "")
        val rows = texts(open(WuYunLiuQiAvxzzewActivity::class.java).also { click(viewWithText(it.window.decorView, "司天")!!) })
        assertTrue(rows.containsAll(listOf("岁运", "在泉")))
        val detail = open(WuYunLiuQiDetailXZewvesActivity::class.java)
        // The expected phrase is rebuilt from the current date's lunar year branch and the text
        // right after 司天 in the row list, so it holds on any day.
        val sky = "年支为${Solar.fromDate(java.util.Date()).lunar.yearZhi}，${rows[rows.indexOf("司天") + 1]}司天"
        assertTrue("司天" in texts(detail) && texts(detail).any { sky in it })
        closes(detail)
        for (cls in listOf(ComposingStickActivity::class.java, MyAnliActivity::class.java)) closes(Robolectric.buildActivity(cls).setup().get())
    }
}
