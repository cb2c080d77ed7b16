/*
 * Shows a report's name, sex, solar time and four pillars. All of it comes from the report JSON
 * cached in the sp_name_cs_detail_data preferences, not from arguments. The flag argument is
 * stored but not read here, so every instance shows whichever report was cached last.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.fragment_cs_report_basic_info.*

/** 解析的基础信息：名称、性别、时间与四柱，读自 key_cs_report_detail_model。 */
class CSReportBasicInfoFragment : BaseFragment() {

    companion object {
        /** flag：是否为示例解析。 */
        fun newInstance(flag: Boolean): BaseFragment {
            val fragment = CSReportBasicInfoFragment()
            fragment.arguments = Bundle().apply { putBoolean("flag", flag) }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cs_report_basic_info

    override fun initViews() {
        val json = SpHelper(mContext, "sp_name_cs_detail_data").getString("key_cs_report_detail_model", "")
        // Gson returns null for a missing or empty cache. In that case an empty model is used, and
        // every label shows only its prefix.
        val model = Gson().fromJson(json, ReportDetailNewModel::class.java) ?: ReportDetailNewModel()
        tvReportBasicName.text = "名称：" + (model.reportName ?: "")
        tvReportBasicSex.text = "性别：" + BaZiUtils.getSexText(model.sex)
        tvReportBasicTime.text = "时间：" + (model.solarTime ?: "")
        val titles = listOf("年柱", "月柱", "日柱", "时柱")
        val views = listOf(tvReportPillarYear, tvReportPillarMonth, tvReportPillarDay, tvReportPillarHour)
        // Views 0 to 3 map to the year, month, day and hour pillars. getOrNull leaves a pillar
        // blank when the list has fewer than four entries.
        views.forEachIndexed { i, tv ->
            val pillar = model.baZiListOnSiZhu.getOrNull(i)
            // For example, tianGan 甲 and diZhi 子 on the first pillar give three lines: 年柱, 甲, 子.
            tv.text = titles[i] + "\n" + (pillar?.tianGan ?: "") + "\n" + (pillar?.diZhi ?: "")
        }
    }
}
