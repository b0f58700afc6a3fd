/*
 * Reward option data: string id, title, coin cost and image URL.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class RewardItem {

    public String id;
    public String title;
    public String coin;
    public String img_url;

}
