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
    org.jetbrains.anko.internals.a.c(this, T::class.java, params)

/** 短时 Toast。 */
fun Context.toast(text: CharSequence): Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { show() }

/** 视图属性：`d.a(view, px)` 设置左右内边距。 */
object d {
    fun a(view: View, px: Int) = view.setPadding(px, view.paddingTop, px, view.paddingBottom)
}
