/*
 * Detail screen that shows a title and a body of text taken from intent extras, with a throttled
 * back button that finishes it.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.base.BaseActivity
import kotlinx.android.synthetic.main.activity_wu_yun_liu_qi_detail.*

class WuYunLiuQiDetailXZewvesActivity : BaseActivity() {

    override fun getLayoutId(): Int = com.qumisw.lgkri.R.layout.activity_wu_yun_liu_qi_detail

    override fun init() {
        topBar.setTitle(intent.getStringExtra("title") ?: "解析")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(ClickThrottleListener(backButton, 400L, this))
        // A missing or empty extra falls back to the placeholder text.
        tvContent.text = intent.getStringExtra("key_content").takeUnless { it.isNullOrEmpty() } ?: "暂无解析"
    }
}
