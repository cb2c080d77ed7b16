/*
 * Resource ids for three wooden fish variants. Index i in the sound list, the big image list, the
 * name list and the small image list all refer to the same variant.
 */
package com.ixvatra.ljgiu.lw.util

import com.qumisw.lgkri.R

/** 木鱼的音效与图片，两组列表按下标一一对应。 */
object WoodenFishData {

    val listWoodenFishSounds: List<Int> = listOf(
        R.raw.wooden_fish_sound_1, R.raw.wooden_fish_sound_2, R.raw.wooden_fish_sound_3
    )

    val listWoodenFishImgBig: List<Int> = listOf(
        R.mipmap.wooden_fish_big_1, R.mipmap.wooden_fish_big_2, R.mipmap.wooden_fish_big_3
    )

    /**
     * Returns a new list on each call, so callers can change it without affecting anyone else.
     */
    fun getSoundList(): MutableList<String> = mutableListOf("木鱼声一", "木鱼声二", "木鱼声三")

    fun getWoodenFishList(): MutableList<Int> = mutableListOf(
        R.mipmap.wooden_fish_small_1, R.mipmap.wooden_fish_small_2, R.mipmap.wooden_fish_small_3
    )
}
