/*
 * Holds references to the book download header's root LinearLayout and its two TextViews, btnAdd
 * and space, both found by id. The layout has no variables or observable fields, so nothing is
 * bound to them. The dirty-flag cycle still runs: invalidateAll sets a flag and requests a rebind,
 * and executeBindings only clears it. Instances come from the static inflate and bind methods,
 * which require the root view to carry this layout's tag.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;

public class LayoutBookDownloadHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView btnAdd;
    @NonNull
    public final TextView space;
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    static {
        // The root takes slot 0, and these ids fill slots 1 and 2.
        sViewsWithIds.put(R.id.space, 1);
        sViewsWithIds.put(R.id.btn_add, 2);
    }

    public LayoutBookDownloadHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots: nothing is ever registered.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Three slots in all, indices 0 to 2.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnAdd = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root's binding tag is cleared; btnAdd and space were found by id.
        this.mboundView0.setTag(null);
        this.space = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit means pending, so hasPendingBindings stays true until executeBindings
            // runs.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as set, and nothing is stored.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registrations, no change can trigger a rebind here.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is applied to the views; resetting the flags only makes hasPendingBindings
            // return false.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LayoutBookDownloadHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBookDownloadHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LayoutBookDownloadHeaderBinding) DataBindingUtil.inflate(inflater, com.rallatec.cartoon.mankan.R.layout.layout_book_download_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutBookDownloadHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBookDownloadHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the tag in bind.
        return bind(inflater.inflate(com.rallatec.cartoon.mankan.R.layout.layout_book_download_header, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutBookDownloadHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBookDownloadHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root view of this layout carries this tag; any other view makes bind throw.
        if ("layout/layout_book_download_header_0".equals(view.getTag())) {
            return new LayoutBookDownloadHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
