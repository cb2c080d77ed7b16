/*
 * Opens the 记录 tab against the local server and checks three things: the cases load, 编辑分组 starts
 * TypeBSfewActivity, and the 名人八字 page follows the func_famous_bazi switch. After the switch is
 * turned off and the event is posted, the pager must fall back to page 0, keep one page and show
 * neither the tab title nor 齐白石.
 */
package com.ixvatra.ljgiu.lw

import androidx.viewpager.widget.ViewPager
import com.ixvatra.ljgiu.lw.activity.TypeBSfewActivity
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.fragment.RecordNewFragment
import com.qumisw.lgkri.R
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    @get:Rule val server = ServerRule()

    @Test
    fun casesEditGroupsAndFamousFollowsItsSwitch() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(viewWithText(main.findViewById(R.id.tabLayout)!!, "记录")!!)
        val records = main.supportFragmentManager.fragments.first { it is RecordNewFragment }.requireView()
        // The case's four pillars come from the server data, so the test waits on their text
        // instead of sleeping.
        waitUntil("cases") { "庚午 壬午 辛亥 甲午" in texts(records) }
        click(viewWithText(records, "编辑分组")!!)
        assertEquals(TypeBSfewActivity::class.java.name, shadowOf(getApplication()).nextStartedActivity.component!!.className)

        val pager = records.findViewById<ViewPager>(R.id.viewPager)!!
        click(viewWithText(records, "名人八字")!!)
        waitUntil("famous") { pager.currentItem == 1 && "癸亥 甲子 乙丑 时柱不详" in texts(records) }
        // commit writes synchronously, so the event posted next finds the new value.
        getApplication().getSharedPreferences("sp_name_func_switch", 0).edit().putBoolean("func_famous_bazi", false).commit()
        EventBus.getDefault().post(EventBusBean(10000))
        waitUntil("switch off") { pager.currentItem == 0 }
        assertEquals(1, pager.adapter!!.count)
        assertFalse(texts(records).any { it == "名人八字" || it == "齐白石" })
    }
}
