/*
 * Implements QuoteSource as a placeholder in which every call fails. quote throws its own
 * RuntimeException that names the data source currently in use, and the other members throw
 * through notConfigured.
 */
package com.cymevia.stock.data

/**
 * 同花顺 iFinD：未配置（需要付费账号），各函数均抛出异常。
 */
object TongHuaShunFinD : QuoteSource {

    override suspend fun quote(secid: String): Quote =
        throw RuntimeException("同花顺 iFinD 未配置（需要付费账号），当前使用东财数据源")

    override suspend fun kline(secid: String, limit: Int): List<KlineBar> = notConfigured()

    override suspend fun boards(kind: String, sortBy: String, ascending: Boolean, size: Int): List<BoardInfo> = notConfigured()

    override suspend fun boardStocks(boardCode: String, size: Int): List<BoardStock> = notConfigured()

    override suspend fun ztPool(date: String): List<ZtPoolItem> = notConfigured()

    override suspend fun dtPool(date: String): List<DtPoolItem> = notConfigured()

    override suspend fun search(keyword: String): List<SearchItem> = notConfigured()

    /**
     * Generic over T so that one throwing helper fits every return type; the call never returns a
     * value.
     */
    private fun <T> notConfigured(): T = throw RuntimeException("同花顺 iFinD 未配置")
}
