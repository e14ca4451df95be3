/*
 * Describes one strategy: its id, display text, indicator tags, a position label, and a match
 * function returning a reason string or null.
 */
package com.cymevia.stock.analysis.quant

import com.cymevia.stock.analysis.IndicatorSnapshot
import com.cymevia.stock.data.KlineBar
import com.cymevia.stock.data.Quote

data class QuantStrategy(
    val id: String,
    val name: String,
    val desc: String,
    val indicators: List<String>,
    val position: String,
    val match: (Quote, IndicatorSnapshot, QuantSnapshot, List<KlineBar>) -> String?
)
