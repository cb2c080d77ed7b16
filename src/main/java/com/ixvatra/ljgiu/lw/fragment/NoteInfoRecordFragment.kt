/*
 * Shows five details of a stored case (career, qualification, wealth, marriage, other
 * information), lets the user edit them and posts any changes to the server. initKotlinWidget
 * first wires the listeners. It then reads a JSON model from shared preferences on an IO coroutine
 * and fills the fields on the main thread, setting mModel. The save button compares the field
 * texts with mModel and sends a form request only when something differs, then shows a success or
 * error tip. Marriage is picked from a popup rather than typed, and text focus is cleared when the
 * keyboard hides, the page is hidden or a button is clicked.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.zendarel.media.picker.widget.LoadingView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.DuanShiSelectDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.ixvatra.ljgiu.lw.util.click.lastClickTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp

class NoteInfoRecordFragment : BaseFragment() {
    /**
     * Set only when the stored JSON parses to a non-null model; the save click checks
     * isInitialized before reading it.
     */
    private lateinit var mModel: CSBasicModel
    // 婚姻状态选项
    private val maritalOptions = listOf("未婚", "已婚")
    override fun getLayoutId() = com.qumisw.lgkri.R.layout.fragment_note_info_record

    /**
     * Returns early when et_job is not found, which also covers a null fragment view. Otherwise it
     * drops focus from the four text inputs and, if the keyboard is showing, hides it using
     * et_edu's window.
     */
    private fun clearInputFocus() {
        if(view?.findViewById<EditText>(R.id.et_job) == null)
            return
        (view?.findViewById<EditText>(R.id.et_job))?.let {
            if (it.hasFocus()) {
                it.clearFocus()
            }
        }
        (view?.findViewById<EditText>(R.id.et_edu))?.let {
            if (it.hasFocus()) {
                it.clearFocus()
            }
        }
        (view?.findViewById<EditText>(R.id.et_rich))?.let {
            if (it.hasFocus()) {
                it.clearFocus()
            }
        }
        (view?.findViewById<EditText>(R.id.et_extra))?.let {
            if (it.hasFocus()) {
                it.clearFocus()
            }
        }
        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) {
            QMUIKeyboardHelper.hideKeyboard(view?.findViewById<EditText>(R.id.et_edu))
        }
    }

    private fun initListener() {
        // The first lambda argument is the keyboard visibility; when the keyboard hides, any
        // focused input loses focus. Every path returns false.
        QMUIKeyboardHelper.setVisibilityEventListener(mActivity) { it, _ ->
            if(view?.findViewById<EditText>(R.id.et_job) == null)
                return@setVisibilityEventListener false
            if (!it) {
                (view?.findViewById<EditText>(R.id.et_job))?.let {
                    if (it.hasFocus()) {
                        it.clearFocus()
                    }
                }
                (view?.findViewById<EditText>(R.id.et_edu))?.let {
                    if (it.hasFocus()) {
                        it.clearFocus()
                    }
                }
                (view?.findViewById<EditText>(R.id.et_rich))?.let {
                    if (it.hasFocus()) {
                        it.clearFocus()
                    }
                }
                (view?.findViewById<EditText>(R.id.et_extra))?.let {
                    if (it.hasFocus()) {
                        it.clearFocus()
                    }
                }
            }
            return@setVisibilityEventListener false
        }

        view?.findViewById<TextView>(R.id.tv_marry)?.let { marryView ->
            marryView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Example: an accepted click at 1000 ms stores 1000. A click at 1300
                    // (difference 300) is dropped without updating the stamp, and a click at 1401
                    // is accepted. Checkable views skip this check.
                    val currentTimeMillis = System.currentTimeMillis()
                    // 400毫秒内的重复点击不处理
                    if (currentTimeMillis - marryView.lastClickTime <= 400L && marryView !is Checkable) {
                        return
                    }
                    marryView.lastClickTime = currentTimeMillis
                    clearInputFocus()
                    // The popup is anchored at tv_marry with the same width and no shadow, and it
                    // is destroyed on dismiss, so each accepted click builds a new one.
                    val builder = XPopup.Builder(mActivity)
                    builder.popupWidth((view?.findViewById<TextView>(R.id.tv_marry))!!.width)
                    builder.offsetX(0)
                    builder.atView(view?.findViewById<TextView>(R.id.tv_marry))
                    builder.offsetY(0)
                    builder.hasShadowBg(false)
                    builder.borderRadius(resources.getDimensionPixelSize(com.qumisw.lgkri.R.dimen.dp_4))
                    builder.isDestroyOnDismiss(true)
                    // The current text is passed in as the selected option. The callback writes
                    // the chosen option back into tv_marry, and the save check later compares that
                    // text with marriage.
                    val popView: BasePopupView = DuanShiSelectDialog(
                        mActivity,
                        maritalOptions,
                        (view?.findViewById<TextView>(R.id.tv_marry))?.text.toString()
                    ) {
                        (view?.findViewById<TextView>(R.id.tv_marry))?.text = it
                    }
                    builder.asCustom(popView)
                    popView.show()
                }
            })
        }
        // Needs the fragment view to exist, so initListener must run after the view is created.
        val saveView = view?.findViewById<QMUIAlphaTextView>(R.id.btn_save)!!
        val doSaveClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // 400毫秒内的重复点击不处理
                if (currentTimeMillis - saveView.lastClickTime <= 400L && saveView !is Checkable) {
                    return
                }
                saveView.lastClickTime = currentTimeMillis
                clearInputFocus()
                // Nothing is saved until the stored model has loaded into mModel. No request is
                // sent either when all five fields equal the stored case.
                if (!::mModel.isInitialized) return
                // The comparison is exact string equality. For example, stored career "A" against
                // the input "A " with a trailing space counts as a change and sends the request.
                if((view?.findViewById<EditText>(R.id.et_job))!!.text.toString() == mModel.baZiUserCase.career &&
                    (view?.findViewById<EditText>(R.id.et_edu))!!.text.toString() == mModel.baZiUserCase.qualification &&
                    (view?.findViewById<EditText>(R.id.et_rich))!!.text.toString() == mModel.baZiUserCase.wealth &&
                    (view?.findViewById<TextView>(R.id.tv_marry))!!.text.toString() == mModel.baZiUserCase.marriage &&
                    (view?.findViewById<EditText>(R.id.et_extra))!!.text.toString() == mModel.baZiUserCase.otherInformation) {
                    showTip(view?.findViewById<QMUIAlphaTextView>(R.id.btn_save), "暂无修改，无需保存")
                    return
                }
                showLoading("保存中...")
                // The form carries the user id, the case id from mModel and the current text of
                // all five fields, whether or not each one changed.
                val param = RxHttp.postForm("api/baZi/saveCaseInformation")
                param.add("appid", "YOUR_APP_ID")
                param.add("userId", UserManager.getInstance().getUserId())
                param.add("caseId", mModel.baZiUserCase.id)
                param.add("career", (view?.findViewById<EditText>(R.id.et_job))!!.text.toString())
                param.add("qualification", (view?.findViewById<EditText>(R.id.et_edu))!!.text.toString())
                param.add("wealth", (view?.findViewById<EditText>(R.id.et_rich))!!.text.toString())
                param.add("marriage", (view?.findViewById<TextView>(R.id.tv_marry))!!.text.toString())
                param.add("otherInformation", (view?.findViewById<EditText>(R.id.et_extra))!!.text.toString())
                // RxLife.toMain delivers the callbacks on the main thread and ends the
                // subscription with the fragment's lifecycle.
                param.asClass(CSBasicResp::class.java)
                    .to(RxLife.toMain(this@NoteInfoRecordFragment))
                    .subscribe(
                        { resp ->
                            hideLoading()
                            // Any code other than 200 is a failure. The tip appends a non-empty
                            // msg after a colon, otherwise an exclamation mark, so msg "x" gives
                            // "保存失败：x", and a null or empty msg gives "保存失败！".
                            if (resp.code == 200) {
                                showSuccessTip(view?.findViewById<QMUIAlphaTextView>(R.id.btn_save), "保存成功")
                            } else {
                                showErrorTip(
                                    view?.findViewById<QMUIAlphaTextView>(R.id.btn_save),
                                    "保存失败" + ((resp.msg?.let {
                                        if (it.isNotEmpty()) {
                                            "：$it"
                                        } else {
                                            "！"
                                        }
                                    }) ?: "！")
                                )
                            }
                        },
                        {
                            // Network or parsing errors arrive here and show the plain failure
                            // tip. The loading indicator is hidden on both paths.
                            hideLoading()
                            showErrorTip(
                                view?.findViewById<QMUIAlphaTextView>(R.id.btn_save),
                                "保存失败"
                            )
                        })
            }
        }
        saveView.setOnClickListener(doSaveClick)
    }

    private fun showLoadingTip(tip: String) {
        view?.findViewById<LoadingView>(R.id.loadingView)?.showTip(tip)
    }

    override fun initKotlinWidget() {
        initListener()
        // Preferences are read and parsed off the main thread; view updates wait until the context
        // switches to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val composingStickKey = "key_composing_stick_model"
            val composingStickSpName = "sp_name_cs_detail_data"
            val spHelper = SpHelper(mContext, composingStickSpName)
            val json = spHelper.getString(composingStickKey, "")
            val spModel = Gson().fromJson(json, CSBasicModel::class.java)

            withContext(Dispatchers.Main) {
                // On a null parse result mModel stays uninitialized, so later save clicks return
                // without sending anything.
                if (spModel == null) {
                    showLoadingTip("暂无数据")
                    return@withContext
                }
                mModel=spModel
                // A value of 0 only shows a tip. The fields are still filled and mModel stays set.
                if (spModel.isSaveCase == 0) {
                    showLoadingTip("未保存的案例不支持此功能")
                }
                (view?.findViewById<EditText>(R.id.et_job))?.setText(spModel.baZiUserCase.career)
                (view?.findViewById<EditText>(R.id.et_edu))?.setText(spModel.baZiUserCase.qualification)
                (view?.findViewById<EditText>(R.id.et_rich))?.setText(spModel.baZiUserCase.wealth)
                (view?.findViewById<TextView>(R.id.tv_marry))?.setText(spModel.baZiUserCase.marriage)
                (view?.findViewById<EditText>(R.id.et_extra))?.setText(spModel.baZiUserCase.otherInformation)
            }
        }
    }

    /**
     * Leaving the page clears input focus and hides the keyboard if it is visible.
     */
    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {//不可见时
            clearInputFocus()
        }
    }
}
