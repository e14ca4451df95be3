/*
 * Holds one news entry, with its sentiment kept as plain text.
 */
package com.cymevia.stock.data

data class StockNews(
    val title: String,
    val date: String,
    val summary: String,
    val media: String,
    val url: String,
    val sentiment: String
)
