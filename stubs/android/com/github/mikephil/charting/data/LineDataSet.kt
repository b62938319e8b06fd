// Stand-in for MPAndroidChart (com.github.mikephil.charting): a line's entries and style settings.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineDataSet(private val entries: List<Entry>, val label: String) : ILineDataSet {

    enum class Mode { LINEAR, CUBIC_BEZIER }

    /**
     * Mode and draw flags are only stored; the stub chart draws straight lines, without circles,
     * values or fill.
     */
    var mode = Mode.LINEAR
    override var color = Color.rgb(140, 234, 255)
    override var lineWidth = 2.5f
    var fillDrawable: Drawable? = null
    var fillAlpha = 85
    var highLightColor = Color.rgb(255, 187, 115)
    var isDrawCirclesEnabled = true
        private set
    var isDrawValuesEnabled = true
        private set
    var isDrawFilledEnabled = false
        private set

    override val entryCount: Int get() = entries.size

    override fun getEntryForIndex(index: Int) = entries[index]

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }

    fun setDrawFilled(filled: Boolean) {
        isDrawFilledEnabled = filled
    }
}
