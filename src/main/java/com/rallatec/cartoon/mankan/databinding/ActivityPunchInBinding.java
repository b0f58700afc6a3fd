/*
 * Binds the punch-in screen layout to a PunchInVM. It takes view references from the inflated
 * tree, watches the view model and three of its observable fields, and pushes their values and two
 * click handlers into the views. setVm and onFieldChange only set bits in mDirtyFlags under the
 * object lock, and a rebind follows. executeBindings later takes and clears those bits and updates
 * only the views whose bits are set. Each pass also re-registers the observables it reads, so a
 * field object replaced on the view model gets its own subscription. Instances come from the
 * static inflate and bind methods, which require the root view to carry this layout's tag.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInVM;

public class ActivityPunchInBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView count;
    @NonNull
    public final ImageView iconRight;
    @NonNull
    public final RelativeLayout layoutSignIn;
    @Nullable
    public final View cover;
    @NonNull
    public final LinearLayout ratingbar;
    @NonNull
    public final HorizontalScrollView ratingbarScroller;
    @NonNull
    public final LinearLayout taskbar;
    @NonNull
    public final LinearLayout tasktilebar;
    @NonNull
    public final TitlebarView title;
    @NonNull
    public final FrameLayout top;
    /**
     * Root FrameLayout at slot 0; apart from the constructor clearing its tag, nothing here uses
     * it.
     */
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Receives the same settings listener as iconRight.
     */
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    public final TextView primary;
    @NonNull
    public final HorizontalScrollView taskScroller;
    // Bits: 1 vm, 2 punchText, 4 todayWel, 8 punchInDays, 16 rebind everything
    private long mDirtyFlags;
    /**
     * May be null; every read in executeBindings handles a null view model.
     */
    @Nullable
    private PunchInVM mVm;
    /**
     * Listener objects are created on the first bind with a non-null vm and then reused by
     * re-pointing them at the current vm.
     */
    private OnClickListenerImpl mVmOnPunchInClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmOnSettingsClickAndroidViewViewOnClickListener;

    static {
        // Slots 7 to 14 are views located by id; slots 0 to 6 are views that carry binding tags in
        // the layout.
        sViewsWithIds.put(R.id.cover, 7);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.title, 8);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.top, 9);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.ratingbarScroller, 10);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.ratingbar, 11);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.taskScroller, 12);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.tasktilebar, 13);
        sViewsWithIds.put(com.rallatec.cartoon.mankan.R.id.taskbar, 14);
    }

    public ActivityPunchInBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of observable slots, local field ids 0 to 3, used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 4);
        // -1 sets every bit, but invalidateAll below replaces it with 16.
        this.mDirtyFlags = -1;
        // 15 is the total slot count, indices 0 to 14.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.count = (TextView) bindings[5];
        // Clears the binding tag left on each tagged view after mapping; views found by id keep
        // their tags.
        this.count.setTag(null);
        this.cover = (View) bindings[7];
        this.iconRight = (ImageView) bindings[6];
        this.iconRight.setTag(null);
        this.layoutSignIn = (RelativeLayout) bindings[2];
        this.layoutSignIn.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.primary = (TextView) bindings[3];
        this.primary.setTag(null);
        this.ratingbar = (LinearLayout) bindings[11];
        this.ratingbarScroller = (HorizontalScrollView) bindings[10];
        this.taskScroller = (HorizontalScrollView) bindings[12];
        this.taskbar = (LinearLayout) bindings[14];
        this.tasktilebar = (LinearLayout) bindings[13];
        this.title = (TitlebarView) bindings[8];
        this.top = (FrameLayout) bindings[9];
        // Stores this binding on the root so DataBindingUtil can find it from that view.
        setRootTag(root);
        // Marks everything dirty, so the first pass fills every bound view even before setVm is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough because every mask tested in executeBindings includes 16, so
            // all four sections run.
            this.mDirtyFlags = 16;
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

    /**
     * Only variable id 6 is accepted and passed to setVm; a value that is not a PunchInVM throws
     * ClassCastException, and other ids return false with no state change.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (6 != variableId) {
            variableSet = false;
        } else {
            setVm((PunchInVM) variable);
        }
        return variableSet;
    }

    public void setVm(@Nullable PunchInVM Vm) {
        // Registers vm in slot 0 so whole-object notifications reach onChangeVm; passing null
        // drops the old registration.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized (this) {
            // Bit 1 is in masks 17, 19, 21 and 25, so a new vm refreshes every bound text and both
            // listeners.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public PunchInVM getVm() {
        return this.mVm;
    }

    /**
     * Dispatches by registration slot; false, for an unknown slot or an ignored field id, means no
     * rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVm((PunchInVM) object, fieldId);
            case 1:
                return onChangeVmPunchText((ObservableField) object, fieldId);
            case 2:
                return onChangeVmTodayWel((ObservableField) object, fieldId);
            case 3:
                return onChangeVmPunchInDays((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeVm(PunchInVM Vm, int fieldId) {
        // Only field id 0, the data binding library's id for a change to the whole object, counts;
        // changes to single properties are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmPunchText(ObservableField<String> punchText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Flags 2 passes only the 19 test (2 & 19 = 2, while 2 & 21, 2 & 25 and 2 & 17 are
                // 0), so only primary is rewritten.
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmTodayWel(ObservableField<String> todayWel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 4 passes only the 21 test, so only the todayWel text is rewritten.
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmPunchInDays(ObservableInt punchInDays, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 8 passes only the 25 test, so only count is rewritten.
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Flags are taken and cleared under the lock, so a change arriving during the pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PunchInVM vm = this.mVm;
        String vmPunchInDaysString = null;
        String vmPunchTextGet = null;
        String vmTodayWelGet = null;
        OnClickListenerImpl vmOnPunchInClickAndroidViewViewOnClickListenerValue = null;
        OnClickListenerImpl1 vmOnSettingsClickAndroidViewViewOnClickListenerValue = null;
        // 31 covers all five bits; with none set, nothing is read.
        if ((dirtyFlags & 31) != 0) {
            // 19 = 16|2|1: runs on a full rebind, a new vm or a punchText change.
            if ((dirtyFlags & 19) != 0) {
                ObservableField<String> vmPunchText;
                if (vm != null) {
                    vmPunchText = vm.getPunchText();
                } else {
                    vmPunchText = null;
                }
                // Re-registers slot 1 with the current field, or null, so a later change to it
                // sets bit 2.
                updateRegistration(1, vmPunchText);
                if (vmPunchText != null) {
                    vmPunchTextGet = vmPunchText.get();
                }
            }
            // 17 = 16|1; with a null vm both listener values stay null, so the clicks are removed
            // below.
            if ((dirtyFlags & 17) != 0 && vm != null) {
                OnClickListenerImpl punchInListener;
                if (this.mVmOnPunchInClickAndroidViewViewOnClickListener == null) {
                    punchInListener = new OnClickListenerImpl();
                    this.mVmOnPunchInClickAndroidViewViewOnClickListener = punchInListener;
                } else {
                    punchInListener = this.mVmOnPunchInClickAndroidViewViewOnClickListener;
                }
                vmOnPunchInClickAndroidViewViewOnClickListenerValue = punchInListener.setValue(vm);
                OnClickListenerImpl1 settingsListener;
                if (this.mVmOnSettingsClickAndroidViewViewOnClickListener == null) {
                    settingsListener = new OnClickListenerImpl1();
                    this.mVmOnSettingsClickAndroidViewViewOnClickListener = settingsListener;
                } else {
                    settingsListener = this.mVmOnSettingsClickAndroidViewViewOnClickListener;
                }
                vmOnSettingsClickAndroidViewViewOnClickListenerValue = settingsListener.setValue(vm);
            }
            // 21 = 16|4|1.
            if ((dirtyFlags & 21) != 0) {
                ObservableField<String> vmTodayWel;
                if (vm != null) {
                    vmTodayWel = vm.getTodayWel();
                } else {
                    vmTodayWel = null;
                }
                updateRegistration(2, vmTodayWel);
                if (vmTodayWel != null) {
                    vmTodayWelGet = vmTodayWel.get();
                }
            }
            // 25 = 16|8|1.
            if ((dirtyFlags & 25) != 0) {
                ObservableInt vmPunchInDays;
                if (vm != null) {
                    vmPunchInDays = vm.getPunchInDays();
                } else {
                    vmPunchInDays = null;
                }
                updateRegistration(3, vmPunchInDays);
                int vmPunchInDaysGet;
                if (vmPunchInDays != null) {
                    vmPunchInDaysGet = vmPunchInDays.get();
                } else {
                    // A missing vm or field shows as "0": with vm null, count displays "0" rather
                    // than empty text.
                    vmPunchInDaysGet = 0;
                }
                vmPunchInDaysString = String.valueOf(vmPunchInDaysGet);
            }
        }
        // The view writes use the same masks as the reads above, so each view is set only when its
        // value was just computed.
        if ((dirtyFlags & 25) != 0) {
            TextViewBindingAdapter.setText(this.count, vmPunchInDaysString);
        }
        if ((dirtyFlags & 17) != 0) {
            this.iconRight.setOnClickListener(vmOnSettingsClickAndroidViewViewOnClickListenerValue);
            this.layoutSignIn.setOnClickListener(vmOnPunchInClickAndroidViewViewOnClickListenerValue);
            this.mboundView1.setOnClickListener(vmOnSettingsClickAndroidViewViewOnClickListenerValue);
        }
        if ((dirtyFlags & 21) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, vmTodayWelGet);
        }
        if ((dirtyFlags & 19) != 0) {
            TextViewBindingAdapter.setText(this.primary, vmPunchTextGet);
        }
    }

    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityPunchInBinding) DataBindingUtil.inflate(inflater, com.rallatec.cartoon.mankan.R.layout.activity_punch_in, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the tag in bind.
        return bind(inflater.inflate(com.rallatec.cartoon.mankan.R.layout.activity_punch_in, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityPunchInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPunchInBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root view of this layout carries this tag; any other view makes bind throw.
        if ("layout/activity_punch_in_0".equals(view.getTag())) {
            return new ActivityPunchInBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * setValue returns null when given null, letting the caller treat that as no listener.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private PunchInVM value;

        public OnClickListenerImpl1 setValue(PunchInVM value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            // Relies on value being non-null; this binding attaches it only after setValue with a
            // non-null vm.
            this.value.onSettingsClick(view);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private PunchInVM value;

        public OnClickListenerImpl setValue(PunchInVM value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            // Relies on value being non-null, as above; clicks on layoutSignIn go to
            // onPunchInClick.
            this.value.onPunchInClick(view);
        }
    }
}
