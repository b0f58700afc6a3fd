/*
 * Keeps one chapter row in step with a ChapterItemVM: the title badge, sort-order subtitle,
 * download icon, selection check and background all come from the VM and its chapter. The
 * constructor captures the five views and marks everything dirty. After that, setVm and the
 * observers registered in slots 0 to 3 (vm, vm.chapter, vm.containerBG, vm.chapter.selected) set
 * bits in mDirtyFlags and request a rebind. executeBindings then reads only the values those bits
 * require and writes only the views they affect. The static inflate and bind factories check the
 * root's layout tag before constructing.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.home.activity.ChapterItemVM;

public class LayoutChapterItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView subtitleText;
    @NonNull
    private final android.widget.ImageView downloadIcon;
    @NonNull
    private final android.widget.CheckedTextView selectedCheck;
    // variables
    @Nullable
    private ChapterItemVM mVm;
    // listeners
    private OnClickListenerImpl vmOnClickListener;

    /**
     * Dirty bits: 0x1 vm, 0x2 chapter, 0x4 containerBG, 0x8 chapter.selected, 0x10 full refresh.
     * The value starts as all ones (-1) until the constructor's invalidateAll replaces it with
     * 0x10.
     */
    private long mDirtyFlags = -1L;

    public LayoutChapterItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of observable slots, indices 0 to 3, used by updateRegistration
        // below.
        super(bindingComponent, root, 4);
        // Collects the root and the four child views into a five-entry array indexed 0 to 4; both
        // lookup tables are null here. Each view's tag is then cleared so it no longer carries
        // binding data.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.downloadIcon = (android.widget.ImageView) bindings[3];
        this.downloadIcon.setTag(null);
        this.selectedCheck = (android.widget.CheckedTextView) bindings[4];
        this.selectedCheck.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings, so the views are filled even before setVm is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x10, which every mask in executeBindings includes, so the next pass
                // rewrites every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the vm variable, the same id passed to notifyPropertyChanged in setVm.
        // Any other id is rejected with false.
        if (6 == variableId) {
            setVm((ChapterItemVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable ChapterItemVM Vm) {
        // Moves slot 0's observer to the new VM, so its property changes come back through
        // onFieldChange with localFieldId 0. A null VM leaves the slot with nothing to observe.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public ChapterItemVM getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 vm, 1 chapter, 2 containerBG, 3
        // chapter.selected. An unknown slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((ChapterItemVM) object, fieldId);
            case 1 :
                return onChangeVmChapter((ManhuaChapterBean) object, fieldId);
            case 2 :
                return onChangeVmContainerBG((ObservableField<Drawable>) object, fieldId);
            case 3 :
                return onChangeVmChapterSelected((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(ChapterItemVM Vm, int fieldId) {
        // Only fieldId 0 marks the VM dirty and returns true. Any other field id is ignored, so
        // those notifications do not refresh the row.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmChapter(ManhuaChapterBean Chapter, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmContainerBG(ObservableField<Drawable> VmContainerBG, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmChapterSelected(ObservableBoolean VmChapterSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // then sets fresh bits and schedules another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        ChapterItemVM vm = mVm;
        java.lang.String vmChapterSortorder = null;
        boolean vmChapterSelected = false;
        ManhuaChapterBean vmChapter = null;
        ObservableBoolean vmChapterSelectedField = null;
        ObservableField<Drawable> vmContainerBG = null;
        Drawable vmContainerBGGet = null;
        Drawable downloadIconDrawable = null;
        int vmChapterIsVip = 0;
        int vmChapterStatus = 0;
        boolean vmChapterIsVipInt1 = false;
        boolean vmChapterStatusIntMinus1 = false;
        boolean vmChapterStatusInt3 = false;
        int titleTextVisibility = 0;
        int downloadIconVisibility = 0;
        int titleTextColor = 0;
        int subtitleTextColor = 0;
        OnClickListenerImpl vmOnClickListenerImpl = null;

        // 0x1f covers all five bits; with none set, nothing is read and no view is touched.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x1b is vm, chapter, selected or full refresh. The chapter has to be re-read even
            // when only selected changed, because selected is reached through it.
            if ((dirtyFlags & 0x1bL) != 0) {
                        if (vm != null) {
                            // read vm.chapter
                            vmChapter = vm.getChapter();
                        }

                        // Re-points slot 1 at the current chapter, so replacing or nulling it
                        // moves or drops the observer.
                        updateRegistration(1, vmChapter);

                // 0x13 is vm, chapter or full refresh. A change to only containerBG or selected
                // skips re-reading is_vip, status and sortorder.
                if ((dirtyFlags & 0x13L) != 0) {
                        // A null chapter leaves is_vip 0, status 0 and sortorder null. The title
                        // is then GONE, the icon VISIBLE with the downloading drawable, and the
                        // subtitle text null.
                        if (vmChapter != null) {
                            vmChapterIsVip = vmChapter.is_vip;
                            vmChapterStatus = vmChapter.status;
                            vmChapterSortorder = vmChapter.sortorder;
                        }

                        // Example: is_vip 1 shows the title. Status 3 shows the icon as
                        // download_complete, status -1 hides the icon, and any other status shows
                        // the downloading drawable.
                        vmChapterIsVipInt1 = vmChapterIsVip == 1;
                        vmChapterStatusIntMinus1 = vmChapterStatus == -1;
                        vmChapterStatusInt3 = vmChapterStatus == 3;
                    if((dirtyFlags & 0x13L) != 0) {
                        if(vmChapterIsVipInt1) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x13L) != 0) {
                        if(vmChapterStatusIntMinus1) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                    if((dirtyFlags & 0x13L) != 0) {
                        if(vmChapterStatusInt3) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                    // read vm.chapter.is_vip == 1 ? View.VISIBLE : View.GONE
                    titleTextVisibility = vmChapterIsVipInt1 ? View.VISIBLE : View.GONE;
                    // read vm.chapter.status == -1 ? View.GONE : View.VISIBLE
                    downloadIconVisibility = vmChapterStatusIntMinus1 ? View.GONE : View.VISIBLE;
                    // read vm.chapter.status == 3 ? R.drawable.download_complete : R.drawable.downloading
                    downloadIconDrawable = getDrawableFromResource(this.downloadIcon, vmChapterStatusInt3 ? R.drawable.download_complete : R.drawable.downloading);
                }

                        // Runs for every 0x1b pass. A null chapter or null selected field leaves
                        // vmChapterSelected false.
                        if (vmChapter != null) {
                            // read vm.chapter.selected
                            vmChapterSelectedField = vmChapter.selected;
                        }

                        // Re-points slot 3 at the current selected field, so toggling it later
                        // sets bit 0x8.
                        updateRegistration(3, vmChapterSelectedField);

                        if (vmChapterSelectedField != null) {
                            // read vm.chapter.selected.get()
                            vmChapterSelected = vmChapterSelectedField.get();
                        }
                if((dirtyFlags & 0x1bL) != 0) {
                    if(vmChapterSelected) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x2000L;
                    }
                }

                // read vm.chapter.selected.get() ? @color/white : @color/theme
                titleTextColor = vmChapterSelected ? getColorFromResource(titleText, R.color.white) : getColorFromResource(titleText, R.color.theme);
                // read vm.chapter.selected.get() ? @color/white : @color/theme
                subtitleTextColor = vmChapterSelected ? getColorFromResource(subtitleText, R.color.white) : getColorFromResource(subtitleText, R.color.theme);
            }
            // 0x15 is vm, containerBG or full refresh.
            if ((dirtyFlags & 0x15L) != 0) {

                        if (vm != null) {
                            // read vm.containerBG
                            vmContainerBG = vm.getContainerBG();
                        }

                        // Re-points slot 2 at the current background field, so a new Drawable set
                        // on it triggers bit 0x4.
                        updateRegistration(2, vmContainerBG);

                        // A null VM or null field leaves the background drawable null, and that
                        // null is applied below.
                        if (vmContainerBG != null) {
                            // read vm.containerBG.get()
                            vmContainerBGGet = vmContainerBG.get();
                        }
            }
            // 0x11: the click target only changes when the VM itself is replaced or on a full
            // refresh.
            if ((dirtyFlags & 0x11L) != 0) {

                        if (vm != null) {
                            // read vm::onClick
                            vmOnClickListenerImpl = (((vmOnClickListener == null) ? (vmOnClickListener = new OnClickListenerImpl()) : vmOnClickListener).setValue(vm));
                        }
            }
        }
        // From here on, views are written, grouped by the same masks used for reading above. Only
        // the groups whose bits were set are touched.
        if ((dirtyFlags & 0x15L) != 0) {
            ViewBindingAdapter.setBackground(this.rootFrame, vmContainerBGGet);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            this.titleText.setTextColor(titleTextColor);
            this.subtitleText.setTextColor(subtitleTextColor);
            this.selectedCheck.setChecked(vmChapterSelected);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.titleText.setVisibility(titleTextVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, vmChapterSortorder);
            ImageViewBindingAdapter.setImageDrawable(this.downloadIcon, downloadIconDrawable);
            this.downloadIcon.setVisibility(downloadIconVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.selectedCheck.setOnClickListener(vmOnClickListenerImpl);
        }
    }

    @NonNull
    public static LayoutChapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the four-argument overload does the actual
        // inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutChapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates layout_chapter_item through DataBindingUtil, which creates and returns this
        // binding for the inflated root.
        return (LayoutChapterItemBinding) DataBindingUtil.inflate(inflater, R.layout.layout_chapter_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutChapterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutChapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the resulting root view.
        return bind(inflater.inflate(R.layout.layout_chapter_item, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutChapterItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutChapterItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must name this layout. A view from any other layout fails here with a
        // RuntimeException showing the tag it found.
        if (!"layout/layout_chapter_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Constructing the binding also calls invalidateAll, so the returned binding already has a
        // pass pending.
        return new LayoutChapterItemBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The VM that clicks on the selection check are forwarded to; it is replaced on each
         * rebind by setValue.
         */
        private com.rallatec.cartoon.mankan.module.home.activity.ChapterItemVM value;
        public OnClickListenerImpl setValue(com.rallatec.cartoon.mankan.module.home.activity.ChapterItemVM value) {
            this.value = value;
            // Returns null for a null VM so the caller assigns no listener, and returns this
            // otherwise.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
}
