// Stand-in for MPAndroidChart (com.github.mikephil.charting): one chart point.
package com.github.mikephil.charting.data

import android.graphics.drawable.Drawable

class Entry(var x: Float, var y: Float) {
    var icon: Drawable? = null
}
