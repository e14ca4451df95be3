/*
 * Fetches market data for the app by trying one data source and falling back to others when a call
 * throws or returns nothing. It also keeps a small file cache under the app cache directory. Index
 * quotes come from EastMoneyApi, or else from per-symbol TencentApi lookups through a mapping.
 * Single quotes come from the QuoteSource, then Tencent. K-lines go through ThsApi
 * (non-daily/weekly only), then EastMoneyApi, then Tencent. Most other calls pass straight to one
 * source. The limit-up pool can be saved to and loaded from a JSON file, with a shared lock around
 * both.
 */
package com.cymevia.stock.data

import android.content.Context
import java.io.File
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/** 聚合数据源，提供给 ViewModel 使用，并做简单缓存与降级 */
class MarketRepository(private val context: Context) {

    private val source: QuoteSource = DefaultQuoteSource

    suspend fun indices(): List<Quote> = try {
        EastMoneyApi.getQuotes(INDEX_SECIDS)
    } catch (e: Exception) {
        // 主源失败：改用腾讯接口逐个补齐
        val tencentSymbols = mapOf(
            IDX_SH to "sh000001", IDX_SZ to "sz399001", IDX_CY to "sz399006",
            "1.000688" to "sh000688", "0.899050" to "bj899050",
            "1.000300" to "sh000300", "1.000905" to "sh000905",
            "1.000985" to "sh000985"
        )
        // Secids with no mapping, or whose Tencent lookup returns null, are dropped, so the
        // fallback list can be shorter than INDEX_SECIDS but keeps its order.
        INDEX_SECIDS.mapNotNull { secid ->
            tencentSymbols[secid]?.let { TencentApi.getQuoteBySymbol(it) }
        }
    }

    suspend fun quote(secid: String): Quote = try {
        source.quote(secid)
    } catch (e: Exception) {
        // For example "1.600519" becomes "600519", since Tencent takes the bare code; a null
        // Tencent result rethrows the original exception.
        val code = secid.substringAfter('.')
        TencentApi.getQuote(code) ?: throw e
    }

    /** K 线：分钟级先同花顺，再东财，最后腾讯兜底 */
    suspend fun kline(secid: String, limit: Int = 120, klt: Int = 101): List<KlineBar> {
        // Periods 101 and 102 skip ThsApi and every other period tries it first; an exception or
        // an empty list moves on to the next source.
        if (klt != 101 && klt != 102) {
            try {
                val ths = ThsApi.klineBars(secid, klt, limit)
                if (ths.isNotEmpty()) return ths
            } catch (_: Exception) { }
        }
        try {
            val eastmoney = EastMoneyApi.getKline(secid, limit, klt)
            if (eastmoney.isNotEmpty()) return eastmoney
        } catch (_: Exception) { }
        // The Tencent result is returned as is, even if empty, and its exceptions reach the
        // caller.
        return when (klt) {
            101, 102 -> TencentApi.getKline(secid, limit, klt)
            else -> TencentApi.getKlineMinute(secid, klt, limit)
        }
    }

    suspend fun quotesBatch(secids: List<String>): List<Quote> = EastMoneyApi.getQuotes(secids)

    suspend fun trends(secid: String): List<TrendPoint> = EastMoneyApi.getTrends(secid)

    suspend fun boards(kind: String, sortBy: String = "f3", ascending: Boolean = false, size: Int = 100): List<BoardInfo> =
        source.boards(kind, sortBy, ascending, size)

    suspend fun boardStocks(boardCode: String, size: Int = 60): List<BoardStock> =
        source.boardStocks(boardCode, size)

    /**
     * The default date is today's ISO date with its dashes removed, giving eight digits.
     */
    suspend fun ztPool(date: String = LocalDate.now().toString().replace("-", "")): List<ZtPoolItem> =
        source.ztPool(date)

    suspend fun dtPool(date: String = LocalDate.now().toString().replace("-", "")): List<DtPoolItem> =
        source.dtPool(date)

    suspend fun breadth(): MarketBreadth = EastMoneyApi.getMarketBreadth()

    suspend fun search(keyword: String): List<SearchItem> = source.search(keyword)

    // ---- 简单文件缓存：用 JSON 序列化关键数据 ----
    private val cacheDir: File = File(context.cacheDir, "quotes")

    private fun file(name: String) = File(cacheDir, name)

    /**
     * Errors are swallowed, so a failed write leaves no file and raises nothing.
     */
    fun saveCache(name: String, text: String) {
        try {
            file(name).parentFile?.mkdirs()
            file(name).writeText(text)
        } catch (_: Exception) {
        }
    }

    /**
     * Returns null both when the file is missing and when reading fails.
     */
    fun loadCache(name: String): String? = try {
        val f = file(name)
        if (f.exists()) f.readText() else null
    } catch (_: Exception) {
        null
    }

    /**
     * Returns null for a missing cache, bad JSON, or any exception thrown inside parse.
     */
    inline fun <T> cacheJson(name: String, parse: (JSONObject) -> T): T? {
        val text = loadCache(name) ?: return null
        return try {
            parse(JSONObject(text))
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Serializes saveZtPool and loadZtPoolCache around ztpool.json.
     */
    private val cacheLock = Any()
    fun saveZtPool(items: List<ZtPoolItem>) {
        val arr = JSONArray()
        for (z in items) {
            // These short keys must match the ones read back in loadZtPoolCache.
            arr.put(JSONObject().apply {
                put("c", z.code); put("n", z.name); put("m", z.market)
                put("p", z.price); put("zdp", z.changePct); put("amount", z.amount)
                put("ltsz", z.ltsz); put("hs", z.turnover); put("lbc", z.breakCount)
                put("fbt", z.firstSealTime); put("fund", z.sealFund)
                put("days", z.days); put("hybk", z.industry)
            })
        }
        synchronized(cacheLock) {
            // The stored date is the save day in ISO form, not the date the pool was requested
            // for.
            saveCache("ztpool.json", JSONObject()
                .put("pool", arr).put("date", LocalDate.now().toString()).toString())
        }
    }

    fun loadZtPoolCache(): Pair<List<ZtPoolItem>, String>? {
        val text = synchronized(cacheLock) { loadCache("ztpool.json") } ?: return null
        return try {
            val root = JSONObject(text)
            // A missing "pool" gives an empty list, and missing fields fall back to 0 or ""
            // through the d, i and s helpers.
            val arr = root.optJSONArray("pool") ?: JSONArray()
            val list = buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    add(ZtPoolItem(
                        code = o.s("c"), name = o.s("n"), market = o.i("m"),
                        price = o.d("p"), changePct = o.d("zdp"), amount = o.d("amount"),
                        ltsz = o.d("ltsz"), turnover = o.d("hs"), breakCount = o.i("lbc"),
                        firstSealTime = o.i("fbt"), 0, sealFund = o.d("fund"),
                        days = o.i("days"), industry = o.s("hybk")
                    ))
                }
            }
            // One malformed entry makes the whole load return null rather than a partial list.
            Pair(list, root.s("date"))
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        const val IDX_SH = "1.000001"
        const val IDX_SZ = "0.399001"
        const val IDX_CY = "0.399006"
        /**
         * This order sets the order of the indices() results.
         */
        val INDEX_SECIDS = listOf(
            IDX_SH, IDX_SZ, IDX_CY,
            "1.000688", "0.899050", "1.000300", "1.000905", "1.000985"
        )
    }
}
