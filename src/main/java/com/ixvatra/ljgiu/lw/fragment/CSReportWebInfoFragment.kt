/*
 * Renders one HTML section of the cached report in a WebView. The report JSON is read from
 * sp_name_cs_detail_data, the section is picked by the index argument, and a placeholder paragraph
 * is shown when the section is missing or empty. The flag argument is stored but not read here.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.fragment_cs_report_web_info.*

/** 解析的第 index 节：其 HTML 内容，读自 key_cs_report_detail_model。 */
class CSReportWebInfoFragment : BaseFragment() {

    companion object {
        /** flag：是否为示例解析；index：paiPanReportVos 中的下标。 */
        fun newInstance(flag: Boolean, index: Int): BaseFragment {
            val fragment = CSReportWebInfoFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("flag", flag)
                putInt("index", index)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cs_report_web_info

    override fun initViews() {
        val json = SpHelper(mContext, "sp_name_cs_detail_data").getString("key_cs_report_detail_model", "")
        val model = Gson().fromJson(json, ReportDetailNewModel::class.java) ?: ReportDetailNewModel()
        // A missing index argument falls back to section 0. An index past the end of the list
        // yields null and therefore the placeholder.
        val section = model.paiPanReportVos.getOrNull(arguments?.getInt("index") ?: 0)
        val html = section?.content.takeUnless { it.isNullOrEmpty() } ?: "<p>暂无内容</p>"
        // No base URL is given, so the HTML is rendered as self-contained content.
        webReport.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
