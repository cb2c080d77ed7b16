/*
 * Shows a titled wellness screen with an article list and six tappable views, and turns each tap
 * into a deferred navigation. A tap only records what was chosen and passes a tag to dispatchTag.
 * The choice is either a step index from 1 to 6 or the tapped list entry. onStartPosted later
 * reads that record, opens the matching screen, marks the same tag used through FuncSwitchUtils
 * and clears the record.
 */
package com.ixvatra.ljgiu.lw.fragment.wellness

import android.view.View
import android.widget.Checkable

import com.qumisw.lgkri.R
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.activity.sm.ArticleDetailActivity
import com.ixvatra.ljgiu.lw.activity.sm.SimplePlayer
import com.ixvatra.ljgiu.lw.activity.sm.adapter.ArticleAdapter
import com.ixvatra.ljgiu.lw.entity.ArticleModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.fragment_health.*

class HealthGuideFragment : BaseFragment() {

    private var articleAdapter: ArticleAdapter? = null
    private var selectedItem: ArticleModel? = null
    // -1 means no step view was tapped; 1 to 6 name the tapped view in the order bindStepClicks
    // registers them.
    private var selectedIndex = -1

    override fun getLayoutId(): Int = R.layout.fragment_health

    override fun initViews() {
        topBar.setTitle("养生指南")
        setupAdapter()
        bindStepClicks()
    }

    // Opens whatever the last click selected, then clears the selection
    override fun onStartPosted() {
        fl_feed.post {
            // A step index wins over a list selection: if both are set, only the article opens,
            // though both fields are still cleared below.
            if (selectedIndex != -1) {
                when (selectedIndex) {
                    // Example: tapping tvTitle1 stores 2, so this branch marks "HealthFragment2"
                    // used and opens the article at b1/1.txt; indices 4 to 6 open b1/2.txt
                    // instead.
                    1, 2, 3 -> {
                        FuncSwitchUtils.markUsed("HealthFragment$selectedIndex")
                        ArticleDetailActivity.start(
                            mContext,
                            ArticleModel("养生食疗", "", "b1/1.txt")
                        )
                    }

                    4, 5, 6 -> {
                        FuncSwitchUtils.markUsed("HealthFragment$selectedIndex")
                        ArticleDetailActivity.start(
                            mContext,
                            ArticleModel("养生方剂", "", "b1/2.txt")
                        )
                    }
                }
            } else if (selectedItem != null) {
                SimplePlayer.start(mContext, selectedItem!!.title, selectedItem!!.filePath)
                FuncSwitchUtils.markUsed("HealthFragmentmItem")
            }
            // Clearing here makes each tap act once; a later onStartPosted with no new tap opens
            // nothing.
            selectedItem = null
            selectedIndex = -1
        }
    }

    private fun setupAdapter() {
        articleAdapter = ArticleAdapter().apply {
            setNewInstance(ArticleModel.getHealth1())
            // Stores the tapped entry rather than opening it and leaves selectedIndex unchanged,
            // so a pending step index still takes precedence.
            setOnItemClickListener { adapter, _, position ->
                selectedItem = adapter.getItem(position) as ArticleModel?
                dispatchTag("HealthFragmentmItem")
            }
        }
        rvList.adapter = articleAdapter
    }

    private fun bindStepClicks() {
        setThrottledClickListener(ivHealthStudy1) {
            selectedIndex = 1
            dispatchTag("HealthFragment$selectedIndex")
        }
        setThrottledClickListener(tvTitle1) {
            selectedIndex = 2
            dispatchTag("HealthFragment$selectedIndex")
        }
        setThrottledClickListener(ivDetail1) {
            selectedIndex = 3
            dispatchTag("HealthFragment$selectedIndex")
        }
        setThrottledClickListener(ivHealthStudy2) {
            selectedIndex = 4
            dispatchTag("HealthFragment$selectedIndex")
        }
        setThrottledClickListener(tvTitle2) {
            selectedIndex = 5
            dispatchTag("HealthFragment$selectedIndex")
        }
        setThrottledClickListener(ivDetail2) {
            selectedIndex = 6
            dispatchTag("HealthFragment$selectedIndex")
        }
    }

    // Ignores repeated clicks within 400 ms, except on checkable views
    private fun setThrottledClickListener(view: View, onClick: () -> Unit) {
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: taps at 1000 ms and 1300 ms differ by 300, so the second is dropped and the
            // stored time stays 1000; a tap at 1450 ms then passes.
            if (currentTimeMillis - ClickUtils.getLastClickTime(view) > 400L || view is Checkable) {
                ClickUtils.setLastClickTime(view, currentTimeMillis)
                onClick()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
