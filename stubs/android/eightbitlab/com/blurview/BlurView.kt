// Stand-in for BlurView 1.6 (eightbitlab.com.blurview): a FrameLayout with a translucent background that keeps the blur settings without blurring.
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Unlike the library, nothing is blurred here: a view without a background gets translucent white,
 * and the facade's settings are only stored.
 */
class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var blurRoot: ViewGroup? = null
        private set
    private val facade = BlurViewFacade()

    init {
        if (background == null) setBackgroundColor(Color.argb(200, 255, 255, 255))
    }

    fun setupWith(rootView: ViewGroup): BlurViewFacade {
        blurRoot = rootView
        return facade
    }
}

class BlurViewFacade internal constructor() {
    private var frameClearDrawable: Drawable? = null
    private var blurAlgorithm: BlurAlgorithm? = null
    private var blurRadius = 16f
    private var blurAutoUpdate = true
    private var hasFixedTransformationMatrix = false

    fun setFrameClearDrawable(drawable: Drawable?) = apply { frameClearDrawable = drawable }
    fun setBlurAlgorithm(algorithm: BlurAlgorithm) = apply { blurAlgorithm = algorithm }
    fun setBlurRadius(radius: Float) = apply { blurRadius = radius }
    fun setBlurAutoUpdate(enabled: Boolean) = apply { blurAutoUpdate = enabled }
    fun setHasFixedTransformationMatrix(fixed: Boolean) = apply { hasFixedTransformationMatrix = fixed }
}
