/*
 * Shows cases as selectable entries. The placeholder id -1024 turns a row into an add entry with
 * no sex text and no delete icon. deleteMode shows the delete icon on every real case.
 */
package com.ixvatra.ljgiu.lw.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.qumisw.lgkri.R

/** 合盘页顶部的案例列表：id 为 -1024 的占位项显示“+ 添加”。 */
class CaseAdapter : BaseBookAdapter<ComposingStickCaseModel, BaseViewHolder>(R.layout.item_case) {

    private var deleteMode = false

    /** 删除模式下真实案例显示删除按钮。 */
    fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
        // Every row is redrawn because each visible real case changes its delete icon.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ComposingStickCaseModel) {
        // The placeholder is recognised only by its id, so a real case must not use -1024.
        val isEmpty = item.id == EMPTY_CASE_ID
        holder.setText(R.id.tvName, if (isEmpty) "+ 添加" else item.caseName)
        holder.setText(R.id.tvSex, if (isEmpty) "" else BaZiUtils.getSexText(item.sex))
        holder.setGone(R.id.tvSex, isEmpty)
        // The icon is gone outside delete mode and for the placeholder; it is visible only on real
        // cases in delete mode.
        holder.setGone(R.id.ivDelete, !deleteMode || isEmpty)
        holder.getView<View>(R.id.llCase).setBackgroundResource(
            if (isChecked(holder)) R.drawable.adapter_bg_checked else R.drawable.adapter_bg_normal
        )
    }

    companion object {
        private const val EMPTY_CASE_ID = -1024L
    }
}
