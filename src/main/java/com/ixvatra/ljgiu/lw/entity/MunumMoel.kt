/*
 * A LitePal row that counts taps for one day and one type.
 */
package com.ixvatra.ljgiu.lw.entity

import org.litepal.crud.LitePalSupport

/** 木鱼敲击计数：某天（time，yyyy-MM-dd）某类（type）的次数。 */
class MunumMoel : LitePalSupport() {
    var time: String = ""
    var nums: Int = 0
    var type: Int = 0
}
