package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * 用户使用阅读卡到时间，继续使用的事件
 * code 为0时，服务结束，code为1时去使用阅读卡
 */
data class UseReadCardEvent(val msg: String, val code: Int)
