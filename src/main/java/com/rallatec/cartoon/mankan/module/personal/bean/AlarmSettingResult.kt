/*
 * Holds one alarm setting as nullable strings, each defaulting to null, so an instance can be
 * built with any field absent.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class AlarmSettingResult(
        var app_key: String? = null,
        var user_id: String? = null,
        var registration_id: String? = null,
        var clock_time_h: String? = null,
        var clock_time_i: String? = null,
        var webchat_id: String? = null,
        var is_open: String? = null,
        var create_time: String? = null,
        var edit_time: String? = null
)
