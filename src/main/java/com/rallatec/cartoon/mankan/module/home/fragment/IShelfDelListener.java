/*
 * Deletion contract for a shelf list: delete events, deletion state, delete action, refresh,
 * attachment.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

public interface IShelfDelListener {

    void notifyDelEvent(int position, boolean isAll, boolean isDel);

    /**
     * 是否正在删除
     */
    boolean isCanDelete();

    /**
     * 删除操作
     */
    void delAction(int position, boolean isAll);

    void refresh();

    boolean isAddedToActivity();
}
