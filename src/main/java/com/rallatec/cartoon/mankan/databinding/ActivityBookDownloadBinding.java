/*
 * Binds the book download screen's views to a BookDownloadVM. setVm registers the model and its
 * observable fields, each change callback sets a bit in mDirtyFlags, and executeBindings reads a
 * snapshot of those bits to refresh only the views they affect. Edit mode switches between the
 * download button and the edit bar, the select-all and delete states choose icon, text and color,
 * and three small listener classes forward taps to the model. Static inflate and bind methods
 * build an instance from the activity_book_download layout, checking the root tag first.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDownloadVM;

public class ActivityBookDownloadBinding extends ViewDataBinding {

    /**
     * No included layouts are mapped, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expressions, placed in slots 10 to 12 of the bindings
     * array after the bound views in slots 0 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cover, 10);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.title_bar, 11);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.bottom, 12);
    }

    public final LinearLayout bottom;
    public final View cover;
    private final TextView download;
    private final LinearLayout edit;
    private final LinearLayout editAll;
    private final ImageView editAllIcon;
    private final TextView editAllText;
    private final LinearLayout editDelete;
    private final ImageView editDeleteIcon;
    private final TextView editDeleteText;
    public final RecyclerView recycleView;
    public final RelativeLayout rootContainer;
    public final TitlebarView titleBar;
    @Nullable
    private BookDownloadVM mVm;
    /**
     * Listener objects are created once and cached; later rebinds only swap the model through
     * setValue.
     */
    private OnClickListenerImpl mVmOnAllPauseOrDownloadAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmDeleteAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmSelectAllAndroidViewViewOnClickListener;
    /**
     * Bits: 0x1 model, 0x2 delete, 0x4 selectCount, 0x8 selectAll, 0x10 btnText, 0x20 model
     * property id 4, 0x40 full invalidation. The starting value -1 marks everything dirty until
     * invalidateAll replaces it. Bits from 0x80 up appear only in executeBindings' local copy.
     */
    private long mDirtyFlags = -1L;

    public ActivityBookDownloadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of observable slots, matching localFieldId 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        // 13 views in all: slots 0 to 9 come from the layout's binding tags and slots 10 to 12
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.bottom = (LinearLayout) bindings[12];
        this.cover = (View) bindings[10];
        this.download = (TextView) bindings[2];
        // The tag only served to locate this view during mapBindings; clearing it leaves the tag
        // free for other use.
        this.download.setTag(null);
        this.edit = (LinearLayout) bindings[3];
        this.edit.setTag(null);
        this.editAll = (LinearLayout) bindings[4];
        this.editAll.setTag(null);
        this.editAllIcon = (ImageView) bindings[5];
        this.editAllIcon.setTag(null);
        this.editAllText = (TextView) bindings[6];
        this.editAllText.setTag(null);
        this.editDelete = (LinearLayout) bindings[7];
        this.editDelete.setTag(null);
        this.editDeleteIcon = (ImageView) bindings[8];
        this.editDeleteIcon.setTag(null);
        this.editDeleteText = (TextView) bindings[9];
        this.editDeleteText.setTag(null);
        this.recycleView = (RecyclerView) bindings[1];
        this.recycleView.setTag(null);
        this.rootContainer = (RelativeLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.titleBar = (TitlebarView) bindings[11];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules a first pass with every branch dirty, so views get their null-model defaults
        // even before setVm is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is contained in every mask executeBindings tests at top level (0x7f, 0x61,
            // 0x41, 0x47, 0x49, 0x51, 0x43), so a full invalidation runs each branch.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, including the -1 set at construction.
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
            setVm((BookDownloadVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable BookDownloadVM Vm) {
        // Slot 0 observes the model itself; registering a new model moves the observation off the
        // previous one, and null leaves slot 0 empty.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable 6 changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public BookDownloadVM getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVm((BookDownloadVM) object, fieldId);
            case 1:
                return onChangeVmDelete((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeVmSelectCount((ObservableInt) object, fieldId);
            case 3:
                return onChangeVmSelectAll((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeVmBtnText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVm(BookDownloadVM Vm, int fieldId) {
        // Field id 0 means the whole model changed. Id 4 sets 0x20, which together with 0x1 and
        // 0x40 forms mask 0x61, the only branch that re-reads getEditMode.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmDelete(ObservableBoolean VmDelete, int fieldId) {
        // Only whole-value changes (field id 0) of the ObservableBoolean mark bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmSelectCount(ObservableInt VmSelectCount, int fieldId) {
        // Marks 0x4; it only feeds the delete text through mask 0x47, not the icon or color.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmSelectAll(ObservableBoolean VmSelectAll, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmBtnText(ObservableField<String> VmBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step means a change arriving after this point
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean vmDeleteGet = false;
        ObservableBoolean vmDelete = null;
        java.lang.String vmBtnTextGet = null;
        ObservableField<String> vmBtnText = null;
        android.graphics.drawable.Drawable VmSelectAllInt1DrawableBookBookDownloadVMVmSelectAllIntComanhxtMankanRDrawableUn_select_all = null;
        BookDownloadVM vm = mVm;
        boolean vmEditModeGet = false;
        android.graphics.drawable.Drawable vmDeleteInt1DrawableBookBookDownloadVMVmDeleteIntComanhxtMankanRDrawableDownload_disableCompanhxtMankanRDrawableDownload_enable = null;
        int vmDeleteTextColor = 0;
        int vmEditModeInt8Int0 = 0;
        java.lang.String vmDeleteGetAndroidStringDelete = null;
        int vmEditModeInt81VmEditModeInt8Int81 = 0;
        android.view.View.OnClickListener vmSelectAllAndroidViewViewOnClickListener = null;
        java.lang.String vmSelectCountGetDeleteFormat = null;
        ObservableInt vmSelectCount = null;
        int vmSelectCountGet = 0;
        android.view.View.OnClickListener vmDeleteAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnAllPauseOrDownloadAndroidViewViewOnClickListener = null;
        com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadAdapter vmAdapter = null;
        LinearLayoutManager vmLayoutManager = null;
        boolean vmSelectAllGet = false;
        ObservableBoolean vmSelectAll = null;
        int vmSelectAllTextColor = 0;
        java.lang.String vmSelectAllInt1VmSelectAllInt2GetResourcesGetStringRStringUn_select_allGetResourcesGetStringRStringSelect_all = null;

        // 0x7f is the union of the seven source bits; the branch bits 0x80 and up cannot match it.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                // With a null model edit mode stays false, so the download button is shown and the
                // edit bar hidden.
                if (vm != null) {
                    // read vm.getEditMode()
                    vmEditModeGet = vm.getEditMode();
                }
                // This and the later flag settings record which side of each choice was taken
                // (bits 0x80 to 0x400000); of these only 0x1000 is tested afterwards in this
                // method.
                if ((dirtyFlags & 0x61L) != 0) {
                    if (vmEditModeGet) {
                        dirtyFlags |= 0x100L | 0x10000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x8000L;
                    }
                }


                // read vmEditModeGet ? View.GONE : View.VISIBLE
                vmEditModeInt8Int0 = ((vmEditModeGet) ? (8) : (0));
                // read vmEditModeGet ? View.VISIBLE : View.GONE
                vmEditModeInt81VmEditModeInt8Int81 = ((vmEditModeGet) ? (0) : (8));
            }
            // With a null model the listeners, adapter and layout manager stay null, and the
            // setters further down clear them from the views.
            if ((dirtyFlags & 0x41L) != 0) {
                if (vm != null) {


                    // read vm::onAllPauseOrDownload
                    vmOnAllPauseOrDownloadAndroidViewViewOnClickListener = ((mVmOnAllPauseOrDownloadAndroidViewViewOnClickListener == null) ? (mVmOnAllPauseOrDownloadAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnAllPauseOrDownloadAndroidViewViewOnClickListener).setValue(vm);
                    // read vm::delete
                    vmDeleteAndroidViewViewOnClickListener = ((mVmDeleteAndroidViewViewOnClickListener == null) ? (mVmDeleteAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmDeleteAndroidViewViewOnClickListener).setValue(vm);
                    // read vm.getAdapter()
                    vmAdapter = vm.getAdapter();
                    // read vm.getLayoutManager()
                    vmLayoutManager = vm.getLayoutManager();
                    // read vm::selectAll
                    vmSelectAllAndroidViewViewOnClickListener = ((mVmSelectAllAndroidViewViewOnClickListener == null) ? (mVmSelectAllAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mVmSelectAllAndroidViewViewOnClickListener).setValue(vm);
                }
            }
            if ((dirtyFlags & 0x47L) != 0) {

                if (vm != null) {
                    // read vm.getDelete()
                    vmDelete = vm.getDelete();
                }
                // Registering on every pass, even with null, points slot 1 at the current delete
                // field and drops any earlier one.
                updateRegistration(1, vmDelete);
                if (vmDelete != null) {
                    // read vm.getDelete().get()
                    vmDeleteGet = vmDelete.get();
                }
                if ((dirtyFlags & 0x47L) != 0) {
                    if (vmDeleteGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // Mask 0x43 leaves out the selectCount bit 0x4, so a count change alone refreshes
                // only the delete text, not its icon or color.
                if ((dirtyFlags & 0x43L) != 0) {
                    if (vmDeleteGet) {
                        dirtyFlags |= 0x4000L | 0x40000L;
                    } else {
                        dirtyFlags |= 0x2000L | 0x20000L;
                    }
                }
                // Example: delete true gives the theme color and download_enable drawable; false
                // gives text_color_secondary and download_disable.
                if ((dirtyFlags & 0x43L) != 0) {
                    // read vmDeleteGet ? R.color.theme : R.color.text_color_secondary
                    vmDeleteTextColor = ((vmDeleteGet) ? (getColorFromResource(editDeleteText, com.rallatec.cartoon.mankan.R.color.theme)) : (getColorFromResource(editDeleteText, com.rallatec.cartoon.mankan.R.color.text_color_secondary)));
                    // read vmDeleteGet ? @drawable/download_enable : @drawable/download_disable
                    vmDeleteInt1DrawableBookBookDownloadVMVmDeleteIntComanhxtMankanRDrawableDownload_disableCompanhxtMankanRDrawableDownload_enable = ((vmDeleteGet) ? (getDrawableFromResource(editDeleteIcon, com.rallatec.cartoon.mankan.R.drawable.download_enable)) : (getDrawableFromResource(editDeleteIcon, com.rallatec.cartoon.mankan.R.drawable.download_disable)));
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                if (vm != null) {
                    // read vm.getSelectAll()
                    vmSelectAll = vm.getSelectAll();
                }
                // Slot 3 follows the current selectAll field; a null field clears the slot.
                updateRegistration(3, vmSelectAll);
                if (vmSelectAll != null) {
                    // read vm.getSelectAll().get()
                    vmSelectAllGet = vmSelectAll.get();
                }
                // Example: selectAll true picks the select_all string and drawable with the theme
                // color; false picks un_select_all with text_color_secondary.
                if ((dirtyFlags & 0x49L) != 0) {
                    if (vmSelectAllGet) {
                        dirtyFlags |= 0x400L | 0x400000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x200L | 0x200000L | 0x80000L;
                    }
                }


                // read vmSelectAllGet ? R.string.select_all : R.string.un_select_all
                vmSelectAllInt1VmSelectAllInt2GetResourcesGetStringRStringUn_select_allGetResourcesGetStringRStringSelect_all = ((vmSelectAllGet) ? (editAllText.getResources().getString(com.rallatec.cartoon.mankan.R.string.select_all)) : (editAllText.getResources().getString(com.rallatec.cartoon.mankan.R.string.un_select_all)));
                // read vmSelectAllGet ? @drawable/select_all : @drawable/un_select_all
                VmSelectAllInt1DrawableBookBookDownloadVMVmSelectAllIntComanhxtMankanRDrawableUn_select_all = ((vmSelectAllGet) ? (getDrawableFromResource(editAllIcon, com.rallatec.cartoon.mankan.R.drawable.select_all)) : (getDrawableFromResource(editAllIcon, com.rallatec.cartoon.mankan.R.drawable.un_select_all)));
                // read vmSelectAllGet ? R.color.theme : R.color.text_color_secondary
                vmSelectAllTextColor = ((vmSelectAllGet) ? (getColorFromResource(editAllText, com.rallatec.cartoon.mankan.R.color.theme)) : (getColorFromResource(editAllText, com.rallatec.cartoon.mankan.R.color.text_color_secondary)));
            }
            if ((dirtyFlags & 0x51L) != 0) {

                // btnText stays null when the model is null, so the download button's text is
                // cleared.
                if (vm != null) {
                    // read vm.getBtnText()
                    vmBtnText = vm.getBtnText();
                }
                // Slot 4 follows the current btnText field, so later set calls on it mark 0x10 and
                // refresh the button text.
                updateRegistration(4, vmBtnText);
                if (vmBtnText != null) {
                    // read vm.getBtnText().get()
                    vmBtnTextGet = vmBtnText.get();
                }
            }
        }

        // 0x1000 is set only when the delete flag read above is true, so the count is read,
        // registered in slot 2 and formatted only then. Example: delete true and count 3 gives
        // getString(delete_format, 3); with delete false this block is skipped and slot 2 is not
        // re-registered.
        if ((dirtyFlags & 0x1000L) != 0) {

            if (vm != null) {
                // read vm.getSelectCount()
                vmSelectCount = vm.getSelectCount();
            }
            updateRegistration(2, vmSelectCount);
            if (vmSelectCount != null) {
                // read vm.getSelectCount().get()
                vmSelectCountGet = vmSelectCount.get();
            }
            // A null selectCount leaves the count at 0 in the formatted string.
            vmSelectCountGetDeleteFormat = editDeleteText.getResources().getString(com.rallatec.cartoon.mankan.R.string.delete_format, vmSelectCountGet);
        }
        // Delete false uses the plain delete string; the format result is only chosen when it was
        // built in the 0x1000 block.
        if ((dirtyFlags & 0x47L) != 0) {
            // read vmDeleteGet ? delete_format : R.string.delete
            vmDeleteGetAndroidStringDelete = ((vmDeleteGet) ? (vmSelectCountGetDeleteFormat) : (editDeleteText.getResources().getString(com.rallatec.cartoon.mankan.R.string.delete)));
        }

        if ((dirtyFlags & 0x61L) != 0) {

            // Example: edit mode true gives download 8 (GONE) and edit 0 (VISIBLE); false gives
            // the reverse.
            this.download.setVisibility(vmEditModeInt8Int0);
            this.edit.setVisibility(vmEditModeInt81VmEditModeInt8Int81);
        }
        // Listeners and the list's adapter and layout manager are set again whenever the model or
        // full-invalidation bit is set.
        if ((dirtyFlags & 0x41L) != 0) {

            this.download.setOnClickListener(vmOnAllPauseOrDownloadAndroidViewViewOnClickListener);
            this.editAll.setOnClickListener(vmSelectAllAndroidViewViewOnClickListener);
            this.editDelete.setOnClickListener(vmDeleteAndroidViewViewOnClickListener);
            this.recycleView.setAdapter(vmAdapter);
            this.recycleView.setLayoutManager(vmLayoutManager);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // Updates the download button whenever the model, btnText or a full invalidation is
            // marked.
            TextViewBindingAdapter.setText(this.download, vmBtnTextGet);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Icon, text and color of select-all change together under mask 0x49.
            ImageViewBindingAdapter.setImageDrawable(this.editAllIcon, VmSelectAllInt1DrawableBookBookDownloadVMVmSelectAllIntComanhxtMankanRDrawableUn_select_all);
            TextViewBindingAdapter.setText(this.editAllText, vmSelectAllInt1VmSelectAllInt2GetResourcesGetStringRStringUn_select_allGetResourcesGetStringRStringSelect_all);
            this.editAllText.setTextColor(vmSelectAllTextColor);
        }
        if ((dirtyFlags & 0x47L) != 0) {

            // Uses the string chosen above, either the formatted count or the plain delete label.
            TextViewBindingAdapter.setText(this.editDeleteText, vmDeleteGetAndroidStringDelete);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // Icon and color follow only the delete flag, under mask 0x43.
            ImageViewBindingAdapter.setImageDrawable(this.editDeleteIcon, vmDeleteInt1DrawableBookBookDownloadVMVmDeleteIntComanhxtMankanRDrawableDownload_disableCompanhxtMankanRDrawableDownload_enable);
            this.editDeleteText.setTextColor(vmDeleteTextColor);
        }
    }

    @NonNull
    public static ActivityBookDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBookDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding, attaching to root only when
        // attachToRoot is true.
        return DataBindingUtil.<ActivityBookDownloadBinding>inflate(inflater, com.rallatec.cartoon.mankan.R.layout.activity_book_download, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityBookDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBookDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds directly, so the root tag check in bind applies.
        return bind(inflater.inflate(com.rallatec.cartoon.mankan.R.layout.activity_book_download, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityBookDownloadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBookDownloadBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a root view from another layout; for example a view with no tag throws with the
        // message ending in "null".
        if (!"layout/activity_book_download_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBookDownloadBinding(bindingComponent, view);
    }

    /**
     * Forwards clicks to onAllPauseOrDownload on the current model. setValue returns null for a
     * null model so the view gets no listener rather than one whose onClick would use a null
     * value.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private BookDownloadVM value;

        public OnClickListenerImpl setValue(BookDownloadVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            value.onAllPauseOrDownload(arg0);
        }
    }

    /**
     * Forwards clicks to the model's delete method; setValue returns null for a null model, as
     * above.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private BookDownloadVM value;

        public OnClickListenerImpl1 setValue(BookDownloadVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            value.delete(arg0);
        }
    }

    /**
     * Forwards clicks to the model's selectAll method; setValue returns null for a null model, as
     * above.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private BookDownloadVM value;

        public OnClickListenerImpl2 setValue(BookDownloadVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            value.selectAll(arg0);
        }
    }
}
