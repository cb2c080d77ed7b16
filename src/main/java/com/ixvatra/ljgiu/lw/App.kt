/*
 * Keeps the running application in instance, readable anywhere after onCreate, and initializes the
 * LitePal database with it.
 */
package com.ixvatra.ljgiu.lw

import android.app.Application
import org.litepal.LitePal

/** 应用入口：初始化本地数据库。服务器地址见 rxhttp.wrapper.param.RxHttp.baseUrl。 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        LitePal.initialize(this)
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
