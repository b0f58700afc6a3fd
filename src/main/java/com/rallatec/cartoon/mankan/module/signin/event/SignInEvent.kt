package com.rallatec.cartoon.mankan.module.signin.event

/**
 * 签到成功
 */
class SignInEvent
