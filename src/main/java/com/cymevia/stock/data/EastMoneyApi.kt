/*
 * Builds request URLs for the public quote endpoints, sends each one through ApiClient.getJsonRaw,
 * and maps the JSON replies into the app's records such as Quote, KlineBar, BoardInfo and the pool
 * items. Every public call takes the same path: build the URL, parse the body with get, take the
 * data object with data, then walk its rows. Rows come from rows for clist and ulist replies, from
 * poolOf for pool lists, or from comma-split strings for klines and trends. The object keeps only
 * constants, so calls are independent and may run in any order. getQuote and getMarketBreadth
 * throw IOException when the reply has no data, while the list calls return an empty list.
 */
package com.cymevia.stock.data

import java.io.IOException
import java.net.URLEncoder
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/**
 * 东方财富公开行情接口（push2 / push2his / push2ex / searchapi）。
 *
 * 单位约定（与调用方格式化一致）：价格/点数为元/点，成交量为手，成交额、市值、主力净流入、
 * 封单资金为元，涨跌幅、换手率、振幅、主力净占比为百分数（2.5 表示 2.5%）。
 * 所有请求带 fltt=2，服务端直接返回小数，"-" 表示无值并按 0 处理。
 */
object EastMoneyApi {
    /**
     * UT goes as ut on push2 and push2his requests, POOL_UT on the push2ex pool and breadth
     * requests, and SEARCH_TOKEN on the suggest request.
     */
    private const val UT = "bd1d9ddb04089700cf9c27f6f7426281"
    private const val POOL_UT = "7eea3edcaed734bea9cbfc24409ed989"
    private const val SEARCH_TOKEN = "D43BF722C8E33BDC906FB84D85E326E8"

    /** 列表类接口（ulist / clist）的个股字段 */
    private const val QUOTE_FIELDS =
        "f2,f3,f4,f5,f6,f7,f8,f9,f10,f12,f13,f14,f15,f16,f17,f18,f20,f21,f22,f23,f62,f100,f184"

    /** 单只行情（stock/get）字段 */
    private const val STOCK_FIELDS =
        "f43,f44,f45,f46,f47,f48,f50,f57,f58,f60,f107,f116,f117,f127,f137,f162,f167,f168,f169,f170,f171,f193"

    /** 沪深京 A 股：深主板、创业板、沪主板、科创板、北交所 */
    private const val FS_A_SHARES = "m:0+t:6,m:0+t:80,m:1+t:2,m:1+t:23,m:0+t:81+s:2048"

    /**
     * The whole body must be one JSON object; any other text makes the JSONObject constructor
     * throw JSONException, and nothing in this object catches it.
     */
    private suspend fun get(url: String): JSONObject = JSONObject(ApiClient.getJsonRaw(url))

    /** data 为 null（无数据）时返回 null */
    private suspend fun data(url: String): JSONObject? = get(url).optJSONObject("data")

