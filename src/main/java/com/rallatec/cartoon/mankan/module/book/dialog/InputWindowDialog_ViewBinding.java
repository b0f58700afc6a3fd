/*
 * Finds the input and send views under the dialog's window decor view and stores them in the
 * dialog's public fields. unbind nulls both fields and throws if it is called twice. No click
 * listener is set here, because the send button's listener is attached in InputWindowDialog.show.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class InputWindowDialog_ViewBinding implements Unbinder {
  private InputWindowDialog target;

  @UiThread
  public InputWindowDialog_ViewBinding(InputWindowDialog target) {
    // The decor view is the root for the lookups, so the dialog's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputWindowDialog_ViewBinding(InputWindowDialog target, View source) {
    this.target = target;

    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputWindowDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;
    target.mSend = null;
  }
}
