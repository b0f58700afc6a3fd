/*
 * Abstract Fragment base that adds no members, leaving the ScrollableHelper.ScrollableContainer
 * methods to subclasses.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.v4.app.Fragment;

import com.rallatec.cartoon.mankan.module.home.view.scrollable.ScrollableHelper;

public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
