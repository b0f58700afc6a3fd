package com.rallatec.cartoon.mankan.module.home.ad;

/**
 * is_free_version is a 1/0 flag. give_coin here is a String, unlike the int in RewardsStatus.
 */
public class VersionConfig{

    public int is_free_version;//书籍是否是免费版本 1是 0否
    public String give_coin;

}
