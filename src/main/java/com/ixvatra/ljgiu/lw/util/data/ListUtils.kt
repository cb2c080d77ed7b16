package com.ixvatra.ljgiu.lw.util.data

object ListUtils {

    fun copyOf(list: List<String>): MutableList<String> = ArrayList(list)

    /** 按顺序连接多个列表。 */
    fun combine(vararg lists: List<String>): MutableList<String> {
        val result = ArrayList<String>()
        lists.forEach { result.addAll(it) }
        return result
    }
}
