/*
 * Swiping is on by default. When it is off, both touch methods return false, so the pager neither
 * intercepts nor consumes touches, and only code such as setCurrentItem changes the page.
 */
package com.ixvatra.ljgiu.lw.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** 可关闭手势滑动的 ViewPager：不可滑动时只能由代码切页。 */
class NoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var swipeable = true

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    /**
     * && short-circuits, so super never sees the event while swiping is off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        swipeable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        swipeable && super.onTouchEvent(ev)
}
