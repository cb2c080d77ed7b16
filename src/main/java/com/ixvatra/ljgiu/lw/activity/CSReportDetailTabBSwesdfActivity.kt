/*
 * Loads one case analysis and lays it out as tabs. init chooses the example endpoint, or the user
 * endpoint with solar time, sex and optional report filters, and then calls showReport or
 * showNoReport with the result. showReport writes the whole model as JSON to SharedPreferences
 * before it creates any fragments. It builds one basic-info tab plus one web tab per entry in
 * paiPanReportVos. The fragments receive only isExample and an index, so the cached JSON is the
 * only place the shown code puts the model for them, and each successful load overwrites it.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.adapter.bindPager
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewResp
import com.ixvatra.ljgiu.lw.fragment.CSReportBasicInfoFragment
import com.ixvatra.ljgiu.lw.fragment.CSReportWebInfoFragment
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_cs_report_detail.*
import rxhttp.wrapper.param.RxHttp

/** 案例解析详情：基础信息加每一节解析；isExample 时显示示例解析。 */
class CSReportDetailTabBSwesdfActivity : BaseActivity() {

    companion object {
        /**
         * The defaults mean not an example, no report type, and a userReportId of 0, which init
         * treats as absent.
         */
        fun start(
            context: Context, solarTime: String, sex: Int, isExample: Boolean = false,
            reportType: String = "", userReportId: Long = 0
        ) {
            context.startActivity(
                Intent(context, CSReportDetailTabBSwesdfActivity::class.java)
                    .putExtra("solarTime", solarTime)
                    .putExtra("sex", sex)
                    .putExtra("isExample", isExample)
                    .putExtra("reportType", reportType)
                    .putExtra("userReportId", userReportId)
            )
        }
    }

    /**
     * Set once in init and reused in showReport, so the fragments run in the same mode as the
     * request.
     */
    private var isExample = false

    override fun getLayoutId(): Int = R.layout.activity_cs_report_detail

    override fun init() {
        isExample = intent.getBooleanExtra("isExample", false)
        topBar.setTitle(if (isExample) "案例解析示例" else "案例解析")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val request = if (isExample) {
            RxHttp.postForm("api/baZi/getPaiPanReportExample")
        } else {
            val userReportId = intent.getLongExtra("userReportId", 0)
            RxHttp.postForm("api/baZi/getPaiPanReportOnDataType")
                .add("userId", UserManager.getInstance().userId)
                .add("solarTime", intent.getStringExtra("solarTime"))
                .add("sex", intent.getIntExtra("sex", 0))
                .add("userReportId", if (userReportId > 0) userReportId else null)
                .add("reportType", intent.getStringExtra("reportType").takeUnless { it.isNullOrEmpty() })
        }
        showLoading()
        request.asClass(ReportDetailNewResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // A report is shown only when the code is 200 and reportStatus is 1; a 200 with
                // any other status counts as having no report.
                if (resp.code == 200 && resp.obj.reportStatus == 1) {
                    showReport(resp.obj)
                } else {
                    // Choosing the message: code 200 with another status gives the no-report text,
                    // and any other code gives the failure text with the server message appended.
                    showNoReport(if (resp.code == 200) "暂无案例解析" else "获取案例解析失败：" + (resp.msg ?: ""))
                }
            }, {
                hideLoading()
                showNoReport("获取案例解析失败，请检查网络")
            })
    }

    private fun showNoReport(msg: String) {
        tvNoReport.text = msg
        tvNoReport.visibility = View.VISIBLE
        // The message appears both in the page and as a tip.
        showTip(topBar, msg)
    }

    private fun showReport(model: ReportDetailNewModel) {
        // 先缓存，两种碎片从缓存读取
        SpHelper(this, "sp_name_cs_detail_data").putString("key_cs_report_detail_model", Gson().toJson(model))
        // Example: three entries in paiPanReportVos give four tabs. The first is the basic-info
        // tab, followed by each dataTypeName in order, and the web fragments get indexes 0, 1 and
        // 2.
        val titles = arrayListOf("基础信息")
        val fragments = arrayListOf<Fragment>(CSReportBasicInfoFragment.newInstance(isExample))
        model.paiPanReportVos.forEachIndexed { index, vo ->
            titles.add(vo.dataTypeName)
            fragments.add(CSReportWebInfoFragment.newInstance(isExample, index))
        }
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        // The limit equals the fragment count, one more than the number needed to keep every page
        // loaded.
        viewPager.offscreenPageLimit = fragments.size
        tabLayout.bindPager(viewPager, titles)
        // The tab strip and the pager become visible only once a report exists.
        tabLayout.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
    }
}
