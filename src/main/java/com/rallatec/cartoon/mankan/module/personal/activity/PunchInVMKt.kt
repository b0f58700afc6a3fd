/*
 * Kotlin extension that reports each text change of an EditText to a lambda. The lambda receives
 * the new text with leading and trailing whitespace trimmed, or null if the watcher gets null. The
 * before and after callbacks are left empty.
 */
@file:JvmName("PunchInVMKt")

package com.rallatec.cartoon.mankan.module.personal.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 设置文字改变监听器
 */
fun EditText.setTextChangeListener(body : (s : CharSequence?) -> Unit) {
    addTextChangedListener(object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            body(s?.trim())
        }

    })
}
