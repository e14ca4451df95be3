/*
 * Fetches a quote for the activity's secid from repo, without catching failures.
 */
package com.cymevia.stock.ui

import com.cymevia.stock.data.Quote

internal suspend fun StockDetailActivity.fetchQuote(): Quote {
    return repo.quote(secid)
}
