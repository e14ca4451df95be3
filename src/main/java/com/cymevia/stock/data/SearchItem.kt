/*
 * Holds one search hit, with quoteId kept apart from code.
 */
package com.cymevia.stock.data

data class SearchItem(val code: String, val name: String, val quoteId: String, val typeName: String)
