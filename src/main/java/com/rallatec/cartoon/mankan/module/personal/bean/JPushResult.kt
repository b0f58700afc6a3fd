/*
 * Holds one user and device record as a mutable data class whose fields are all nullable strings,
 * so flags, counts and times stay as text and callers must convert them themselves.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * Every parameter defaults to null, so the no-argument constructor works and any field left unset
 * stays null; the generated equals, hashCode, copy and toString cover every field.
 */
data class JPushResult(
    var user_id: String? = null,
    var unionid: String? = null,
    var device_id: String? = null,
    var client_id: String? = null,
    var device_token: String? = null,
    var user_name: String? = null,
    var nickname: String? = null,
    var phone: String? = null,
    var sex: String? = null,
    var headimgurl: String? = null,
    var password: String? = null,
    var flower_num: String? = null,
    var phone_model: String? = null,
    var country: String? = null,
    var province: String? = null,
    var city: String? = null,
    var IMSI: String? = null,
    var IEMI: String? = null,
    var reg_ip: String? = null,
    var is_pay: String? = null,
    var user_rank: String? = null,
    var vip_rank: String? = null,
    var reg_time: String? = null,
    var last_req_time: String? = null,
    var is_delete: String? = null,
    var webchat_id: String? = null,
    var is_binding: String? = null,
    var login_type: String? = null,
    var auto_pay: String? = null
)
