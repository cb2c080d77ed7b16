/*
 * Launches MainActivity against the local server, waits for the home book list and prints the home
 * texts. It then taps each of the four bottom tabs and waits for the pager to follow. The final
 * check looks in the whole window for titles from several tabs and expects exactly four pages.
 */
package com.ixvatra.ljgiu.lw

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvatra.ljgiu.lw.fragment.HomeFragment
import com.qumisw.lgkri.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: the README's start command runs this test and prints what the first screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @get:Rule val server = ServerRule()

    @Test
    fun launcherShowsHomeWithBooksAndEveryTabOpens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val books = activity.findViewById<RecyclerView>(R.id.recy2)!!
        // Counts 0 while no adapter is set, so the wait covers both attaching and filling the
        // list.
        waitUntil("books") { (books.adapter?.itemCount ?: 0) > 0 }
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        println("First screen: " + texts(home).filter { it.isNotBlank() }.joinToString(" | "))

        // The index is the pager page each tab is expected to select, in bar order.
        for ((index, tab) in listOf("首页", "记录", "养生", "木鱼").withIndex()) {
            click(viewWithText(activity.findViewById(R.id.tabLayout)!!, tab)!!)
            waitUntil("tab $tab") { pager.currentItem == index }
        }
        val shown = texts(activity)
        assertTrue(shown.toString(), "电子木鱼" in shown && "养生指南" in shown && "排盘记录" in shown)
        assertEquals(4, pager.adapter!!.count)
    }
}
