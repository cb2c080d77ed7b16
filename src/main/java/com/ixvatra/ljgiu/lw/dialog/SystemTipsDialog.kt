/*
 * Shows a notice dialog whose single button only closes it.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.qumisw.lgkri.R

/** 提示解析由系统生成、仅供参考。 */
class SystemTipsDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContentView(R.layout.dialog_system_tips)
        setupWindow()
        findViewById<View>(R.id.tvOk)!!.setOnClickListener { dismiss() }
    }
}
