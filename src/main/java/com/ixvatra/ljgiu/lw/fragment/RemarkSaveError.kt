/*
 * RxJava error callback for a 格局 change. It hides the fragment's loading state and shows a
 * network-failure tip on the fragment's view.
 */
package com.ixvatra.ljgiu.lw.fragment

import io.reactivex.rxjava3.functions.Consumer

/** 格局保存失败（网络等）。 */
class RemarkSaveError(private val fragment: CSSimpleInfoFragment) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        fragment.hideLoading()
        fragment.showErrorTip(fragment.view, "更换失败，请检查网络")
    }
}
