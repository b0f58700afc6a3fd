package com.rallatec.cartoon.mankan.module.home.widget;

/**
 * A list row view that is filled with its data by the adapter.
 */
public interface IRefresh<T> {

    /**
     * Shows data; extra is whatever else the caller passes (may be null).
     */
    void refresh(T data, Object extra);

    /**
     * Drops what the view built for earlier data, so the next refresh builds it again.
     */
    void reset();
}
