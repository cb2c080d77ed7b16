/*
 * Stand-in for LitePal's LitePalSupport (the LitePal library is not served here): the base of
 * the app's database entities.
 */
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {
    /** 行 id；0 表示尚未保存。 */
    internal var baseObjId: Long = 0

    /** 新记录插入，已有行 id 的记录按 id 更新。 */
    fun save(): Boolean {
        val db = LitePal.database(javaClass)
        val values = LitePal.toValues(this)
        val table = LitePal.tableName(javaClass)
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", arrayOf(baseObjId.toString())) > 0
        }
        baseObjId = db.insert(table, null, values)
        return baseObjId > 0
    }
}
