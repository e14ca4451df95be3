// 行情替身的计算部分：代替东方财富 / 腾讯财经 / 同花顺的公开行情服务（本机无法访问外网）。
// 由 MarketData 的样本按交易日确定性地生成日线、分时、当日行情、板块与指数、涨跌停池。
package stubs

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

internal fun r2(x: Double): Double = Math.round(x * 100.0) / 100.0

/** 由若干键确定的伪随机数 [0,1)：同一代码同一天结果不变 */
internal fun u(vararg keys: Any): Double {
    var h = 1125899906842597L
    for (ch in keys.joinToString("|")) h = 31 * h + ch.code
    // splitmix64 收尾，打散相近的键
    var z = h + -0x61c8864680b583ebL
    z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
    z = (z xor (z ushr 27)) * -0x6b2fb644ecceee15L
    z = z xor (z ushr 31)
    return (z ushr 11).toDouble() / (1L shl 53).toDouble()
}

/** [-1,1) 的确定性噪声 */
internal fun n(vararg keys: Any): Double = u(*keys) * 2 - 1

internal fun isWeekend(d: LocalDate) = d.dayOfWeek == DayOfWeek.SATURDAY || d.dayOfWeek == DayOfWeek.SUNDAY

/** 不晚于 d 的最近交易日（只排除周末） */
internal fun tradeDay(d: LocalDate): LocalDate {
    var x = d
    while (isWeekend(x)) x = x.minusDays(1)
    return x
}

internal fun prevDay(d: LocalDate): LocalDate = tradeDay(d.minusDays(1))

/** 分时下标 → 时刻：0 为 09:30（集合竞价），1..120 上午，121..240 下午 */
internal fun minuteTime(i: Int): LocalTime =
    if (i <= 120) LocalTime.of(9, 30).plusMinutes(i.toLong()) else LocalTime.of(13, 0).plusMinutes(i - 120L)

/**
 * 一条价格序列（个股、板块或指数）。wave/noise 决定历史走势，spread 为日内振幅尺度，
 * limit 为涨跌幅限制（0 不设），baseVol 为常态日成交量（手）。
 */
internal class Series(
    val id: String,
    val base: Double,
    val wave: Double,
    val noise: Double,
    val spread: Double,
    val limit: Double,
    val role: LimitRole?,
    val baseVol: Double,
    val circShares: Double,
    val unitPrice: Double? = null,
)

/** 一根日线；sealUp/sealDown 表示收盘封在涨停/跌停 */
internal data class DayBar(
    val date: LocalDate,
    val prev: Double,
    val open: Double,
    val close: Double,
    val high: Double,
    val low: Double,
    val volume: Long,
    val amount: Double,
    val sealUp: Boolean,
    val sealDown: Boolean,
)

/** 一天 241 个分钟点的价格与成交量（手） */
internal class Intraday(val date: LocalDate, val prices: DoubleArray, val volumes: LongArray) {
    val amount: Double get() = prices.indices.sumOf { prices[it] * volumes[it] * 100 }
}

/** 一根 K 线（日/周/月/分钟），label 为日期或 "yyyy-MM-dd HH:mm" */
internal class KBar(
    val label: String,
    val open: Double,
    val close: Double,
    val high: Double,
    val low: Double,
    val volume: Long,
    val amount: Double,
    val prev: Double,
    val circShares: Double,
) {
    val pct: Double get() = if (prev > 0) r2((close / prev - 1) * 100) else 0.0
    val amplitude: Double get() = if (prev > 0) r2((high - low) / prev * 100) else 0.0
    val turnover: Double get() = if (circShares > 0) r2(volume * 100.0 / circShares * 100) else 0.0
}

