package com.ixvatra.ljgiu.lw.loginAndVip.model

/** 登录状态改变后发出。 */
class UserEvent(val isLogin: Boolean)
