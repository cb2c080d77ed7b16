/*
 * Stand-in for the RxLife library (rxlife-rxjava3), which no registry here serves: only the
 * members this app calls. Delivers on the Android main thread and drops the answer once the
 * owner's lifecycle is destroyed.
 */
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableConverter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

object RxLife {
    /** 把请求绑定到 [owner] 的生命周期。 */
    fun <T : Any> toMain(owner: LifecycleOwner): ObservableConverter<T, ObservableLife<T>> =
        ObservableConverter { upstream -> ObservableLife(upstream, owner) }
}

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val owner: LifecycleOwner) {

    /** 在主线程回调；owner 销毁后不再回调，并取消请求。须在主线程调用。 */
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable {
        val lifecycle = owner.lifecycle
        fun alive() = lifecycle.currentState != Lifecycle.State.DESTROYED
        var watcher: LifecycleEventObserver? = null
        val disposable = upstream.observeOn(AndroidSchedulers.mainThread())
            .doFinally { watcher?.let { lifecycle.removeObserver(it) } }
            .subscribe({ if (alive()) onNext.accept(it) }, { if (alive()) onError.accept(it) })
        if (!disposable.isDisposed) {
            watcher = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
            }
            lifecycle.addObserver(watcher!!)
        }
        return disposable
    }
}
