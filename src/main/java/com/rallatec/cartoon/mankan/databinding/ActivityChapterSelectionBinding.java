/*
 * Keeps the chapter selection screen's views in step with a ChapterSelectionVM by tracking which
 * observable values changed and reapplying only the affected view properties. setVm and
 * executeBindings register the model and its six observable fields under local ids 0 to 6. A
 * change from any of them reaches onFieldChange, which sets that id's bit in mDirtyFlags and leads
 * to a rebind. executeBindings then takes and clears the bits under the lock, recomputes each
 * group of values whose mask matches, and writes them to the views. Clicks on the two action areas
 * go through small listener objects to the model's selectAll and download methods, and the static
 * inflate and bind methods are the ways to create an instance.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatec.cartoon.mankan.R;

public class ActivityChapterSelectionBinding extends ViewDataBinding {
    /**
     * A null include table means the layout contributes no included sub-layouts to the bindings
     * array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expressions are found by id and stored at fixed slots of the bindings
     * array: cover at 10, title bar at 11. Views with expressions take slots 0 to 9 through their
     * layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cover, 10);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.title_bar, 11);
    }
    // views
    @Nullable
    public final View cover;
    /**
     * Each numbered view sits at that index of the bindings array. From executeBindings: 2 shows
     * the selection summary, 3 the user info text, 4 and 7 are click areas, 5 and 6 show the
     * select-all icon and label, and 8 and 9 show the download icon and label.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @NonNull
    public final android.support.v7.widget.RecyclerView recycleView;
    @NonNull
    public final android.widget.FrameLayout rootContainer;
    @NonNull
    public final com.rallatec.cartoon.mankan.common.view.TitlebarView titleBar;
    // variables
    @Nullable
    private com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM mVm;
    // listeners
    private OnClickListenerImpl mVmSelectAllAndroidViewViewOnClickListener;
    /**
     * Both listener objects are created once and reused across rebinds, with only their target
     * model swapped through setValue.
     */
    private OnClickListenerImpl1 mVmDownloadAndroidViewViewOnClickListener;

    public ActivityChapterSelectionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of local observable ids this binding watches, 0 to 6, which match the
        // cases in onFieldChange.
        super(bindingComponent, root, 7);
        // 12 is the total number of view slots (0 to 11) filled from the layout, covering the
        // tagged bound views and the two id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.cover = (android.view.View) bindings[10];
        this.mboundView2 = (android.widget.TextView) bindings[2];
        // Clearing the tag after mapping leaves the view's tag free for other use; the same is
        // done for every tagged view below.
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.recycleView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.recycleView.setTag(null);
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.titleBar = (com.rallatec.cartoon.mankan.common.view.TitlebarView) bindings[11];
        // Tagging the root lets DataBindingUtil find this binding again from the root view.
        setRootTag(root);
        // Forces a first full pass even before a model is set. With vm null, every value falls
        // back to its default, e.g. the selection text is formatted with three zeros.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is the invalidate-all flag. Each group mask in executeBindings (0xa7,
                // 0x81, 0x89, 0x91, 0xc1) includes it, so every group is recomputed. Plain
                // assignment replaces the all-ones starting value of the field.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; only executeBindings clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6: vm
        if (6 == variableId) {
            setVm((com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM Vm) {
        // Local id 0 watches the model object itself. Registering a new model drops the listener
        // on the previous one, and null stops watching.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that its vm property changed, separate from the
        // rebind requested next.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id n maps to dirty bit 1 << n. For example, id 3 (selectAll) sets 0x8. Returning
        // true makes the base class schedule a rebind; an unknown id returns false and causes
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM) object, fieldId);
            case 1 :
                return onChangeVmSelectCount((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeVmCoinCount((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeVmSelectAll((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeVmUserIfo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmSelectSize((android.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeVmDownload((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM Vm, int fieldId) {
        // Only fieldId 0, which signals a change to the whole observable, marks vm dirty.
        // Notifications for individual properties of the model are ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectCount(android.databinding.ObservableInt VmSelectCount, int fieldId) {
        // ObservableInt and ObservableBoolean report their value changes with fieldId 0, so every
        // set() on selectCount lands here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCoinCount(android.databinding.ObservableInt VmCoinCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectAll(android.databinding.ObservableBoolean VmSelectAll, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserIfo(android.databinding.ObservableField<java.lang.String> VmUserIfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectSize(android.databinding.ObservableInt VmSelectSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDownload(android.databinding.ObservableBoolean VmDownload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock before any work. A change that arrives
        // during this pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmSelectAllGet = false;
        int vmSelectAllGetColorThemeColorTextColorSecondary = 0;
        android.graphics.drawable.Drawable vmSelectAllGetMboundView5AndroidDrawableSelectAllMboundView5AndroidDrawableUnSelectAll = null;
        android.graphics.drawable.Drawable vmDownloadGetMboundView8AndroidDrawableDownloadEnableMboundView8AndroidDrawableDownloadDisable = null;
        int vmDownloadGetViewGONEViewVISIBLE = 0;
        boolean vmDownloadGet = false;
        android.databinding.ObservableInt vmSelectSize = null;
        int vmCoinCount = 0;
        java.lang.String vmSelectAllGetMboundView6AndroidStringSelectAllMboundView6AndroidStringUnSelectAll = null;
        int vmDownloadGetColorThemeColorTextColorSecondary = 0;
        android.databinding.ObservableBoolean vmDownload = null;
        android.databinding.ObservableBoolean vmSelectAll = null;
        java.lang.String vmUserIfoGet = null;
        com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM vm = mVm;
        int vmSelectCount = 0;
        int vmSelectSizeGet = 0;
        android.databinding.ObservableField<java.lang.String> vmUserIfo = null;
        java.lang.String vmSelectionText = null;
        android.databinding.ObservableInt vmCoinCount1 = null;
        com.rallatec.cartoon.mankan.module.home.adapter.ChapterNewSelectionAdapter vmAdapter = null;
        android.databinding.ObservableInt vmSelectCount1 = null;
        android.support.v7.widget.RecyclerView.LayoutManager vmLayoutManager = null;
        OnClickListenerImpl vmSelectAllAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmDownloadAndroidViewViewOnClickListener = null;

        // 0xff covers bits 0 to 7, all of the flags listed in the mapping at the end of the class.
        if ((dirtyFlags & 0xff) != 0) {


            // 0xa7 = 0x80 | 0x20 | 0x4 | 0x2 | 0x1: a full invalidate, the model, selectSize,
            // coinCount or selectCount. All three numbers feed one string, so a change to any of
            // them recomputes the string.
            if (((dirtyFlags & 0xa7) != 0)) {
                        if (vm != null) {
                            // read vm.selectCount
                            vmSelectCount1 = vm.getSelectCount();
                            // read vm.coinCount
                            vmCoinCount1 = vm.getCoinCount();
                            // read vm.selectSize
                            vmSelectSize = vm.getSelectSize();
                        }
                        // Re-registering on every pass follows the model if it swaps in new
                        // observable objects; passing null removes the old watch.
                        updateRegistration(1, vmSelectCount1);
                        updateRegistration(2, vmCoinCount1);
                        updateRegistration(5, vmSelectSize);


                        if (vmSelectCount1 != null) {
                            // read vm.selectCount.get()
                            vmSelectCount = vmSelectCount1.get();
                        }
                        if (vmCoinCount1 != null) {
                            // read vm.coinCount.get()
                            vmCoinCount = vmCoinCount1.get();
                        }
                        if (vmSelectSize != null) {
                            // read vm.selectSize.get()
                            vmSelectSizeGet = vmSelectSize.get();
                        }
                    // Example: selectCount 3, coinCount 30 and selectSize 10 are passed in that
                    // order as the format arguments of txt_selection. Any missing model or field
                    // contributes 0.
                    vmSelectionText = mboundView2.getResources().getString(com.rallatec.cartoon.mankan.R.string.txt_selection, vmSelectCount, vmCoinCount, vmSelectSizeGet);
            }
            // 0x81 means only the model was replaced or everything was invalidated. The adapter,
            // layout manager and click targets are plain getters that are not observed, so they
            // are re-read only then.
            if (((dirtyFlags & 0x81) != 0)) {



                        if (vm != null) {
                            // read vm.adapter
                            vmAdapter = vm.getAdapter();
                            // read vm.layoutManager
                            vmLayoutManager = vm.getLayoutManager();
                            // read vm::selectAll
                            if (mVmSelectAllAndroidViewViewOnClickListener == null) {
                                mVmSelectAllAndroidViewViewOnClickListener = new OnClickListenerImpl();
                            }
                            // The model is non-null here, so setValue returns the listener. When
                            // vm is null this block is skipped, the local stays null and the views
                            // below get no click listener.
                            vmSelectAllAndroidViewViewOnClickListener = mVmSelectAllAndroidViewViewOnClickListener.setValue(vm);
                            // read vm::download
                            if (mVmDownloadAndroidViewViewOnClickListener == null) {
                                mVmDownloadAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                            }
                            vmDownloadAndroidViewViewOnClickListener = mVmDownloadAndroidViewViewOnClickListener.setValue(vm);
                        }
            }
            // 0x89 covers a full invalidate, the model, or selectAll; the icon, label and color
            // all depend on that single boolean.
            if (((dirtyFlags & 0x89) != 0)) {

                        if (vm != null) {
                            // read vm.selectAll
                            vmSelectAll = vm.getSelectAll();
                        }
                        updateRegistration(3, vmSelectAll);


                        // A null model or field leaves vmSelectAllGet false, which selects the
                        // un_select_all resources.
                        if (vmSelectAll != null) {
                            // read vm.selectAll.get()
                            vmSelectAllGet = vmSelectAll.get();
                        }
                        if((dirtyFlags & 0x89) != 0) {
                            if(vmSelectAllGet) {
                                    dirtyFlags |= 0x200L;
                                    dirtyFlags |= 0x8000L;
                                    dirtyFlags |= 0x20000L;
                            }
                            else {
                                    dirtyFlags |= 0x100L;
                                    dirtyFlags |= 0x4000L;
                                    dirtyFlags |= 0x10000L;
                            }
                        }


                        // true picks select_all and false picks un_select_all. Icon, label and
                        // color below follow the same boolean, so they always switch together.
                        vmSelectAllGetMboundView6AndroidStringSelectAllMboundView6AndroidStringUnSelectAll = ((vmSelectAllGet) ? (mboundView6.getResources().getString(com.rallatec.cartoon.mankan.R.string.select_all)) : (mboundView6.getResources().getString(com.rallatec.cartoon.mankan.R.string.un_select_all)));
                        vmSelectAllGetMboundView5AndroidDrawableSelectAllMboundView5AndroidDrawableUnSelectAll = ((vmSelectAllGet) ? (getDrawableFromResource(mboundView5, com.rallatec.cartoon.mankan.R.drawable.select_all)) : (getDrawableFromResource(mboundView5, com.rallatec.cartoon.mankan.R.drawable.un_select_all)));
                        vmSelectAllGetColorThemeColorTextColorSecondary = ((vmSelectAllGet) ? (getColorFromResource(mboundView6, com.rallatec.cartoon.mankan.R.color.theme)) : (getColorFromResource(mboundView6, com.rallatec.cartoon.mankan.R.color.text_color_secondary)));
            }
            // 0x91 covers a full invalidate, the model, or userIfo. A null field leaves the text
            // null.
            if (((dirtyFlags & 0x91) != 0)) {


                        if (vm != null) {
                            // read vm.userIfo
                            vmUserIfo = vm.getUserIfo();
                        }
                        updateRegistration(4, vmUserIfo);


                        if (vmUserIfo != null) {
                            // read vm.userIfo.get()
                            vmUserIfoGet = vmUserIfo.get();
                        }
            }
            // 0xc1 covers a full invalidate, the model, or download; it drives the download icon,
            // the label color and the user info visibility.
            if (((dirtyFlags & 0xc1) != 0)) {



                        if (vm != null) {
                            // read vm.download
                            vmDownload = vm.getDownload();
                        }
                        updateRegistration(6, vmDownload);


                        if (vmDownload != null) {
                            // read vm.download.get()
                            vmDownloadGet = vmDownload.get();
                        }
                        if((dirtyFlags & 0xc1) != 0) {
                            if(vmDownloadGet) {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000L;
                                    dirtyFlags |= 0x80000L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x40000L;
                            }
                        }


                        vmDownloadGetMboundView8AndroidDrawableDownloadEnableMboundView8AndroidDrawableDownloadDisable = ((vmDownloadGet) ? (getDrawableFromResource(mboundView8, com.rallatec.cartoon.mankan.R.drawable.download_enable)) : (getDrawableFromResource(mboundView8, com.rallatec.cartoon.mankan.R.drawable.download_disable)));
                        // Download true hides view 3, the user info text, with GONE, which also
                        // frees its space. False, including a missing model, shows it.
                        vmDownloadGetViewGONEViewVISIBLE = ((vmDownloadGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        vmDownloadGetColorThemeColorTextColorSecondary = ((vmDownloadGet) ? (getColorFromResource(mboundView9, com.rallatec.cartoon.mankan.R.color.theme)) : (getColorFromResource(mboundView9, com.rallatec.cartoon.mankan.R.color.text_color_secondary)));
            }
        }

        // Second phase: only groups whose bits are set touch their views, using the values
        // computed above. The groups are independent of each other, so their order does not
        // matter.
        if ((dirtyFlags & 0xa7) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmSelectionText);
        }
        if ((dirtyFlags & 0x91) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, vmUserIfoGet);
        }
        if ((dirtyFlags & 0xc1) != 0) {

            // View 3 takes its text from the 0x91 group and its visibility from this group, so
            // each changes without resetting the other.
            this.mboundView3.setVisibility(vmDownloadGetViewGONEViewVISIBLE);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView8, vmDownloadGetMboundView8AndroidDrawableDownloadEnableMboundView8AndroidDrawableDownloadDisable);
            this.mboundView9.setTextColor(vmDownloadGetColorThemeColorTextColorSecondary);
        }
        if ((dirtyFlags & 0x81) != 0) {

            this.mboundView4.setOnClickListener(vmSelectAllAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(vmDownloadAndroidViewViewOnClickListener);
            // The adapter and layout manager are passed through together and are both null when no
            // model is set.
            com.rallatec.cartoon.mankan.module.home.utils.ViewAttrKt.bindingRecyclerView(this.recycleView, vmAdapter, vmLayoutManager);
        }
        if ((dirtyFlags & 0x89) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, vmSelectAllGetMboundView5AndroidDrawableSelectAllMboundView5AndroidDrawableUnSelectAll);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, vmSelectAllGetMboundView6AndroidStringSelectAllMboundView6AndroidStringUnSelectAll);
            // The label color uses the same selectAll value as the icon and text above: theme when
            // true, text_color_secondary when false.
            this.mboundView6.setTextColor(vmSelectAllGetColorThemeColorTextColorSecondary);
        }
    }

    @NonNull
    public static ActivityChapterSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChapterSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into the optional parent and builds this binding
        // from the resulting root.
        return DataBindingUtil.<ActivityChapterSelectionBinding>inflate(inflater, com.rallatec.cartoon.mankan.R.layout.activity_chapter_selection, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityChapterSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChapterSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(com.rallatec.cartoon.mankan.R.layout.activity_chapter_selection, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityChapterSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChapterSelectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The constructor relies on the layout's view slots, so a root without this exact tag is
        // rejected. The exception message includes the tag that was found, or null.
        if (!"layout/activity_chapter_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChapterSelectionBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM value;
        /**
         * Returning null for a null model lets the caller hand the result straight to
         * setOnClickListener, which clears the click handler.
         */
        public OnClickListenerImpl setValue(com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached only after setValue received a non-null model, so value is set by the time
            // a click arrives. The clicked view is passed on to the model.
            this.value.selectAll(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM value;
        public OnClickListenerImpl1 setValue(com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionVM value) {
            this.value = value;
            // Same contract as OnClickListenerImpl.setValue: the listener itself for a model, null
            // otherwise.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the model's download method with the clicked view.
            this.value.download(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.selectCount
        flag 2 (0x4L): vm.coinCount
        flag 3 (0x8L): vm.selectAll
        flag 4 (0x10L): vm.userIfo
        flag 5 (0x20L): vm.selectSize
        flag 6 (0x40L): vm.download
        flag 7 (0x80L): invalidate all
    flag mapping end*/
}
