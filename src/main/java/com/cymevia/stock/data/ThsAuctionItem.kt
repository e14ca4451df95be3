/*
 * Holds one auction signal row parsed by ThsApi.auction.
 */
package com.cymevia.stock.data

data class ThsAuctionItem(
    val code: String,
    val name: String,
    val type: String,
    val price: Double,
    val amount: Double
)
