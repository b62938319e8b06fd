// Stand-in for MPAndroidChart (com.github.mikephil.charting): axis label formatters, holding their labels.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter

class IndexAxisValueFormatter(values: Collection<String>) : ValueFormatter() {
    val values: List<String> = values.toList()
}
