/*
 * Shares each gap between columns across its two neighbours so every gap adds up to columnSpacing,
 * puts rowSpacing above every row after the first, and leaves the outer edges at zero.
 */
package com.ixvatra.ljgiu.lw.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 网格间距：列间 columnSpacing 像素、行间 rowSpacing 像素，首行之上与两侧不留白。 */
class GridSpaceItemDecoration(
    private val spanCount: Int,
    private val columnSpacing: Int,
    private val rowSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // With spanCount 3 and columnSpacing 30, the columns get left/right insets of 0/20, 10/10
        // and 20/0. Neighbouring insets add up to 30, and every cell gives up 20, so all cells
        // stay the same width.
        outRect.left = column * columnSpacing / spanCount
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
        outRect.top = if (position < spanCount) 0 else rowSpacing
    }
}
