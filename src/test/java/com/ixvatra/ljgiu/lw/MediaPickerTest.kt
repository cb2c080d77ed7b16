/*
 * Checks the media picker's grid and list adapters by binding five items into a real RecyclerView
 * and tapping views inside the bound rows. show() attaches an adapter and lays it out. tap()
 * clicks one view in each given row and lays out again so rebinds show. nums() reads the order
 * number each row displays. The listener records previews and counts limit hits, and both fields
 * carry over between show() calls within one test.
 */
package com.ixvatra.ljgiu.lw

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qumisw.lgkri.R
import com.zendarel.media.picker.adapter.*
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {
    private val items = (0..4).map { MediaModel(type = 3, path = "a$it", name = "a$it") }
    /**
     * Counts onMaxSelected calls across every adapter shown in one test, so later asserts are
     * cumulative.
     */
    private var maxHits = 0
    private var previewed: MediaModel? = null
    private val listener = object : MediaSelectListener {
        override fun onPreview(view: QMUIRadiusImageView2, item: MediaModel) { previewed = item }
        override fun onMaxSelected() { maxHits++ }
    }
    private lateinit var rv: RecyclerView

    private fun show(adapter: BaseMediaAdapter) = adapter.also {
        // The theme is set before setup runs onCreate, so the rows inflate under AppTheme.
        val activity = Robolectric.buildActivity(Activity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(rv)
        adapter.setList(items)
        layout()
    }

    private fun layout() {
        // An exact 20000 px height lays out all five rows at once, so
        // findViewHolderForAdapterPosition finds each of them.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY))
        rv.layout(0, 0, 1080, 20000)
    }

    private fun <T : View> view(i: Int, id: Int): T = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)!!
    private fun tap(id: Int, vararg rows: Int) = rows.forEach { view<View>(it, id).performClick(); layout() }
    /**
     * A hidden number view reads as "-", which tells "not shown" apart from an empty number.
     */
    private fun nums(id: Int) = items.indices.map { view<TextView>(it, id).let { v -> if (v.visibility == View.VISIBLE) v.text.toString() else "-" } }

    @Test
    fun gridNumbersPicksInOrderAndRenumbersAfterRemoval() {
        val grid = show(GridMediaAdapter(MediaPickerParameter(), listener))
        // Picking rows 2, 0 and 4 numbers them 1, 2 and 3 in tap order, not row order.
        tap(R.id.mediaPicker_num_oval, 2, 0, 4)
        assertEquals(listOf("2", "", "1", "", "3"), nums(R.id.mediaPicker_num_oval))
        // Unpicking row 2 shifts the rest down: row 0 becomes 1 and row 4 becomes 2.
        tap(R.id.mediaPicker_num_oval, 2)
        assertEquals(listOf("1", "", "", "", "2"), nums(R.id.mediaPicker_num_oval))
        // A tap on the cover previews instead of picking, so the selection stays rows 0 and 4 in
        // pick order.
        tap(R.id.mediaPicker_cover, 1)
        assertEquals(items[1], previewed)
        assertEquals(listOf(items[0], items[4]), grid.getSelectedList())
    }

    @Test
    fun preselectedMaxAndSingleReplace() {
        // a3 is preselected with max 3, so it shows 1. Rows 0 and 1 take 2 and 3, and the tap on
        // row 2 hits the limit once instead of picking.
        val list = show(ListMediaAdapter(MediaPickerParameter(arrayListOf(MediaModel(path = "a3")), 3, needPreview = false), listener))
        assertEquals(listOf("", "", "", "1", ""), nums(R.id.mediaPicker_num_oval))
        tap(R.id.mediaPicker_item, 0, 1, 2)
        assertEquals(1, maxHits)
        assertEquals(listOf("2", "3", "", "1", ""), nums(R.id.mediaPicker_num_oval))
        // Unpicking the preselected row renumbers rows 0 and 1 to 1 and 2.
        tap(R.id.mediaPicker_item, 3)
        assertEquals(listOf("1", "2", "", "", ""), nums(R.id.mediaPicker_num_oval))
        assertEquals(items.take(2), list.getSelectedList())

        val grid = show(GridMediaAdapter(MediaPickerParameter(max = 1, needPreview = false), listener))
        // With max 1, a second pick replaces the first without calling onMaxSelected; maxHits
        // stays at 1 from the list above.
        tap(R.id.mediaPicker_cover, 0, 1)
        assertEquals(listOf("-", "1", "-", "-", "-"), nums(R.id.mediaPicker_num))
        tap(R.id.mediaPicker_cover, 3)
        assertEquals(listOf("-", "-", "-", "1", "-"), nums(R.id.mediaPicker_num))
        assertEquals(listOf(items[3]), grid.getSelectedList())

        val checks = show(ListMediaAdapter(MediaPickerParameter(max = 1, showNum = false), listener))
        // Check-box mode with max 1: row 2 takes the check from row 4, again without a limit hit.
        tap(R.id.mediaPicker_check_mask, 4, 2)
        assertEquals(listOf(2), items.indices.filter { view<CheckBox>(it, R.id.mediaPicker_check).isChecked })
        assertEquals(1, maxHits)
        assertEquals(listOf(items[2]), checks.getSelectedList())
    }

    @Test
    fun recycledAudioRowsLeaveNoIconOrTintOnOtherItems() {
        for (adapter in listOf(GridMediaAdapter(MediaPickerParameter(audioIconColorRes = R.color.first_red), listener),
                ListMediaAdapter(MediaPickerParameter(audioIconColorRes = R.color.first_red), listener))) {
            show(adapter)
            // Rebinding the same holders with type-1 items expects no audio control and no color
            // filter left over from the type-3 items bound first.
            adapter.setList(items.map { MediaModel(type = 1, path = it.path) })
            layout()
            for (i in items.indices) {
                assertEquals(View.GONE, view<View>(i, R.id.mediaPicker_audio_op).visibility)
                assertNull(view<ImageView>(i, R.id.mediaPicker_cover).colorFilter)
            }
        }
    }
}
