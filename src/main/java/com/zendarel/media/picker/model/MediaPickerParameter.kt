package com.zendarel.media.picker.model

import com.qumisw.lgkri.R

/** 媒体选择参数。 */
class MediaPickerParameter(
    /** 预先选中的媒体 */
    var pickerData: MutableList<MediaModel> = arrayListOf(),
    var max: Int = 9,
    var showNum: Boolean = true,
    var needPreview: Boolean = true,
    var audioIconColorRes: Int = R.color.colorPrimary,
    var numBorderColorRes: Int = R.color.colorPrimary,
    var isLight: Boolean = false
)
