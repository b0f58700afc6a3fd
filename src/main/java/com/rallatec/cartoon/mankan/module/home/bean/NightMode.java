/*
 * Single public flag; a new instance starts with nightMode off.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

public class NightMode {
    public boolean nightMode;

    public NightMode() {
        nightMode = false;
    }
}
