@file:JvmName("a")

package com.chad.library.adapter.base.o

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A shortcut method to inflate a layout with this view as its parent, without attaching the result to it.
 *
 * @param layoutResId Layout resource ID.
 * @return The inflated view.
 */
fun ViewGroup.a(@LayoutRes layoutResId: Int): View = LayoutInflater.from(context).inflate(layoutResId, this, false)
