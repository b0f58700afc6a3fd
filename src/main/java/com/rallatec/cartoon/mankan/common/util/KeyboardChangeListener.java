package com.rallatec.cartoon.mankan.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity, by watching how much of the
 * window's content the keyboard covers after each layout.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;
    private final Rect mRect = new Rect();

    public interface KeyBoardListener {
        /**
         * @param isShow         whether the keyboard is open
         * @param keyboardHeight its height in pixels, 0 when closed
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        View root = mContentView.getRootView();
        root.getWindowVisibleDisplayFrame(mRect);
        int screenHeight = root.getHeight();
        int keyboardHeight = screenHeight - mRect.bottom;
        // Anything taller than a quarter of the screen is the keyboard, not a navigation bar.
        boolean showing = keyboardHeight > screenHeight / 4;
        if (showing != mShowing) {
            mShowing = showing;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mContentView = null;
        }
        mKeyBoardListener = null;
    }
}
