/*
 * Single callback that passes a changed time value as a string.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

public interface INewBookItemChangedListener {
    void onChanged(String time);
}
