/*
 * Builds one comparison table at runtime from one of four parent lists, chosen by index. Each
 * parent gives a TableRow that starts with a bold title cell and then has one cell per child, made
 * by cell(). Only the selected group is rendered; the title comes from the list of four labels at
 * the same index. The window is full width.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.ixvatra.ljgiu.lw.entity.MultiChartTableParentModel1
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qumisw.lgkri.R

/**
 * 合盘对比表格。index：0 基础合盘，1 五行个数，2 神煞，3 四柱（与合盘页对比入口的顺序一致）。
 * 每个父项一行：行名，再是每个案例一格。
 */
class MultiChartTableDialog(
    context: Context,
    base: ArrayList<MultiChartTableParentModel1>,
    element: ArrayList<MultiChartTableParentModel1>,
    spirit: ArrayList<MultiChartTableParentModel1>,
    pillar: ArrayList<MultiChartTableParentModel1>,
    index: Int
) : AppCompatDialog(context) {

    init {
        setContentView(R.layout.dialog_multi_chart_table)
        setupWindow(widthDp = 0)
        val titles = listOf("基础合盘", "五行个数", "神煞", "四柱")
        val groups = listOf(base, element, spirit, pillar)
        // An index out of range is clamped: 7 shows group 3 (pillars) and -1 shows group 0
        // (basic).
        val i = index.coerceIn(0, groups.size - 1)
        findViewById<TextView>(R.id.tvTitle)!!.text = titles[i]
        findViewById<View>(R.id.tvClose)!!.setOnClickListener { dismiss() }
        val table = findViewById<TableLayout>(R.id.tlTable)!!
        for (parent in groups[i]) {
            val row = TableRow(context)
            row.addView(cell(parent.title, true))
            for (child in parent.list) {
                // Example: name "甲" and content "木" give "甲 木". An empty or null name shows the
                // content alone, and a null result becomes "".
                val text = if (child.name.isNullOrEmpty()) child.content else "${child.name} ${child.content}"
                // A child marked isHead gets the bold head style, just like the row title cell.
                row.addView(cell(text ?: "", child.isHead))
            }
            table.addView(row)
        }
    }

    /**
     * Each cell is at least 72 by 36 dp with 6dp padding all round, and it fills the row's height
     * so borders line up across a row.
     */
    private fun cell(text: String, head: Boolean): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 13f
        layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT)
        minWidth = QMUIDisplayHelper.dp2px(context, 72)
        minHeight = QMUIDisplayHelper.dp2px(context, 36)
        val pad = QMUIDisplayHelper.dp2px(context, 6)
        setPadding(pad, pad, pad, pad)
        setTextColor(ContextCompat.getColor(context, R.color.adapter_text_main))
        if (head) setTypeface(null, Typeface.BOLD)
        setBackgroundResource(if (head) R.drawable.adapter_bg_cell_head else R.drawable.adapter_bg_cell)
    }
}
