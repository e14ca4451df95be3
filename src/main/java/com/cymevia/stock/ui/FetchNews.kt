package com.cymevia.stock.ui

import com.cymevia.stock.data.F10Api
import com.cymevia.stock.data.StockNews

// Searches news by stock name, falling back to the code when no name is known.
internal suspend fun StockDetailActivity.fetchNews(code: String): List<StockNews> =
    try { F10Api.news(if (stockName.isNotEmpty()) stockName else code) }
    catch (_: Exception) { emptyList() }
