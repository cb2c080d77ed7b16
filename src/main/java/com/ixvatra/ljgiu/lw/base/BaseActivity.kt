/*
 * Provides a base screen that inflates the subclass layout, subscribes itself to the default
 * EventBus when it has subscriber methods, and then hands control to init(). It also tracks at
 * most one loading dialog and shows tip dialogs that close themselves. The order inside onCreate
 * matters: mContext and mActivity are set before setContentView and init(), so subclasses can use
 * them in init(). onDestroy first closes any loading dialog, then drops the EventBus registration,
 * and only then runs the superclass teardown.
 */
package com.ixvatra.ljgiu.lw.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 页面基类：设置布局（getLayoutId()）后调用 init()；有 @Subscribe 方法的页面
 * 自动注册 EventBus。
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Both are set to this in onCreate. Because they are lateinit, reading either one before
     * onCreate throws.
     */
    lateinit var mContext: Context
    lateinit var mActivity: Activity
    val context: Context get() = this

    private var loadingDialog: QMUITipDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        setContentView(getLayoutId())
        // hasSubscriber checks javaClass.methods, which lists only public methods (inherited ones
        // included). A page whose only @Subscribe method is non-public is therefore not
        // registered.
        if (hasSubscriber(this)) EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        hideLoading()
        // The isRegistered check means pages that never registered do not call unregister.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun showLoading() = showLoading("加载中...")

    /**
     * The old dialog is dismissed before a new one is created, so calling this twice replaces the
     * dialog instead of stacking two of them.
     */
    fun showLoading(text: String) {
        hideLoading()
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(text).create().also { it.show() }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showTip(anchor: View?, msg: String?) = tip(anchor, msg, QMUITipDialog.Builder.ICON_TYPE_INFO)

    fun showSuccessTip(anchor: View?, msg: String?) = tip(anchor, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS)

    fun showErrorTip(anchor: View?, msg: String?) = tip(anchor, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL)

    /** 在页面上显示一条 1.5 秒后自动消失的提示。 */
    private fun tip(anchor: View?, msg: String?, iconType: Int) {
        // No tip dialog is created while the activity is finishing.
        if (isFinishing) return
        // A null message becomes an empty tip word.
        val dialog = QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg ?: "").create()
        dialog.show()
        (anchor ?: window.decorView).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, 1500)
    }

    /**
     * Passes false as the second argument to LoginIndexActivity.start. This is available only to
     * subclasses.
     */
    protected fun toLogin() = LoginIndexActivity.start(this, false)

    companion object {
        /** EventBus 拒绝注册没有 @Subscribe 方法的对象。 */
        fun hasSubscriber(target: Any) = target.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
    }
}
