/*
 * Stand-in for the LitePal library, which no registry here serves: only the members this app
 * calls, on Android's SQLite. One database file; a table per entity class, made from its
 * declared fields; values always as SQL parameters.
 */
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object LitePal {
    private lateinit var helper: SQLiteOpenHelper

    /** 由 Application 调用一次。 */
    fun initialize(context: Context) {
        // LitePal takes the database name, version and mapped classes from litepal.xml and
        // upgrades tables when the version changes; here the name and version 1 are fixed, and
        // each table is made on first use.
        helper = object : SQLiteOpenHelper(context.applicationContext, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    fun count(cls: Class<*>): Int = DatabaseUtils.queryNumEntries(database(cls), tableName(cls)).toInt()

    /** [conditions] 原样作为 where 子句，[args] 作为其 `?` 参数。 */
    fun where(conditions: String, vararg args: String) = FluentQuery(conditions, args)

    internal fun tableName(cls: Class<*>): String = cls.simpleName.lowercase()

    /** 实体的列：类中声明的非静态字段（Int/Long/String/Boolean/Double）。 */
    internal fun columns(cls: Class<*>): List<Field> = cls.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && sqlType(it) != null }
        .onEach { it.isAccessible = true }

    /** 打开数据库，并在首次使用时建表。 */
    internal fun database(cls: Class<*>): SQLiteDatabase {
        val db = helper.writableDatabase
        val cols = columns(cls).joinToString("") { ", ${it.name} ${sqlType(it)}" }
        db.execSQL("CREATE TABLE IF NOT EXISTS ${tableName(cls)} (id INTEGER PRIMARY KEY AUTOINCREMENT$cols)")
        return db
    }

    /**
     * Only Int, Long, Boolean, Double and String fields become columns; LitePal also maps fields
     * of types such as Float, Short, Char and Date.
     */
    private fun sqlType(f: Field): String? = when (f.type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType,
        Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> "REAL"
        String::class.java -> "TEXT"
        else -> null
    }

    internal fun toValues(obj: Any): ContentValues {
        val values = ContentValues()
        for (f in columns(obj.javaClass)) {
            when (val v = f.get(obj)) {
                null -> values.putNull(f.name)
                is Int -> values.put(f.name, v)
                is Long -> values.put(f.name, v)
                is Boolean -> values.put(f.name, v)
                is Double -> values.put(f.name, v)
                is String -> values.put(f.name, v)
            }
        }
        return values
    }

    internal fun fromCursor(f: Field, c: Cursor, i: Int): Any? = when {
        c.isNull(i) -> null
        f.type == String::class.java -> c.getString(i)
        sqlType(f) == "REAL" -> c.getDouble(i)
        f.type == Long::class.javaPrimitiveType || f.type == Long::class.javaObjectType -> c.getLong(i)
        f.type == Int::class.javaPrimitiveType || f.type == Int::class.javaObjectType -> c.getInt(i)
        else -> c.getInt(i) != 0
    }
}

class FluentQuery internal constructor(private val conditions: String, private val args: Array<out String>) {

    /** 第一条符合条件的记录（按 id），没有则为 null。 */
    fun <T> findFirst(cls: Class<T>): T? {
        val db = LitePal.database(cls)
        db.query(LitePal.tableName(cls), null, conditions, arrayOf(*args), null, null, "id", "1").use { c ->
            if (!c.moveToFirst()) return null
            val obj = cls.getDeclaredConstructor().newInstance()
            for (f in LitePal.columns(cls)) {
                val v = LitePal.fromCursor(f, c, c.getColumnIndexOrThrow(f.name))
                if (v != null) f.set(obj, v)
            }
            (obj as? org.litepal.crud.LitePalSupport)?.baseObjId = c.getLong(c.getColumnIndexOrThrow("id"))
            return obj
        }
    }
}
