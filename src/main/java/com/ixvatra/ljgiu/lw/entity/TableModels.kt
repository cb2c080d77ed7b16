/*
 * Holds the rows and cells of the multi-chart comparison table, plus a text-only tab entry for the
 * FlycoTabLayout tab bar.
 */
package com.ixvatra.ljgiu.lw.entity

import com.flyco.tablayout.listener.CustomTabEntity

/** 多盘对比表格中的一格。 */
class MultiChartTableChildModel1(
    val content: String? = "",
    val isHead: Boolean = false,
    val name: String? = ""
)

/** 多盘对比表格中的一行：行名与每个案例的一格。 */
class MultiChartTableParentModel1(
    val title: String,
    val list: ArrayList<MultiChartTableChildModel1>,
    val isLast: Boolean = false
)

class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title
    /**
     * Both icon getters return 0, so only the title identifies the tab.
     */
    override fun getTabSelectedIcon(): Int = 0
    override fun getTabUnselectedIcon(): Int = 0
}
