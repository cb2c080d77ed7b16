/*
 * Asks the user to confirm a chosen pattern value and, once confirmed, posts it to the server as
 * the note for the fragment's current case. The confirm callback shows loading, builds the form
 * request and passes the response to RemarkSaveSuccess or to RemarkSaveError, both bound to the
 * same fragment.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.dialog.WuXingConfirmDialog
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import rxhttp.wrapper.param.RxHttp

/**
 * 选择格局后，弹出确认框，确认后保存到后台
 */
class GeJuChangeHandler(
    private val fragment: CSSimpleInfoFragment,
) : (String) -> Unit {

    override fun invoke(result: String) {
        // An empty result is shown in the dialog as the model's current geJu, but is still sent
        // unchanged as an empty noteGeju.
        WuXingConfirmDialog(
            fragment.mContext,
            "更换格局后，此次展示格局为：${result.ifEmpty { fragment.mModel.baZiOpinion.geJu }}，重新排盘后将会按照系统计算进行格局展示，断事笔记也会根据您的选择修改。请确认是否修改？"
        ) {
            fragment.showLoading()
            val param = RxHttp.postForm("api/baZi/saveCaseRemark")
                .add("appid", "YOUR_APP_ID")
                .add("userId", UserManager.getUser().userId)
                .add("caseId", fragment.mModel.baZiUserCase.id)
                .add("noteGeju", result)
            // RxLife.toMain delivers the response on the main thread and ties the subscription to
            // the fragment's lifecycle.
            param.asClass(CSBasicResp::class.java)
                .to(RxLife.toMain(fragment))
                .subscribe(
                    RemarkSaveSuccess(fragment, result),
                    RemarkSaveError(fragment)
                )
        }.show()
    }

}
