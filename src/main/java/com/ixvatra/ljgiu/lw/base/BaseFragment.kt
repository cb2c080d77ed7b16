/*
 * Provides a base fragment that inflates getLayoutId() and runs its setup hooks in onViewCreated.
 * It turns three lifecycle signals into one visibility stream: onResume, setUserVisibleHint and
 * onHiddenChanged all feed visibleChanged, but only while the fragment is resumed. EventBus
 * registration follows the view's lifetime, from onViewCreated to onDestroyView. Loading and tip
 * calls go to the hosting BaseActivity when there is one.
 */
package com.ixvatra.ljgiu.lw.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixvatra.ljgiu.lw.ad.AdStandIn
import org.greenrobot.eventbus.EventBus

/**
 * 碎片基类：加载 getLayoutId() 后依次调用 initKotlinWidget()、initData()、initViews()；第一次可见时
 * 调用 onFirstShow()，可见性变化时调用 onVisibleChanged()。加载与提示交给所在的 BaseActivity。
 */
abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context
    lateinit var mActivity: Activity

    /**
     * visibleChanged sets this once so onFirstShow fires a single time. It belongs to the fragment
     * instance, not the view, so destroying and recreating the view does not reset it.
     */
    private var shown = false

    abstract fun getLayoutId(): Int

    open fun initKotlinWidget() {}

    open fun initData() {}

    open fun initViews() {}

    open fun onFirstShow() {}

    open fun onVisibleChanged(isVisibleToUser: Boolean) {}

    /** 每次 onStart 之后，以及 dispatchTag() 的广告关闭之后运行。 */
    open fun onStartPosted() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // requireActivity() is read here so mActivity is set before onCreateView. dispatchTag
        // depends on it.
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check prevents registering twice. A @Subscribe method that is not
        // public is invisible to hasSubscriber.
        if (BaseActivity.hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initKotlinWidget()
        initData()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // onStartPosted is posted to the view's queue, so it runs on a later main-thread message
        // rather than inside onStart. The null check skips it if the view was destroyed in
        // between.
        view?.post { if (view != null) onStartPosted() }
    }

    override fun onResume() {
        super.onResume()
        // This covers a fragment that becomes resumed while it is already visible and shown. The
        // two setters below cover changes that happen while it stays resumed, for example a shown
        // fragment being hidden, which calls visibleChanged(false).
        if (userVisibleHint && !isHidden) visibleChanged(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) visibleChanged(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) visibleChanged(!hidden)
    }

    /**
     * onVisibleChanged runs on every report, including repeated true values. On the first true it
     * runs after onFirstShow.
     */
    private fun visibleChanged(visible: Boolean) {
        if (visible && !shown) {
            shown = true
            onFirstShow()
        }
        onVisibleChanged(visible)
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /** 进入 tag 对应的功能前先经过广告；广告关闭后运行 onStartPosted()。 */
    fun dispatchTag(tag: String) {
        // The callback handed to AdStandIn.show repeats onStart's guard, so onStartPosted is
        // skipped once the view is gone.
        AdStandIn.show(mActivity, tag) { if (view != null) onStartPosted() }
    }

    /**
     * This is null when the fragment is detached or its activity is not a BaseActivity. In that
     * case every loading and tip method below does nothing.
     */
    private val host: BaseActivity? get() = activity as? BaseActivity

    fun showLoading() { host?.showLoading() }

    fun showLoading(text: String) { host?.showLoading(text) }

    fun hideLoading() { host?.hideLoading() }

    fun showTip(anchor: View?, msg: String?) { host?.showTip(anchor, msg) }

    fun showSuccessTip(anchor: View?, msg: String?) { host?.showSuccessTip(anchor, msg) }

    fun showErrorTip(anchor: View?, msg: String?) { host?.showErrorTip(anchor, msg) }
}
