/*
 * Holds the case models for the chart feature: a saved case with its four pillars' stems and
 * branches, one pillar row, the parsed chart with its opinion and user notes, and a case group. A
 * saved case also maps a stem or branch to its element colour and background drawable through the
 * private wuXing table. Each *Resp class wraps a code, a message and a payload.
 */
package com.ixvatra.ljgiu.lw.entity

import com.qumisw.lgkri.R
import java.io.Serializable

/**
 * 用户的一个排盘案例。sex：1 男，0 女。solarTime 为 "yyyy-MM-dd HH:mm:ss"，dateFormat 为
 * "yyyy-MM-dd HH:mm"，solarTimeText 为 "yyyy年MM月dd日 HH:mm"。
 */
class ComposingStickCaseModel : Serializable {
    /**
     * groupId links the case to a TypeModel id.
     */
    var id: Long = 0
    var groupId: Long = 0
    var caseName: String? = null
    var sex: Int = 0
    var solarTime: String? = null
    var dateFormat: String = ""
    var solarTimeText: String? = null
    var lunarDateFormat: String? = null
    var animal: String? = null
    var year: String? = null
    /**
     * This is nullable with a default of 0, unlike isSplitZiShi.
     */
    var isDst: Int? = 0
    var isSplitZiShi: Int = 0
    /**
     * The four stems and four branches are single characters that getColorInt and getImgRes
     * accept.
     */
    var tianGanYear: String = ""
    var tianGanMonth: String = ""
    var tianGanDay: String = ""
    var tianGanHour: String = ""
    var diZhiYear: String = ""
    var diZhiMonth: String = ""
    var diZhiDay: String = ""
    var diZhiHour: String = ""

    /** 天干或地支所属五行的文字颜色。 */
    fun getColorInt(text: String): Int = when (wuXing(text)) {
        "木" -> R.color.wuxing_mu
        "火" -> R.color.wuxing_huo
        "土" -> R.color.wuxing_tu
        "金" -> R.color.wuxing_jin
        "水" -> R.color.wuxing_shui
        else -> R.color.color_262626
    }

    /** 天干或地支所属五行的底色。 */
    fun getImgRes(text: String): Int = when (wuXing(text)) {
        "木" -> R.drawable.bg_wuxing_mu
        "火" -> R.drawable.bg_wuxing_huo
        "土" -> R.drawable.bg_wuxing_tu
        "金" -> R.drawable.bg_wuxing_jin
        "水" -> R.drawable.bg_wuxing_shui
        else -> R.drawable.bg_wuxing_none
    }

    /**
     * Maps each of the ten stems and twelve branches to one of five elements. Any other text,
     * including strings of more than one character, gives "", which falls back to color_262626 and
     * bg_wuxing_none. Example: "丑" gives 土, so the colour is R.color.wuxing_tu.
     */
    private fun wuXing(text: String): String = when (text) {
        "甲", "乙", "寅", "卯" -> "木"
        "丙", "丁", "巳", "午" -> "火"
        "戊", "己", "辰", "戌", "丑", "未" -> "土"
        "庚", "辛", "申", "酉" -> "金"
        "壬", "癸", "亥", "子" -> "水"
        else -> ""
    }
}

/**
 * data is null when the payload is absent.
 */
class ComposingStickCaseResp {
    var code: Int = 0
    var msg: String? = null
    val data: MutableList<ComposingStickCaseModel>? = null
}

/** 一柱（或标题行）的排盘信息。 */
class BaZiListOnSiZhuModel {
    /**
     * When isTitle is true the row is a heading, and title holds the text.
     */
    var isTitle: Boolean = false
    var title: String = ""
    var zhuXin: String = ""
    var tianGan: String = ""
    var diZhi: String = ""
    var kongWang: String = ""
    var naYin: String = ""
    var shenSha: String = ""
}

class BaZiModel {
    var month: Int = 0
    var lunarDateFormat: String? = null
}

class BaZiOpinionModel {
    /**
     * Every String? field starts non-null: the element names hold their characters and each energy
     * starts at "0", so an empty result still shows values.
     */
    var wuXingQueShi: String? = ""
    var wuXingZuiWang: String? = ""
    var wuXingZuiRuo: String? = ""
    var jingName: String? = "金"
    var jingEnergy: String? = "0"
    var muName: String? = "木"
    var muEnergy: String? = "0"
    var shuiName: String? = "水"
    var shuiEnergy: String? = "0"
    var huoName: String? = "火"
    var huoEnergy: String? = "0"
    var tuName: String? = "土"
    var tuEnergy: String? = "0"
    var geJu: String = ""
}

class BaZiUserCaseModel {
    var id: Long = 0
    var caseName: String? = null
    var career: String? = ""
    var qualification: String? = ""
    var wealth: String? = ""
    var marriage: String? = ""
    var otherInformation: String? = ""
}

/** 一次排盘的结果（年、月、日、时四柱依次在 baZiListOnSiZhu 的 0..3）。 */
class CSBasicModel {
    /**
     * Entries 0 to 3 are the year, month, day and hour pillars, and the list starts empty.
     */
    var baZiListOnSiZhu: List<BaZiListOnSiZhuModel> = arrayListOf()
    var baZi: BaZiModel = BaZiModel()
    var baZiOpinion: BaZiOpinionModel = BaZiOpinionModel()
    var baZiUserCase: BaZiUserCaseModel = BaZiUserCaseModel()
    var dateFormat: String? = null
    var animal: String? = null
    var sex: Int = 0
    var isSaveCase: Int = 0
}

class CSBasicResp {
    var code: Int = 0
    var msg: String? = null
    var obj: CSBasicModel = CSBasicModel()
}

/** 排盘分组。id 为 0 的“未分组”不能删除。 */
class TypeModel {
    /**
     * Group 0 is the ungrouped bucket and cannot be deleted.
     */
    var id: Long = 0
    var groupName: String? = null
    /**
     * The number of cases in this group.
     */
    var caseSize: Int = 0
}

class TypeResp {
    var code: Int = 0
    var msg: String? = null
    val data: MutableList<TypeModel>? = null
}
