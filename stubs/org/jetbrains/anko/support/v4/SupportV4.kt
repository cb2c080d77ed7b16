/*
 * Stand-in for Anko's support-v4 part (not served here): startActivity<T>() on a Fragment.
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment

/** 从 Fragment 打开 [T]，[params] 作为 Intent 的 extras。 */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
