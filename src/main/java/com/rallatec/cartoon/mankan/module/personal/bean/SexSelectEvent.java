package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Describe:选择性别事件
 */

public class SexSelectEvent {
}
