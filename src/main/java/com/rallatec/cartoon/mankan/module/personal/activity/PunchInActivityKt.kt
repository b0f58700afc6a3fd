/*
 * Shared keys and codes for the punch-in screen: the intent extra, the preference flag and the
 * login request code.
 */
@file:JvmName("PunchInActivityKt")

package com.rallatec.cartoon.mankan.module.personal.activity

const val OFFSET = 0

const val KEY_PUNCHED = "punched"

const val NEW_FUNCTION_SIGN_IN = "new_fun_sign_in"

const val LOGIN_REQUEST_CODE = 99
