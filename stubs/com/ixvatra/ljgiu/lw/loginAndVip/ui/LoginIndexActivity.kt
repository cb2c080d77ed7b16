// 登录页的替身（stand-in）：本工程不带真实的登录服务，这里只收手机号，经 UserManager 登录。
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.content.Context
import android.content.Intent
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.user.UserManager
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_login_index.*
import org.greenrobot.eventbus.EventBus

/** 登录：输入手机号后登录，发出 UserEvent(true) 并关闭。 */
class LoginIndexActivity : BaseActivity() {

    companion object {
        fun start(context: Context, flag: Boolean) {
            context.startActivity(Intent(context, LoginIndexActivity::class.java).putExtra("flag", flag))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login_index

    override fun init() {
        topBar.setTitle("登录")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        btnLogin.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            if (phone.isEmpty()) {
                showTip(btnLogin, "请输入手机号")
                return@setOnClickListener
            }
            UserManager.getInstance().login(phone)
            EventBus.getDefault().post(UserEvent(true))
            finish()
        }
    }
}
