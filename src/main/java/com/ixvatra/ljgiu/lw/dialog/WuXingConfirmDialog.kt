/*
 * Confirms a pattern change with caller-supplied text. Cancel closes the dialog, and confirm
 * closes it and then runs onConfirm.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.qumisw.lgkri.R

/** 更换格局前的确认框，确认后执行 onConfirm。 */
class WuXingConfirmDialog(context: Context, content: String, private val onConfirm: () -> Unit) :
    AppCompatDialog(context) {
    init {
        setContentView(R.layout.dialog_wu_xing_confirm)
        setupWindow()
        findViewById<TextView>(R.id.tvContent)!!.text = content
        findViewById<View>(R.id.tvCancel)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            // Unlike the other confirm dialogs, this one is dismissed before the callback runs.
            dismiss()
            onConfirm()
        }
    }
}
