/*
 * Lists the user's saved case analyses. init wires the list, posts the user id to the report-list
 * endpoint, and hands showReports either the returned data or null. Tapping an item opens
 * CSReportDetailTabBSwesdfActivity with that report's solar time, sex, reportType as a string, and
 * userReportId. The detail screen therefore requests that stored report rather than the example.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.ReportDetailListResp
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_cs_report_list.*
import rxhttp.wrapper.param.RxHttp

/** 案例解析列表：用户生成过的解析，点一份打开详情。 */
class CSReportListNDSfdsdwActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CSReportListNDSfdsdwActivity::class.java))
        }
    }

    private val mAdapter = ReportAdapter()

    override fun getLayoutId(): Int = R.layout.activity_cs_report_list

    override fun init() {
        topBar.setTitle("案例解析列表")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        rvReport.layoutManager = LinearLayoutManager(this)
        rvReport.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val report = mAdapter.getItem(position)
            CSReportDetailTabBSwesdfActivity.start(
                this, report.solarTime ?: "", report.sex,
                reportType = report.reportType.toString(), userReportId = report.userReportId
            )
        }
        showLoading()
        RxHttp.postForm("api/baZi/getUserPaiPanReportList")
            .add("userId", UserManager.getInstance().userId)
            .asClass(ReportDetailListResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // For any non-200 code the tip is shown and null is passed on, which clears the
                // list.
                if (resp.code != 200) showErrorTip(topBar, "获取解析列表失败：" + (resp.msg ?: ""))
                showReports(if (resp.code == 200) resp.data else null)
            }, {
                hideLoading()
                showErrorTip(topBar, "获取解析列表失败，请检查网络")
                showReports(null)
            })
    }

    private fun showReports(reports: MutableList<ReportDetailNewModel>?) {
        mAdapter.setList(reports)
        // A null list and an empty list both get the empty view.
        if (reports.isNullOrEmpty()) {
            mAdapter.setEmptyView(SelectComposingStickCaseSdfwsActivity.emptyView(this, "暂无案例解析"))
        }
    }

    class ReportAdapter : BaseQuickAdapter<ReportDetailNewModel, BaseViewHolder>(R.layout.item_cs_report) {
        override fun convert(holder: BaseViewHolder, item: ReportDetailNewModel) {
            // reportType is used as an index into the report type list. An index outside that list
            // gives an empty type name instead of throwing.
            val typeName = BaZiUtils.getReportTypeList().getOrNull(item.reportType)?.title ?: ""
            holder.setText(R.id.tvReportItemName, "${item.reportName ?: ""}（${BaZiUtils.getSexText(item.sex)}）")
            // The info line is the type name, the selected year and the solar time, separated by
            // two spaces; missing values are left blank.
            holder.setText(R.id.tvReportItemInfo, "$typeName  ${item.userSelectYear ?: ""}  ${item.solarTime ?: ""}")
        }
    }
}
