/*
 * Holds the views of a chapter-selection header: a book title, a total-selection text, and an
 * order-by RadioGroup with asc and desc buttons. The layout declares no variables or observables.
 * As a result setVariable accepts every id without storing anything, onFieldChange never reports a
 * change, and executeBindings only clears the dirty flags. Callers set the views' content
 * themselves through the public fields after inflate or bind.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatec.cartoon.mankan.R;

public class LayoutChapterSelectionHeaderBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its index in the bindings array; index 0 is left for the
     * root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.RadioButton asc;
    @NonNull
    public final android.widget.TextView bookTitle;
    @NonNull
    public final android.widget.RadioButton desc;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.RadioGroup orderBy;
    @NonNull
    public final android.widget.TextView totalSelect;

    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.book_title, 1);
        sViewsWithIds.put(R.id.total_select, 2);
        sViewsWithIds.put(R.id.order_by, 3);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.asc, 4);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.desc, 5);
    }

    public LayoutChapterSelectionHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, since nothing in this layout is observed.
        super(bindingComponent, root, 0);
        // Six entries: the root at 0 plus the five views listed in sViewsWithIds, found by their
        // ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.asc = (android.widget.RadioButton) bindings[4];
        this.bookTitle = (android.widget.TextView) bindings[1];
        this.desc = (android.widget.RadioButton) bindings[5];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.orderBy = (android.widget.RadioGroup) bindings[3];
        this.totalSelect = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only hasPendingBindings reads this bit; executeBindings clears it without
                // writing any view.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value, because the binding has no variables
        // to set.
        return true;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared so hasPendingBindings turns false; no view is written.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LayoutChapterSelectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutChapterSelectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LayoutChapterSelectionHeaderBinding) DataBindingUtil.inflate(inflater, com.rallatec.cartoon.mankan.R.layout.layout_chapter_selection_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutChapterSelectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutChapterSelectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.rallatec.cartoon.mankan.R.layout.layout_chapter_selection_header, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutChapterSelectionHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutChapterSelectionHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must name layout_chapter_selection_header; any other view fails with a
        // RuntimeException.
        if (!"layout/layout_chapter_selection_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutChapterSelectionHeaderBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable is registered that could call this.
        return false;
    }
}
