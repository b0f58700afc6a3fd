/*
 * Binds one row of a chapter download list to a ChapterDownloadVM: a checkbox, a thumbnail, an
 * image, status text, the chapter title, a progress bar and a pause-reason text. Setting the vm,
 * or a change in any observable it exposes (watched in slots 0 to 7), ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under the lock, reads
 * only the vm values whose bits are set, derives visibilities, drawables and colours, and writes
 * them to the views. Checkbox changes flow back into the bean's checked flag through an inverse
 * listener, while two click listeners forward taps to the vm. Instances come from the static
 * inflate or bind methods, which require the root view to carry this layout's tag.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.rallatec.cartoon.mankan.R;

public class LayoutChapterDownloadItemBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both tables are null because this layout includes no other layouts and no views are looked
     * up by id, so mapBindings finds every view only by its bound index.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Checkbox shown only while vm.editable is true; its checked state is two-way bound to
     * vm.downloadBean.checked, and its click goes to vm.onCheckBoxClick.
     */
    @NonNull
    private final android.widget.CheckBox mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * Receives the bean's thumb through bindImageView whenever the bean or vm changes.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    /**
     * Shows vm.status; the next TextView shows the bean's chapter_title.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Progress drawable, visibility and progress value all come from vm.downloadStatus and
     * vm.progress.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView8;
    /**
     * Shows vm.pauseReason; its visibility depends on downloadStatus and its colour on readStatus
     * and downloadStatus.
     */
    @NonNull
    private final android.widget.TextView mboundView9;
    // variables
    @Nullable
    private com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM mVm;
    /**
     * Listener objects are created once per binding and reused, only their target vm is swapped by
     * setValue on each rebind that touches the vm.
     */
    private OnClickListenerImpl mVmOnCheckBoxClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmOnItemClickAndroidViewViewOnClickListener;
    /**
     * Fired by the checkbox adapter when the user toggles the box; it writes the new state into
     * the current vm's bean, so the view-to-model direction needs no rebind.
     */
    private android.databinding.InverseBindingListener mboundView1androidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of: vm.downloadBean.checked
            //         is vm.getDownloadBean().setChecked((boolean) callbackArg_0)
            boolean callbackArg_0 = mboundView1.isChecked();
            // localize variables for thread safety
            // vm.downloadBean
            com.rallatec.cartoon.mankan.module.book.download.DownloadBean vmDownloadBean = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.downloadBean != null
            boolean vmDownloadBeanJavaLangObjectNull = false;
            // vm
            com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM vm = mVm;


            // If either the vm or its bean is null at the time of the toggle, the new checked
            // value is dropped and nothing is stored.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmDownloadBean = vm.getDownloadBean();

                vmDownloadBeanJavaLangObjectNull = (vmDownloadBean) != (null);
                if (vmDownloadBeanJavaLangObjectNull) {


                    vmDownloadBean.setChecked(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bitmask of pending work: bits 0x1 to 0x100 follow the flag mapping at the end of the class
     * and 0x200 forces a full rebind; it starts at -1L (all bits) until the constructor's
     * invalidateAll replaces it with 0x200.
     */
    private long mDirtyFlags = -1L;

    public LayoutChapterDownloadItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 tells the base class how many observable slots to allocate, matching localFieldId
        // 0 to 7 handled in onFieldChange.
        super(bindingComponent, root, 8);
        // Collects the 10 tagged views of the layout into an array whose indices match the
        // mboundView field numbers.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing each view's tag removes the binding markers left by the layout, so only the
        // root keeps a tag, set by setRootTag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.CheckBox) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ProgressBar) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Schedules the first full binding so every view gets its initial value even before a vm
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x200 is included in every mask executeBindings
                // tests, so a full rebind already covers any other pending bit.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading under the same lock that writers use gives a consistent view of the flags set
        // from other threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the only one this layout declares, the vm; any other id returns false
        // so the caller can tell it was not accepted.
        if (6 == variableId) {
            setVm((com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM Vm) {
        // Registers the new vm in slot 0 so its own property notifications reach onChangeVm;
        // passing null removes the previous registration.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding itself that its variable 6 changed, before requesting
        // the rebind that pushes the new vm into the views.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each observable slot to its handler; the slot numbers must match the
        // updateRegistration calls in executeBindings, for example slot 1 is downloadStatus and
        // slot 7 is imgRes.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM) object, fieldId);
            case 1 :
                return onChangeVmDownloadStatus((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeVmPauseReason((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmStatus((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmDownloadBean((com.rallatec.cartoon.mankan.module.book.download.DownloadBean) object, fieldId);
            case 5 :
                return onChangeVmEditable((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeVmProgress((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeVmImgRes((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM Vm, int fieldId) {
        // Field id 0 means the whole object changed, so the vm bit is set and the listener reports
        // the change as handled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDownloadStatus(android.databinding.ObservableInt VmDownloadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPauseReason(android.databinding.ObservableField<java.lang.String> VmPauseReason, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStatus(android.databinding.ObservableField<java.lang.String> VmStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDownloadBean(com.rallatec.cartoon.mankan.module.book.download.DownloadBean VmDownloadBean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEditable(android.databinding.ObservableBoolean VmEditable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProgress(android.databinding.ObservableInt VmProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmImgRes(android.databinding.ObservableField<android.graphics.drawable.Drawable> VmImgRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The local copy is taken and the field cleared atomically, so a change arriving during
        // the binding sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmDownloadBeanChapterTitle = null;
        com.rallatec.cartoon.mankan.module.book.download.DownloadBean vmDownloadBean = null;
        boolean vmEditableGet = false;
        int vmDownloadStatusInt3ViewINVISIBLEViewVISIBLE = 0;
        java.lang.String vmPauseReasonGet = null;
        com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM vm = mVm;
        int vmDownloadBeanReadStatus = 0;
        android.databinding.ObservableInt vmDownloadStatus = null;
        boolean androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanReadStatus = false;
        boolean vmDownloadStatusIntex0 = false;
        android.databinding.ObservableField<java.lang.String> vmPauseReason = null;
        java.lang.String vmStatusGet = null;
        android.databinding.ObservableField<java.lang.String> vmStatus = null;
        android.databinding.ObservableBoolean vmEditable = null;
        android.databinding.ObservableInt vmProgress = null;
        java.lang.String vmDownloadBeanThumb = null;
        boolean androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanChecked = false;
        android.graphics.drawable.Drawable vmImgResGet = null;
        int vmDownloadStatusIntex3 = 0;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> vmImgRes = null;
        boolean vmDownloadStatusIntex1 = false;
        int vmEditableViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable vmDownloadStatusIntex2 = null;
        int androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3 = 0;
        int vmProgressGet = 0;
        int textColorSecondaryReadBeanViewMboundView9AndroidColorThemeMboundView9AndroidColorText_color_secondary = 0;
        OnClickListenerImpl vmOnCheckBoxClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmOnItemClickAndroidViewViewOnClickListener = null;
        boolean vmDownloadStatusInt0 = false;
        boolean vmDownloadStatusInt2 = false;
        boolean vmDownloadStatusIntex0VmDownloadStatusInt0 = false;
        boolean vmDownloadBeanReadStatusInt2VmDownloadStatusInt2 = false;
        int vmDownloadStatusIntex0VmDownloadStatusInt0ViewINVISIBLEViewVISIBLE = 0;


        // 0x221 is 0x200 | 0x20 | 0x1: editable is re-read after a full rebind, a new vm, or an
        // editable change; for example only 0x40 (progress) set gives 0x40 & 0x221 = 0, so this
        // block is skipped.
        if ((dirtyFlags & 0x221L) != 0) {



                if (vm != null) {
                    // read vm.editable
                    vmEditable = vm.getEditable();
                }
                // Re-registering the current editable observable in slot 5 moves the listener to
                // it when the vm supplies a different instance, or drops it when null.
                updateRegistration(5, vmEditable);


                if (vmEditable != null) {
                    // read vm.editable.get()
                    vmEditableGet = vmEditable.get();
                }
            // Bits from 0x400 upwards are set only on the local copy to record which branch each
            // condition took; they steer the later blocks that read values only one branch needs.
            if((dirtyFlags & 0x221L) != 0) {
                if(vmEditableGet) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read vm.editable.get() ? View.VISIBLE : View.GONE
                vmEditableViewVISIBLEViewGONE = ((vmEditableGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners only depend on the vm reference itself, so they are refreshed on a new vm or a
        // full rebind; with a null vm both stay null and clicks are unset.
        if ((dirtyFlags & 0x201L) != 0) {



                if (vm != null) {
                    // read (vm)::onCheckBoxClick
                    vmOnCheckBoxClickAndroidViewViewOnClickListener = (((mVmOnCheckBoxClickAndroidViewViewOnClickListener == null) ? (mVmOnCheckBoxClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnCheckBoxClickAndroidViewViewOnClickListener).setValue(vm));
                }
                if (vm != null) {
                    // read (vm)::onItemClick
                    vmOnItemClickAndroidViewViewOnClickListener = (((mVmOnItemClickAndroidViewViewOnClickListener == null) ? (mVmOnItemClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmOnItemClickAndroidViewViewOnClickListener).setValue(vm));
                }
        }
        // Download status is read on a full rebind, a new vm, or a downloadStatus change (0x200 |
        // 0x2 | 0x1); a null vm or observable leaves the status at 0.
        if ((dirtyFlags & 0x203L) != 0) {



                if (vm != null) {
                    // read vm.downloadStatus
                    vmDownloadStatus = vm.getDownloadStatus();
                }
                updateRegistration(1, vmDownloadStatus);


                if (vmDownloadStatus != null) {
                    // read vm.downloadStatus.get()
                    androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3 = vmDownloadStatus.get();
                }
                // read vm.downloadStatus.get() == 1
                vmDownloadStatusIntex0 = (androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3) == (1);
                // read vm.downloadStatus.get() == 3
                vmDownloadStatusIntex1 = (androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3) == (3);
            // 0x1000 is set only when status is not 1; the later block that computes status == 0
            // runs only under that bit, because when status is 1 the combined test is already
            // true.
            if((dirtyFlags & 0x203L) != 0) {
                if(vmDownloadStatusIntex0) {
                        dirtyFlags |= 0x2000L;
                                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0x203L) != 0) {
                if(vmDownloadStatusIntex1) {
                        dirtyFlags |= 0x800L;
                                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                                        dirtyFlags |= 0x40000L;
                }
            }


                // read vm.downloadStatus.get() == 1 ? @drawable/progress_downloading : @drawable/progress_pause
                vmDownloadStatusIntex2 = ((vmDownloadStatusIntex0) ? (getDrawableFromResource(mboundView8, R.drawable.progress_downloading)) : (getDrawableFromResource(mboundView8, R.drawable.progress_pause)));
                // read vm.downloadStatus.get() == 3 ? View.GONE : View.VISIBLE
                vmDownloadStatusIntex3 = ((vmDownloadStatusIntex1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read vm.downloadStatus.get() == 3 ? View.INVISIBLE : View.VISIBLE
                vmDownloadStatusInt3ViewINVISIBLEViewVISIBLE = ((vmDownloadStatusIntex1) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x205L) != 0) {



                if (vm != null) {
                    // read vm.pauseReason
                    vmPauseReason = vm.getPauseReason();
                }
                updateRegistration(2, vmPauseReason);


                if (vmPauseReason != null) {
                    // read vm.pauseReason.get()
                    vmPauseReasonGet = vmPauseReason.get();
                }
        }
        if ((dirtyFlags & 0x209L) != 0) {



                if (vm != null) {
                    // read vm.status
                    vmStatus = vm.getStatus();
                }
                updateRegistration(3, vmStatus);


                if (vmStatus != null) {
                    // read vm.status.get()
                    vmStatusGet = vmStatus.get();
                }
        }
        // 0x313 adds 0x2 to the bean bits because the pause-text colour combines readStatus with
        // downloadStatus, and 0x100 because a checked change must refetch the bean too.
        if ((dirtyFlags & 0x313L) != 0) {



                if (vm != null) {
                    // read vm.downloadBean
                    vmDownloadBean = vm.getDownloadBean();
                }
                updateRegistration(4, vmDownloadBean);
            // readStatus is needed only for the text colour, whose mask 0x213 matches this one.
            if((dirtyFlags & 0x213L) != 0) {



                    if (vmDownloadBean != null) {
                        // read vm.downloadBean.readStatus
                        vmDownloadBeanReadStatus = vmDownloadBean.readStatus;
                    }


                    // read vm.downloadBean.readStatus == 2
                    androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanReadStatus = (vmDownloadBeanReadStatus) == (2);
                // 0x10000 records that readStatus is not 2, so the later block must also test
                // downloadStatus == 2 to pick the colour.
                if((dirtyFlags & 0x213L) != 0) {
                    if(androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanReadStatus) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            }
            if((dirtyFlags & 0x211L) != 0) {



                    if (vmDownloadBean != null) {
                        // read vm.downloadBean.thumb
                        vmDownloadBeanThumb = vmDownloadBean.thumb;
                    }
            }
            // 0x311 covers checked changes (0x100) as well as a new bean or vm, so the checkbox
            // updates on either.
            if((dirtyFlags & 0x311L) != 0) {



                    if (vmDownloadBean != null) {
                        // read vm.downloadBean.checked
                        androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanChecked = vmDownloadBean.isChecked();
                    }
            }
            if((dirtyFlags & 0x211L) != 0) {



                    if (vmDownloadBean != null) {
                        // read vm.downloadBean.chapter_title
                        vmDownloadBeanChapterTitle = vmDownloadBean.chapter_title;
                    }
            }
        }
        if ((dirtyFlags & 0x241L) != 0) {



                if (vm != null) {
                    // read vm.progress
                    vmProgress = vm.getProgress();
                }
                updateRegistration(6, vmProgress);


                if (vmProgress != null) {
                    // read vm.progress.get()
                    vmProgressGet = vmProgress.get();
                }
        }
        if ((dirtyFlags & 0x281L) != 0) {



                if (vm != null) {
                    // read vm.imgRes
                    vmImgRes = vm.getImgRes();
                }
                updateRegistration(7, vmImgRes);


                if (vmImgRes != null) {
                    // read vm.imgRes.get()
                    vmImgResGet = vmImgRes.get();
                }
        }
        // download status is only read here when the conditions above need it
        if ((dirtyFlags & 0x11000L) != 0) {



                // This re-read covers the case where only a branch bit needs the status; it
                // registers slot 1 again and yields the same value when the earlier block also
                // ran.
                if (vm != null) {
                    // read vm.downloadStatus
                    vmDownloadStatus = vm.getDownloadStatus();
                }
                updateRegistration(1, vmDownloadStatus);


                if (vmDownloadStatus != null) {
                    // read vm.downloadStatus.get()
                    androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3 = vmDownloadStatus.get();
                }

            // Evaluated only on the branch where status is not 1; otherwise vmDownloadStatusInt0
            // stays false and is not used.
            if((dirtyFlags & 0x1000L) != 0) {

                    // read vm.downloadStatus.get() == 0
                    vmDownloadStatusInt0 = (androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3) == (0);
            }
            // Runs only when readStatus is not 2, giving the second half of the colour condition.
            if((dirtyFlags & 0x10000L) != 0) {

                    // read vm.downloadStatus.get() == 2
                    vmDownloadStatusInt2 = (androidDatabindingViewDataBindingSafeUnboxVmDownloadStatusIntex3) == (2);
            }
        }
        // Status 1 or 0 hides the pause text as INVISIBLE; for example status 3 gives false or
        // false, so the text stays VISIBLE while the progress bar becomes INVISIBLE.
        if ((dirtyFlags & 0x203L) != 0) {

                // read vm.downloadStatus.get() == 1 ? true : vm.downloadStatus.get() == 0
                vmDownloadStatusIntex0VmDownloadStatusInt0 = ((vmDownloadStatusIntex0) ? (true) : (vmDownloadStatusInt0));
            if((dirtyFlags & 0x203L) != 0) {
                if(vmDownloadStatusIntex0VmDownloadStatusInt0) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }


                // read (vm.downloadStatus.get() == 1 || vm.downloadStatus.get() == 0) ? View.INVISIBLE : View.VISIBLE
                vmDownloadStatusIntex0VmDownloadStatusInt0ViewINVISIBLEViewVISIBLE = ((vmDownloadStatusIntex0VmDownloadStatusInt0) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // For example readStatus 2 picks the theme colour regardless of status; readStatus 0 with
        // status 2 also picks the theme colour, and readStatus 0 with status 1 picks
        // text_color_secondary.
        if ((dirtyFlags & 0x213L) != 0) {

                // read vm.downloadBean.readStatus == 2 ? true : vm.downloadStatus.get() == 2
                vmDownloadBeanReadStatusInt2VmDownloadStatusInt2 = ((androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanReadStatus) ? (true) : (vmDownloadStatusInt2));
            if((dirtyFlags & 0x213L) != 0) {
                if(vmDownloadBeanReadStatusInt2VmDownloadStatusInt2) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }


                // read (vm.downloadBean.readStatus == 2 || vm.downloadStatus.get() == 2) ? @color/theme : @color/text_color_secondary
                textColorSecondaryReadBeanViewMboundView9AndroidColorThemeMboundView9AndroidColorText_color_secondary = ((vmDownloadBeanReadStatusInt2VmDownloadStatusInt2) ? (getColorFromResource(mboundView9, R.color.theme)) : (getColorFromResource(mboundView9, R.color.text_color_secondary)));
        }
        // batch finished
        if ((dirtyFlags & 0x203L) != 0) {

            // Status 3 hides this container as GONE; any other value, including 0 for a missing
            // vm, shows it.
            this.mboundView4.setVisibility(vmDownloadStatusIntex3);
            this.mboundView8.setProgressDrawable(vmDownloadStatusIntex2);
            this.mboundView8.setVisibility(vmDownloadStatusInt3ViewINVISIBLEViewVISIBLE);
            this.mboundView9.setVisibility(vmDownloadStatusIntex0VmDownloadStatusInt0ViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            this.mboundView8.setProgress(vmProgressGet);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, vmStatusGet);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, vmImgResGet);
        }
        if ((dirtyFlags & 0x311L) != 0) {

            // Push the model value into the checkbox; the adapter is expected to skip the call
            // when the state already matches, avoiding a write-back loop through the inverse
            // listener.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, androidDatabindingViewDataBindingSafeUnboxVmDownloadBeanChecked);
        }
        if ((dirtyFlags & 0x200L) != 0) {

            // The inverse listener is attached only on a full rebind, since it reads mVm at toggle
            // time and never needs replacing.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView1, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView1androidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, vmPauseReasonGet);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            this.mboundView1.setVisibility(vmEditableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            // The checkbox gets both this click listener and the checked-change inverse listener,
            // so a tap both updates the bean and calls vm.onCheckBoxClick.
            this.mboundView1.setOnClickListener(vmOnCheckBoxClickAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(vmOnItemClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, vmDownloadBeanChapterTitle);
                    // Thumb loading is delegated to bindImageView, receiving null when the vm or
                    // bean is null.
                    com.rallatec.cartoon.mankan.module.home.utils.ViewAttrKt.bindImageView(this.mboundView3, vmDownloadBeanThumb);
        }
        if ((dirtyFlags & 0x213L) != 0) {

            this.mboundView9.setTextColor(textColorSecondaryReadBeanViewMboundView9AndroidColorThemeMboundView9AndroidColorText_color_secondary);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM value;
        public OnClickListenerImpl setValue(com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM value) {
            this.value = value;
            // Returning null for a null vm lets the caller install no listener at all instead of
            // one that would call into a missing vm.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is whatever the last setValue stored, so the same object follows the binding
            // to each new vm.
            this.value.onCheckBoxClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM value;
        public OnClickListenerImpl1 setValue(com.rallatec.cartoon.mankan.module.book.activity.ChapterDownloadVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0); 
        }
    }
    // Method Stubs
    @NonNull
    public static LayoutChapterDownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, which may be null if the app never set one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutChapterDownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflation with a parent goes through DataBindingUtil, which creates this binding via the
        // layout's id.
        return (LayoutChapterDownloadItemBinding)android.databinding.DataBindingUtil.<LayoutChapterDownloadItemBinding>inflate(inflater, com.rallatec.cartoon.mankan.R.layout.layout_chapter_download_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutChapterDownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutChapterDownloadItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then checks and binds the new root.
        return bind(inflater.inflate(com.rallatec.cartoon.mankan.R.layout.layout_chapter_download_item, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutChapterDownloadItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutChapterDownloadItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag written by the layout identifies this layout; any other view, or a view
        // whose tag was already cleared, makes bind throw.
        if (!"layout/layout_chapter_download_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutChapterDownloadItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.downloadStatus
        flag 2 (0x4L): vm.pauseReason
        flag 3 (0x8L): vm.status
        flag 4 (0x10L): vm.downloadBean
        flag 5 (0x20L): vm.editable
        flag 6 (0x40L): vm.progress
        flag 7 (0x80L): vm.imgRes
        flag 8 (0x100L): vm.downloadBean.checked
        flag 9 (0x200L): null
    flag mapping end*/
}
