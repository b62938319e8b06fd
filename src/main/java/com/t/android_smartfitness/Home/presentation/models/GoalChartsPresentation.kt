/*
 * Builds a goal chart model from a DataConfig. It stores a goal and current value, either as
 * floats or as two-decimal BMI strings, and adds one ConfigData per monthly entry in the config.
 * Both setters return this same instance for chaining.
 */
package com.t.android_smartfitness.Home.presentation.models

import com.t.android_smartfitness.Home.data.cloud.models.DataConfig
import java.text.DecimalFormat
import java.util.ArrayList

class GoalChartsPresentation {
    var isImperial = false
    var value = 0f
    var valueCurrent = 0f
    var nameItem = ""
    var valueBMI = ""
    var valueCurrentBMI = ""
    var measured = ""
    /**
     * The setters append to this list and never clear it, so calling them twice on one object
     * doubles the monthly points.
     */
    val data: ArrayList<ConfigData> = arrayListOf()

    fun setData(item: DataConfig, goal: Float, valueCurrent: Float): GoalChartsPresentation {
        this.isImperial = item.goal.isImperial
        this.value = goal
        this.valueCurrent = valueCurrent
        // When item.data is null, no points are added and the list keeps its previous contents.
        item.data?.forEach { date ->
            val dateItem = CurrentChart(date.current.isImperial,  date.current.value)
            val newData = ConfigData(date.year.toInt(), date.monthNumber.toInt(), date.month, dateItem)
            data.add(newData)
        }
        return this
    }

    fun setDataBMI(item: DataConfig, goal: Double, valueCurrent: Double): GoalChartsPresentation {
        this.isImperial = item.goal.isImperial
        this.valueBMI =  formatBMI(goal)
        this.valueCurrentBMI = formatBMI(valueCurrent)
        item.data?.forEach { date ->
            val dateItem = CurrentChart(date.current.isImperial,  date.current.value)
            val newData = ConfigData(date.year.toInt(), date.monthNumber.toInt(), date.month, dateItem)
            data.add(newData)
        }
        return this
    }

    /**
     * The "#.00" pattern forces two decimals but no leading integer digit, so 24.5 gives "24.50"
     * and 0.5 gives ".50".
     */
    fun formatBMI(value: Double): String{
        val df = DecimalFormat("#.00")
        return  df.format(value)
    }
}