/** 当日行情快照：个股、板块（members 为成分股）或指数 */
internal class Snap(
    val secid: String,
    val name: String,
    val series: Series,
    val bar: DayBar,
    val day: Intraday,
    val totalMv: Double,
    val circMv: Double,
    val pe: Double,
    val pb: Double,
    val amount: Double,
    val inflowPct: Double,
    val industry: String,
    val volumeRatio: Double,
    val members: List<Snap> = emptyList(),
) {
    val code: String get() = secid.substringAfter('.')
    val market: Int get() = secid.substringBefore('.').toInt()
    val price: Double get() = bar.close
    val prev: Double get() = bar.prev
    val change: Double get() = r2(price - prev)
    val pct: Double get() = if (prev > 0) r2((price / prev - 1) * 100) else 0.0
    val amplitude: Double get() = if (prev > 0) r2((bar.high - bar.low) / prev * 100) else 0.0
    val turnover: Double get() = if (series.circShares > 0) r2(bar.volume * 100.0 / series.circShares * 100) else 0.0
    val inflow: Double get() = Math.round(amount * inflowPct / 100).toDouble()

    /** 涨速：最近 5 分钟涨跌幅 */
    val speed: Double get() = day.prices.let { p -> if (p[235] > 0) r2((p[240] / p[235] - 1) * 100) else 0.0 }
    val up: Int get() = members.count { it.pct > 0 }
    val down: Int get() = members.count { it.pct < 0 }
    val flat: Int get() = members.count { it.pct == 0.0 }
    val leader: Snap? get() = members.maxByOrNull { it.pct }
    val isA: Boolean get() = series.limit > 0
    val limitUp: Double get() = limitPrice(prev, series.limit, true)
    val limitDown: Double get() = limitPrice(prev, series.limit, false)
}

internal fun limitPrice(prev: Double, limit: Double, up: Boolean): Double =
    r2(prev * (if (up) 1 + limit else 1 - limit))

/** 封板统计：首次封板、最后封板的分钟下标与开板（炸板）次数 */
internal class SealStats(val first: Int, val last: Int, val breaks: Int) {
    /** HHmmss 整数；下标 0 视为 09:25 竞价封板 */
    fun time(i: Int): Int = if (i <= 0) 92500 else minuteTime(i).let { it.hour * 10000 + it.minute * 100 }
}

/**
 * 一个交易日的整个市场。today 为该交易日；同一天内所有应答互相一致
 * （日线最后一根即当日行情，分时汇总即当日高低量额，板块与指数由成分股算出）。
 */
internal class Market private constructor(val today: LocalDate) {
    private val todayClose = HashMap<String, Double>()
    private val streakCache = HashMap<String, Set<LocalDate>>()

    val stocks: Map<String, Snap>
    val boards: Map<String, Snap>
    val indices: Map<String, Snap>

    init {
        val yd = prevDay(today)
        val e = today.toEpochDay()
        val stockSeries = MarketData.stocks.associateWith { s ->
            val shares = s.mvYi * 1e8 / s.base
            Series(s.secid, s.base, 0.15, 0.012, 0.012, s.limit, MarketData.roles[s.code]?.takeIf { s.isA },
                shares * s.circRatio * s.turnover / 100 / 100, shares * s.circRatio)
        }
        for ((s, ser) in stockSeries) {
            val prev = close(ser, yd)
            val role = ser.role
            todayClose[s.secid] = if (role != null) limitPrice(prev, s.limit, role.up) else {
                // 板块强弱 + 个股自身波动，不触及涨跌停
                val cap = if (s.limit > 0) s.limit * 100 - 0.6 else 8.0
                val tilt = MarketData.board(s.board)?.tilt ?: 0.0
                val pct = (tilt + 1.2 * n(s.board, e, "drift") + 2.2 * n(s.secid, e, "pct")).coerceIn(-cap, cap)
                r2(prev * (1 + pct / 100))
            }
        }
        stocks = stockSeries.entries.associate { (s, ser) -> s.secid to stockSnap(s, ser) }
        val aShares = stocks.values.filter { it.isA }
        boards = MarketData.boards.associate { b ->
            val members = MarketData.membersOf(b).mapNotNull { stocks[it.secid] }
            b.secid to groupSnap(b.secid, b.name, b.base, 0.10, 0.008, members, 1.0, members.map { it.pct }.average())
        }
        indices = MarketData.indices.associate { x ->
            val members = MarketData.stocks.filter { it.isA && x.filter(it) }.mapNotNull { stocks[it.secid] }
            val pct = if (members.isEmpty()) {
                0.5 * aShares.map { it.pct }.average() + 1.2 * n(x.secid, e, "pct")
            } else {
                members.sumOf { it.pct * it.circMv } / members.sumOf { it.circMv }
            }
            // 指数成交按样本放大到全市场量级
            x.secid to groupSnap(x.secid, x.name, x.base, 0.06, 0.004, members.ifEmpty { aShares }, if (members.isEmpty()) 2.0 else 100.0, pct)
        }
    }

