/*
 * Holds one exchange record in which every field, counts and times included, is a nullable string,
 * so a missing value stays null.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

data class ExchangeRecordItem(
        var id: String?,
        var webchat_id: String?,
        var user_id: String?,//用户ID
        var diamond: String?,//钻石数
        var is_use: String?,//是否使用
        var is_exchange: String?,
        var is_delete: String?,
        var type: String?,
        var coin: String?,
        var create_time: String?,
        var exchange_time: String?,
        var sign: String?) {

    /**
     * Sets all twelve fields to null, giving an empty record whose vars can be filled in later.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null)
}
