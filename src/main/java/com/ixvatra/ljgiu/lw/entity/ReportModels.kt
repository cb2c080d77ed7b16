/*
 * Gson-mapped server responses and plain holders for case reports: remaining usage counts, the
 * status of a report request, report details and lists, and the four pillar strings.
 */
package com.ixvatra.ljgiu.lw.entity

import com.google.gson.annotations.SerializedName

class CommonModel(var id: Int, var title: String)

class UseCountModel {
    var remainCount: Int = 0
    var haveNumber: Int = 0
}

class UseCountResp {
    var code: Int = 0
    var msg: String? = null
    /**
     * The JSON key "object" is read into useCount, and callers get it through getObject().
     */
    @SerializedName("object")
    private var useCount: UseCountModel? = null

    fun getObject(): UseCountModel? = useCount
}

class GenerateReportStatusModel {
    /** 200 生成成功，202 已有相同的解析。 */
    var status: Int = 0
    var userReportId: Long = 0
}

class GenerateReportStatusResp {
    var code: Int = 0
    var msg: String? = null
    /**
     * Starts as an empty model, so a response without a data key still yields zero values rather
     * than null.
     */
    var data: GenerateReportStatusModel = GenerateReportStatusModel()
}

/** 解析中的一节，content 为 HTML。 */
class PaiPanReportVo {
    var dataTypeName: String = ""
    var content: String? = null
}

/** 一份案例解析。reportStatus：-2 未生成，-1 生成失败，1 已生成，其他为生成中。 */
class ReportDetailNewModel {
    var reportStatus: Int = 0
    var userReportId: Long = 0
    var reportName: String? = null
    var sex: Int = 0
    var solarTime: String? = null
    var reportType: Int = 0
    var userSelectYear: String? = null
    var baZiListOnSiZhu: List<BaZiListOnSiZhuModel> = arrayListOf()
    var paiPanReportVos: List<PaiPanReportVo> = arrayListOf()
}

class ReportDetailNewResp {
    var code: Int = 0
    var msg: String? = null
    var obj: ReportDetailNewModel = ReportDetailNewModel()
}

class ReportDetailListResp {
    var code: Int = 0
    var msg: String? = null
    val data: MutableList<ReportDetailNewModel>? = null
}

/**
 * Holds the year, month, day and hour pillar texts as separate strings.
 */
class SiZhuGanZhiBasicInfoModel(val year: String, val month: String, val day: String, val hour: String)
