/*
 * Tests the notes page of the multi-chart screen's 专业排盘 tab under Robolectric, with a server that
 * ServerRule sets up. One test fills in a job and a marriage state, saves, and reopens the same
 * case to see both restored. It then checks that saving unchanged notes only shows a notice, and
 * expects a save to fail once the server is stopped. The other test clears the stored case data
 * and expects no save dialog at all.
 */
package com.ixvatra.ljgiu.lw.multichart

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixvatra.ljgiu.lw.*
import com.ixvatra.ljgiu.lw.activity.MultiChartDetailTabNSdfsfedActivity
import com.ixvatra.ljgiu.lw.fragment.NoteInfoRecordFragment
import com.qumisw.lgkri.R
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class NotesTest {
    @get:Rule val server = ServerRule()

    /** The 专业排盘 tab's notes page, once it has read the stored case. */
    private fun MultiChartDetailTabNSdfsfedActivity.openNotes(): View {
        click(viewWithText(findViewById<View>(R.id.tabLayout)!!, "专业排盘")!!)
        // mModel is private, so it is read by reflection; openNotes returns only once it is
        // non-null, which the test takes to mean the stored case has been read.
        val model = NoteInfoRecordFragment::class.java.getDeclaredField("mModel").apply { isAccessible = true }
        // The notes page is a child fragment of one of the activity's fragments; singleOrNull
        // gives null while none or more than one exist, so the wait condition stays false until
        // exactly one is found.
        fun notes() = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<NoteInfoRecordFragment>().singleOrNull()
        waitUntil("notes") { notes()?.let { model.get(it) } != null }
        return notes()!!.requireView()
    }

    @Test
    fun notesAreStoredOnTheServerAndUnchangedNotesAreNotSent() {
        val act = openMultiChart()
        act.addCase("陈思雨")
        var notes = act.openNotes()
        notes.findViewById<EditText>(R.id.et_job)!!.setText("教师")
        click(notes.findViewById<View>(R.id.tv_marry)!!)
        // The marriage options appear in a popup window, so they are looked up in its content view
        // rather than in the notes page.
        val popup = shadowOf(act.application).latestPopupWindow.contentView
        waitUntil("options") { viewWithText(popup, "已婚") != null }
        click(viewWithText(popup, "已婚")!!)
        click(notes.findViewById<View>(R.id.btn_save)!!)
        waitUntil("saved") { "保存成功" in latestDialogTexts() }

        act.addCase("陈思雨")
        notes = act.openNotes()
        assertEquals("教师", notes.findViewById<EditText>(R.id.et_job)!!.text.toString())
        assertEquals("已婚", notes.findViewById<TextView>(R.id.tv_marry)!!.text.toString())
        click(notes.findViewById<View>(R.id.btn_save)!!)
        assertTrue("暂无修改，无需保存" in latestDialogTexts())

        server.server.stop()
        notes.findViewById<EditText>(R.id.et_extra)!!.setText("备注")
        Thread.sleep(450) // the save button ignores a second tap within 400 ms
        click(notes.findViewById<View>(R.id.btn_save)!!)
        waitUntil("failed") { "保存失败" in latestDialogTexts() }
    }

    @Test
    fun saveWithNoStoredCaseSendsNothing() {
        val act = openMultiChart()
        act.addCase("陈思雨")
        // Clearing this preferences file removes the stored case, so the tab shows 暂无数据 and save
        // has nothing to send.
        act.getSharedPreferences("sp_name_cs_detail_data", 0).edit().clear().commit()
        click(viewWithText(act.findViewById<View>(R.id.tabLayout)!!, "专业排盘")!!)
        waitUntil("no data") { "暂无数据" in texts(act) }
        click(act.findViewById<View>(R.id.btn_save)!!)
        assertFalse(latestDialogTexts().any { it.startsWith("保存") })
    }
}
