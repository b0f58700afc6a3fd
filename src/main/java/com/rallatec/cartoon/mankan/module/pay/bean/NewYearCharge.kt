/*
 * Holds a response code that defaults to -1 and an optional message.
 */
package com.rallatec.cartoon.mankan.module.pay.bean

data class NewYearCharge(var code: Int = -1, var msg: String? = "")
