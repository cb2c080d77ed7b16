/*
 * Home screen with entry icons that open feature activities, plus a grid of ancient books loaded
 * from the server one page at a time. pageNum is shared by refreshBooks, loadMoreBooks and both
 * response handlers. A refresh resets it to 1 and page 1 replaces the list, while later pages
 * append. It advances only after a non-empty successful page. Refresh and load-more each check the
 * other's in-progress flag so they never overlap. A caller-set pendingFunc is dispatched once
 * after first show, and an EventBus event re-applies the feature-switch icon visibility.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.text.TextUtils
import android.view.View

import com.lxj.xpopup.util.KeyboardUtils
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.activity.BookBSfefActivity
import com.ixvatra.ljgiu.lw.activity.CSGenerateReportBSfsedsActivity
import com.ixvatra.ljgiu.lw.activity.PerpetualCalendarDetailTabBrewefActivity
import com.ixvatra.ljgiu.lw.activity.MultiChartDetailTabNSdfsfedActivity
import com.ixvatra.ljgiu.lw.activity.WebActivity
import com.ixvatra.ljgiu.lw.activity.WuYunLiuQiAvxzzewActivity
import com.ixvatra.ljgiu.lw.activity.sm.ComposingStickActivity
import com.ixvatra.ljgiu.lw.activity.sm.MyAnliActivity
import com.ixvatra.ljgiu.lw.entity.BookResp
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.ixvatra.ljgiu.lw.util.DateUtils
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.click.singleClick
import com.ixvatra.ljgiu.lw.util.click.FastClickGuard

import kotlinx.android.synthetic.main.frag_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.support.v4.startActivity

import rxhttp.wrapper.param.RxHttp

class HomeFragment : BaseFragment() {



    /**
     * Set by whoever opens the home screen for a function; onFirstShow clears it after handling it
     * once.
     */
    var pendingFunc: String = ""
    /**
     * Created in initKotlinWidget before any request starts, because the response handlers write
     * into it.
     */
    lateinit var mAdapter: BookAdapter
    /**
     * The next page to request. While it is 1, the next response replaces the list instead of
     * appending to it.
     */
    private var pageNum = 1
    /**
     * This is also the last-page test: a page with fewer than 15 items ends load-more.
     */
    private val pageSize = 15

    override fun getLayoutId(): Int {
        return R.layout.frag_home
    }
    override fun initKotlinWidget() {
        topbar.setTitle("首页")

        ivCalender.singleClick(400) {
            // 跳转到万年历详情
            PerpetualCalendarDetailTabBrewefActivity.start(
                mContext, DateUtils.getCurrentDate("yyyy年MM月dd日"), "funcCalenderDetail"
            )
        }

        ivPaiPan.singleClick(400) {
            // 跳转到排盘
            startActivity<ComposingStickActivity>()
        }

        ivHepan.singleClick(400) {
            // 跳转到合盘排盘页面
            MultiChartDetailTabNSdfsfedActivity.start(mContext)
        }

        ivAnli.singleClick(400) {
            // 显示提示，再进入生成报告
            BaZiUtils.showTipsOnce(
                mContext, "key_game_tips_pai_pan_report"
            ) {
                CSGenerateReportBSfsedsActivity.start(mContext)
            }
        }

        user_anli.singleClick(400) {
            // 跳转到我的案例
            startActivity<MyAnliActivity>()
        }

        llWuYun.singleClick(400) {
            // 显示游戏指南，再进入五运六气
            BaZiUtils.showTipsOnce(
                mContext, "key_game_tips_wylq"
            ) {
                // Passes pendingFunc as it is at click time, which is empty once onFirstShow has
                // cleared it.
                WuYunLiuQiAvxzzewActivity.start(
                    mContext, pendingFunc
                )
            }
        }


        mAdapter = BookAdapter()
        recy2.addItemDecoration(GridSpaceItemDecoration(3, 24, 46))
        recy2.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (FastClickGuard.isFastClick()) return@setOnItemClickListener
            BookBSfefActivity.start(
                mContext, mAdapter.getItem(position)
            )
        }
        refreshLayout.setOnRefreshListener {
            refreshBooks()
        }

        // The first load runs as a page-1 refresh with the spinner shown, so onBooksLoaded stops
        // the spinner and replaces the list.
        pageNum = 1

        refreshLayout.setRefreshing(true)
        loadBooks()

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMoreBooks()
        }


        refreshSwitchIcons()
    }

    private fun refreshBooks() {
        // A pull-to-refresh is ignored while a load-more request is running, so two requests never
        // race on pageNum.
        if (mAdapter.loadMoreModule.isLoading) {
            return
        }
        pageNum = 1
        refreshLayout.setRefreshing(true)
        loadBooks()
    }

    private fun loadMoreBooks() {
        // Load-more is skipped during a refresh, which will reset pageNum itself.
        if (refreshLayout.isRefreshing) {
            return
        }
        loadBooks()
    }

    fun loadBooks() {
        // Sends whatever pageNum holds at call time. Callers set it first, and it is advanced only
        // in onBooksLoaded.
        RxHttp.postForm("api/baZi/getAncientBooksPage")
            .add("page", pageNum)
            .add("limit", pageSize)
            .asClass(BookResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { onBooksLoaded(it) },
                { onBooksError(it) },
            )
    }

    private fun onBooksLoaded(resp: BookResp) {
        if (refreshLayout.isRefreshing) {
            refreshLayout.setRefreshing(false)
        }

        // Example: page 1 returns 15 items, so the list is replaced, pageNum becomes 2 and
        // load-more stays open. Page 2 then returns 7 items, so they are appended, pageNum becomes
        // 3 and loadMoreEnd(true) stops further loading.
        if (resp.code == 200 && !resp.data.isNullOrEmpty()) {
            if (pageNum == 1) {
                mAdapter.setNewInstance(resp.data)
            } else {
                mAdapter.addData(resp.data)
            }
            pageNum++
            if (resp.data.size < pageSize) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        } else {
            // A non-200 code or empty data on page 1 clears the list and shows the empty view. On
            // later pages the loaded items stay, and only load-more ends. pageNum is not advanced
            // here.
            if (pageNum == 1) {
                mAdapter.setNewInstance(mutableListOf())
                mAdapter.setEmptyView(R.layout.layout_empty_view)
            }
            mAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * A failed request is handled like an empty page: an empty view on page 1, otherwise loading
     * just ends.
     */
    private fun onBooksError(e: Throwable) {
        if (refreshLayout.isRefreshing) {
            refreshLayout.setRefreshing(false)
        }
        if (pageNum == 1) {
            mAdapter.setNewInstance(mutableListOf())
            mAdapter.setEmptyView(R.layout.layout_empty_view)
        }
        mAdapter.loadMoreModule.loadMoreEnd(true)
    }

    /**
     * 刷新合盘|案例 图标的状态
     */
    fun refreshSwitchIcons() {
        if (FuncSwitchUtils.isHepanOn()) {
            ivHepan.visibility = View.VISIBLE
        } else {
            ivHepan.visibility = View.GONE
        }
        if (FuncSwitchUtils.isAnliOn()) {
            ivAnli.visibility = View.VISIBLE
        } else {
            ivAnli.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // 收到刷新通知时更新功能入口图标
        if (event.tag == 10000) {
            refreshSwitchIcons()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFirstShow() {
        super.onFirstShow()

        // Runs after the top bar's pending layout. An empty pendingFunc means there is nothing to
        // dispatch.
        topBar.post {
            if (TextUtils.isEmpty(pendingFunc)) {
                return@post
            }
            KeyboardUtils.hideSoftInput(etName)

            // 处理之前要进入的功能
            when (pendingFunc) {
                "funcWuYunLiuQi" -> WuYunLiuQiAvxzzewActivity.start(
                    mContext, pendingFunc
                )

                "func64Trigram" -> WebActivity.start(
                   mContext, 1
                )

                "func28Constellation" -> WebActivity.start(
                   mContext, 0
                )

            }
            // 清空待处理的功能，避免下次重复处理
            FuncSwitchUtils.markUsed(pendingFunc)
            // Clearing it stops a repeat dispatch and means the llWuYun entry later passes an
            // empty string.
            pendingFunc = ""
        }
    }

}
