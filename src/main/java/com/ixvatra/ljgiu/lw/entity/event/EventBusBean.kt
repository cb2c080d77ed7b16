package com.ixvatra.ljgiu.lw.entity.event

/** 页面间的通知：tag 区分事件，object1 为附带的数据。 */
class EventBusBean(val tag: Int, val object1: Any? = null)
