package com.ixvatra.ljgiu.lw.util.ext

import android.view.View
import com.ixvatra.ljgiu.lw.util.click.FastClickGuard
import com.ixvatra.ljgiu.lw.util.click.setongSingleClick

fun <T : View> T.singleClick(interval: Long, block: (T) -> Unit) = setongSingleClick(interval, block)

fun <T : View> T.click(interval: Long, block: (T) -> Unit) = setongSingleClick(interval, block)

fun isFastClick(): Boolean = FastClickGuard.isFastClick()
