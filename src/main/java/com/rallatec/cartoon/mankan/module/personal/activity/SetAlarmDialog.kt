/*
 * Dialog subclass that only passes a context and theme resource on to Dialog.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.app.Dialog
import android.content.Context

class SetAlarmDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

}
