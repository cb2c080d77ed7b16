/*
 * Lists notable people from the bundled famous_bazi.json asset. Each row shows the birth date and
 * the pillars that the lunar library computes through Solar, then lunar, then eightChar. When no
 * birth hour is recorded, the pillars are computed at noon and the hour pillar is replaced by a
 * note.
 */
package com.ixvatra.ljgiu.lw.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.nlf.calendar.Solar
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.fragment_famous_bazi.*

/** 名人八字：assets/famous_bazi.json 中的人物与出生时间，四柱由 lunar 算出。 */
class FamousBaZiFragment : BaseFragment() {

    /** 一位名人：birth 为 "yyyy-MM-dd"，time 为 "HH:mm"（无可靠记载时为空）。 */
    class FamousPerson {
        var name: String = ""
        var birth: String = ""
        var time: String? = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_famous_bazi

    override fun initViews() {
        // Reads the whole asset into one string. use closes the reader even if reading fails.
        val json = mContext.assets.open("famous_bazi.json").bufferedReader().use { it.readText() }
        // The TypeToken keeps the element type, so Gson builds FamousPerson objects rather than
        // generic maps.
        val people: MutableList<FamousPerson> = Gson().fromJson(json, object : TypeToken<MutableList<FamousPerson>>() {}.type)
        val adapter = FamousAdapter()
        rvFamous.layoutManager = LinearLayoutManager(mContext)
        rvFamous.adapter = adapter
        adapter.setList(people)
    }

    class FamousAdapter : BaseQuickAdapter<FamousPerson, BaseViewHolder>(R.layout.item_famous_bazi) {
        override fun convert(holder: BaseViewHolder, item: FamousPerson) {
            // birth must have three numeric parts. For example, "2000-01-02" gives 2000, 1 and 2.
            // Fewer parts, or parts that are not digits, throw here.
            val (y, m, d) = item.birth.split("-").map { it.toInt() }
            // A time of "08:30" becomes [8, 30]. A null time keeps hm null.
            val hm = item.time?.split(":")?.map { it.toInt() }
            // 时辰不详时按正午取日柱，不列时柱
            val eightChar = Solar.fromYmdHms(y, m, d, hm?.get(0) ?: 12, hm?.get(1) ?: 0, 0).lunar.eightChar
            holder.setText(R.id.tvFamousName, item.name)
            // Month and day are printed as plain numbers without leading zeros. For example,
            // "2000-01-02" with "08:30" shows 公历：2000年1月2日 08:30.
            holder.setText(R.id.tvFamousTime, "公历：${y}年${m}月${d}日" + (item.time?.let { " $it" } ?: "（时辰不详）"))
            holder.setText(
                R.id.tvFamousPillars,
                "${eightChar.year} ${eightChar.month} ${eightChar.day} " + if (hm != null) eightChar.time else "时柱不详"
            )
        }
    }
}
