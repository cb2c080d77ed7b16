/*
 * Lists the signed-in user's saved cases, reusing the adapter and empty view from
 * SelectComposingStickCaseSdfwsActivity. The cases come from a form POST that carries the current
 * user id. The edit-group button opens TypeBSfewActivity, and an EventBusBean with tag 10008
 * reloads the list.
 */
package com.ixvatra.ljgiu.lw.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvatra.ljgiu.lw.activity.SelectComposingStickCaseSdfwsActivity
import com.ixvatra.ljgiu.lw.activity.TypeBSfewActivity
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.user.UserManager
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_record_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

/** 排盘记录：用户的案例；“编辑分组”进入分组管理，分组变化（10008）后重新加载。 */
class RecordDetailFragment : BaseFragment() {

    private val mAdapter = SelectComposingStickCaseSdfwsActivity.CaseListAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_record_detail

    override fun initViews() {
        rvRecord.layoutManager = LinearLayoutManager(mContext)
        rvRecord.adapter = mAdapter
        btnEditGroup.setOnClickListener { TypeBSfewActivity.start(mContext) }
        loadCases()
    }

    /**
     * RxLife.toMain delivers the result on the main thread and drops it once the view lifecycle
     * ends. That is why the callbacks may touch rvRecord and the adapter.
     */
    private fun loadCases() {
        RxHttp.postForm("api/baZi/getUserCaseList")
            .add("userId", UserManager.getInstance().userId)
            .asClass(ComposingStickCaseResp::class.java)
            .to(RxLife.toMain(viewLifecycleOwner))
            .subscribe({ resp ->
                if (resp.code != 200) showErrorTip(rvRecord, "获取记录失败：" + (resp.msg ?: ""))
                // A non-200 code shows the server's message and then an empty list, so rows from
                // an earlier load are cleared too.
                showCases(if (resp.code == 200) resp.data else null)
            }, {
                showErrorTip(rvRecord, "获取记录失败，请检查网络")
                showCases(null)
            })
    }

    /**
     * setList with null clears the adapter. The empty view is set only for a null or empty list,
     * and a non-empty list shows its rows instead.
     */
    private fun showCases(cases: MutableList<ComposingStickCaseModel>?) {
        mAdapter.setList(cases)
        if (cases.isNullOrEmpty()) {
            mAdapter.setEmptyView(SelectComposingStickCaseSdfwsActivity.emptyView(mContext, "暂无排盘记录"))
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the reload can start from the
     * UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == 10008) loadCases()
    }
}
