// Stand-in for MPAndroidChart (com.github.mikephil.charting): the data sets shown by a LineChart.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineData(dataSets: List<ILineDataSet>) {
    val dataSets: MutableList<ILineDataSet> = ArrayList(dataSets)
    var isDrawValuesEnabled = true
        private set

    fun addDataSet(dataSet: ILineDataSet) {
        dataSets.add(dataSet)
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}
