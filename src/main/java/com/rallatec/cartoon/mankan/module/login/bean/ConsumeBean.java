/*
 * Fields of one consumption record, with the consume_type codes kept as string constants.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class ConsumeBean {
  /**
   * ConsumeAdapter compares these codes against consume_type with equals, so the received strings
   * must match them exactly.
   */
  public static final String TYPE_REWARD ="3";
    public static final String TYPE_NORMAL ="1";
    public static final String  TYPE_REMIDER ="4";
    public static final String  TYPE_TOTAL_BUY ="2";
    public static final String  TYPE_BATCH_BUY ="9";
    public static final String  TYPE_DISCOUNT ="7";

    public  String user_id;
    public String  user_name;
    public  String flag;
    public String consume_type;
    public String consume_type_info;
    /**
     * ConsumeAdapter searches for this value in the label it builds, so it must not be null for a
     * known type.
     */
    public String coin;
    public String  consume_time;
    public String  author_id;
    public String book_title;
    public String chapter_title;
    public String ch_title;
    public String gift_name;
    public String book_id;
    public String content_id;
    public String  channel_id;
    public String is_kl;
}
