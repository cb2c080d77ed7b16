/*
 * Connects a fixed list of fragments to a ViewPager and a CommonTabLayout. The adapter serves
 * fragments and titles by index. bindPager sets the tab data and listens in both directions, so a
 * tap moves the pager and a swipe moves the tab.
 */
package com.ixvatra.ljgiu.lw.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ixvatra.ljgiu.lw.entity.TabEntity

/** 标签页适配器：沿用 setUserVisibleHint 的旧行为，页面可见性回调照常触发。 */
@Suppress("DEPRECATION")
class TabPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A missing title gives null instead of throwing; getCount depends only on the fragment list.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}

/** 标签显示 [titles]，并与 [viewPager] 同步：点标签翻页，翻页选中标签。 */
fun CommonTabLayout.bindPager(viewPager: ViewPager, titles: List<String>) {
    // Each title is wrapped in a TabEntity, the entry type the tab layout takes.
    setTabData(titles.mapTo(ArrayList<CustomTabEntity>()) { TabEntity(it) })
    setOnTabSelectListener(object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            viewPager.currentItem = position
        }

        // Reselecting the current tab does nothing.
        override fun onTabReselect(position: Int) {}
    })
    // Each call adds another page listener, so bindPager should be called once per pager.
    viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentTab = position
        }
    })
}
