/*
 * A status-bar spacer view. It asks to be laid out under the system bars, and once window insets
 * arrive it takes a fixed height and consumes those insets. Its measured width is the size in the
 * width spec. Until insets are applied its height stays zero.
 */
package com.t.android_smartfitness.Common.presentation.view

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import kotlin.math.roundToInt

class BaseStatusBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var mStatusBarHeight = 0

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The height is a fixed 24 dp converted with the system display density, so at density
            // 3.0 it is 72 px.
            mStatusBarHeight = dpToPx(24f)
            return insets.consumeSystemWindowInsets()
        }
        return insets
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored, so the parent cannot shrink or stretch this view vertically.
        setMeasuredDimension(width, mStatusBarHeight)
    }

    private fun dpToPx(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    }
}
