/*
 * Stand-in for the XPopup library, which no registry here serves: only the members this app
 * calls. The Builder collects the options and hands them to the popup in asCustom().
 */
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

object XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        /** 依附的视图：设置后以下拉方式显示在它下方。 */
        fun atView(anchor: View?) = apply { info.anchor = anchor }

        /** 弹窗宽度（px）。 */
        fun popupWidth(width: Int) = apply { info.width = width }

        /** 水平偏移（px）。 */
        fun offsetX(x: Int) = apply { info.offsetX = x }

        /** 垂直偏移（px）。 */
        fun offsetY(y: Int) = apply { info.offsetY = y }

        /** 是否有半透明阴影背景。 */
        fun hasShadowBg(shadow: Boolean) = apply { info.hasShadowBg = shadow }

        /** 圆角半径（px）。 */
        fun borderRadius(radius: Int) = apply { info.radius = radius }

        /** 关闭后是否销毁内容（再次显示时重新创建）。 */
        fun isDestroyOnDismiss(destroyOnDismiss: Boolean) = apply { info.destroyOnDismiss = destroyOnDismiss }

        fun asCustom(popup: BasePopupView): BasePopupView {
            popup.popupInfo = info
            return popup
        }
    }
}
