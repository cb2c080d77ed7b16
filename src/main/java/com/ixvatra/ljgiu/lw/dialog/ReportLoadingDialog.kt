/*
 * Shows a loading dialog with a fixed layout, 180dp wide and centred.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.qumisw.lgkri.R

/** “案例解析生成中...”加载框，返回键可关闭。 */
class ReportLoadingDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContentView(R.layout.dialog_report_loading)
        setupWindow(widthDp = 180)
    }
}
