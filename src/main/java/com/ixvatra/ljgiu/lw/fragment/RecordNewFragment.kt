/*
 * Shows a tab strip over a non-swipeable pager: a record list page, plus a second page when a
 * feature switch allows it. The tabs are built on first data load and rebuilt whenever an EventBus
 * event with tag 10000 arrives. Selecting a tab moves the pager and then broadcasts an event with
 * tag 100011.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.flyco.tablayout.listener.OnTabSelectListener
import com.qumisw.lgkri.R
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.fragment_record_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordNewFragment: BaseFragment() {

    private var pagerAdapter: TabPagerAdapter? = null
    private val fragments = java.util.ArrayList<BaseFragment>()
    private var titles = arrayListOf<String>()


    /**
     * Rebuilds titles and fragments from scratch, so repeated calls from doEvent never duplicate
     * pages, and the two lists stay index-aligned with either one or two entries.
     */
    private fun setupTabs(){
        titles = arrayListOf("排盘记录")
        fragments.clear()
        fragments.add(RecordDetailFragment())
        if(FuncSwitchUtils.isFamousBaZiEnabled()){
            titles.add("名人八字")
            fragments.add(FamousBaZiFragment())
        }
        pagerAdapter = TabPagerAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter
        // With swiping off, the page changes only through tab selection, which keeps the tab strip
        // and pager in step.
        viewPager.setSwipeable(false)
        tab.setTabData(titles.toTypedArray())
        tab.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
                EventBus.getDefault().post(EventBusBean(100011))
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tab.currentTab = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if(event.tag == 10000) {
            setupTabs()
        }
    }

    override fun initData() {
        setupTabs()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_new
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
