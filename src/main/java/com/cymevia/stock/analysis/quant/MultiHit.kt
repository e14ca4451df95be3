/*
 * Carries one stock's code, name, price, change, score, level and list of strategy names.
 */
package com.cymevia.stock.analysis.quant

data class MultiHit(
    val code: String,
    val name: String,
    val price: Double,
    val changePct: Double,
    val score: Int,
    val level: String,
    val strategies: List<String>
)
