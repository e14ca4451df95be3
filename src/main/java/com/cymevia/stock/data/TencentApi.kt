/*
 * Fetches stock quotes and daily, weekly and minute candles from gtimg.cn HTTP endpoints and turns
 * them into KlineBar and Quote values. The candle methods take a secid such as "1.600519", map it
 * to an sh or sz symbol, fetch JSON through ApiClient.getJsonRaw and read the array under
 * data.<symbol>. The quote methods build a full symbol and parse a "~"-separated text reply.
 * Network errors and malformed data yield an empty list or null instead of an exception.
 */
package com.cymevia.stock.data

import java.nio.charset.Charset
import org.json.JSONObject

object TencentApi {
    // qt.gtimg.cn 返回 GBK 编码，需按 GBK 解码，否则名称会是乱码
    private val GBK = Charset.forName("GBK")

    /**
     * 腾讯财经日K线（klt 102 为周K线）
     * "qfqday" 为前复权日K线，如不存在则降级为 "day"（周线为 "qfqweek" / "week"）
     * 格式：["日期", "开盘", "收盘", "最高", "最低", "成交量"]
     */
    suspend fun getKline(secid: String, limit: Int = 120, klt: Int = 101): List<KlineBar> {
        // 将 secid（如 "1.600519"）转换为腾讯的 symbol
        val symbol = when {
            // A "1." prefix maps to "sh" and "0." to "sz", so "1.600519" becomes "sh600519". Any
            // other prefix returns an empty list without making a request.
            secid.startsWith("1.") -> "sh" + secid.substringAfter(".")
            secid.startsWith("0.") -> "sz" + secid.substringAfter(".")
            else -> return emptyList()
        }
        // Every klt other than 102 is treated as daily, so both 101 and unknown values request
        // "day".
        val type = if (klt == 102) "week" else "day"
        // The limit fills the fifth comma slot: sh600519 with limit 120 gives
        // param=sh600519,day,,,120,qfq.
        val path = "appstock/app/fqkline/get?param=$symbol,$type,,," + limit + ",qfq"
        val json = try {
            ApiClient.getJsonRaw("https://web.ifzq.gtimg.cn/$path")
        } catch (e: Exception) { return emptyList() }

        return try {
            val root = JSONObject(json)
            // Bars are nested under the same symbol string that was sent in the request, so a
            // missing key means there are no bars.
            val data = root.optJSONObject("data")?.optJSONObject(symbol) ?: return emptyList()
            // The request asks for the type with "qfq", so "qfq" + type (e.g. "qfqday") is read
            // first and the plain type is the fallback.
            val arr = data.optJSONArray("qfq$type") ?: data.optJSONArray(type) ?: return emptyList()
            val out = mutableListOf<KlineBar>()
            for (i in 0 until arr.length()) {
                val row = arr.getJSONArray(i)
                // Rows shorter than six entries are skipped. Close is read before high and low,
                // and missing numbers default to 0.
                if (row.length() < 6) continue
                val date = row.optString(0)
                val open = row.optDouble(1, 0.0)
                val close = row.optDouble(2, 0.0)
                val high = row.optDouble(3, 0.0)
                val low = row.optDouble(4, 0.0)
                val vol = row.optLong(5, 0L)
                // Only the first six row values are carried over; the remaining five arguments are
                // 0.0.
                out.add(KlineBar(date, open, close, high, low, vol, 0.0, 0.0, 0.0, 0.0, 0.0))
            }
            out
        } catch (e: Exception) { emptyList() }
    }

    /**
     * 腾讯实时行情
     * 传入股票代码如 "600519"，按首位判断沪深市场
     */
    suspend fun getQuote(code: String): Quote? {
        val symbol = when {
            // Codes starting with 6, 9 or 5 go to sh and everything else goes to sz, so "000001"
            // becomes "sz000001".
            code.startsWith("6") || code.startsWith("9") || code.startsWith("5") -> "sh"
            else -> "sz"
        } + code
        return getQuoteBySymbol(symbol)
    }

