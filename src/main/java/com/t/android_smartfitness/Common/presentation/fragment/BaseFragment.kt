package com.t.android_smartfitness.Common.presentation.fragment

import androidx.fragment.app.Fragment
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.dialog.BaseDialog

open class BaseFragment : Fragment() {

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    fun showDialogError(error: ErrorException) {
        activity?.let { BaseDialog().showDialog(it, error) }
    }
}
