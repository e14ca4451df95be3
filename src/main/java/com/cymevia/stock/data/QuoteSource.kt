/*
 * Declares the suspending calls a quote backend supplies: a quote and kline bars by secid, search,
 * boards and their stocks, and two pools by date.
 */
package com.cymevia.stock.data

import java.io.UnsupportedEncodingException
import org.json.JSONException

interface QuoteSource {
    suspend fun quote(secid: String): Quote
    suspend fun kline(secid: String, limit: Int): List<KlineBar>
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    suspend fun search(keyword: String): List<SearchItem>
    suspend fun boards(kind: String, sortBy: String, ascending: Boolean, size: Int): List<BoardInfo>
    @Throws(JSONException::class)
    suspend fun boardStocks(boardCode: String, size: Int): List<BoardStock>
    suspend fun ztPool(date: String): List<ZtPoolItem>
    @Throws(JSONException::class)
    suspend fun dtPool(date: String): List<DtPoolItem>
}