    /**
     * clist returns diff as an array with np=1 and as an object keyed "0", "1", … otherwise; both
     * are read in order.
     */
    private fun rows(data: JSONObject?): List<JSONObject> {
        // A null data object or a missing diff key gives an empty list.
        val diff = data?.opt("diff") ?: return emptyList()
        // Example: an object diff with keys "1", "0" and "x" is read as "0", "1", then "x",
        // because keys that are not numbers sort last; entries that are not objects are dropped in
        // both forms.
        return when (diff) {
            is JSONArray -> (0 until diff.length()).mapNotNull { diff.optJSONObject(it) }
            is JSONObject -> diff.keys().asSequence().toList()
                .sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }
                .mapNotNull { diff.optJSONObject(it) }
            else -> emptyList()
        }
    }

    /** "-" 等占位文本视为空 */
    private fun JSONObject.text(key: String): String = s(key).let { if (it == "-") "" else it }

    /**
     * The same code can land on either side: 000001 under MKT_SH counts as an index, but under
     * MKT_SZ it does not.
     */
    private fun isIndex(market: Int, code: String): Boolean =
        (market == MKT_SH && code.startsWith("000")) ||
            (market == MKT_SZ && (code.startsWith("399") || code.startsWith("899")))

    /** ulist / clist 的一行 → Quote */
    private fun quoteOf(o: JSONObject): Quote {
        val code = o.s("f12")
        // A row without f13 takes its market from marketOfCode(code) instead.
        val market = if (o.has("f13")) o.i("f13") else marketOfCode(code)
        return Quote(
            code = code, name = o.s("f14"),
            price = o.d("f2"), change = o.d("f4"), changePct = o.d("f3"),
            open = o.d("f17"), high = o.d("f15"), low = o.d("f16"), prevClose = o.d("f18"),
            volume = o.d("f5").toLong(), amount = o.d("f6"),
            amplitude = o.d("f7"), turnover = o.d("f8"),
            pe = o.d("f9"), pb = o.d("f23"), volumeRatio = o.d("f10"), speed = o.d("f22"),
            totalMv = o.d("f20"), circMv = o.d("f21"),
            mainInflow = o.d("f62"), mainInflowPct = o.d("f184"),
            industry = o.text("f100"),
            market = market, isIndex = isIndex(market, code),
        )
    }

    /**
     * po=1 sorts by fid descending and po=0 ascending; only page 1 is asked for, so size caps the
     * result; np=1 asks for diff as an array, though rows reads the keyed-object form too.
     */
    private fun clistUrl(fs: String, fid: String, ascending: Boolean, size: Int, fields: String): String =
        "https://push2.eastmoney.com/api/qt/clist/get?pn=1&pz=$size&po=${if (ascending) 0 else 1}" +
            "&np=1&ut=$UT&fltt=2&invt=2&fid=$fid&fs=$fs&fields=$fields"

    /**
     * 单只行情（个股/指数/板块 secid 均可）。无数据时抛 IOException，便于调用方降级到腾讯。
     */
    suspend fun getQuote(secid: String): Quote {
        // secid goes into the query string unencoded.
        val url = "https://push2.eastmoney.com/api/qt/stock/get?ut=$UT&fltt=2&invt=2&secid=$secid&fields=$STOCK_FIELDS"
        val o = data(url) ?: throw IOException("无行情数据：$secid")
        // An empty f57 falls back to the part of secid after the dot, and the market falls back
        // from f107 to the number before the dot, then to marketOfCode; e.g. secid "0.000001" with
        // neither field gives code 000001 and market 0.
        val code = o.s("f57").ifEmpty { secid.substringAfter('.') }
        val market = if (o.has("f107")) o.i("f107") else secid.substringBefore('.').toIntOrNull() ?: marketOfCode(code)
        return Quote(
            code = code, name = o.s("f58"),
            price = o.d("f43"), change = o.d("f169"), changePct = o.d("f170"),
            open = o.d("f46"), high = o.d("f44"), low = o.d("f45"), prevClose = o.d("f60"),
            volume = o.d("f47").toLong(), amount = o.d("f48"),
            amplitude = o.d("f171"), turnover = o.d("f168"),
            pe = o.d("f162"), pb = o.d("f167"), volumeRatio = o.d("f50"),
            // stock/get 不提供涨速
            speed = 0.0,
            totalMv = o.d("f116"), circMv = o.d("f117"),
            mainInflow = o.d("f137"), mainInflowPct = o.d("f193"),
            industry = o.text("f127"),
            market = market, isIndex = isIndex(market, code),
        )
    }

    /** 批量行情（ulist），按服务端返回顺序；无数据时为空列表 */
    suspend fun getQuotes(secids: List<String>): List<Quote> {
        // An empty list returns before any request is sent.
        if (secids.isEmpty()) return emptyList()
        val url = "https://push2.eastmoney.com/api/qt/ulist.np/get?ut=$UT&fltt=2&invt=2" +
            "&secids=${secids.joinToString(",")}&fields=$QUOTE_FIELDS"
        return rows(data(url)).map { quoteOf(it) }
    }

    /**
     * K 线（前复权）。klt：1/5/15/30/60 分钟，101 日，102 周，103 月；取最近 limit 根，旧在前。
     */
    suspend fun getKline(secid: String, limit: Int, klt: Int = 101): List<KlineBar> {
        // fqt=1 requests forward-adjusted prices, and lmt=limit with the end bound takes the
        // latest limit bars.
        val url = "https://push2his.eastmoney.com/api/qt/stock/kline/get?secid=$secid&ut=$UT" +
            "&fields1=f1,f2,f3,f4,f5,f6&fields2=f51,f52,f53,f54,f55,f56,f57,f58,f59,f60,f61" +
            "&klt=$klt&fqt=1&end=20500101&lmt=$limit"
        // No data or no klines array gives an empty list.
        val arr = data(url)?.optJSONArray("klines") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            // 日期,开,收,高,低,量(手),额(元),振幅%,涨跌幅%,涨跌额,换手率%
            val p = arr.optString(i).split(",")
            // A line with fewer than six fields is skipped; fields 6 to 10 may be missing, since
            // getOrNull turns a missing or non-numeric field into 0.0.
            if (p.size < 6) return@mapNotNull null
            fun n(k: Int) = p.getOrNull(k)?.toDoubleOrNull() ?: 0.0
            // Volume is parsed as a Double and truncated to Long, so "1234.0" becomes 1234.
            KlineBar(p[0], n(1), n(2), n(3), n(4), n(5).toLong(), n(6), n(7), n(8), n(9), n(10))
        }
    }

    /**
     * 板块排行。kind："industry" 行业（m:90 t:2）、"concept" 概念（t:3）、"region" 地域（t:1）；
     * sortBy 为排序字段（如 f3 涨跌幅、f62 主力净流入）。
     */
    suspend fun getBoards(kind: String, sortBy: String, ascending: Boolean, size: Int): List<BoardInfo> {
        // Any kind other than "concept" or "region", an unknown one included, requests type 2
        // (industry).
        val type = when (kind) { "concept" -> 3; "region" -> 1; else -> 2 }
        val url = clistUrl("m:90+t:$type+f:!50", sortBy, ascending, size,
            "f2,f3,f8,f12,f14,f20,f62,f104,f105,f128,f136,f140,f141")
        // kind is stored in each BoardInfo exactly as passed, so an unknown kind keeps its own
        // text even though industry boards were requested.
        return rows(data(url)).map { o ->
            BoardInfo(
                code = o.s("f12"), name = o.s("f14"),
                price = o.d("f2"), changePct = o.d("f3"), turnover = o.d("f8"),
                totalMv = o.d("f20"), mainInflow = o.d("f62"),
                upCount = o.i("f104"), downCount = o.i("f105"),
                leaderName = o.text("f128"), leaderCode = o.text("f140"), leaderPct = o.d("f136"),
                kind = kind,
            )
        }
    }

    /** 板块成分股（boardCode 如 "BK0475"），按涨跌幅降序 */
    suspend fun getBoardStocks(boardCode: String, size: Int): List<BoardStock> {
        // Sorting on f3 with ascending = false puts the largest change first, and size caps the
        // single page.
        val url = clistUrl("b:$boardCode+f:!50", "f3", false, size, "f2,f3,f8,f12,f13,f14,f20,f62")
        return rows(data(url)).map { o ->
            BoardStock(
                code = o.s("f12"), name = o.s("f14"),
                price = o.d("f2"), changePct = o.d("f3"), turnover = o.d("f8"),
                totalMv = o.d("f20"), mainInflow = o.d("f62"),
            )
        }
    }

    /** date 为 yyyyMMdd；null 取今天 */
    private fun poolDate(date: String?): String =
        date?.takeIf { it.isNotBlank() } ?: LocalDate.now().toString().replace("-", "")

    private fun poolOf(data: JSONObject?): List<JSONObject> {
        // Pool endpoints list their rows under data.pool; no data or no pool gives an empty list,
        // and entries that are not objects are dropped.
        val arr = data?.optJSONArray("pool") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
    }

    /**
     * 涨停池。价格 p 以厘为单位（×1000）；lbc 连板数，zbc 炸板次数，fbt/lbt 为 HHmmss 整数。
     * 非交易日等无数据时为空列表。
     */
    suspend fun getZtPool(date: String?): List<ZtPoolItem> {
        // Only one page of 320 rows is requested, so a day with more limit-up stocks is cut at
        // 320; rows are asked for in ascending fbt order.
        val url = "https://push2ex.eastmoney.com/getTopicZTPool?ut=$POOL_UT&dpt=wz.ztzt" +
            "&Pageindex=0&pagesize=320&sort=fbt:asc&date=${poolDate(date)}"
        // Dividing by 1000 turns the server's thousandths into yuan, e.g. p = 12340 becomes 12.34.
        return poolOf(data(url)).map { o ->
            ZtPoolItem(
                code = o.s("c"), name = o.s("n"), market = o.i("m"),
                price = o.d("p") / 1000.0, changePct = o.d("zdp"), amount = o.d("amount"),
                ltsz = o.d("ltsz"), turnover = o.d("hs"), breakCount = o.i("zbc"),
                firstSealTime = o.i("fbt"), lastSealTime = o.i("lbt"), sealFund = o.d("fund"),
                days = o.i("lbc", 1), industry = o.s("hybk"),
            )
        }
    }

    /** 跌停池（days 为连续跌停天数），单位同涨停池 */
    suspend fun getDtPool(date: String?): List<DtPoolItem> {
        // Same single page of 320 rows, here sorted by fund ascending.
        val url = "https://push2ex.eastmoney.com/getTopicDTPool?ut=$POOL_UT&dpt=wz.ztzt" +
            "&Pageindex=0&pagesize=320&sort=fund:asc&date=${poolDate(date)}"
        return poolOf(data(url)).map { o ->
            DtPoolItem(
                code = o.s("c"), name = o.s("n"), market = o.i("m"),
                price = o.d("p") / 1000.0, changePct = o.d("zdp"), amount = o.d("amount"),
                ltsz = o.d("ltsz"), turnover = o.d("hs"), sealFund = o.d("fund"),
                days = o.i("days", 1), industry = o.s("hybk"),
            )
        }
    }

    /** 代码/名称/拼音联想搜索，含个股、指数、板块（typeName 为"板块"） */
    suspend fun search(keyword: String): List<SearchItem> {
        // URL-encoding as UTF-8 keeps Chinese names, pinyin and spaces intact in the query; a
        // blank keyword is still sent.
        val input = URLEncoder.encode(keyword, "UTF-8")
        val url = "https://searchapi.eastmoney.com/api/suggest/get?input=$input&type=14&token=$SEARCH_TOKEN&count=20"
        // A missing QuotationCodeTable or Data array gives an empty list instead of an error.
        val arr = get(url).optJSONObject("QuotationCodeTable")?.optJSONArray("Data") ?: return emptyList()
        // When QuoteID is empty, quoteId is built from the code by secidOf.
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map { o ->
            SearchItem(
                code = o.s("Code"), name = o.s("Name"),
                quoteId = o.s("QuoteID").ifEmpty { secidOf(o.s("Code")) },
                typeName = o.s("SecurityTypeName"),
            )
        }
    }

    /** 当日分时（每分钟一点，含 09:30 集合竞价点） */
    suspend fun getTrends(secid: String): List<TrendPoint> {
        // ndays=1 limits the reply to one day of minute points.
        val url = "https://push2his.eastmoney.com/api/qt/stock/trends2/get?secid=$secid&ut=$UT" +
            "&fields1=f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13&fields2=f51,f52,f53,f54,f55,f56,f57,f58" +
            "&iscr=0&ndays=1"
        val arr = data(url)?.optJSONArray("trends") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            // 时间,开,现价,高,低,量(手),额(元),均价
            val p = arr.optString(i).split(",")
            // Unlike getKline, all eight fields must be present; a shorter line is skipped, and a
            // non-numeric field reads as 0.0.
            if (p.size < 8) return@mapNotNull null
            fun n(k: Int) = p[k].toDoubleOrNull() ?: 0.0
            TrendPoint(p[0], n(1), n(2), n(3), n(4), n(5).toLong(), n(6), n(7))
        }
    }

    /**
     * 涨跌分布：fenbu 为 [{"-11":n}, …, {"0":n}, …, {"11":n}]，±11 档为涨停/跌停。
     * 涨家含涨停，跌家含跌停。无数据时抛 IOException。
     */
    suspend fun getMarketBreadth(): MarketBreadth {
        val url = "https://push2ex.eastmoney.com/getTopicZDFenBu?ut=$POOL_UT&dpt=wz.ztzt"
        // A missing data object or fenbu array throws rather than returning all zeros.
        val arr = data(url)?.optJSONArray("fenbu") ?: throw IOException("无涨跌分布数据")
        var up = 0; var down = 0; var flat = 0; var limitUp = 0; var limitDown = 0
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            for (k in o.keys()) {
                // Keys that are not integers are skipped; a bucket's count reads as 0 when it is
                // not a number.
                val bucket = k.toIntOrNull() ?: continue
                val n = o.optInt(k)
                // Bucket 11 adds to both up and limitUp, and -11 to both down and limitDown; e.g.
                // {"11":5}, {"3":20}, {"0":7}, {"-11":2} gives up 25, down 2, flat 7, limitUp 5,
                // limitDown 2.
                when {
                    bucket > 0 -> up += n
                    bucket < 0 -> down += n
                    else -> flat += n
                }
                if (bucket == 11) limitUp += n
                if (bucket == -11) limitDown += n
            }
        }
        return MarketBreadth(up, down, flat, limitUp, limitDown)
    }

    /** 沪深京 A 股排行（fid 如 f3 涨跌幅、f62 主力净流入），降序取前 size 只 */
    suspend fun getTopStocks(fid: String, size: Int): List<Quote> =
        rows(data(clistUrl(FS_A_SHARES, fid, false, size, QUOTE_FIELDS))).map { quoteOf(it) }
}
