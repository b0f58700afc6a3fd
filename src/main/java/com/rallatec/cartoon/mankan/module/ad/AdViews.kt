package com.rallatec.cartoon.mankan.module.ad

import android.view.View

/**
 * The outermost view of the tree the ad view sits in, e.g. the root of an ad layout inflated
 * without a parent, so the whole layout can be placed or handed to the listener.
 */
fun getRootView(view: View): View {
    return view.rootView
}
