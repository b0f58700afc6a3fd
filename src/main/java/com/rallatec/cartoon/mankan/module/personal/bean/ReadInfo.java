/*
 * Groups the reading-time counters with the list of reading cards.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

import java.util.List;

public class ReadInfo {
    public OtherData others_data;//阅读时长信息
    public List<CardData> data;//阅读卡信息
}
