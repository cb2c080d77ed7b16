/*
 * Tests the 木鱼 tab of MainActivity, which counts knocks per day in LitePal rows of type 1 keyed by
 * the time column, together with its settings screen. The first test leaves settings by the back
 * button and expects neither the stored image index nor the big image to change. It then knocks
 * twice, checks that 今日功德 shows 2 after a recreate, and confirms choice 1 to see the sound index
 * saved and the second image shown. The second test checks that an older day's row is neither
 * shown nor added to.
 */
package com.ixvatra.ljgiu.lw.wellness

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.sm.WoodenFishSetActivity
import com.ixvatra.ljgiu.lw.entity.MunumMoel
import com.ixvatra.ljgiu.lw.fragment.wellness.WoodenFishFragment
import com.ixvatra.ljgiu.lw.util.TimeUtils
import com.qumisw.lgkri.R
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WoodenFishTest {
    @get:Rule val server = ServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val sp = app.getSharedPreferences("sp_name_constant", 0)

    /**
     * Finds the given day's type-1 row, or null when there is none.
     */
    private fun row(day: String) = LitePal.where("time = ? and type = ?", day, "1").findFirst(MunumMoel::class.java)

    private fun fish(c: ActivityController<MainActivity>): View {
        click(viewWithText(c.get().findViewById(R.id.tabLayout)!!, "木鱼")!!)
        return c.get().supportFragmentManager.fragments.first { it is WoodenFishFragment }.requireView()
    }

    private fun settings(fish: View, pick: Int): WoodenFishSetActivity {
        click(fish.findViewById(R.id.top_bar_right_image)!!)
        // Builds the activity straight from the intent the click recorded, so the click must start
        // it immediately; there is no wait here.
        val set = Robolectric.buildActivity(WoodenFishSetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Picks the same position in both the sound list and the fish list.
        for (id in listOf(R.id.rvSound, R.id.rvWoodenFish))
            set.findViewById<RecyclerView>(id)!!.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
        return set
    }

    /**
     * The resource id that the big image's drawable was created from, as Robolectric's shadow
     * records it.
     */
    private fun bigImage(fish: View) = shadowOf(fish.findViewById<ImageView>(R.id.my)!!.drawable).createdFromResId

    @Test
    fun knocksCountTodayAndSettingsApplyOnlyOnConfirm() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        var fish = fish(c)
        val back = settings(fish, 2)
        click(back.findViewById(R.id.qmui_topbar_item_left_back)!!)
        assertTrue(back.isFinishing)
        // Pauses and resumes the main screen as returning from settings would, so anything it
        // rereads on resume is read again.
        c.pause().resume()
        assertFalse(sp.contains("key_wooden_fish_img_index"))
        assertEquals(R.mipmap.wooden_fish_big_1, bigImage(fish))

        repeat(2) { click(fish.findViewById(R.id.my)!!) }
        assertEquals(2, row(TimeUtils.today())!!.nums)
        // Advances the main looper by a second, so work posted with a delay of up to a second runs
        // before the recreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        c.recreate()
        fish = fish(c)
        assertEquals(listOf("今日功德", "2"), texts(fish).filter { it == "今日功德" || it == "2" })

        val set = settings(fish, 1)
        click(viewWithText(set.window.decorView, "确定")!!)
        assertTrue(set.isFinishing)
        c.pause().resume()
        assertEquals(1, sp.getInt("key_wooden_fish_sound_index", -1))
        assertEquals(R.mipmap.wooden_fish_big_2, bigImage(fish))
    }

    @Test
    fun yesterdaysRowIsNotTodaysCount() {
        // A row for an old day with 5 knocks, which must not be counted as today's.
        MunumMoel().apply { time = "2000-01-01"; nums = 5; type = 1 }.save()
        val fish = fish(Robolectric.buildActivity(MainActivity::class.java).setup())
        val count = fish.findViewById<TextView>(R.id.tv1)!!
        assertEquals(View.GONE, count.visibility)
        click(fish.findViewById(R.id.my)!!)
        assertEquals(1, row(TimeUtils.today())!!.nums)
        assertEquals(5, row("2000-01-01")!!.nums)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("1", count.text.toString())
    }
}
