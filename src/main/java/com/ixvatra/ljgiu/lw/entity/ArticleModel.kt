/*
 * Describes one health article or audio item whose file sits under assets, plus a built-in list of
 * three audio entries with empty content.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

/** 养生指南的一篇：filePath 为 assets 下的文本或音频。 */
class ArticleModel(val title: String, val content: String, val filePath: String) : Serializable {
    /**
     * getHealth1 builds a new mutable list on each call, so one caller's changes do not reach
     * another.
     */
    companion object {
        /** 随包附带的养生音频。 */
        fun getHealth1(): MutableList<ArticleModel> = mutableListOf(
            ArticleModel("晨起养生功", "", "b2/1.wav"),
            ArticleModel("午间静心", "", "b2/2.wav"),
            ArticleModel("睡前放松", "", "b2/3.wav")
        )
    }
}
