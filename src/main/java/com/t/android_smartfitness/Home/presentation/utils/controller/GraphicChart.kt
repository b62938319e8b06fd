/*
 * Sets up a line chart with one series holding a single point at (0,1), coloured with the app's
 * primary colour and drawn without point circles. Dragging stays on, scaling is off, and at most 2
 * x units are visible at once.
 */
package com.t.android_smartfitness.Home.presentation.utils.controller

import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.t.android_smartfitness.R

class GraphicChart {

    fun graphicChart(chart: LineChart){

        chart.isDragEnabled = true
        // With zoom off, the 2-unit window set below can only be panned.
        chart.isScaleEnabled = false

        val dataVals = ArrayList<ILineDataSet>()

        val data = ArrayList<Entry>()

        data.add(Entry(0F,1F))

        var dataSet = LineDataSet(data,"Data set One")

        dataSet.setDrawCircles(false)

        dataSet.color = ContextCompat.getColor(chart.context, R.color.colorPrimary)

        dataVals.add(dataSet)

        val lineData = LineData(dataVals)


        chart.data = lineData

        chart.setVisibleXRangeMaximum(2f)





    }

}
