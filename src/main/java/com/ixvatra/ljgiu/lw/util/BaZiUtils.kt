/*
 * Small helpers shared by the BaZi screens: the fixed report-type list, sex labels, tinted button
 * icons, toasts for features not open yet, and a guide dialog shown once per key. Whether a guide
 * has been seen is stored as a boolean in sp_name_constant.
 */
package com.ixvatra.ljgiu.lw.util

import android.content.Context
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ixvatra.ljgiu.lw.entity.CommonModel

object BaZiUtils {

    /** 解析类型，id 即位置，也是发给服务器的 reportType。 */
    fun getReportTypeList(): ArrayList<CommonModel> = arrayListOf(
        CommonModel(0, "综合解析"),
        CommonModel(1, "事业财运"),
        CommonModel(2, "婚姻感情"),
        CommonModel(3, "健康运势")
    )

    /**
     * Only 1 maps to 男. Every other value, including 0, shows 女.
     */
    fun getSexText(sex: Int): String = if (sex == 1) "男" else "女"

    fun setTextBackground(ctx: Context, tv: TextView, res: Int) {
        tv.setBackgroundResource(res)
    }

    fun jumpToFuncApp(ctx: Context, funcType: Int) {
        Toast.makeText(ctx, "该功能暂未开放", Toast.LENGTH_SHORT).show()
    }

    fun showFuncTip(ctx: Context, code: Int) {
        Toast.makeText(ctx, "该功能暂未开放", Toast.LENGTH_SHORT).show()
    }

    /** 按钮文字左侧加图标，图标按 color 着色、与文字同高。 */
    fun setButtonIcon(ctx: Context, btn: Button, drawableRes: Int, color: Int) {
        // mutate gives this button its own drawable state, so the tint does not leak to other
        // users of the same resource. A missing resource returns without changing the button.
        val drawable = ContextCompat.getDrawable(ctx, drawableRes)?.mutate() ?: return
        DrawableCompat.setTint(drawable, color)
        // textSize is in pixels, so the icon becomes a square as tall as the text. For example,
        // 14sp at a scaled density of 3 gives 42 px.
        val size = btn.textSize.toInt()
        drawable.setBounds(0, 0, size, size)
        btn.setCompoundDrawables(drawable, null, null, null)
        // A 4 dp gap between icon and text, which is 12 px at density 3.
        btn.compoundDrawablePadding = (4 * ctx.resources.displayMetrics.density).toInt()
    }

    /** 首次进入时先显示指南，确认后执行 action；之后直接执行。 */
    fun showTipsOnce(ctx: Context, key: String, action: () -> Unit) {
        val sp = SpHelper(ctx, "sp_name_constant")
        // Once the key has been stored as true, the guide is skipped and action runs at once.
        if (sp.getBoolean(key, false)) {
            action()
            return
        }
        // Keys without their own text still get a generic dialog, so any key can be used.
        val (title, message) = when (key) {
            "key_game_tips_pai_pan_report" -> "排盘解析指南" to
                "选择一个案例，再选择解析类型和年份，即可生成案例解析。生成后可在解析列表中查看。"
            "key_game_tips_wylq" -> "五运六气指南" to
                "五运六气按年份推算当年的岁运、司天与在泉，点击条目可查看详细说明。"
            else -> "提示" to "欢迎使用此功能。"
        }
        // The key is stored, and action run, only from the positive button. Closing the dialog any
        // other way runs nothing and shows the guide again next time.
        AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("我知道了") { _, _ ->
                sp.putBoolean(key, true)
                action()
            }
            .show()
    }
}
