/*
 * Stand-in for Anko's internals (not served here): `AnkoInternals.internalStartActivity(ctx, cls,
 * pairs)` starts an activity with the pairs as Intent extras.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    fun internalStartActivity(ctx: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, cls)
        for ((key, value) in params) {
            // Values that are not Serializable, such as a Bundle or a Parcelable, throw here; Anko
            // accepts those and throws AnkoException only for other types.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        ctx.startActivity(intent)
    }
}
