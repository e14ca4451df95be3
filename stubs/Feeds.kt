// 行情替身的应答：按东方财富（push2 / push2his / push2ex / searchapi）、腾讯财经（qt / ifzq）
// 与同花顺（/ths/）公开接口的报文格式输出；这些服务本机无法访问，数据全部由 MarketModel 计算。
package stubs

import java.nio.charset.Charset
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal fun f2(x: Double): String = String.format(Locale.ROOT, "%.2f", x)

internal fun yyyymmdd(d: LocalDate): String = d.format(DateTimeFormatter.BASIC_ISO_DATE)

internal object Feeds {

    /** 按主机与路径分派；未知路径返回 null（404） */
    fun answer(host: String, path: String, q: Map<String, String>): Reply? {
        val m = Market.of()
        if (host == "ths") return when (path) {
            "auction" -> Reply.json(mapOf("data" to auction(m)))
            "wencai" -> Reply.json(mapOf("data" to wencai(m, q["q"].orEmpty())))
            "kline" -> thsKline(m, q)
            else -> null
        }
        if (host == "qt.gtimg.cn") return tencentQuote(m, path.removePrefix("q=").ifEmpty { q["q"].orEmpty() })
        return when (path) {
            "api/qt/stock/get" -> stockGet(m, q)
            "api/qt/ulist.np/get", "api/qt/ulist/get" -> ulist(m, q)
            "api/qt/clist/get" -> clist(m, q)
            "api/qt/stock/kline/get" -> kline(m, q)
            "api/qt/stock/trends2/get" -> trends(m, q)
            "getTopicZTPool" -> limitPool(q, up = true)
            "getTopicDTPool" -> limitPool(q, up = false)
            "getTopicZDFenBu" -> Reply.json(mapOf("rc" to 0, "data" to mapOf(
                "qdate" to yyyymmdd(m.today).toInt(),
                "fenbu" to m.distribution().let { d -> (-11..11).map { mapOf(it.toString() to (d[it] ?: 0)) } })))
            "api/suggest/get" -> search(m, q)
            "appstock/app/fqkline/get" -> tencentDayKline(m, q)
            "appstock/app/kline/mkline" -> tencentMinuteKline(m, q)
            "PC_HSF10/CompanySurvey/PageAjax" -> Reply.json(F10Feeds.profile(m, q["code"].orEmpty()))
            "api/security/ann" -> Reply.json(F10Feeds.announcements(m, q))
            "search/jsonp" -> F10Feeds.news(m, q)
            else -> null
        }
    }

    // ---- 东方财富 ----

    private fun data(v: Any?) = Reply.json(mapOf("rc" to 0, "data" to v))

    /** 只保留 fields 请求的字段，缺的按 "-"；未给 fields 时全部输出 */
    private fun pick(row: Map<String, Any?>, fields: String?): Map<String, Any?> =
        fields?.split(',')?.filter { it.isNotBlank() }?.associateWith { row[it] ?: "-" } ?: row

    private fun isBoard(s: Snap) = s.secid.startsWith("90.")

    /** ulist / clist 的一行（个股、指数、板块通用） */
    private fun listRow(s: Snap): Map<String, Any?> {
        val leader = if (isBoard(s)) s.leader else null
        return linkedMapOf(
            "f2" to s.price, "f3" to s.pct, "f4" to s.change, "f5" to s.bar.volume, "f6" to Math.round(s.amount),
            "f7" to s.amplitude, "f8" to s.turnover, "f9" to if (s.isA) s.pe else "-", "f10" to s.volumeRatio,
            "f12" to s.code, "f13" to s.market, "f14" to s.name,
            "f15" to s.bar.high, "f16" to s.bar.low, "f17" to s.bar.open, "f18" to s.prev,
            "f20" to Math.round(s.totalMv), "f21" to Math.round(s.circMv), "f22" to s.speed,
            "f23" to if (s.isA) s.pb else "-", "f62" to s.inflow, "f100" to s.industry.ifEmpty { "-" },
            "f104" to s.up, "f105" to s.down, "f106" to s.flat,
            "f128" to (leader?.name ?: "-"), "f140" to (leader?.code ?: "-"),
            "f141" to (leader?.market ?: "-"), "f136" to (leader?.pct ?: "-"),
            "f184" to s.inflowPct,
        )
    }

