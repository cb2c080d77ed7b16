/*
 * Stand-in for XPopup's BasePopupView (the XPopup library is not served here): the app's popups
 * extend it. Shown as a centred dialog, or as a drop-down at the anchor when one was set.
 */
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

/** XPopup.Builder 收集的选项。 */
class PopupInfo {
    var anchor: View? = null
    var width = 0
    var offsetX = 0
    var offsetY = 0
    var hasShadowBg = true
    var radius = 0
    var destroyOnDismiss = false
}

open class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()
    private var created = false
    private var dialog: Dialog? = null
    private var popupWindow: PopupWindow? = null

    /** 子类给出内容布局。 */
    protected open fun getImplLayoutId(): Int = 0

    /** 内容布局加载后调用一次，子类在此 findViewById。 */
    protected open fun onCreate() {}

    /**
     * Shows at once with no animation, unlike XPopup, which animates a popup and its shadow in and
     * out by default.
     */
    open fun show(): BasePopupView {
        if (!created) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            if (popupInfo.radius > 0) {
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) =
                        outline.setRoundRect(0, 0, view.width, view.height, popupInfo.radius.toFloat())
                }
                clipToOutline = true
            }
            created = true
            onCreate()
        }
        (parent as? ViewGroup)?.removeView(this)
        val popupWidth = if (popupInfo.width > 0) popupInfo.width else ViewGroup.LayoutParams.WRAP_CONTENT
        val anchor = popupInfo.anchor
        if (anchor == null) {
            dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(this@BasePopupView)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (!popupInfo.hasShadowBg) window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setOnDismissListener { onDismissed() }
                show()
            }
        } else {
            popupWindow = PopupWindow(this, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                setOnDismissListener { onDismissed() }
                showAsDropDown(anchor, popupInfo.offsetX, popupInfo.offsetY)
            }
        }
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
        popupWindow?.dismiss()
    }

    private fun onDismissed() {
        dialog = null
        popupWindow = null
        if (popupInfo.destroyOnDismiss) {
            removeAllViews()
            created = false
        }
    }
}
