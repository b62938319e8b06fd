/*
 * Shows one goal chart card per entry of arrayGoalCharts in a carousel. getItemViewType picks one
 * of three layouts, and onCreateViewHolder inflates it and stores its context. onBindViewHolder
 * then sets the pager controls, fills the texts, turns the item's data into chart points and month
 * labels, and finally calls configDataUI. setUIPagerControl and configDataUI take no holder
 * argument and work on the shared vh field, so onBindViewHolder must assign vh before calling
 * them. chartEntries is also shared: each bind rewrites it, and configDataUI reads it to draw the
 * line and the last-point marker.
 */
package com.t.android_smartfitness.Home.presentation.adapters

import alirezat775.lib.carouselview.CarouselAdapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.t.android_smartfitness.Home.presentation.models.GoalChartsPresentation
import com.t.android_smartfitness.R

class AdapterCarouselGraphic(private val arrayGoalCharts: ArrayList<GoalChartsPresentation>) :
    CarouselAdapter() {

    /**
     * Holder that setUIPagerControl and configDataUI act on. Every cast assumes it is a
     * ViewHolderGraphic, which holds for each holder this adapter creates.
     */
    private var vh: CarouselViewHolder? = null
    /**
     * Null until the first onCreateViewHolder call. configDataUI reads it, and its font lookup
     * forces it non-null.
     */
    var context: Context? = null

    /**
     * Despite its name, it receives the view type in onCreateViewHolder rather than the bound
     * position, and binding does not update it.
     */
    var currentPosition: Int = 0

    /**
     * Sample points only. Each bind replaces them with points built from the item's data before
     * configDataUI reads them.
     */
    var chartEntries = arrayListOf(
        Entry(0f, 12f),
        Entry(1f, 13f),
        Entry(2f, 14f),
        Entry(3f, 10f),
        Entry(4f, 14.5f)
    )

    /**
     * viewType is always 0, 1 or 2 from getItemViewType, so exactly one branch runs and itemView
     * is non-null at the cast below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        var itemView: View? = null
        currentPosition = viewType

        when (viewType) {
            0 -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_graphic, parent, false)
                context = itemView.context
            }
            1 -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_graphic_waist, parent, false)
                context = itemView.context
            }
            2 -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_graphic_bmi, parent, false)
                context = itemView.context
            }
        }

        // vh is set again to the bound holder in onBindViewHolder, which is the value configDataUI
        // relies on.
        vh = ViewHolderGraphic(itemView!!)
        return ViewHolderGraphic(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        this.vh = holder

        val arrayData: ArrayList<Float> = arrayListOf()
        val monthLabels: ArrayList<String> = arrayListOf()

        // Same list getItemViewType reads, so this item matches the layout chosen for its
        // position.
        val item: GoalChartsPresentation = arrayGoalCharts[position]
        setUIPagerControl()
        val nameItem = item.nameItem

        (vh as ViewHolderGraphic).nameItem.text = nameItem
        (vh as ViewHolderGraphic).measured.text = item.measured

        // A non-empty valueBMI is shown as given. Otherwise value is converted with toInt, and if
        // that throws, the view keeps its previous text, which in a recycled holder may belong to
        // another item.
        if(item.valueBMI != ""){
            (vh as ViewHolderGraphic).valueGoal.text = item.valueBMI
        }else{
            try {
                (vh as ViewHolderGraphic).valueGoal.text = item.value.toInt().toString()
            } catch (ex: Exception) {
                // nothing to do
            }
        }

        // Same rule as the goal text, applied to valueCurrentBMI and valueCurrent.
        if(item.valueCurrentBMI != ""){
            (vh as ViewHolderGraphic).valueMonthCurrent.text = item.valueCurrentBMI
        }else{
            try {
                (vh as ViewHolderGraphic).valueMonthCurrent.text = item.valueCurrent.toInt().toString()
            } catch (ex: Exception) {
                // nothing to do
            }
        }

        // A null data list leaves both lists empty, which gives an empty chart with no labels and
        // no last-point marker.
        item.data?.forEach {
            monthLabels.add(it.month)
            arrayData.add(it.current.value.toFloat())
        }

        // Plots at most the first five entries of item.data, fewer when it has fewer. Entries past
        // the fifth are not plotted, but their month labels still go to the axis formatter.
        chartEntries = ArrayList(arrayData.take(5).mapIndexed { index, value -> Entry(index.toFloat(), value) })

        val xAxis = (vh as ViewHolderGraphic).linechart.xAxis
        // Entry x values 0 to 4 are used as indices into monthLabels, so the month at index i
        // labels point i.
        val formatter: ValueFormatter = IndexAxisValueFormatter(monthLabels)
        xAxis.valueFormatter = formatter

        // Runs last so that chartEntries and the x-axis formatter already describe this item.
        configDataUI()
    }

    @SuppressLint("SetTextI18n")
    fun setUIPagerControl(){
        // Example: with two charts and currentPosition 1, the swipe hint hides while the base
        // pager stays. With currentPosition 2, the base pager is swapped for pagerControlBase. Any
        // other list size hides only pagerControlBase here.
        if(this.arrayGoalCharts.size == 2){
            (vh as ViewHolderGraphic).swipe.visibility = View.VISIBLE
            (vh as ViewHolderGraphic).basePagerControl.visibility = View.VISIBLE
            (vh as ViewHolderGraphic).itemThree.visibility = View.INVISIBLE

            if(currentPosition == 1){
                (vh as ViewHolderGraphic).swipe.visibility = View.INVISIBLE
            }else if(currentPosition == 2){
                (vh as ViewHolderGraphic).basePagerControl.visibility = View.INVISIBLE
                (vh as ViewHolderGraphic).pagerControlBase.visibility = View.VISIBLE
                (vh as ViewHolderGraphic).swipe.visibility = View.INVISIBLE
            }

        }else{
            (vh as ViewHolderGraphic).pagerControlBase.visibility = View.INVISIBLE
        }

        // A single chart hides both the swipe hint and the pager. With three or more charts, swipe
        // and basePagerControl keep whatever visibility the layout or an earlier bind left them
        // with.
        if(this.arrayGoalCharts.size == 1){
            (vh as ViewHolderGraphic).swipe.visibility = View.INVISIBLE
            (vh as ViewHolderGraphic).basePagerControl.visibility = View.INVISIBLE
        }
    }

    fun configDataUI(){
        // Null when context is unset, in which case the filled area gets no drawable.
        val fillGradient = this.context?.let { ContextCompat.getDrawable(it, R.drawable.gradient_charts_home) }

        // Drawn as a cubic curve without circles or value labels. The library treats lineWidth as
        // dp.
        val lineDataSet = LineDataSet(chartEntries, "Data")
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.setDrawCircles(false)
        lineDataSet.lineWidth = 4.71f

        (vh as ViewHolderGraphic).linechart.xAxis.textColor = Color.WHITE
        (vh as ViewHolderGraphic).linechart.xAxis.granularity = 1f
        (vh as ViewHolderGraphic).linechart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        (vh as ViewHolderGraphic).linechart.description.isEnabled = false
        (vh as ViewHolderGraphic).linechart.setBackgroundColor(Color.TRANSPARENT)

        (vh as ViewHolderGraphic).linechart.axisLeft.isEnabled = false
        (vh as ViewHolderGraphic).linechart.axisRight.isEnabled = false

        // Unlike the other context reads, this one uses !!, so configDataUI throws if
        // onCreateViewHolder has not run yet.
        val face = ResourcesCompat.getFont(this.context!!, R.font.nunito_sans_semi_bold)


        (vh as ViewHolderGraphic).linechart.xAxis.typeface = face

        (vh as ViewHolderGraphic).linechart.legend.isEnabled = false
        lineDataSet.setDrawValues(false)
        lineDataSet.fillDrawable = fillGradient
        lineDataSet.setDrawFilled(true)

        lineDataSet.fillAlpha = 10
        lineDataSet.highLightColor = R.color.white

        val dataSets: ArrayList<ILineDataSet> = ArrayList()
        dataSets.add(lineDataSet)

        val data = LineData(dataSets)
        data.setDrawValues(false)
        (vh as ViewHolderGraphic).linechart.data = data

        // Single-entry data set used to draw a marker icon on the last point (none without data)
        val lastPointEntries = ArrayList(chartEntries.takeLast(1))
        // Added to the chart data after linechart.data is set, so it is drawn on top of the main
        // line. It has one point, the last value, which carries the marker icon.
        val lastPointDataSet = LineDataSet(lastPointEntries, "")
        lastPointDataSet.setDrawValues(false)

        // Puts a shader running from (0,600) to (60,0) px on the renderer's paint, so lines drawn
        // with it blend from startColor to endColor instead of using a flat color. CLAMP extends
        // the end colors past those two points.
        if (this.context != null) {
            val colorStart: Int = ContextCompat.getColor(this.context!!, R.color.startColor)
            val colorEnd: Int = ContextCompat.getColor(this.context!!, R.color.endColor)
            val gradient = LinearGradient(0f, 600f, 60f, 0f, colorStart, colorEnd, Shader.TileMode.CLAMP)
            (vh as ViewHolderGraphic).linechart.renderer.paintRender.shader = gradient
        }

        // Example: with points (0,12) through (4,14.5), only (4,14.5) gets the circle icon. An
        // empty list skips this step.
        lastPointEntries.lastOrNull()?.icon = this.context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.circle_grafic
            )
        }

        (vh as ViewHolderGraphic).linechart.lineData.addDataSet(lastPointDataSet)
    }

    /**
     * Looks up every view once per inflated layout, so all three layouts must contain each of
     * these ids. A missing one returns null from findViewById and fails the non-null property with
     * a NullPointerException.
     */
    inner class ViewHolderGraphic(itemView: View): CarouselViewHolder(itemView) {
        val linechart: LineChart = itemView.findViewById(R.id.lineChart)
        val valueMonthCurrent: TextView = itemView.findViewById(R.id.numberValueCurrent)
        val nameItem: TextView = itemView.findViewById(R.id.nameItem)
        val valueGoal: TextView = itemView.findViewById(R.id.valueGoal)
        val measured: TextView = itemView.findViewById(R.id.measured)
        val swipe: TextView = itemView.findViewById(R.id.swipe)

        val basePagerControl: RelativeLayout = itemView.findViewById(R.id.pagerControl)

        val itemOne: ImageView = itemView.findViewById(R.id.itemThree)
        val itemTwo: ImageView = itemView.findViewById(R.id.itemThree)
        val itemThree: ImageView = itemView.findViewById(R.id.itemThree)

        val pagerControlBase: RelativeLayout = itemView.findViewById(R.id.pagerControlBase)
    }

    /**
     * Only WEIGHT at position 0 and WAIST at position 1 get their own layouts. Any other item,
     * such as WAIST at position 0, falls through to type 2, the BMI layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = arrayGoalCharts[position]

        if(item.nameItem == "WEIGHT" && position == 0){
            return 0
        }else if(item.nameItem == "WAIST" && position == 1){
            return 1
        }
        return 2
    }
}
