/*
 * Builds the launcher screen: four fragments go to a TabPagerAdapter on the ViewPager, and
 * bindPager keeps the tab strip and the pager in step with each other.
 */
package com.ixvatra.ljgiu.lw

import androidx.fragment.app.Fragment
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.adapter.bindPager
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.fragment.HomeFragment
import com.ixvatra.ljgiu.lw.fragment.RecordNewFragment
import com.ixvatra.ljgiu.lw.fragment.wellness.HealthGuideFragment
import com.ixvatra.ljgiu.lw.fragment.wellness.WoodenFishFragment
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_main.*

/** 启动页：首页、记录、养生、木鱼四个标签。 */
class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init() {
        val titles = listOf("首页", "记录", "养生", "木鱼")
        // fragments and titles are paired by index, so both lists must keep the same order and
        // length.
        val fragments = listOf<Fragment>(HomeFragment(), RecordNewFragment(), HealthGuideFragment(), WoodenFishFragment())
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        // 四个页面都保留，切换时不重建
        viewPager.offscreenPageLimit = fragments.size - 1
        tabLayout.bindPager(viewPager, titles)
    }
}
