// Stand-in for MPAndroidChart (com.github.mikephil.charting): a View that keeps the chart settings and draws each data set as a plain polyline.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.renderer.LineChartRenderer

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    val xAxis = XAxis()
    val description = Description()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = Legend()
    val renderer = LineChartRenderer()
    var isDragEnabled = true
    var isScaleEnabled = true
    var maxVisibleXRange = Float.MAX_VALUE
        private set

    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    val lineData: LineData get() = data!!

    fun setVisibleXRangeMaximum(maxXRange: Float) {
        maxVisibleXRange = maxXRange
    }

    /**
     * Draws one straight polyline per data set with two or more entries, stretched to fit the
     * view; unlike MPAndroidChart, it draws no axes, labels, legend, description, circles, values
     * or fill, and ignores zoom, drag and the visible range.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = data?.dataSets?.filter { it.entryCount > 1 } ?: return
        val entries = sets.flatMap { set -> (0 until set.entryCount).map { set.getEntryForIndex(it) } }
        if (entries.isEmpty()) return
        val density = resources.displayMetrics.density
        val inset = (sets.maxOf { it.lineWidth } * density).coerceAtLeast(1f)
        val left = paddingLeft + inset
        val top = paddingTop + inset
        val w = width - paddingRight - inset - left
        val h = height - paddingBottom - inset - top
        val minX = entries.minOf { it.x }
        val spanX = entries.maxOf { it.x } - minX
        val minY = entries.minOf { it.y }
        val spanY = entries.maxOf { it.y } - minY
        val paint = renderer.paintRender
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        for (set in sets) {
            val path = Path()
            for (i in 0 until set.entryCount) {
                val e = set.getEntryForIndex(i)
                val px = left + if (spanX > 0f) (e.x - minX) / spanX * w else w / 2
                val py = top + h - if (spanY > 0f) (e.y - minY) / spanY * h else h / 2
                if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
            }
            paint.color = set.color
            paint.strokeWidth = set.lineWidth * density
            canvas.drawPath(path, paint)
        }
    }
}
