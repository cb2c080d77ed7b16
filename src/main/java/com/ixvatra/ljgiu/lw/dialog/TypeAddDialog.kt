/*
 * Collects a new group name in an XPopup view and passes the trimmed, non-empty name to onConfirm.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.lxj.xpopup.core.BasePopupView
import com.qumisw.lgkri.R

/** 新建分组：名称为空时提示并保留弹窗，确定后回调名称并关闭。 */
class TypeAddDialog(context: Context, private val onConfirm: (String) -> Unit) : BasePopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_type_add

    override fun onCreate() {
        val etName = findViewById<EditText>(R.id.etGroupName)!!
        findViewById<View>(R.id.tvCancel)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            // Trimming makes a name of only spaces count as empty, and the callback receives the
            // trimmed text.
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(context, "请输入分组名称", Toast.LENGTH_SHORT).show()
            } else {
                onConfirm(name)
                dismiss()
            }
        }
    }
}
