/*
 * Stand-in for the RxHttp library, which no registry here serves: only the members this app
 * calls. A POST form request with OkHttp to the app server, the answer parsed with Gson.
 */
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableConverter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** 第一版代码里的两个名字：`s.s(url)` 与 `val p: u = ...`。 */
typealias s = RxHttp
typealias u = RxHttp

class RxHttp private constructor(private val url: String) {
    private val form = FormBody.Builder()

    /** 添加一个表单参数；null 值不发送。 */
    fun w(key: String, value: Any?): RxHttp {
        if (value != null) form.add(key, value.toString())
        return this
    }

    /** 在 IO 线程发请求，把应答 JSON 解析成 [cls]；网络错误与非 2xx 应答走 onError。 */
    fun <T : Any> c(cls: Class<T>): ObservableCall<T> {
        val request = Request.Builder().url(baseUrl + url).post(form.build()).build()
        return ObservableCall(Observable.fromCallable {
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}: $url")
                gson.fromJson(resp.body!!.string(), cls)
            }
        }.subscribeOn(Schedulers.io()))
    }

    companion object {
        private val client by lazy { OkHttpClient() }
        private val gson = Gson()

        /** 服务器地址，每次请求时读系统属性 `app.server`。 */
        val baseUrl: String get() = System.getProperty("app.server") ?: "http://127.0.0.1:8080/"

        fun s(url: String): RxHttp = RxHttp(url)
    }
}

/** `c(cls)` 的结果：`j(converter)` 把它交给 RxLife 的转换器。 */
class ObservableCall<T : Any>(private val upstream: Observable<T>) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) = upstream.subscribe(observer)

    fun <R> j(converter: ObservableConverter<T, R>): R = to(converter)
}
