package com.zendarel.media.picker.adapter

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.zendarel.media.picker.model.MediaModel

/** 媒体选择回调。 */
interface MediaSelectListener {

    /** 点击封面预览。 */
    fun onPreview(view: QMUIRadiusImageView2, item: MediaModel)

    /** 已达最大可选数量。 */
    fun onMaxSelected()
}
