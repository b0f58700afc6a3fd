// Stand-in for the data-binding 3.x library's DataBinderMapper (only library 1.3.1 is served here): the build recipe's shim,
// which hands each call to the app's own DataBinderMapperImpl.
package android.databinding;

import android.view.View;

/**
 * data-binding library 1.3.1 does "new DataBinderMapper()" in DataBindingUtil and expects the app to
 * provide this class. The app's sources hold a 3.1-style DataBinderMapperImpl that extends it, so the
 * base class delegates to one DataBinderMapperImpl when it is instantiated directly.
 */
public class DataBinderMapper {
    /** Read by ViewDataBinding.<clinit> in library 1.3.1 (the 1.x generated mapper had it): the app's minSdkVersion. */
    public static final int TARGET_MIN_SDK = 16;

    private final DataBinderMapper impl;

    public DataBinderMapper() {
        impl = getClass() == DataBinderMapper.class ? new DataBinderMapperImpl() : null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return impl.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return impl.getDataBinder(bindingComponent, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl.getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return impl.convertBrIdToString(id);
    }
}
