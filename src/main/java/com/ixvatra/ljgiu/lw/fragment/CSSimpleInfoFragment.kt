/*
 * Shows a case's basic details and lets the user change its 格局 from a popup list. initData loads
 * the case model from the sp_name_cs_detail_data cache before initViews reads it, while name and
 * sex come from the arguments. The change button opens DuanShiSelectDialog anchored to itself,
 * with a GeJuChangeHandler for this fragment. RemarkSaveSuccess and RemarkSaveError later report
 * back through mModel, saveModel, showGeJu and the tip methods, which is why those members are
 * public.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.DuanShiSelectDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.lxj.xpopup.XPopup
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.fragment_cs_simple_info.*

/** 案例的基本信息：姓名、性别、公历、农历、生肖、格局（可更换）。 */
class CSSimpleInfoFragment : BaseFragment() {

    companion object {
        /** 格局的可选项。 */
        val geJuOptions = listOf(
            "正官格", "七杀格", "正财格", "偏财格", "正印格", "偏印格", "食神格", "伤官格", "建禄格", "月刃格"
        )

        fun newInstance(caseName: String, sex: String): BaseFragment {
            val fragment = CSSimpleInfoFragment()
            fragment.arguments = Bundle().apply {
                putString("caseName", caseName)
                putString("sex", sex)
            }
            return fragment
        }
    }

    /** 当前案例的排盘结果，读自 key_composing_stick_model。 */
    lateinit var mModel: CSBasicModel

    override fun getLayoutId(): Int = R.layout.fragment_cs_simple_info

    override fun initData() {
        val json = SpHelper(mContext, "sp_name_cs_detail_data").getString("key_composing_stick_model", "")
        // Gson gives null for an empty cache, so an empty CSBasicModel is used instead.
        mModel = Gson().fromJson(json, CSBasicModel::class.java) ?: CSBasicModel()
    }

    override fun initViews() {
        // A missing argument is concatenated as the text "null" after the label.
        tvSimpleName.text = "姓名：" + arguments?.getString("caseName")
        tvSimpleSex.text = "性别：" + arguments?.getString("sex")
        tvSimpleSolar.text = "公历：" + (mModel.dateFormat ?: "")
        tvSimpleLunar.text = "农历：" + (mModel.baZi.lunarDateFormat ?: "")
        tvSimpleZodiac.text = "生肖：" + (mModel.animal ?: "")
        showGeJu()
        btnChangeGeJu.setOnClickListener {
            // The dialog receives the option list, the current 格局 and the handler that carries
            // this fragment.
            val dialog = DuanShiSelectDialog(mActivity, geJuOptions, mModel.baZiOpinion.geJu, GeJuChangeHandler(this))
            XPopup.Builder(mActivity).atView(btnChangeGeJu).asCustom(dialog).show()
        }
    }

    /** 显示当前格局。 */
    fun showGeJu() {
        tvSimpleGeJu.text = "格局：" + mModel.baZiOpinion.geJu
    }

    /** 把 mModel 存回 key_composing_stick_model。 */
    fun saveModel() {
        // Writes the whole model back, so the next initData, and any other reader of this key,
        // sees the changed 格局.
        SpHelper(mContext, "sp_name_cs_detail_data").putString("key_composing_stick_model", Gson().toJson(mModel))
    }
}
