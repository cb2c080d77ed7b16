/*
 * Each instance opens the named private preferences file. Writes use apply, so they are visible in
 * memory at once and saved to disk in the background.
 */
package com.ixvatra.ljgiu.lw.util

import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences 的简单封装，spName 为文件名。 */
class SpHelper(ctx: Context, spName: String) {

    private val sp: SharedPreferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE)

    /**
     * Returns String? because the stored value may be null, for example after putString with null.
     */
    fun getString(key: String, def: String): String? = sp.getString(key, def)

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun putBoolean(key: String, v: Boolean) = sp.edit().putBoolean(key, v).apply()

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun putInt(key: String, v: Int) = sp.edit().putInt(key, v).apply()
}
