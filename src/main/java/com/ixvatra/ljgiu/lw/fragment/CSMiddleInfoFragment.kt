/*
 * Hosts a SiZhuGanZhiFragment inside flMiddleContainer. newInstance stores caseName, sex and
 * isSplitZiShi as arguments, but this fragment does not read them itself.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.qumisw.lgkri.R

/** 基础排盘：内含四柱干支页。 */
class CSMiddleInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(caseName: String, sex: String, isSplitZiShi: Boolean): BaseFragment {
            val fragment = CSMiddleInfoFragment()
            fragment.arguments = Bundle().apply {
                putString("caseName", caseName)
                putString("sex", sex)
                putBoolean("isSplitZiShi", isSplitZiShi)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cs_middle_info

    override fun initViews() {
        // After recreation the child fragment manager restores its own fragment. This check stops
        // a second SiZhuGanZhiFragment from being added on top of it.
        if (childFragmentManager.findFragmentById(R.id.flMiddleContainer) == null) {
            childFragmentManager.beginTransaction().add(R.id.flMiddleContainer, SiZhuGanZhiFragment.newInstance()).commit()
        }
    }
}
