package com.rallatec.cartoon.mankan.module.signin.event

/**
 * 删除收藏
 */
class DelCollectEvent