    private fun stockSnap(s: StockDef, ser: Series): Snap {
        val b0 = bar(ser, today)
        val breaks = ser.role?.takeIf { it.up }?.breaks ?: 0
        val day = path(b0, ser.id, breaks)
        val bar = b0.copy(amount = day.amount)
        val scale = bar.close / s.base
        val totalMv = s.mvYi * 1e8 * scale
        val pct = (bar.close / bar.prev - 1) * 100
        val e = today.toEpochDay()
        val inflowPct = when {
            bar.sealUp -> 5 + 10 * u(s.secid, e, "flow")
            bar.sealDown -> -5 - 10 * u(s.secid, e, "flow")
            else -> (0.8 * pct + 5 * n(s.secid, e, "flow")).coerceIn(-20.0, 20.0)
        }
        return Snap(
            s.secid, s.name, ser, bar, day, totalMv, totalMv * s.circRatio, r2(s.pe * scale), r2(s.pb * scale),
            bar.amount, r2(inflowPct), MarketData.board(s.board)?.name ?: "", volumeRatio(ser, bar),
        )
    }

    /** 板块/指数：今日涨跌幅由成分股给出，量额为成分股之和乘 scale */
    private fun groupSnap(secid: String, name: String, base: Double, wave: Double, noise: Double,
                          members: List<Snap>, scale: Double, pct: Double): Snap {
        val ser = Series(secid, base, wave, noise, wave / 25, 0.0, null,
            members.sumOf { it.series.baseVol } * scale, members.sumOf { it.series.circShares } * scale,
            members.map { it.price }.average())
        todayClose[secid] = r2(close(ser, prevDay(today)) * (1 + pct / 100))
        val b0 = bar(ser, today).copy(volume = (members.sumOf { it.bar.volume } * scale).toLong())
        val day = path(b0, secid, 0)
        val amount = members.sumOf { it.amount } * scale
        val inflow = members.sumOf { it.inflow } * scale
        return Snap(
            secid, name, ser, b0.copy(amount = amount), day, members.sumOf { it.totalMv } * scale,
            members.sumOf { it.circMv } * scale, 0.0, 0.0, amount,
            if (amount > 0) r2(inflow / amount * 100) else 0.0, "", volumeRatio(ser, b0), members,
        )
    }

    /** 量比：当日量 / 前 5 日均量 */
    private fun volumeRatio(ser: Series, bar: DayBar): Double {
        val avg = daysBack(6).dropLast(1).map { bar(ser, it).volume }.average()
        return if (avg > 0) r2(bar.volume / avg) else 0.0
    }

    fun snap(secid: String): Snap? = stocks[secid] ?: boards[secid] ?: indices[secid]

    val aShares: List<Snap> get() = stocks.values.filter { it.isA }

    /** 截至 end 的最近 count 个交易日，旧在前 */
    fun daysBack(count: Int, end: LocalDate = today): List<LocalDate> {
        val out = ArrayList<LocalDate>(count)
        var d = tradeDay(end)
        repeat(count) { out.add(d); d = prevDay(d) }
        return out.asReversed()
    }

    /** 连板/连续跌停的交易日（含今天） */
    private fun streakDays(role: LimitRole, id: String): Set<LocalDate> =
        synchronized(streakCache) { streakCache.getOrPut(id) { daysBack(role.days).toSet() } }

    /** d 日收盘价：今天取当日行情，连板日按涨跌停价，其余为参考价上的波动 */
    fun close(s: Series, d: LocalDate): Double {
        if (d == today) todayClose[s.id]?.let { return it }
        val role = s.role
        if (role != null && d < today && d in streakDays(role, s.id)) {
            return limitPrice(close(s, prevDay(d)), s.limit, role.up)
        }
        val e = d.toEpochDay().toDouble()
        val p1 = 60 + 60 * u(s.id, "p1")
        val p2 = 10 + 10 * u(s.id, "p2")
        val level = 1 + s.wave * sin(2 * PI * e / p1 + 2 * PI * u(s.id, "f1")) +
            s.wave / 4 * sin(2 * PI * e / p2 + 2 * PI * u(s.id, "f2"))
        return r2(s.base * level * (1 + s.noise * n(s.id, e)))
    }

    /** d 日的日线（今天取快照里的那根，成交额来自分时） */
    fun dayBar(s: Series, d: LocalDate): DayBar = if (d == today) snap(s.id)?.bar ?: bar(s, d) else bar(s, d)

    fun intraday(s: Series, d: LocalDate): Intraday = if (d == today) snap(s.id)?.day ?: path(bar(s, d), s.id, 0) else path(bar(s, d), s.id, 0)

