/*
 * Confirms deleting a group, showing its name, and passes the same TypeModel to onConfirm before
 * closing.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.lxj.xpopup.core.BasePopupView
import com.qumisw.lgkri.R

/** 删除分组前的确认，确定后回调该分组并关闭。 */
class TypeDeleteDialog(
    context: Context,
    private val model: TypeModel,
    private val onConfirm: (TypeModel) -> Unit
) : BasePopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_type_delete

    override fun onCreate() {
        // A null group name shows as empty quotes.
        findViewById<TextView>(R.id.tvContent)!!.text = "确定删除分组“${model.groupName ?: ""}”？"
        findViewById<View>(R.id.tvCancel)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            onConfirm(model)
            dismiss()
        }
    }
}
