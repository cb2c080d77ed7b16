/*
 * Toggles translated text in the reading list. A debounced tap does nothing when translation is
 * switched off, and shows a toast when the book's vernacular text is not ready. A user who is not
 * logged in is sent to login. Otherwise the tap flips the button's selected state and label and
 * tells the adapter to show or hide translations.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.activity_book_read.*

internal class TranslateClickListener(private val target: View, private val interval: Long,
                                      private val activity: BookReadBsdfssActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        val elapsedTime = curTime - lastTime
        if (elapsedTime > interval || target is Checkable) {
            ClickUtils.setLastClickTime(target, curTime)
            (target as QMUIAlphaTextView).run {
                // Because run is inline, this return exits onClick itself. The tap time has
                // already been recorded by then.
                if (FuncSwitchUtils.isTranslateDisabled()) return
                //判断书籍是否完成了白话文整理

                if (activity.book!!.isHaveVernacular != 1) {
                    Toast.makeText(activity, activity.book?.bookName + "书籍白话文正在整理中", Toast.LENGTH_SHORT)
                            .show()
                } else {
                    if (!UserManager.getInstance().isLogin()) {
                        activity.startLogin()
                    } else {
                        // The button's selected state drives the toggle, using the same two labels
                        // that initButtons sets.
                        if (activity.btn_translate.isSelected) {
                            activity.btn_translate.run {
                                setSelected(false)
                                text = "白话文"
                            }
                            activity.mAdapter.setShowTranslate(false)
                        } else {
                            activity.btn_translate.run {
                                setSelected(true)
                                text = "已开启白话文"
                            }
                            activity.mAdapter.setShowTranslate(true)
                        }
                    }
                }
            }
        }
    }

}
