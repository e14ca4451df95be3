/*
 * Holds one security's quote snapshot as an immutable value, with the market defaulting from the
 * code and secid joining the two into one key.
 */
package com.cymevia.stock.data

data class Quote(
    val code: String,
    val name: String,
    val price: Double,
    val change: Double,
    val changePct: Double,
    val open: Double,
    val high: Double,
    val low: Double,
    val prevClose: Double,
    val volume: Long,
    val amount: Double,
    val amplitude: Double,
    val turnover: Double,
    val pe: Double,
    val pb: Double,
    val volumeRatio: Double,
    val speed: Double,
    val totalMv: Double,
    val circMv: Double,
    val mainInflow: Double,
    val mainInflowPct: Double,
    val industry: String,
    val market: Int = marketOfCode(code),
    val isIndex: Boolean = false
) {
    /**
     * Computed on each access, so market 1 with code "600000" gives "1.600000".
     */
    val secid: String get() = "$market.$code"
}
