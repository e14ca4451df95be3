/*
 * Forwards top-stock requests unchanged to EastMoneyApi.getTopStocks, passing fid and size
 * straight through.
 */
package com.cymevia.stock.ui

import com.cymevia.stock.data.EastMoneyApi
import com.cymevia.stock.data.Quote

/**
 * 兼容层：对外提供 EastMoneyApi.getTopStocks 的调用入口
 */
object EastMoneyApiCompat {
    suspend fun topStocks(fid: String, size: Int): List<Quote> =
        EastMoneyApi.getTopStocks(fid, size)
}
