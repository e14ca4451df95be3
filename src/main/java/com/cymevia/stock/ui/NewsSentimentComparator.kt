package com.cymevia.stock.ui

import com.cymevia.stock.data.StockNews

// Orders news by sentiment: "利好" first, then "利空", then the rest.
internal class NewsSentimentComparator : Comparator<StockNews> {
    private fun rank(s: StockNews) = when (s.sentiment) {
        "利空" -> 1
        "利好" -> 2
        else   -> 0
    }
    /**
     * Passing b before a sorts by descending rank; ties compare equal.
     */
    override fun compare(a: StockNews, b: StockNews) =
        compareValues(rank(b), rank(a))
}
