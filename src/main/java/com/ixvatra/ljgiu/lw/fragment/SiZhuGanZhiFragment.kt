/*
 * Shows the four pillars of a saved chart in three lists: a grid of label, stem and branch rows,
 * and two single-column lists of stems and of branches. initData sets up the three adapters first.
 * It then reads and parses the stored chart on an IO coroutine and switches to the main thread,
 * where it splits each pillar into its stem and branch and fills the adapters.
 */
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

    /**
     * The adapters must be created before the coroutine runs, because the main-thread block writes
     * to these lateinit fields.
     */
    override fun initData() {
        initInfoRecycler()
        initTianGanRecycler()
        initDiZhiRecycler()

        // The preference read and the JSON parsing stay off the main thread, and the launch is
        // bound to the fragment's lifecycle scope.
        lifecycleScope.launch(Dispatchers.IO) {
            val csBasicModel = Gson().fromJson(SpHelper(mContext, "sp_name_cs_detail_data")
                .getString("key_composing_stick_model",""), CSBasicModel::class.java)
            withContext(Dispatchers.Main) {
                val stems = arrayListOf<String>()
                val branches = arrayListOf<String>()
                for(gz in csBasicModel.baZiListOnSiZhu){
                    stems.add(gz.tianGan)
                    branches.add(gz.diZhi)
                }
                val labelRow = SiZhuGanZhiBasicInfoModel("年柱","月柱","日柱","时柱")
                // Only indices 0 to 3 are read, so the list needs at least four pillars. With six
                // pillars, these rows still show four, while the stem and branch lists show all
                // six.
                val stemRow = SiZhuGanZhiBasicInfoModel(stems[0],stems[1],stems[2],stems[3])
                val branchRow = SiZhuGanZhiBasicInfoModel(branches[0],branches[1],branches[2],branches[3])
                mAdapterInfo.setList(arrayListOf(labelRow, stemRow, branchRow))
                mAdapterTianGan.setList(ListUtils.copyOf(stems))

                mAdapterDiZhi.setList(ListUtils.copyOf(branches))
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_si_zhu_gan_zhi
    }
}
