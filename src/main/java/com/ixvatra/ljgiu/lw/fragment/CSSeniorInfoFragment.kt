/*
 * Hosts a NoteInfoRecordFragment inside flSeniorContainer. caseName and sex are put into the
 * arguments but not read here.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.qumisw.lgkri.R

/** 专业排盘：内含断事笔记页。 */
class CSSeniorInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(caseName: String, sex: String): BaseFragment {
            val fragment = CSSeniorInfoFragment()
            fragment.arguments = Bundle().apply {
                putString("caseName", caseName)
                putString("sex", sex)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cs_senior_info

    override fun initViews() {
        // Adds the child only when the container is empty, so a recreated fragment does not stack
        // a duplicate note page.
        if (childFragmentManager.findFragmentById(R.id.flSeniorContainer) == null) {
            childFragmentManager.beginTransaction().add(R.id.flSeniorContainer, NoteInfoRecordFragment()).commit()
        }
    }
}
