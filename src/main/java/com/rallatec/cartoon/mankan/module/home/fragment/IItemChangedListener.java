/*
 * Callbacks reporting a changed classify id and a changed load status.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

public interface IItemChangedListener {
    void onClassifyIdChanged(String classifyId);

    void ontLoadStatusChanged(String loadStatus);
}
