/*
 * Shows an article by reading the ArticleModel extra and loading the asset file at its filePath,
 * as text, into one TextView.
 */
package com.ixvatra.ljgiu.lw.activity.sm

import android.content.Context
import android.content.Intent
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.ArticleModel
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_article_detail.*

/** 养生文章：标题与 assets 中 filePath 的正文。 */
class ArticleDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context, article: ArticleModel) {
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra("article", article))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_article_detail

    override fun init() {
        // A missing extra fails this cast, so callers must launch through start.
        val article = intent.getSerializableExtra("article") as ArticleModel
        topBar.setTitle(article.title)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The whole file is read into one string on the main thread. use closes the reader even if
        // reading fails, and a missing asset throws.
        tvArticleContent.text = assets.open(article.filePath).bufferedReader().use { it.readText() }
    }
}
