// Stand-in for MPAndroidChart (com.github.mikephil.charting): chart components that only hold their settings.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Only stored here; the stub LineChart never draws these components.
 */
open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
    var typeface: Typeface? = null
}

class Description : ComponentBase()

class Legend : ComponentBase()

class YAxis : ComponentBase()

class XAxis : ComponentBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    var granularity = 1f
    var valueFormatter: ValueFormatter? = null
}
