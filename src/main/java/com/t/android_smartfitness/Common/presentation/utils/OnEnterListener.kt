package com.t.android_smartfitness.Common.presentation.utils

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

interface OnEnterListener {
    fun onEnter()
}

/**
 * Calls the listener on the keyboard's done/go action or on the Enter key.
 */
fun EditText.onEnter(listener: OnEnterListener) {
    setOnEditorActionListener { _, actionId, event ->
        val enterKey = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || enterKey) {
            // A hardware Enter sends down and up; only the down press acts.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) listener.onEnter()
            true
        } else {
            false
        }
    }
}
