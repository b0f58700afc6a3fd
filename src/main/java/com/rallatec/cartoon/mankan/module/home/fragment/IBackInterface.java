/*
 * Declares a back-key hook that returns a boolean to its caller.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

/**
 * Function:
 * 监听返回键
 */
public interface IBackInterface {
    boolean onBackPressed();
}