    private fun bar(s: Series, d: LocalDate): DayBar {
        val prev = close(s, prevDay(d))
        val c = close(s, d)
        val e = d.toEpochDay()
        val lim = s.limit
        val up = if (lim > 0) limitPrice(prev, lim, true) else Double.MAX_VALUE
        val dn = if (lim > 0) limitPrice(prev, lim, false) else 0.0
        val sealUp = lim > 0 && c >= up - 0.001
        val sealDown = lim > 0 && c <= dn + 0.001
        val pct = (c / prev - 1) * 100
        // 三连板及以上当天一字开盘
        val oneWord = sealUp && d == today && (s.role?.days ?: 0) >= 3
        val open = when {
            oneWord -> c
            sealUp -> min(up, r2(prev * (1 + (2 + 4 * u(s.id, e, "gap")) / 100)))
            sealDown -> max(dn, r2(prev * (1 - (1 + 3 * u(s.id, e, "gap")) / 100)))
            else -> r2(prev * (1 + (0.3 * pct + 90 * s.spread * n(s.id, e, "gap")) / 100)).coerceIn(dn, up)
        }
        val high = if (sealUp) c else min(up, r2(max(open, c) * (1 + s.spread * u(s.id, e, "h"))))
        val low = if (oneWord || sealDown) c else max(dn, r2(min(open, c) * (1 - s.spread * u(s.id, e, "l"))))
        // 盘中拉到涨停（非一字）的当天放量成交，一字板缩量
        val vol = s.baseVol * (0.7 + 0.6 * u(s.id, e, "v")) * (1 + abs(pct) / 4) *
            (if (oneWord) 0.25 else if (sealUp) 1.5 else 1.0)
        val amount = vol * 100 * (s.unitPrice ?: ((open + high + low + c) / 4))
        return DayBar(d, prev, open, c, high, low, vol.toLong(), Math.round(amount).toDouble(), sealUp, sealDown)
    }

    /**
     * 日内走势：开盘 → 两个极值 → 收盘，线性插值加噪声，始终落在 [最低, 最高] 内且恰好触及两端。
     * 收在涨停（跌停）时从封板时刻起保持封板价，breaks 为盘中开板次数。
     */
    private fun path(b: DayBar, id: String, breaks: Int): Intraday {
        val o = b.open; val c = b.close; val h = b.high; val l = b.low
        val k = "$id|${b.date}"
        val pts = sortedMapOf(0 to o, 240 to c)
        var seal = -1
        when {
            b.sealUp -> {
                seal = if (o >= h) 0 else 5 + (150 * u(k, "seal")).toInt()
                val tl = if (seal <= 1) 0 else 1 + ((seal - 2) * u(k, "t")).toInt()
                pts[tl] = l; pts[seal] = h
            }
            b.sealDown -> {
                seal = if (o <= l) 0 else 5 + (150 * u(k, "seal")).toInt()
                val th = if (seal <= 1) 0 else 1 + ((seal - 2) * u(k, "t")).toInt()
                pts[th] = h; pts[seal] = l
            }
            else -> {
                val t1 = 10 + (100 * u(k, "t1")).toInt()
                val t2 = t1 + 10 + ((225 - t1) * u(k, "t2")).toInt()
                pts[t1] = if (c >= o) l else h
                pts[t2] = if (c >= o) h else l
            }
        }
        if (seal == 0) pts[0] = o
        val p = DoubleArray(241)
        val keys = pts.entries.toList()
        for (j in 0 until keys.size - 1) {
            val (t0, v0) = keys[j]
            val (t1, v1) = keys[j + 1]
            for (i in t0..t1) p[i] = v0 + (v1 - v0) * (i - t0) / max(1, t1 - t0)
        }
        val amp = (h - l) * 0.08
        for (i in 0..240) {
            var v = if (i in pts.keys) p[i] else (p[i] + amp * n(k, i)).coerceIn(l, h)
            if (b.sealUp && seal >= 0) v = if (i >= seal) h else min(v, max(l, h - 0.01))
            if (b.sealDown && seal >= 0) v = if (i >= seal) l else max(v, min(h, l + 0.01))
            p[i] = r2(v)
        }
        // 炸板：封板后短暂打开 3 分钟再回封
        if (b.sealUp && breaks > 0) {
            val span = 240 - seal
            for (j in 1..breaks) {
                val start = seal + span * j / (breaks + 2)
                val dip = max(l, r2(h * (1 - 0.01 - 0.015 * u(k, "dip", j))))
                for (i in start until min(start + 3, 240)) p[i] = dip
            }
        }
        // 成交量：开收盘放量的 U 形分布，封板期间缩量
        val w = DoubleArray(241) { i ->
            val base = if (i == 0) 2.5 else 1 + 1.5 * exp(-i / 20.0) + 0.8 * exp(-(240 - i) / 20.0) + 0.3 * u(k, "w", i)
            val sealed = seal in 0 until i && ((b.sealUp && p[i] >= h) || (b.sealDown && p[i] <= l))
            if (sealed) base * 0.25 else base
        }
        val total = w.sum()
        val vols = LongArray(241) { (b.volume * w[it] / total).toLong() }
        vols[240] += b.volume - vols.sum()
        return Intraday(b.date, p, vols)
    }

