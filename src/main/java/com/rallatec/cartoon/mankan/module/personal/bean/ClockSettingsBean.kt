/*
 * Holds one clock setting as nullable strings, each defaulting to null, so a partial record still
 * builds.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * As a data class, it gets equals, hashCode, toString and copy based on all eleven fields.
 */
data class ClockSettingsBean(
        var id: String? = null,
        var user_id: String? = null,
        var clock_time_h: String? = null,
        var clock_time_i: String? = null,
        var webchat_id: String? = null,
        var new_time: String? = null,
        var send_num: String? = null,
        var registration_id: String? = null,
        var create_time: String? = null,
        var edit_time: String? = null,
        var is_open: String? = null)
