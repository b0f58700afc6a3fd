/*
 * Holds a user's balances, read-card and auto-buy settings and share data; total_diamond is a
 * string while total_coin is an int.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

public class UserConfig {

    public String total_diamond;
    public int total_coin;
    public int is_read_card;
    public int read_card_num;
    public int auto_buy;
    public String user_id;
    public String pay_money;

    public ShareBean fengxiang;
}
