/*
 * Lets the user pick a saved case. init loads the user's case list, and showCases fills the
 * adapter or shows the empty view. A tap posts an EventBusBean with code 10001 and the chosen
 * model on the default EventBus and then closes. The result therefore reaches whichever subscriber
 * is registered, with no activity result involved. The companion's emptyView also builds the empty
 * views for the catalogue and report-list screens.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_select_case.*
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/** 选择案例：列出用户的案例，点一个发出 EventBusBean(10001, 案例) 后关闭。 */
class SelectComposingStickCaseSdfwsActivity : BaseActivity() {

    companion object {
        fun start(context: Context, remainCount: Int = 0, haveNumber: Int = 0) {
            context.startActivity(
                Intent(context, SelectComposingStickCaseSdfwsActivity::class.java)
                    .putExtra("remainCount", remainCount).putExtra("haveNumber", haveNumber)
            )
        }

        /** 案例列表的空视图。 */
        fun emptyView(context: Context, text: String) = TextView(context).apply {
            // A new TextView is built on each call, so each adapter gets its own empty view.
            this.text = text
            gravity = Gravity.CENTER
            // 120 px above and below keeps the text away from the list edges.
            setPadding(0, 120, 0, 120)
        }
    }

    private val mAdapter = CaseListAdapter()

    override fun getLayoutId(): Int = R.layout.activity_select_case

    override fun init() {
        topBar.setTitle("选择案例")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        rvCase.layoutManager = LinearLayoutManager(this)
        rvCase.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(EventBusBean(10001, mAdapter.getItem(position)))
            finish()
        }
        showLoading()
        RxHttp.postForm("api/baZi/getUserCaseList")
            .add("userId", UserManager.getInstance().userId)
            .asClass(ComposingStickCaseResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // Any non-200 code shows the server message and then clears the list by passing
                // null.
                if (resp.code != 200) showErrorTip(topBar, "获取案例失败：" + (resp.msg ?: ""))
                showCases(if (resp.code == 200) resp.data else null)
            }, {
                hideLoading()
                showErrorTip(topBar, "获取案例失败，请检查网络")
                showCases(null)
            })
    }

    private fun showCases(cases: MutableList<ComposingStickCaseModel>?) {
        mAdapter.setList(cases)
        // The empty text tells the user to chart and save a case first, since this list only holds
        // saved cases.
        if (cases.isNullOrEmpty()) mAdapter.setEmptyView(emptyView(this, "暂无案例，请先排盘保存"))
    }

    /** 案例一行：姓名、性别、公历时间、四柱。 */
    class CaseListAdapter : BaseQuickAdapter<ComposingStickCaseModel, BaseViewHolder>(R.layout.item_case_row) {
        override fun convert(holder: BaseViewHolder, item: ComposingStickCaseModel) {
            holder.setText(R.id.tvCaseRowName, item.caseName)
            holder.setText(R.id.tvCaseRowSex, BaZiUtils.getSexText(item.sex))
            holder.setText(R.id.tvCaseRowTime, item.solarTimeText)
            holder.setText(
                R.id.tvCaseRowPillars,
                "${item.tianGanYear}${item.diZhiYear} ${item.tianGanMonth}${item.diZhiMonth} " +
                    "${item.tianGanDay}${item.diZhiDay} ${item.tianGanHour}${item.diZhiHour}"
            )
        }
    }
}
