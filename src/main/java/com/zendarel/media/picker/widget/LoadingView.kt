/*
 * A TextView that centres its text. showTip sets the text and makes the view visible, and nothing
 * in this class hides it again.
 */
package com.zendarel.media.picker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** 居中显示一行提示文字。 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun showTip(text: String) {
        this.text = text
        visibility = VISIBLE
    }
}
