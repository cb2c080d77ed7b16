/*
 * Stand-in for the Anko library (commons), which no registry here serves: only the members this
 * app calls (start an activity, a short toast, horizontal padding).
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast

/** 打开 [T]，[params] 作为 Intent 的 extras。 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, T::class.java, params)

/** 短时 Toast。 */
fun Context.toast(text: CharSequence): Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { show() }

/** 左右内边距：写入时两边都设为 [px]，读出左边距。 */
var View.horizontalPadding: Int
    get() = paddingLeft
    set(px) = setPadding(px, paddingTop, px, paddingBottom)
