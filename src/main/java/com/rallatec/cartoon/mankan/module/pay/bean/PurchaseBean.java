/*
 * Plain public data holder for a purchase summary with no logic; save is its only fractional
 * field.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class PurchaseBean {

    public String id;
    public int total_coin;
    public int user_id;
    public int total_diamond;
    public int book_id;
    public int total_money;
    public double save;
    public String title;
    public int is_read_card;
    public int read_card_num;

}
