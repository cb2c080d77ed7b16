// 支付服务的替身（stand-in）：本工程不接真实支付，总是答“未支付”，除非测试自己把 answerPaid 设为 true。
package com.ixvatra.ljgiu.lw.loginAndVip.billing

import androidx.annotation.VisibleForTesting
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel

object BillingStandIn {

    /** 只由测试设置；应用代码从不改它。 */
    @VisibleForTesting
    var answerPaid = false

    /** 按 config 的价格支付，返回是否已支付。 */
    fun pay(config: ServerPriceConfigModel): Boolean = answerPaid
}
