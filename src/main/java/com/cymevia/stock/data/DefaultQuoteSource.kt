/*
 * Implements QuoteSource by forwarding every call, arguments unchanged, to the matching
 * EastMoneyApi function; it keeps no state and adds no caching, retries or error handling.
 */
package com.cymevia.stock.data

/** 默认数据源：转发到 EastMoneyApi */
object DefaultQuoteSource : QuoteSource {
    /**
     * Return types are inferred from the EastMoneyApi calls, so changing those signatures changes
     * these overrides, which must still match QuoteSource.
     */
    override suspend fun quote(secid: String)                                       = EastMoneyApi.getQuote(secid)
    override suspend fun kline(secid: String, limit: Int)                            = EastMoneyApi.getKline(secid, limit)
    override suspend fun boards(kind: String, sortBy: String, ascending: Boolean, size: Int) = EastMoneyApi.getBoards(kind, sortBy, ascending, size)
    override suspend fun boardStocks(boardCode: String, size: Int)                  = EastMoneyApi.getBoardStocks(boardCode, size)
    override suspend fun ztPool(date: String)                                        = EastMoneyApi.getZtPool(date)
    override suspend fun dtPool(date: String)                                        = EastMoneyApi.getDtPool(date)
    override suspend fun search(keyword: String)                                     = EastMoneyApi.search(keyword)
}