    /**
     * 腾讯分钟级K线
     * type: "m1"=1分, "m5"=5分, "m15"=15分, "m30"=30分, "m60"=60分
     * 返回格式：["时间", "开", "收", "高", "低", "量"]
     */
    suspend fun getKlineMinute(secid: String, klt: Int, count: Int = 320): List<KlineBar> {
        // Only 1, 5, 15, 30 and 60 are accepted; any other klt returns an empty list before a
        // request is made.
        val type = when (klt) {
            1 -> "m1"
            5 -> "m5"
            15 -> "m15"
            30 -> "m30"
            60 -> "m60"
            else -> return emptyList()
        }
        val symbol = when {
            secid.startsWith("1.") -> "sh" + secid.substringAfter(".")
            secid.startsWith("0.") -> "sz" + secid.substringAfter(".")
            else -> return emptyList()
        }
        // Example: sz000001 with klt 5 and the default count gives param=sz000001,m5,,320.
        val path = "appstock/app/kline/mkline?param=$symbol,$type,,$count"
        val json = try {
            ApiClient.getJsonRaw("https://ifzq.gtimg.cn/$path")
        } catch (e: Exception) { return emptyList() }

        return try {
            val root = JSONObject(json)
            val data = root.optJSONObject("data")?.optJSONObject(symbol) ?: return emptyList()
            // Minute bars are read only under the plain type key, with no qfq fallback.
            val arr = data.optJSONArray(type) ?: return emptyList()
            val out = mutableListOf<KlineBar>()
            for (i in 0 until arr.length()) {
                val row = arr.getJSONArray(i)
                if (row.length() < 6) continue
                val time = row.optString(0)
                val open = row.optDouble(1, 0.0)
                val close = row.optDouble(2, 0.0)
                val high = row.optDouble(3, 0.0)
                val low = row.optDouble(4, 0.0)
                val vol = row.optLong(5, 0L)
                out.add(KlineBar(time, open, close, high, low, vol, 0.0, 0.0, 0.0, 0.0, 0.0))
            }
            out
        } catch (e: Exception) { emptyList() }
    }

    /**
     * 传入完整 symbol 如 "sz002261"
     */
    suspend fun getQuoteBySymbol(symbol: String): Quote? {
        // Only a leading prefix is removed, so "sz002261" becomes "002261".
        val code = symbol.removePrefix("sh").removePrefix("sz").removePrefix("bj").removePrefix("hk")
        val url = "https://qt.gtimg.cn/q=$symbol"
        val response = try {
            ApiClient.getJsonRaw(url)
        } catch (e: Exception) { return null }

        // 若所有字符都在 Latin-1 范围内，视为按 Latin-1 解出的 GBK 字节：先编码回原始字节，再按 GBK 解码。
        val text = if (!response.any { it.code > 255 }) {
            try { String(response.toByteArray(Charset.forName("ISO-8859-1")), GBK) } catch (e: Exception) { response }
        } else response

        // Takes the text between the first =" and the next quote mark; with no match the result is
        // null.
        val matchResult = Regex("""="([^"]*)"""").find(text) ?: return null
        val f = matchResult.groupValues[1].split("~")
        // Replies with fewer than 40 fields are rejected because indices up to 38 are read
        // directly.
        if (f.size < 40) return null

        return try {
            // A non-numeric value in any directly parsed field throws and the result becomes null.
            // Field 39 instead falls back to 0.0, and field 37 is scaled by 10000.
            Quote(
                code,
                f[1],
                f[3].toDouble(),
                f[31].toDouble(),
                f[32].toDouble(),
                f[5].toDouble(),
                f[33].toDouble(),
                f[34].toDouble(),
                f[4].toDouble(),
                f[6].toLong(),
                f[37].toDouble() * 10000,
                0.0,
                f[38].toDouble(),
                f.getOrNull(39)?.toDoubleOrNull() ?: 0.0,
                // 以下字段腾讯不提供，置 0
                0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                "",
            )
        } catch (e: Exception) { null }
    }
}
