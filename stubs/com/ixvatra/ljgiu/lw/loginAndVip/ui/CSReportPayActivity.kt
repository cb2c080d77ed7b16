// 支付页的替身（stand-in）：本工程不带真实的支付，这里显示价格，支付结果问 BillingStandIn。
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.content.Context
import android.content.Intent
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel
import com.ixvatra.ljgiu.lw.loginAndVip.billing.BillingStandIn
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_cs_report_pay.*
import org.greenrobot.eventbus.EventBus

/** 购买案例解析次数：显示单次价格与会员价；支付成功后发出 EventBusBean(10002) 并关闭。 */
class CSReportPayActivity : BaseActivity() {

    companion object {
        fun start(context: Context, config: ServerPriceConfigModel) {
            context.startActivity(Intent(context, CSReportPayActivity::class.java).putExtra("config", config))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cs_report_pay

    override fun init() {
        val config = intent.getSerializableExtra("config") as ServerPriceConfigModel
        topBar.setTitle("购买解析次数")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tvNormalPrice.text = "单次价格：¥" + (config.normalPrice ?: "")
        tvMemberPrice.text = "会员价：¥" + (config.memberPrice ?: "")
        btnPay.setOnClickListener {
            if (BillingStandIn.pay(config)) {
                EventBus.getDefault().post(EventBusBean(10002))
                finish()
            } else {
                showTip(btnPay, "支付未完成")
            }
        }
    }
}
