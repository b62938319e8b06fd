/*
 * Base activity giving subclasses error and rest-day dialogs, a translucent dark status bar,
 * routes to the terms and privacy pages, and an empty loader implementation of showSpinning. Every
 * touch passes through dispatchTouchEvent, which first hides the soft keyboard whenever a view has
 * focus.
 */
package com.t.android_smartfitness.Common.presentation.activities

import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.dialog.BaseDialog
import com.t.android_smartfitness.Common.router.CommonRouter
import com.t.android_smartfitness.Common.router.TermsOrPrivacyPolicy

open class BaseActivity : AppCompatActivity(),showSpinning {


    /**
     * No-op here, which satisfies showSpinning.
     */
    override fun loader() {
    }

    public fun setStatusBarDark() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Black at alpha 180 of 255, about 70% opaque; it is only applied on API 21 and above,
            // where statusBarColor exists.
            window.statusBarColor = Color.argb(180, 0, 0, 0)
        }
    }


    public fun showDialogError(error: ErrorException){
       BaseDialog().showDialog(this,error)
    }
    public fun showDialogRestDay(error: ErrorException,activity: Activity){
        BaseDialog().showDialogRestDay(activity,error)
    }
    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The non-null assertion relies on the caller having checked currentFocus first, as
        // dispatchTouchEvent does.
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(currentFocus != null) {
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

fun toGoTermsOfUse() {
        CommonRouter.goToPolicyAndTerms(this, TermsOrPrivacyPolicy.terms)
 }

fun toGoPrivacyPolicy() {
    CommonRouter.goToPolicyAndTerms(this,TermsOrPrivacyPolicy.privacyPolicy)
}



}
