/*
 * Returns a new mutable ArrayList holding the same strings, independent of the source list.
 */
package com.ixvatra.ljgiu.lw.util.data

object ListUtils {

    fun copyOf(list: List<String>): MutableList<String> = ArrayList(list)
}
