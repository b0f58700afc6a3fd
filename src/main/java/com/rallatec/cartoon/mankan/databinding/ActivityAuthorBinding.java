/*
 * Holds the views of the author screen and keeps four of them in step with an AuthorVM. Two text
 * views show vm.authorName, and two image views forward clicks to the vm. Changes are recorded as
 * bits in mDirtyFlags by setVm, by invalidateAll, or by the observable callbacks through
 * onFieldChange. A later executeBindings reads and clears those bits and only touches the views
 * they concern. Two observable slots are watched, the vm and its authorName field, and both are
 * re-registered as those objects change. The static inflate and bind methods create the binding,
 * and bind rejects a view without the expected root tag.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.AuthorVM;

/**
 * Binding for the activity_author layout (root tag "layout/activity_author_0"). The views bound
 * to the vm carry the tags binding_1 author_name (text vm.authorName), binding_2 the back button
 * (click vm::onBackClick), binding_3 title (text vm.authorName) and binding_4 the share button
 * (click vm::onShareClick); the other views are found by id.
 */
public class ActivityAuthorBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression to their places in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appbar, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.rv_container, 7);
        sViewsWithIds.put(R.id.recyler_view, 8);
        sViewsWithIds.put(R.id.empty_layout, 9);
    }

    @NonNull
    public final AppBarLayout appbar;
    @NonNull
    public final TextView authorName;
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final ImageView mboundView4;
    @NonNull
    public final RecyclerView recylerView;
    @NonNull
    public final FrameLayout rvContainer;
    @NonNull
    public final TextView title;
    @NonNull
    public final Toolbar toolbar;
    @Nullable
    private AuthorVM mVm;
    /**
     * Cached across rebinds; setValue points the same listener object at the current vm.
     */
    private OnClickListenerImpl mVmOnBackClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmOnShareClickAndroidViewViewOnClickListener;
    // Bits: 0x1 vm, 0x2 vm.authorName, 0x4 rebind everything
    private long mDirtyFlags = -1;

    public ActivityAuthorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 the vm, 1 its authorName.
        super(bindingComponent, root, 2);
        // Indices 0 to 4 are the root and the tagged views, 5 to 9 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.appbar = (AppBarLayout) bindings[5];
        this.authorName = (TextView) bindings[1];
        // Each tagged view's tag is cleared once mapBindings has used it to find the view.
        this.authorName.setTag(null);
        this.emptyLayout = (EmptyLayout) bindings[9];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.recylerView = (RecyclerView) bindings[8];
        this.rvContainer = (FrameLayout) bindings[7];
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        this.toolbar = (Toolbar) bindings[6];
        // Stores this binding on the root view, so DataBindingUtil.getBinding can find it from
        // that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass; the views show no vm data
        // until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them, because bit 0x4 alone makes
            // executeBindings redo every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 6 is the id of the "vm" variable
        if (6 == variableId) {
            setVm((AuthorVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable AuthorVM Vm) {
        // Moves observable slot 0 to the new vm, so changes on the old vm stop marking this
        // binding dirty; a null vm leaves the slot empty.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its vm variable, id 6, changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public AuthorVM getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The slot numbers match the registrations: slot 0 in setVm, slot 1 in
                // executeBindings.
                return onChangeVm((AuthorVM) object, fieldId);
            case 1:
                return onChangeVmAuthorName((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVm(AuthorVM Vm, int fieldId) {
        // Field id 0 stands for a change to the whole object. Other properties of the vm are not
        // tracked here, so they return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmAuthorName(ObservableField<String> VmAuthorName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Only the text needs redoing, which the 0x7 test in executeBindings covers; the
                // listener branch needs 0x1 or 0x4.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are read and cleared under the lock, so a change that arrives while the
            // views update sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AuthorVM vm = mVm;
        ObservableField<String> vmAuthorName = null;
        java.lang.String vmAuthorNameGet = null;
        android.view.View.OnClickListener vmOnBackClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnShareClickAndroidViewViewOnClickListener = null;

        // Passes when any bit is set: 0x1 vm, 0x2 authorName, 0x4 everything.
        if ((dirtyFlags & 0x7L) != 0) {

            // 0x5 = vm | all: the listeners depend only on the vm reference.
            if ((dirtyFlags & 0x5L) != 0) {
                // With no vm both listeners stay null, which clears the click handlers set below.
                if (vm != null) {
                    // read vm::onBackClick
                    vmOnBackClickAndroidViewViewOnClickListener = ((mVmOnBackClickAndroidViewViewOnClickListener == null) ? (mVmOnBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnBackClickAndroidViewViewOnClickListener).setValue(vm);
                    // read vm::onShareClick
                    vmOnShareClickAndroidViewViewOnClickListener = ((mVmOnShareClickAndroidViewViewOnClickListener == null) ? (mVmOnShareClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmOnShareClickAndroidViewViewOnClickListener).setValue(vm);
                }
            }

            if (vm != null) {
                // read vm.authorName
                vmAuthorName = vm.getAuthorName();
            }
            // Points slot 1 at the vm's current authorName field, so a replaced field moves the
            // watch and a null vm drops it.
            updateRegistration(1, vmAuthorName);
            if (vmAuthorName != null) {
                // read vm.authorName.get()
                vmAuthorNameGet = vmAuthorName.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both views get the name read above, which is null when the vm or its field is
            // missing.
            TextViewBindingAdapter.setText(this.authorName, vmAuthorNameGet);
            TextViewBindingAdapter.setText(this.title, vmAuthorNameGet);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The listener objects are replaced only when the vm changed or everything is redone,
            // not when only the name changed.
            this.mboundView2.setOnClickListener(vmOnBackClickAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(vmOnShareClickAndroidViewViewOnClickListener);
        }
    }

    @NonNull
    public static ActivityAuthorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuthorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout and build the binding, attaching it to root when
        // asked.
        return DataBindingUtil.<ActivityAuthorBinding>inflate(inflater, R.layout.activity_author, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAuthorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuthorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the layout_ attributes of the layout's root are not
        // resolved against any container.
        return bind(inflater.inflate(R.layout.activity_author, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAuthorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuthorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag, so a view from another layout is refused.
        if (!"layout/activity_author_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAuthorBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private AuthorVM value;

        public OnClickListenerImpl setValue(AuthorVM value) {
            this.value = value;
            // Returning null for a null vm lets the caller install no listener at all.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the vm.
            value.onBackClick(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private AuthorVM value;

        public OnClickListenerImpl1 setValue(AuthorVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Same forwarding as the back listener, to onShareClick.
            value.onShareClick(arg0);
        }
    }
}
