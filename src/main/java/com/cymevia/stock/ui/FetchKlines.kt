/*
 * Requests 120 kline bars for the activity's secid from repo, without catching failures.
 */
package com.cymevia.stock.ui

import com.cymevia.stock.data.KlineBar

internal suspend fun StockDetailActivity.fetchKlines(): List<KlineBar> {
    return repo.kline(secid, 120)
}
