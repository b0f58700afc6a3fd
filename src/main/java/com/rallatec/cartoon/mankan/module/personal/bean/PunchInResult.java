/*
 * Wraps the one Result holding status, rewards, sign state and reading data.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class PunchInResult {

    public Result result;
}
