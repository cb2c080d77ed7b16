/*
 * Gson holders for the report price response. The model is Serializable, so it can be put into an
 * Intent or a Bundle.
 */
package com.ixvatra.ljgiu.lw.entity.event

import java.io.Serializable

/** 案例解析的价格（元）。 */
class ServerPriceConfigModel : Serializable {
    var normalPrice: String? = null
    var memberPrice: String? = null
}

class ServerPriceConfigResp {
    var code: Int = 0
    var msg: String? = null
    var data: ServerPriceConfigModel? = null
}
