package com.rallatec.cartoon.mankan.module.home.ad;

/**
 * Result of isGiveCoin. is_aready_get_coin is a 0/1 flag.
 */
public class RewardsStatus {

    public int is_aready_get_coin = 0;//0代表没领取 1代表已领取
    public int give_coin = 0;//每天可领取多少钻石
    public int coin = 0;//当前用户共有多少钻石
}