    private fun stockGet(m: Market, q: Map<String, String>): Reply {
        val s = m.snap(q["secid"].orEmpty()) ?: return data(null)
        val row = linkedMapOf(
            "f43" to s.price, "f44" to s.bar.high, "f45" to s.bar.low, "f46" to s.bar.open,
            "f47" to s.bar.volume, "f48" to Math.round(s.amount), "f50" to s.volumeRatio,
            "f51" to if (s.isA) s.limitUp else "-", "f52" to if (s.isA) s.limitDown else "-",
            "f57" to s.code, "f58" to s.name, "f60" to s.prev, "f107" to s.market,
            "f116" to Math.round(s.totalMv), "f117" to Math.round(s.circMv), "f127" to s.industry.ifEmpty { "-" },
            "f137" to s.inflow, "f162" to if (s.isA) s.pe else "-", "f167" to if (s.isA) s.pb else "-",
            "f168" to s.turnover, "f169" to s.change, "f170" to s.pct, "f171" to s.amplitude, "f193" to s.inflowPct,
        )
        return data(pick(row, q["fields"]))
    }

    private fun ulist(m: Market, q: Map<String, String>): Reply {
        val list = q["secids"].orEmpty().split(',').mapNotNull { m.snap(it.trim()) }
        if (list.isEmpty()) return data(null)
        return data(mapOf("total" to list.size, "diff" to list.map { pick(listRow(it), q["fields"]) }))
    }

    /** 证券类型 t：沪主板 2、科创板 23、深主板 6、创业板 80 */
    private fun typeOf(s: Snap): String = when {
        s.market == 1 -> if (s.code.startsWith("688")) "23" else "2"
        s.code.startsWith("300") -> "80"
        else -> "6"
    }

    /** fs 过滤：逗号分隔的条件组，组内 m:市场 t:类型 b:板块（s:/f: 忽略） */
    private fun universe(m: Market, fs: String): List<Snap> = fs.split(',').flatMap { clause ->
        val c = clause.split(' ', '+').filter { ':' in it }.associate { it.substringBefore(':') to it.substringAfter(':') }
        val board = c["b"]?.let { MarketData.board(it) }
        when {
            c["b"] != null -> board?.let { b -> MarketData.membersOf(b).mapNotNull { m.stocks[it.secid] } }.orEmpty()
            c["m"] == "90" -> m.boards.values.filter { b ->
                c["t"] == null || MarketData.board(b.code)?.type?.toString() == c["t"]
            }
            else -> m.aShares.filter { s ->
                (c["m"] == null || c["m"] == s.market.toString()) && (c["t"] == null || c["t"] == typeOf(s))
            }
        }
    }.distinctBy { it.secid }

