/*
 * Equality and hashing use only path, so models with the same path match in sets and in list
 * lookups. Two models with null paths are equal.
 */
package com.zendarel.media.picker.model

/** 一个媒体文件。type：1 图片，2 视频，3 音频。按 path 判断相等。 */
class MediaModel(
    var type: Int = 1,
    var path: String? = null,
    var name: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var lastModifed: Long = 0,
    var durationTransform: String? = null,
    var sizeTransform: String? = null
) {
    override fun equals(other: Any?): Boolean = other is MediaModel && other.path == path

    override fun hashCode(): Int = path?.hashCode() ?: 0
}
