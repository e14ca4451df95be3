/*
 * Holds one stock's score, level and advice text as built by LeaderAdvisor.build.
 */
package com.cymevia.stock.analysis

data class LeaderScore(
    val code: String,
    val name: String,
    val score: Int,
    val level: String,
    val advice: String
)
