// Stand-in for MPAndroidChart (com.github.mikephil.charting): what a LineChart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

interface ILineDataSet {
    val entryCount: Int
    val color: Int
    val lineWidth: Float
    fun getEntryForIndex(index: Int): Entry
}
