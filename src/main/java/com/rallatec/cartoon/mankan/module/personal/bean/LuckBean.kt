/*
 * Holds one user's prize-draw record as a plain data class with no logic of its own.
 */
package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * Every field, counts included, is a nullable String, so checks such as save_num against zero need
 * parsing and a null case.
 */
data class LuckBean (var id: String?,
                var user_id : String?,
                var webchat_id: String?,
                var cj_num :String?,
                var create_time : String?,
                var edit_time: String?,
                var save_num : String?, //等于0不能参与抽奖(正常设置1)
                var read_num: String?,  //阅读奖励(正常设置0,后台设置1)
                var share_num: String?, //分享奖励(正常设置0,后台设置1)
                var exchange_num : String? //兑换奖励(正常设置0,后台设置1)
    ){
}
