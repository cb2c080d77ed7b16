/*
 * Builds text by chaining append calls on a single SpannableStringBuilder.
 */
package com.ixvatra.ljgiu.lw.util

import android.text.SpannableStringBuilder

/** 拼接文字的小工具。 */
class SpanUtils {

    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence): SpanUtils {
        builder.append(text)
        return this
    }

    fun appendLine(): SpanUtils {
        builder.append("\n")
        return this
    }

    /**
     * Returns the live builder rather than a copy, so later appends also change text already
     * handed out.
     */
    fun create(): CharSequence = builder
}
