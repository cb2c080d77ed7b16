/*
 * Derives this year's five-movement and six-qi values from the current date. The lunar year's stem
 * is looked up in ganYun for the movement's element and in yangGan for excess or deficiency. The
 * year's branch is looked up in zhiQi for the governing qi and the earthly qi. The three results
 * become WuYunRow entries, each carrying a prebuilt explanation. A tap passes that explanation to
 * WuYunLiuQiDetailXZewvesActivity under the title and key_content extras.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.nlf.calendar.Solar
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_wu_yun_liu_qi.*

/** 五运六气：今年的岁运、司天、在泉，点一行看说明。 */
class WuYunLiuQiAvxzzewActivity : BaseActivity() {

    companion object {
        fun start(context: Context, func: String) {
            context.startActivity(Intent(context, WuYunLiuQiAvxzzewActivity::class.java).putExtra("func", func))
        }

        /** 天干化运：甲己土、乙庚金、丙辛水、丁壬木、戊癸火。 */
        private val ganYun = mapOf(
            "甲" to "土", "己" to "土", "乙" to "金", "庚" to "金", "丙" to "水",
            "辛" to "水", "丁" to "木", "壬" to "木", "戊" to "火", "癸" to "火"
        )
        /**
         * A stem in this set makes the year excessive; every other stem makes it deficient.
         */
        private val yangGan = setOf("甲", "丙", "戊", "庚", "壬")

        /** 地支所对的司天、在泉。 */
        private val zhiQi = mapOf(
            "子" to ("少阴君火" to "阳明燥金"), "午" to ("少阴君火" to "阳明燥金"),
            "丑" to ("太阴湿土" to "太阳寒水"), "未" to ("太阴湿土" to "太阳寒水"),
            "寅" to ("少阳相火" to "厥阴风木"), "申" to ("少阳相火" to "厥阴风木"),
            "卯" to ("阳明燥金" to "少阴君火"), "酉" to ("阳明燥金" to "少阴君火"),
            "辰" to ("太阳寒水" to "太阴湿土"), "戌" to ("太阳寒水" to "太阴湿土"),
            "巳" to ("厥阴风木" to "少阳相火"), "亥" to ("厥阴风木" to "少阳相火")
        )
    }

    /** 一行：名称、结论、详情页的说明。 */
    class WuYunRow(val name: String, val value: String, val content: String)

    override fun getLayoutId(): Int = R.layout.activity_wu_yun_liu_qi

    override fun init() {
        topBar.setTitle("五运六气")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Always uses the device's current date; no date is taken from the intent.
        val solar = Solar.fromDate(java.util.Date())
        val lunar = solar.lunar
        val gan = lunar.yearGan
        val zhi = lunar.yearZhi
        val ganZhi = lunar.yearInGanZhi
        // getValue throws for a missing key. ganYun covers all ten stems and zhiQi all twelve
        // branches, so every lunar year resolves.
        val element = ganYun.getValue(gan)
        val yang = gan in yangGan
        val (siTian, zaiQuan) = zhiQi.getValue(zhi)
        // Collects every stem that shares the element, in map order. For earth this gives 甲己, so
        // the text reads 甲己化土.
        val pair = ganYun.filterValues { it == element }.keys.joinToString("")
        tvWuYunYear.text = "${lunar.year}年（${ganZhi}年）"
        // Example: in a 甲辰 year the three rows read 土运太过, 太阳寒水 and 太阴湿土.
        val rows = mutableListOf(
            WuYunRow(
                "岁运", "${element}运" + if (yang) "太过" else "不及",
                "${ganZhi}年，年干${gan}为${if (yang) "阳" else "阴"}干，${pair}化${element}，" +
                    "岁运为${element}运${if (yang) "太过" else "不及"}。阳干之年为太过，阴干之年为不及。"
            ),
            WuYunRow(
                "司天", siTian,
                "${ganZhi}年，年支为${zhi}，${siTian}司天，主上半年之气。"
            ),
            WuYunRow(
                "在泉", zaiQuan,
                "${ganZhi}年，年支为${zhi}，${zaiQuan}在泉，主下半年之气。"
            )
        )
        val adapter = WuYunAdapter()
        rvWuYun.layoutManager = LinearLayoutManager(this)
        rvWuYun.adapter = adapter
        adapter.setList(rows)
        adapter.setOnItemClickListener { _, _, position ->
            val row = adapter.getItem(position)
            // Only name and content go to the detail screen; value is shown in the list alone.
            startActivity(
                Intent(this, WuYunLiuQiDetailXZewvesActivity::class.java)
                    .putExtra("title", row.name)
                    .putExtra("key_content", row.content)
            )
        }
    }

    class WuYunAdapter : BaseQuickAdapter<WuYunRow, BaseViewHolder>(R.layout.item_wu_yun_liu_qi) {
        override fun convert(holder: BaseViewHolder, item: WuYunRow) {
            holder.setText(R.id.tvWuYunName, item.name)
            holder.setText(R.id.tvWuYunValue, item.value)
        }
    }
}
