/*
 * Stand-in for the RxHttp library, which no registry here serves: only the members this app
 * calls. A POST form request with OkHttp to the app server, the answer parsed with Gson.
 */
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** `RxHttp.postForm(url)` 的结果：收集表单参数，再由 [asClass] 发出请求。 */
class RxHttpFormParam internal constructor(private val url: String) {
    private val form = FormBody.Builder()

    /** 添加一个表单参数；null 值不发送。 */
    fun add(key: String, value: Any?): RxHttpFormParam {
        if (value != null) form.add(key, value.toString())
        return this
    }

    /** 在 IO 线程发请求，把应答 JSON 解析成 [cls]；网络错误与非 2xx 应答走 onError。 */
    fun <T : Any> asClass(cls: Class<T>): Observable<T> {
        val request = Request.Builder().url(RxHttp.baseUrl + url).post(form.build()).build()
        return Observable.fromCallable {
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}: $url")
                gson.fromJson(resp.body!!.string(), cls)
            }
        }.subscribeOn(Schedulers.io())
    }

    private companion object {
        val client by lazy { OkHttpClient() }
        val gson = Gson()
    }
}

object RxHttp {
    /** 服务器地址，每次请求时读系统属性 `app.server`。 */
    val baseUrl: String get() = System.getProperty("app.server") ?: "http://127.0.0.1:8080/"

    fun postForm(url: String): RxHttpFormParam = RxHttpFormParam(url)
}
