// Stand-in for MPAndroidChart (com.github.mikephil.charting): holds the paint a LineChart draws its lines with.
package com.github.mikephil.charting.renderer

import android.graphics.Paint

class LineChartRenderer {
    val paintRender = Paint(Paint.ANTI_ALIAS_FLAG)
}
