package com.ixvatra.ljgiu.lw.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.qumisw.lgkri.R
import com.ixvatra.ljgiu.lw.adapter.GanZhiAdapter
import com.ixvatra.ljgiu.lw.adapter.InfoAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.SiZhuGanZhiBasicInfoModel
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.ixvatra.ljgiu.lw.util.data.ListUtils
import kotlinx.android.synthetic.main.fragment_si_zhu_gan_zhi.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SiZhuGanZhiFragment : BaseFragment() {

    private lateinit var mAdapterInfo: InfoAdapter
    private lateinit var mAdapterTianGan: GanZhiAdapter
    private lateinit var mAdapterDiZhi: GanZhiAdapter


    companion object {
        fun newInstance(): SiZhuGanZhiFragment {
            return SiZhuGanZhiFragment()
        }
    }

    private fun initInfoRecycler() {
        mAdapterInfo = InfoAdapter()
        rvSiZhu.layoutManager = LinearLayoutManager(mContext)
        rvSiZhu.adapter = mAdapterInfo
    }

    private fun initDiZhiRecycler(){
        mAdapterDiZhi = GanZhiAdapter()
        rvSiZhuDiZhi.layoutManager = LinearLayoutManager(mContext)
        rvSiZhuDiZhi.adapter = mAdapterDiZhi
    }

    private fun initTianGanRecycler(){
        mAdapterTianGan = GanZhiAdapter()
        rvSiZhuTianGan.layoutManager = LinearLayoutManager(mContext)
        rvSiZhuTianGan.adapter = mAdapterTianGan
    }

    override fun initData() {
        initInfoRecycler()
        initTianGanRecycler()
        initDiZhiRecycler()

        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on IO because it reads preferences and parses JSON. A model must already be
            // stored under this key, since an empty string yields no object to read pillars from.
            val csBasicModel = Gson().fromJson(SpHelper(mContext, "sp_name_cs_detail_data")
                .getString("key_composing_stick_model",""), CSBasicModel::class.java)
            // Adapter updates go back on the main thread.
            withContext(Dispatchers.Main) {
                val mTianGan = arrayListOf<String>()
                val mDiZhi = arrayListOf<String>()
                // Each pillar gives its stem and branch, and pillar order is kept.
                for(gz in csBasicModel.baZiListOnSiZhu){
                    mTianGan.add(gz.tianGan)
                    mDiZhi.add(gz.diZhi)
                }
                // Three rows: pillar labels, then stems, then branches, each in year, month, day,
                // hour order.
                val labelRow = SiZhuGanZhiBasicInfoModel("年柱","月柱","日柱","时柱")
                // Needs at least four pillars. Indexes 0 to 3 follow the label order above.
                val stemRow = SiZhuGanZhiBasicInfoModel(mTianGan[0],mTianGan[1],mTianGan[2],mTianGan[3])
                val branchRow = SiZhuGanZhiBasicInfoModel(mDiZhi[0],mDiZhi[1],mDiZhi[2],mDiZhi[3])
                mAdapterInfo.setList(arrayListOf(labelRow, stemRow, branchRow))
                mAdapterTianGan.setList(ListUtils.copyOf(mTianGan))

                mAdapterDiZhi.setList(ListUtils.copyOf(mDiZhi))
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_si_zhu_gan_zhi
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
