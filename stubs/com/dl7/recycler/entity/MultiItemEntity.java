/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Base of the items of a BaseMultiItemQuickAdapter: getItemType() picks the row layout.
 */
package com.dl7.recycler.entity;

public class MultiItemEntity {

    // transient: not part of the beans' JSON
    private transient int itemType;

    public MultiItemEntity(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
