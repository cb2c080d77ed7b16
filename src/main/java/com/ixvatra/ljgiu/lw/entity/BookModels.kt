/*
 * Holds the book data models: a book entry, a chapter with its subsection titles, sentence and
 * translation pairs, the last read position, and the reader settings. Each *Resp class wraps a
 * result code, a message and a nullable payload under data or obj.
 */
package com.ixvatra.ljgiu.lw.entity

import java.io.Serializable

/** 古籍书目（首页列表、阅读页的 intent extra）。 */
class BookModel : Serializable {
    var id: Long = 0
    var bookName: String? = null
    /** 1 表示白话文已整理完成。 */
    var isHaveVernacular: Int = 0
}

/**
 * data is null when the payload is absent.
 */
class BookResp {
    var code: Int = 0
    var msg: String? = null
    val data: MutableList<BookModel>? = null
}

/** 目录中的一章：章名与其下的小节。 */
class BookDirectoryModel : Serializable {
    var title: String? = null
    var childTitles: List<String>? = null
}

class BookDirectoryResp {
    var code: Int = 0
    var msg: String? = null
    var obj: List<BookDirectoryModel>? = null
}

class BookContentModel {
    var sentence: String? = null
    var translate: String? = null
}

class BookContentResp {
    var code: Int = 0
    var msg: String? = null
    /**
     * Each entry pairs an original sentence with its translation, and either may be null.
     */
    var obj: MutableList<BookContentModel>? = null
}

/** 某本书最近一次读到的章节。 */
class BookReadRecordModel {
    var bookId: Long = 0
    var directoryTitle: String? = null
    /**
     * A chapter without subsections is stored as "", the same value BookDirectoryDialog uses for
     * those rows.
     */
    var directorySubTitle: String = ""
}

/** 阅读设置：颜色为 ARGB，字号/行距/边距为阅读页列表中的下标。 */
class BookSetModel {
    /**
     * fontSize, lineSpace and padding all default to index 1, and BookSettingDialog clamps them
     * before reading its lists.
     */
    var color: Int = DEFAULT_COLOR
    var fontSize: Int = 1
    var lineSpace: Int = 1
    var padding: Int = 1

    /**
     * The hex literal exceeds Int's range, so Kotlin reads it as a Long. toInt() keeps the low 32
     * bits, giving the ARGB Int that BookSettingDialog compares against its swatch colours.
     */
    companion object {
        /** 护眼黄，与 R.color.color_DCC398 相同。 */
        const val DEFAULT_COLOR = 0xFFDCC398.toInt()
    }
}
