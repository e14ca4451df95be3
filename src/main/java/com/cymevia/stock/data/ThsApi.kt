/*
 * Fetches auction signals, natural-language stock screening results and minute candles as JSON
 * from a ths endpoint, choosing the host from ApiClient's base override on each call. Every
 * request goes through getJson, and each parser reads the response's "data" array into typed items
 * or string maps. klineBars converts a secid to a ths code, maps the period to an interval and
 * wraps kline in an 8-second timeout. Failures mostly collapse to an empty list; only wencai lets
 * an IOException through.
 */
package com.cymevia.stock.data

import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

/**
 * 同花顺接口：集合竞价 / 条件选股 / 分钟线。
 */
object ThsApi {
    /**
     * An override that is empty or equals "direct" in any letter case falls back to the fixed
     * host; otherwise its trailing slashes are trimmed so "/ths/" is not doubled, e.g. "proxy/"
     * gives "proxy/ths/".
     */
    private fun base() = ApiClient.baseOverride().let { override ->
        if (override.isNotEmpty() && !override.equals("direct", true)) override.trimEnd('/') + "/ths/"
        else "https://ths.example/ths/"
    }

    private suspend fun getJson(path: String): String = ApiClient.getJsonRaw(base() + path)

    /** secid "0.300750" → ths "USZA300750"；"1.600519" → "USHA600519"；"0.899xxx" → "USTM899xxx"；"116.xxx" → "UHKG..." */
    fun secidToThsCode(secid: String): String {
        // Without a dot, substringAfter returns the whole string, so "300750" becomes
        // "USZA300750".
        val code = secid.substringAfter('.')
        return when {
            secid.startsWith("1.") -> "USHA$code"
            // Checked before the fallback so 899-prefixed codes under market 0 don't get the USZA
            // prefix.
            secid.startsWith("0.899") -> "USTM$code"
            secid.startsWith("116.") -> "UHKG$code"
            else -> "USZA$code"
        }
    }

    /**
     * 1/5/15/30/60 分钟线：klt → ths interval（1/5/15/30/60m），其他周期返回空列表。
     */
    suspend fun klineBars(secid: String, klt: Int, count: Int = 320): List<KlineBar> {
        // Any other klt returns empty before a request is made.
        val interval = when (klt) {
            1 -> "1m"; 5 -> "5m"; 15 -> "15m"; 30 -> "30m"; 60 -> "60m"
            else -> return emptyList()
        }
        // This catch mainly sees withTimeout's timeout exception, since kline already turns its
        // own failures into an empty list.
        val ts = try {
            withTimeout(8000L) { kline(secidToThsCode(secid), interval, count) }
        } catch (e: Exception) {
            return emptyList()
        }
        // The five trailing values are always 0.0.
        return ts.map { t ->
            KlineBar(t.time, t.open, t.close, t.high, t.low, t.volume, 0.0, 0.0, 0.0, 0.0, 0.0)
        }
    }

    /** 集合竞价信号 */
    suspend fun auction(): List<ThsAuctionItem> = withContext(Dispatchers.Default) {
        try {
            val obj = JSONObject(getJson("auction"))
            // A missing "data" array yields an empty list rather than an error; absent fields
            // default to "" or 0.0.
            val arr = obj.optJSONArray("data") ?: JSONArray()
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                ThsAuctionItem(
                    code = o.optString("代码", ""),
                    name = o.optString("名称", ""),
                    type = o.optString("异动类型1", ""),
                    price = o.optDouble("价格", 0.0),
                    amount = o.optDouble("总金额", 0.0)
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** 自然语言 → 同花顺条件选股 */
    suspend fun wencai(query: String): List<Map<String, String>> = withContext(Dispatchers.Default) {
        // Encoded as UTF-8 so spaces and Chinese text survive in the query string.
        val q = URLEncoder.encode(query, "UTF-8")
        try {
            val obj = JSONObject(getJson("wencai?q=$q"))
            val arr = obj.optJSONArray("data") ?: JSONArray()
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // Every value becomes text via toString, so a JSON null reads "null" and a nested
                // object gives its JSON text.
                buildMap { for (k in o.keys()) put(k, o.opt(k).toString()) }
            }
        } catch (e: IOException) {
            // A network or server error reaches the caller, which tells it from no matches.
            throw e
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** 同花顺分钟 K 线 */
    suspend fun kline(code: String, interval: String = "5m", count: Int = 60): List<ThsKline> =
        withContext(Dispatchers.Default) {
            val path = "kline?code=$code&interval=$interval&count=$count"
            try {
                val obj = JSONObject(getJson(path))
                val arr = obj.optJSONArray("data") ?: JSONArray()
                (0 until arr.length()).map { i ->
                    val o = arr.getJSONObject(i)
                    ThsKline(
                        time = o.optString("时间", ""),
                        open = o.optDouble("开盘价", 0.0),
                        close = o.optDouble("收盘价", 0.0),
                        high = o.optDouble("最高价", 0.0),
                        low = o.optDouble("最低价", 0.0),
                        volume = o.optLong("成交量", 0L)
                    )
                }
            } catch (e: Exception) {
                emptyList()
            }
        }
}
