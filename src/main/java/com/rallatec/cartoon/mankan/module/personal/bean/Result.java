/*
 * Combines a response status with reward entries, sign-in state and reading info.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

import java.util.List;

public class Result {

    public Status status;//http状态
    public List<Data> data;//奖励金币
    public DataInfo data_info;//签到状态
    public ReadInfo read_info;//阅读时长和卡
}
