/*
 * Opens one of two bundled HTML pages from the app assets in a WebView, choosing the page and
 * title from one int extra.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_web.*

/** 随包网页：type 1 为六十四卦，0 为二十八星宿。 */
class WebActivity : BaseActivity() {

    companion object {
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("type", type))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun init() {
        // A missing extra defaults to 0, and any value other than 1 behaves like 0 for both the
        // title and the page.
        val type = intent.getIntExtra("type", 0)
        topBar.setTitle(if (type == 1) "六十四卦" else "二十八星宿")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        webView.loadUrl("file:///android_asset/web/" + if (type == 1) "trigram64.html" else "constellation28.html")
    }
}
