/*
 * Groups one market snapshot: index quotes, nullable breadth, rising and falling boards, limit-up
 * and limit-down pools, with a ztDate kept apart from date and leader scores that default to an
 * empty list.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.BoardInfo
import com.cymevia.stock.data.DtPoolItem
import com.cymevia.stock.data.MarketBreadth
import com.cymevia.stock.data.Quote
import com.cymevia.stock.data.ZtPoolItem

data class MarketDataBundle(
    val indices: List<Quote>,
    val breadth: MarketBreadth?,
    val hotBoards: List<BoardInfo>,
    val fallBoards: List<BoardInfo>,
    val zt: List<ZtPoolItem>,
    val dt: List<DtPoolItem>,
    val date: String,
    val ztDate: String,
    val leaderScores: List<LeaderScore> = emptyList()
)
