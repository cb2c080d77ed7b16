/*
 * RxJava success callback for a 格局 change. It keeps the fragment and the value the user picked,
 * and result is used only when the server returns no 格局.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import io.reactivex.rxjava3.functions.Consumer

/** 格局保存成功：记下新格局（以服务器的答复为准）、存回缓存并刷新显示。 */
class RemarkSaveSuccess(private val fragment: CSSimpleInfoFragment, private val result: String) : Consumer<CSBasicResp> {
    override fun accept(resp: CSBasicResp) {
        fragment.hideLoading()
        if (resp.code == 200) {
            // If the server's 格局 is empty, the chosen result is kept. For example, "" with result
            // 七杀格 stores 七杀格.
            fragment.mModel.baZiOpinion.geJu = resp.obj.baZiOpinion.geJu.ifEmpty { result }
            fragment.saveModel()
            // The view may be gone by the time the answer arrives. The model is still updated and
            // saved; only the label refresh is skipped.
            if (fragment.view != null) fragment.showGeJu()
            fragment.showSuccessTip(fragment.view, "格局已更换")
        } else {
            fragment.showErrorTip(fragment.view, "更换失败：" + (resp.msg ?: ""))
        }
    }
}
