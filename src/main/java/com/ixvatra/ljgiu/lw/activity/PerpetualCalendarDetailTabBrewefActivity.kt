/*
 * Shows one day's lunar details. The date extra is parsed with the yyyy年MM月dd日 pattern and
 * converted to a lunar date through the calendar library. Each TextView then gets one line: the
 * lunar date with its zodiac year, the sexagenary year, month and day, and the day's favourable
 * and unfavourable lists.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.nlf.calendar.Solar
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_perpetual_calendar_detail.*
import java.text.SimpleDateFormat
import java.util.Locale

/** 万年历详情：某一天的农历、干支与宜忌。 */
class PerpetualCalendarDetailTabBrewefActivity : BaseActivity() {

    companion object {
        /** date 为 "yyyy年MM月dd日"。 */
        fun start(context: Context, date: String, func: String) {
            context.startActivity(
                Intent(context, PerpetualCalendarDetailTabBrewefActivity::class.java)
                    .putExtra("date", date).putExtra("func", func)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_perpetual_calendar_detail

    override fun init() {
        topBar.setTitle("万年历")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val date = intent.getStringExtra("date") ?: ""
        // SimpleDateFormat.parse throws on text that does not match the pattern, including the
        // empty fallback, so start must receive exactly that format. The func extra is not read
        // here.
        val lunar = Solar.fromDate(SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(date)!!).lunar
        tvCalendarSolar.text = "公历：$date"
        tvCalendarLunar.text = "农历：${lunar.yearInChinese}年${lunar.monthInChinese}月${lunar.dayInChinese}（${lunar.yearShengXiao}年）"
        tvCalendarGanZhi.text = "干支：${lunar.yearInGanZhi}年 ${lunar.monthInGanZhi}月 ${lunar.dayInGanZhi}日"
        // Each list is joined with single spaces; an empty list leaves only the label.
        tvCalendarYi.text = "宜：" + lunar.dayYi.joinToString(" ")
        tvCalendarJi.text = "忌：" + lunar.dayJi.joinToString(" ")
    }
}
