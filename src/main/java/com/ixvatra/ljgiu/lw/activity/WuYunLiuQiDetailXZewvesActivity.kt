package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity

class WuYunLiuQiDetailXZewvesActivity : BaseActivity() {

    /**
     * The layout comes from com.qumisw.lgkri.R, while the view ids come from this module's R.
     */
    override fun getLayoutId(): Int = com.qumisw.lgkri.R.layout.activity_wu_yun_liu_qi_detail

    override fun init() {
        val topBar = getCachedView(R.id.topBar) as QMUITopBarLayout
        topBar.setTitle(intent.getStringExtra("title") ?: "解析")
        val backButton = topBar.addLeftBackImageButton()
        // Back taps within 400 ms of the last accepted one are dropped, so finish() runs once.
        backButton.setOnClickListener(ClickThrottleListener(backButton, 400L, this))
        (getCachedView(R.id.tvContent) as TextView).text = intent.getStringExtra("key_content").takeUnless { it.isNullOrEmpty() } ?: "暂无解析"
    }
    private val viewCache = mutableMapOf<Int, View>()
    fun getCachedView(viewId: Int): View? {
        // A missing id returns null and is not cached, so the next call searches again. The
        // non-null casts at the call sites then throw.
        return viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }
    }

}