    private fun clist(m: Market, q: Map<String, String>): Reply {
        val fid = q["fid"] ?: "f3"
        val ascending = q["po"] == "0"
        val pn = q["pn"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pz = q["pz"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val rows = universe(m, q["fs"].orEmpty()).map { listRow(it) }
        // 有值的按 fid 排序，无值（"-"）的排在最后
        val (valued, blank) = rows.partition { it[fid] is Number }
        val sorted = valued.sortedBy { (it[fid] as Number).toDouble() }.let { if (ascending) it else it.asReversed() } + blank
        val page = sorted.drop((pn - 1) * pz).take(pz).map { pick(it, q["fields"]) }
        if (page.isEmpty()) return data(null)
        val diff: Any = if (q["np"] == "1") page else page.withIndex().associate { (i, r) -> i.toString() to r }
        return data(mapOf("total" to rows.size, "diff" to diff))
    }

    private fun emLine(b: KBar): String = listOf(
        b.label, f2(b.open), f2(b.close), f2(b.high), f2(b.low), b.volume.toString(), f2(b.amount),
        f2(b.amplitude), f2(b.pct), f2(b.close - b.prev), f2(b.turnover),
    ).joinToString(",")

    private fun kline(m: Market, q: Map<String, String>): Reply {
        val s = m.snap(q["secid"].orEmpty()) ?: return data(null)
        val bars = m.klines(s.series, q["klt"]?.toIntOrNull() ?: 101, q["lmt"]?.toIntOrNull() ?: 120)
        return data(linkedMapOf(
            "code" to s.code, "market" to s.market, "name" to s.name, "decimal" to 2,
            "dktotal" to bars.size, "preKPrice" to (bars.firstOrNull()?.prev ?: s.prev),
            "klines" to bars.map { emLine(it) },
        ))
    }

    private fun trends(m: Market, q: Map<String, String>): Reply {
        val s = m.snap(q["secid"].orEmpty()) ?: return data(null)
        val p = s.day.prices
        val v = s.day.volumes
        var cumVol = 0L
        var cumAmount = 0.0
        // Every request gets all 241 minute points of a finished session, even for the current day
        // before the close, whereas the live trends endpoint returns only the minutes traded so
        // far.
        val lines = (0..240).map { i ->
            val open = if (i == 0) p[0] else p[i - 1]
            val amount = p[i] * v[i] * 100
            cumVol += v[i]; cumAmount += amount
            val avg = if (cumVol > 0) cumAmount / (cumVol * 100) else p[i]
            "${m.today} ${minuteTime(i)},${f2(open)},${f2(p[i])},${f2(max(open, p[i]))},${f2(min(open, p[i]))}," +
                "${v[i]},${f2(amount)},${String.format(Locale.ROOT, "%.3f", avg)}"
        }
        return data(linkedMapOf(
            "code" to s.code, "market" to s.market, "name" to s.name, "decimal" to 2,
            "preClose" to s.prev, "prePrice" to s.prev, "trendsTotal" to lines.size, "trends" to lines,
        ))
    }

    /**
     * 涨停池 / 跌停池：按 date（yyyyMMdd）那个交易日计算，支持 sort=字段:asc|desc 与分页。
     * 连板数、封板时间、炸板次数都从日线与分时推出。
     */
    private fun limitPool(q: Map<String, String>, up: Boolean): Reply {
        val day = q["date"]?.let { runCatching { LocalDate.parse(it, DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull() }
        val m = if (day != null) Market.of(day) else Market.of()
        val e = m.today.toEpochDay()
        val items = m.aShares.filter { if (up) it.bar.sealUp else it.bar.sealDown }.map { s ->
            val st = m.sealStats(s.day, if (up) s.limitUp else s.limitDown, up)
            val days = m.streak(s, up)
            // 封单：流通市值的一定比例，一字板加倍，炸板越多越少
            val fund = Math.round(s.circMv * (0.004 + 0.05 * u(s.code, e, "fund")) *
                (if (st.first == 0) 2.0 else 1.0) / (1 + st.breaks))
            val row = linkedMapOf<String, Any?>(
                "c" to s.code, "m" to s.market, "n" to s.name, "p" to Math.round(s.price * 1000),
                "zdp" to s.pct, "amount" to Math.round(s.amount), "ltsz" to Math.round(s.circMv),
                "tshare" to Math.round(s.totalMv), "hs" to s.turnover, "fund" to fund,
            )
            if (up) {
                row += mapOf("lbc" to days, "fbt" to st.time(st.first), "lbt" to st.time(st.last), "zbc" to st.breaks,
                    "hybk" to s.industry, "zttj" to mapOf("days" to days, "ct" to days))
            } else {
                row += mapOf("days" to days, "lbt" to st.time(st.last), "oc" to st.breaks,
                    "fba" to Math.round(s.amount * 0.2), "hybk" to s.industry)
            }
            row
        }
        val sort = q["sort"] ?: if (up) "fbt:asc" else "fund:asc"
        val key = sort.substringBefore(':')
        val sorted = items.sortedBy { (it[key] as? Number)?.toDouble() ?: 0.0 }
            .let { if (sort.endsWith(":desc")) it.asReversed() else it }
        val size = q["pagesize"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val index = q["Pageindex"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        return data(linkedMapOf(
            "tc" to items.size, "qdate" to yyyymmdd(m.today).toInt(),
            "pool" to sorted.drop(index * size).take(size),
        ))
    }

    private fun typeName(s: Snap): String = when {
        s.secid.startsWith("90.") -> "板块"
        s.series.limit == 0.0 && s.market != 116 -> "指数"
        s.market == 116 -> "港股"
        s.code.startsWith("688") -> "科创板"
        s.code.startsWith("300") -> "创业板"
        s.market == 1 -> "沪A"
        else -> "深A"
    }

    /** 代码或名称包含关键字的个股、指数、板块，完全相同的排前 */
    private fun search(m: Market, q: Map<String, String>): Reply {
        val kw = q["input"].orEmpty().trim()
        val count = q["count"]?.toIntOrNull() ?: 10
        val hits = if (kw.isEmpty()) emptyList() else (m.stocks.values + m.indices.values + m.boards.values)
            .filter { it.name.contains(kw, true) || it.code.contains(kw, true) }
            .sortedByDescending { it.name == kw || it.code.equals(kw, true) }
            .take(count)
        // PinYin is always an empty string here, whereas the live suggest service fills it with
        // the pinyin initials of the security name.
        val rows = hits.map { s ->
            linkedMapOf(
                "Code" to s.code, "Name" to s.name, "PinYin" to "", "ID" to "${s.code}${s.market}",
                "MktNum" to s.market.toString(), "SecurityTypeName" to typeName(s), "QuoteID" to s.secid,
                "UnifiedCode" to s.code,
            )
        }
        return Reply.json(mapOf("QuotationCodeTable" to linkedMapOf(
            "Data" to rows.ifEmpty { null }, "Status" to 0, "Message" to "成功",
            "TotalPage" to 1, "TotalCount" to rows.size,
        )))
    }

    // ---- 腾讯财经 ----

    /** sh/sz/bj/hk 前缀 → secid */
    private fun secidOfSymbol(sym: String): String {
        val code = sym.drop(2)
        return when (sym.take(2).lowercase()) {
            "sh" -> "1.$code"; "sz", "bj" -> "0.$code"; "hk" -> "116.$code"; else -> sym
        }
    }

    /** qt.gtimg.cn：v_sh600519="1~名称~代码~现价~昨收~今开~成交量(手)~…"; GBK 编码 */
    private fun tencentQuote(m: Market, symbols: String): Reply {
        val text = symbols.split(',').filter { it.isNotBlank() }.joinToString("") { sym ->
            val s = m.snap(secidOfSymbol(sym))
            if (s == null) "v_pv_none_match=\"1\";\n" else "v_$sym=\"${tencentFields(m, s).joinToString("~")}\";\n"
        }
        return Reply(200, "text/html; charset=GBK", text.toByteArray(Charset.forName("GBK")))
    }

    private fun tencentFields(m: Market, s: Snap): List<String> {
        val vol = s.bar.volume
        // The five bid and ask levels are derived from the day's volume at fixed one-cent steps
        // around the close, not taken from an order book as in the live quote.
        val book = (1..5).flatMap { k -> listOf(f2(s.price - 0.01 * k), (vol / 500 / k).toString()) }
        val ask = (1..5).flatMap { k -> listOf(f2(s.price + 0.01 * k), (vol / 600 / k).toString()) }
        // The update-time field is always the trading day at 150000, whatever the clock says,
        // while the live quote carries the time of the latest update.
        return listOf(
            when (s.market) { 1 -> "1"; 116 -> "100"; else -> "51" }, s.name, s.code,
            f2(s.price), f2(s.prev), f2(s.bar.open), vol.toString(), (vol / 2).toString(), (vol - vol / 2).toString(),
        ) + book + ask + listOf(
            "", "${yyyymmdd(m.today)}150000", f2(s.change), f2(s.pct), f2(s.bar.high), f2(s.bar.low),
            "${f2(s.price)}/$vol/${Math.round(s.amount)}", vol.toString(), f2(s.amount / 1e4), f2(s.turnover),
            if (s.isA) f2(s.pe) else "", "", f2(s.bar.high), f2(s.bar.low), f2(s.amplitude),
            f2(s.circMv / 1e8), f2(s.totalMv / 1e8), if (s.isA) f2(s.pb) else "",
            if (s.isA) f2(s.limitUp) else "", if (s.isA) f2(s.limitDown) else "", f2(s.volumeRatio),
        )
    }

    /** fqkline：param=sh600519,day,,,120,qfq → 个股为 qfqday，指数为 day，每行 [日期,开,收,高,低,量] */
    private fun tencentDayKline(m: Market, q: Map<String, String>): Reply {
        val parts = q["param"].orEmpty().split(',')
        val sym = parts[0]
        val type = parts.getOrNull(1)?.ifEmpty { null } ?: "day"
        val s = m.snap(secidOfSymbol(sym))
        val body = if (s == null) emptyMap() else {
            val klt = when (type) { "week" -> 102; "month" -> 103; else -> 101 }
            val fq = parts.getOrNull(5).orEmpty()
            val bars = m.klines(s.series, klt, parts.getOrNull(4)?.toIntOrNull() ?: 320)
            // The adjustment flag only changes the key name; the bars are the same unadjusted
            // series as for a plain request, whereas the live fqkline service returns
            // forward-adjusted prices for qfq.
            mapOf(sym to mapOf((if (s.isA && fq.isNotEmpty()) fq + type else type) to bars.map {
                listOf(it.label, f2(it.open), f2(it.close), f2(it.high), f2(it.low), "${it.volume}.000")
            }))
        }
        return Reply.json(mapOf("code" to 0, "msg" to "", "data" to body))
    }

    /** mkline：param=sh600519,m5,,320 → 每行 [yyyyMMddHHmm,开,收,高,低,量] */
    private fun tencentMinuteKline(m: Market, q: Map<String, String>): Reply {
        val parts = q["param"].orEmpty().split(',')
        val sym = parts[0]
        val type = parts.getOrNull(1).orEmpty()
        val s = m.snap(secidOfSymbol(sym))
        val klt = type.removePrefix("m").toIntOrNull()
        val body = if (s == null || klt == null) emptyMap() else {
            val bars = m.klines(s.series, klt, parts.getOrNull(3)?.toIntOrNull() ?: 320)
            mapOf(sym to mapOf(type to bars.map {
                listOf(it.label.filter { c -> c.isDigit() }, f2(it.open), f2(it.close), f2(it.high), f2(it.low), "${it.volume}.00")
            }))
        }
        return Reply.json(mapOf("code" to 0, "msg" to "", "data" to body))
    }

    // ---- 同花顺 ----

    /** 竞价异动：按开盘跳空幅度分类，跳空不足 2% 的不列出 */
    private fun auction(m: Market): List<Map<String, Any?>> = m.aShares
        .map { it to (it.bar.open / it.prev - 1) * 100 }
        .filter { abs(it.second) >= 2.0 }
        .sortedByDescending { it.second }
        .map { (s, gap) ->
            val type = when {
                s.bar.open >= s.limitUp - 0.001 -> "涨停试盘"
                gap >= 5 -> "大幅高开"
                gap >= 2 && s.inflowPct > 0 -> "竞价抢筹"
                gap >= 2 -> "高开"
                gap <= -5 -> "大幅低开"
                else -> "低开"
            }
            linkedMapOf(
                "代码" to s.code, "名称" to s.name, "异动类型1" to type, "价格" to s.bar.open,
                "竞价涨幅" to r2(gap), "总金额" to Math.round(s.day.prices[0] * s.day.volumes[0] * 100),
            )
        }

    /**
     * 问财：按词筛选（逗号、顿号、空格分隔）。识别涨停/跌停、涨幅/市盈率/换手率比较、主力流入流出、
     * 上涨/下跌、板块名与股票名称代码；没有一个可识别的词时无结果。
     */
    private fun wencai(m: Market, query: String): List<Map<String, Any?>> {
        val conds = mutableListOf<(Snap) -> Boolean>()
        var noST = false
        for (w in query.split(Regex("[，,、；;。\\s]+")).filter { it.isNotBlank() }) {
            if (w.equals("非ST", true)) { noST = true; continue }
            val num = Regex("""\d+(\.\d+)?""").find(w)?.value?.toDouble()
            val more = "大于" in w || ">" in w || "超过" in w || "高于" in w
            val less = "小于" in w || "<" in w || "低于" in w
            if ("跌停" in w) conds += { it.bar.sealDown } else if ("涨停" in w) conds += { it.bar.sealUp }
            if (num != null && ("涨幅" in w || "涨跌幅" in w)) {
                if (more) conds += { it.pct > num }
                if (less) conds += { it.pct < num }
            }
            if (num != null && ("市盈率" in w || "PE" in w.uppercase()) && less) conds += { it.pe > 0 && it.pe < num }
            if (num != null && "换手" in w && more) conds += { it.turnover > num }
            if ("主力" in w && "流入" in w) conds += { it.inflow > 0 }
            if ("主力" in w && "流出" in w) conds += { it.inflow < 0 }
            if (w == "上涨" || w == "红盘") conds += { it.pct > 0 }
            if (w == "下跌" || w == "绿盘") conds += { it.pct < 0 }
            val named = MarketData.boards.filter { it.name in w }
            if (named.isNotEmpty()) {
                val codes = named.flatMap { MarketData.membersOf(it) }.map { it.secid }.toSet()
                conds += { it.secid in codes }
            } else {
                val hits = m.aShares.filter { it.name in w || w in it.name || it.code == w }.map { it.secid }.toSet()
                if (hits.isNotEmpty()) conds += { it.secid in hits }
            }
        }
        if (conds.isEmpty()) return emptyList()
        return m.aShares.filter { s -> conds.all { it(s) } && !(noST && "ST" in s.name) }
            .sortedByDescending { it.pct }
            .take(50)
            .map { s ->
                linkedMapOf(
                    "股票代码" to s.code, "股票简称" to s.name, "最新价" to f2(s.price), "涨跌幅" to f2(s.pct),
                    "所属同花顺行业" to s.industry, "换手率" to f2(s.turnover),
                    "主力资金流向" to Math.round(s.inflow).toString(), "总市值" to Math.round(s.totalMv).toString(),
                )
            }
    }

    /** 同花顺代码 → secid：USHA 沪、USZA 深（BK 开头为板块）、USTM 北交所指数、UHKG 港股 */
    private fun secidOfThs(code: String): String {
        val c = code.drop(4)
        return when (code.take(4)) {
            "USHA" -> "1.$c"
            "USTM" -> "0.$c"
            "UHKG" -> "116.$c"
            else -> if (c.startsWith("BK")) "90.$c" else "0.$c"
        }
    }

    /** 分钟线：code=USHA600519&interval=5m&count=320 */
    private fun thsKline(m: Market, q: Map<String, String>): Reply {
        val s = m.snap(secidOfThs(q["code"].orEmpty()))
        val klt = when (q["interval"]) {
            "1m" -> 1; "5m" -> 5; "15m" -> 15; "30m" -> 30; "60m" -> 60; "1d" -> 101; "1w" -> 102; else -> null
        }
        val bars = if (s == null || klt == null) emptyList() else m.klines(s.series, klt, q["count"]?.toIntOrNull() ?: 60)
        return Reply.json(mapOf("data" to bars.map {
            linkedMapOf(
                "时间" to it.label, "开盘价" to it.open, "收盘价" to it.close, "最高价" to it.high,
                "最低价" to it.low, "成交量" to it.volume, "成交额" to Math.round(it.amount),
            )
        }))
    }
}
