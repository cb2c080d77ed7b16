/*
 * Stand-in for RxHttp's GsonUtil (the RxHttp library is not served here): JSON to and from
 * objects with Gson.
 */
package rxhttp.wrapper.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()

    fun fromJson(json: String?, type: Type): Any? = gson.fromJson<Any?>(json, type)

    fun toJson(obj: Any?): String = gson.toJson(obj)
}