    /** 对分时统计封板（up）或封跌停：首次、最后一次触及 price 的下标与中途打开次数 */
    fun sealStats(day: Intraday, price: Double, up: Boolean): SealStats {
        var first = -1; var last = -1; var breaks = 0; var on = false
        for (i in 0..240) {
            val at = if (up) day.prices[i] >= price - 0.001 else day.prices[i] <= price + 0.001
            if (at && !on) {
                if (first < 0) first = i else breaks++
                last = i
            }
            on = at
        }
        return SealStats(first, last, breaks)
    }

    /** 截至今天连续收在涨停（up）或跌停的天数 */
    fun streak(s: Snap, up: Boolean): Int {
        var d = today
        var count = 0
        while (count < 30) {
            val b = dayBar(s.series, d)
            if (if (up) !b.sealUp else !b.sealDown) break
            count++
            d = prevDay(d)
        }
        return count
    }

    /**
     * K 线：klt 101 日、102 周、103 月，1/5/15/30/60 分钟；返回最近 count 根，旧在前。
     */
    fun klines(s: Series, klt: Int, count: Int): List<KBar> = when (klt) {
        101 -> daysBack(count).map { d ->
            val b = dayBar(s, d)
            KBar(d.toString(), b.open, b.close, b.high, b.low, b.volume, b.amount, b.prev, s.circShares)
        }
        102, 103 -> daysBack(count * (if (klt == 102) 5 else 22) + 25)
            .map { dayBar(s, it) }
            .groupBy { if (klt == 102) it.date.with(DayOfWeek.MONDAY) else it.date.withDayOfMonth(1) }
            .values.map { g ->
                KBar(g.last().date.toString(), g.first().open, g.last().close, g.maxOf { it.high }, g.minOf { it.low },
                    g.sumOf { it.volume }, g.sumOf { it.amount }, g.first().prev, s.circShares)
            }.takeLast(count)
        1, 5, 15, 30, 60 -> {
            val perDay = 240 / klt
            daysBack((count + perDay - 1) / perDay).flatMap { d ->
                val day = intraday(s, d)
                val p = day.prices
                (0 until perDay).map { j ->
                    val start = j * klt + 1
                    val end = start + klt - 1
                    val vol = (start..end).sumOf { day.volumes[it] } + (if (j == 0) day.volumes[0] else 0L)
                    val amount = (start..end).sumOf { p[it] * day.volumes[it] * 100 } + (if (j == 0) p[0] * day.volumes[0] * 100 else 0.0)
                    val range = (start - 1..end).map { p[it] }
                    KBar("$d ${minuteTime(end)}", p[start - 1], p[end], range.max(), range.min(), vol,
                        Math.round(amount).toDouble(), p[start - 1], s.circShares)
                }
            }.takeLast(count)
        }
        else -> emptyList()
    }

    /** 涨跌分布：±11 为涨停/跌停，其余按涨跌幅向上取整到 ±1..±10，0 为平盘 */
    fun distribution(): Map<Int, Int> = aShares.groupingBy { s ->
        when {
            s.bar.sealUp -> 11
            s.bar.sealDown -> -11
            s.pct > 0 -> ceil(s.pct).toInt().coerceIn(1, 10)
            s.pct < 0 -> -ceil(-s.pct).toInt().coerceIn(1, 10)
            else -> 0
        }
    }.eachCount()

    companion object {
        private val cache = LinkedHashMap<LocalDate, Market>()

        /** 当前交易日（周末取上周五） */
        fun currentDay(): LocalDate = tradeDay(LocalDate.now())

        /** 某交易日的市场；晚于当前交易日的日期按当前交易日 */
        @Synchronized
        fun of(day: LocalDate = currentDay()): Market {
            // The current trading day is served as a finished session with final closing values
            // even before the open or during trading, when the live feeds would still show partial
            // data.
            val d = tradeDay(minOf(day, currentDay()))
            return cache.getOrPut(d) { Market(d) }.also { if (cache.size > 4) cache.remove(cache.keys.first()) }
        }
    }
}
