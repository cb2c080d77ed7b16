/*
 * Tests the 养生 tab of MainActivity. The second list row opens a player whose button switches
 * between 暂停 and 播放. Each of six views, three for each of two steps, opens an article whose text
 * must equal the asset b1/1.txt or b1/2.txt. Each click must also set a used_HealthFragment flag
 * numbered by its place in the list, from 1 to 6, in the sp_name_func_switch preferences.
 */
package com.ixvatra.ljgiu.lw.wellness

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.sm.ArticleDetailActivity
import com.ixvatra.ljgiu.lw.activity.sm.SimplePlayer
import com.qumisw.lgkri.R
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class HealthGuideTest {
    @get:Rule val server = ServerRule()
    private val app = RuntimeEnvironment.getApplication()

    private fun next(): Intent {
        var intent: Intent? = null
        waitUntil("start") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * The caller picks the activity type, so no cast is needed at the call site; the class itself
     * comes from the intent's component name.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    @Test
    fun listItemPlaysAudioAndEachStepOpensItsArticle() {
        // Gives every media source a 1000 ms duration and no preparation delay, so the player can
        // prepare and play whatever source it is given.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(viewWithText(main.findViewById(R.id.tabLayout)!!, "养生")!!)
        val list = main.findViewById<RecyclerView>(R.id.rvList)!!
        waitUntil("list") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = open<SimplePlayer>(next())
        assertTrue(texts(player).contains("午间静心"))
        val play = player.findViewById<TextView>(R.id.btnPlay)!!
        click(play)
        assertEquals("暂停", play.text.toString())
        click(play)
        assertEquals("播放", play.text.toString())

        val steps = listOf(R.id.ivHealthStudy1 to "1.txt", R.id.tvTitle1 to "1.txt", R.id.ivDetail1 to "1.txt",
            R.id.ivHealthStudy2 to "2.txt", R.id.tvTitle2 to "2.txt", R.id.ivDetail2 to "2.txt")
        val sp = app.getSharedPreferences("sp_name_func_switch", 0)
        for ((i, step) in steps.withIndex()) {
            click(main.findViewById(step.first)!!)
            val article = open<ArticleDetailActivity>(next())
            val text = app.assets.open("b1/" + step.second).bufferedReader().readText()
            assertEquals(text, article.findViewById<TextView>(R.id.tvArticleContent)!!.text.toString())
            assertTrue(sp.getBoolean("used_HealthFragment${i + 1}", false))
        }
        // The list row's click is expected to have set the mItem flag as well.
        assertTrue(sp.getBoolean("used_HealthFragmentmItem", false))
        // No click should have started any further activity that was not opened above.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
