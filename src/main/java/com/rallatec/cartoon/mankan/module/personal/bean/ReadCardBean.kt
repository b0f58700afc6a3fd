package com.rallatec.cartoon.mankan.module.personal.bean

/**
 * 这里面的数据都是购买到商品后才有
 */
data class ReadCardBean(
        var id: String?= null,  //购买的历史记录
        var user_id: String?= null, //用户id
        var webchat_id: String?= null,  //用户自己的唯一id
        var is_delete: String?= null,   //是否已删除(0.否 1.是)，删除订单，或者台阶更换
        var is_effective: String?= null,    //是否有效(0.生效中 1.过期)，不需要判断，能获取的都是有效的
        var read_type: String?= null,   //阅读卡台阶
        var read_time: String?= null,   //服务时长
        var state: String?= null,   //状态（0.正常状态 1.使用中 2.已过期）只要是有效的就是正常状态
        var create_time: String?= null, //购买时间
        var edit_time: String?= null,   //阅读卡可用时间（变更时间）
        var begin_time: String?= null,  //开始时间
        var end_time: String?= null,    //结束时间
        var lose_time: String?= null,   //失效时间
        var down_time: Int = 0,
        var current_time: Long = 0
){
}
