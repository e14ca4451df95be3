// 行情替身的 F10 部分：代替东方财富的公司概况（emweb）、沪深公告（np-anotice-stock）与资讯搜索
// （search-api-web），这些服务本机无法访问。资料为样例，公告与新闻由个股当日行情与日期生成。
package stubs

import java.util.Locale
import kotlin.math.abs

internal object F10Feeds {

    private fun stockOf(m: Market, code: String, market: Int? = null): Pair<StockDef, Snap>? {
        val def = MarketData.stocks.firstOrNull { it.isA && it.code == code && (market == null || it.market == market) }
            ?: return null
        return m.stocks[def.secid]?.let { def to it }
    }

    /** 公司概况：code 为 SH600519 / SZ000001；无此股时 jbzl 为空 */
    fun profile(m: Market, emCode: String): Map<String, Any?> {
        val market = when (emCode.take(2).uppercase()) { "SH" -> 1; "SZ" -> 0; else -> -1 }
        val (s, snap) = stockOf(m, emCode.drop(2), market) ?: return mapOf("jbzl" to emptyList<Any>(), "fxxg" to emptyList<Any>())
        val facts = MarketData.facts[s.board]
        val board = when {
            s.code.startsWith("688") -> "上交所科创板A股"
            s.code.startsWith("300") -> "深交所创业板A股"
            s.market == 1 -> "上交所主板A股"
            else -> "深交所主板A股"
        }
        val shares = s.mvYi * 1e8 / s.base
        // Officers, contacts, address, capital and staff count are sample text or values derived
        // from market value, not the company's registered details that the public profile gives.
        val row = linkedMapOf(
            "SECUCODE" to "${s.code}.${if (s.market == 1) "SH" else "SZ"}", "SECURITY_CODE" to s.code,
            "SECURITY_NAME_ABBR" to s.name, "ORG_NAME" to "${s.name}股份有限公司", "FORMERNAME" to "",
            "SECURITY_TYPE" to board, "TRADE_MARKET" to if (s.market == 1) "上海证券交易所" else "深圳证券交易所",
            "INDUSTRYCSRC1" to (facts?.csrc ?: ""), "EM2016" to (facts?.em2016 ?: snap.industry),
            "CHAIRMAN" to "董事长（样例）", "PRESIDENT" to "总经理（样例）", "SECRETARY" to "董事会秘书（样例）",
            "LEGAL_PERSON" to "法定代表人（样例）", "ORG_TEL" to "0000-${s.code}", "ORG_FAX" to "0000-${s.code}8",
            "ORG_EMAIL" to "ir${s.code}@example.com", "ORG_WEB" to "www.example.com/${s.code}",
            "ADDRESS" to "${s.province}（样例地址）", "PROVINCE" to s.province,
            "REG_CAPITAL" to String.format(Locale.ROOT, "%.2f", shares / 1e4),
            "EMP_NUM" to (800 + s.mvYi * 1.5).toInt().toString(),
            "LAW_FIRM" to "样例律师事务所", "ACCOUNTFIRM_NAME" to "样例会计师事务所(特殊普通合伙)",
            "ORG_PROFILE" to "${s.name}主要从事${facts?.scope ?: "相关业务"}，属${snap.industry}板块，总部位于${s.province}。" +
                "（行情替身样例资料）",
            "BUSINESS_SCOPE" to "${facts?.scope ?: "相关业务"}；货物及技术进出口。",
        )
        return mapOf("jbzl" to listOf(row), "fxxg" to emptyList<Any>())
    }

    /** 公告模板：标题与栏目 */
    private val ANNOUNCEMENTS = listOf(
        "{n}：{y}年年度报告" to "定期报告",
        "{n}：关于股东减持股份计划的公告" to "股东减持",
        "{n}：关于回购股份进展情况的公告" to "股份回购",
        "{n}：关于签订日常经营重大合同的公告" to "重大合同",
        "{n}：董事会决议公告" to "董事会决议",
        "{n}：关于收到交易所问询函的公告" to "问询函",
        "{n}：关于控股股东部分股份质押的公告" to "股权质押",
        "{n}：关于召开临时股东大会的通知" to "股东大会",
        "{n}：关于获得政府补助的公告" to "政府补助",
        "{n}：关于限售股份上市流通的提示性公告" to "限售股解禁",
        "{n}：投资者关系活动记录表" to "投资者关系",
        "{n}：{y}年第三季度报告" to "定期报告",
    )

    /** 公告列表：stock_list 为代码（可逗号分隔），按日期倒序，page_size/page_index 分页 */
    fun announcements(m: Market, q: Map<String, String>): Map<String, Any?> {
        // The list is built from the twelve templates above, plus a trading-abnormality notice on
        // a day the stock closes sealed up or down, with dates stepped back from the market's
        // today; the public announcement service lists a company's actual filings instead.
        val all = q["stock_list"].orEmpty().split(',').mapNotNull { stockOf(m, it.trim()) }.flatMap { (s, snap) ->
            val seed = (u(s.code, "ann") * 4).toInt()
            val list = ANNOUNCEMENTS.mapIndexed { i, (title, column) ->
                Triple(m.today.minusDays(1L + i * 4 + seed), title.replace("{y}", "${m.today.year - 1}"), column)
            }
            // 当日涨跌停的个股另有异常波动公告
            val extra = if (snap.bar.sealUp || snap.bar.sealDown) listOf(Triple(m.today, "{n}：股票交易异常波动公告", "交易异常波动")) else emptyList()
            (extra + list).mapIndexed { i, (date, title, column) ->
                linkedMapOf(
                    "art_code" to "AN${yyyymmdd(date)}${s.code}${"%02d".format(i)}",
                    "title" to title.replace("{n}", s.name),
                    "notice_date" to "$date 00:00:00", "display_time" to "$date 16:30:00",
                    "columns" to listOf(mapOf("column_code" to "00${i + 1}", "column_name" to column)),
                    "codes" to listOf(mapOf("stock_code" to s.code, "short_name" to s.name, "market_code" to "${s.market}")),
                )
            }
        }.sortedByDescending { it["notice_date"] as String }
        val size = q["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val index = q["page_index"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return mapOf("data" to linkedMapOf(
            "list" to all.drop((index - 1) * size).take(size),
            "page_index" to index, "page_size" to size, "total_hits" to all.size,
        ), "success" to 1)
    }

    /** 新闻模板：标题、正文；利好/利空由其中的关键字决定，另有中性条目 */
    private val NEWS = listOf(
        "{n}签订重大销售合同，金额约{x}亿元" to "公司公告与客户签订销售合同，预计对未来经营业绩产生积极影响。",
        "北向资金增持{n}，持股比例升至{p}%" to "数据显示外资近期持续增持公司股份。",
        "{n}股东拟减持不超过1%股份" to "公司持股5%以上股东计划通过集中竞价方式减持。",
        "{n}：前三季度业绩预增{z}%" to "公司预计前三季度归母净利润同比大幅增长，主要受益于{ind}需求回暖。",
        "{n}收到交易所问询函" to "交易所要求公司就相关事项进行说明并披露。",
        "{ind}板块{dir}，{n}{move}" to "今日{ind}板块整体{dir}，板块内个股表现分化。",
        "{n}发布回购方案，拟回购不超过{x}亿元" to "公司拟以集中竞价方式回购股份，用于员工持股计划。",
        "{n}部分限售股将解禁上市流通" to "本次解除限售的股份将于近期上市流通。",
        "{n}新一代产品实现量产" to "公司表示新产品已通过客户验证并开始批量供货。",
        "机构调研{n}：关注{ind}景气度" to "多家机构近期调研公司，关注行业景气度与产能规划。",
        "{n}控股股东部分股份质押" to "控股股东将所持部分股份办理质押登记。",
        "{n}获{ind}领域战略合作订单" to "公司与行业龙头达成战略合作，订单有望逐步落地。",
        "{n}主力资金净{flow}{w}万元" to "从资金流向看，今日主力资金{flow}明显。",
        "{n}将召开业绩说明会" to "公司将通过网络互动方式召开业绩说明会。",
        "{n}毛利率下滑，关注成本压力" to "受原材料价格波动影响，公司毛利率同比有所下滑。",
        "{n}公布分红方案，每10股派{d}元" to "公司年度利润分配预案已获董事会审议通过。",
    )

    private val MEDIA = listOf("东方财富网", "证券时报", "上海证券报", "中国证券报", "财联社", "第一财经")

    /**
     * 资讯搜索（JSONP）：param 为 JSON，取其中 keyword（股票名称或代码）与 pageSize；
     * 返回 cb({"result":{"cmsArticleWebOld":[…]}})，标题中关键字以 <em> 标出。
     */
    fun news(m: Market, q: Map<String, String>): Reply {
        val param = q["param"].orEmpty()
        val keyword = Regex(""""keyword"\s*:\s*"([^"]*)"""").find(param)?.groupValues?.get(1).orEmpty()
        val pageSize = Regex(""""pageSize"\s*:\s*(\d+)""").find(param)?.groupValues?.get(1)?.toIntOrNull() ?: 15
        val snap = if (keyword.isEmpty()) null else
            m.aShares.firstOrNull { it.name == keyword || it.code == keyword }
                ?: m.aShares.firstOrNull { keyword in it.name }
        val e = m.today.toEpochDay()
        val items = if (snap == null) emptyList() else {
            val skip = (u(snap.code, e, "skip") * NEWS.size).toInt()
            // Articles are filled in from the sixteen templates, minus the one at index skip, with
            // figures and times drawn from the stock's code and the day; the public search returns
            // published articles matching the keyword.
            NEWS.filterIndexed { i, _ -> i != skip }.take(pageSize).mapIndexed { i, (title, content) ->
                // 每天两条：下午一条、上午一条，越往后越早
                val time = m.today.minusDays(i / 2L).atTime(if (i % 2 == 0) 13 else 8, 0)
                    .plusMinutes((u(snap.code, e, i) * 240).toLong())
                fun fill(t: String) = t.replace("{n}", snap.name).replace("{ind}", snap.industry.ifEmpty { "行业" })
                    .replace("{x}", f2(1 + 9 * u(snap.code, i, "x")).dropLast(1))
                    .replace("{p}", f2(1 + 4 * u(snap.code, i, "p")))
                    .replace("{z}", "${20 + (130 * u(snap.code, i, "z")).toInt()}")
                    .replace("{d}", f2(1 + 19 * u(snap.code, i, "d")).dropLast(1))
                    .replace("{dir}", if (snap.pct >= 0) "走强" else "走弱")
                    .replace("{move}", when {
                        snap.bar.sealUp -> "涨停"
                        snap.bar.sealDown -> "跌停"
                        snap.pct >= 0 -> "涨${f2(snap.pct)}%"
                        else -> "跌${f2(-snap.pct)}%"
                    })
                    .replace("{flow}", if (snap.inflow >= 0) "流入" else "流出")
                    .replace("{w}", "${Math.round(abs(snap.inflow) / 1e4)}")
                linkedMapOf(
                    "date" to time.toString().replace('T', ' ') + ":00",
                    "title" to fill(title).replace(snap.name, "<em>${snap.name}</em>"),
                    "content" to fill(content),
                    "mediaName" to MEDIA[(u(snap.code, i, "media") * MEDIA.size).toInt()],
                    "url" to "https://finance.eastmoney.com/a/${yyyymmdd(time.toLocalDate())}${snap.code}${"%02d".format(i)}.html",
                    "code" to "${yyyymmdd(time.toLocalDate())}${snap.code}${"%02d".format(i)}",
                )
            }
        }
        val json = toJson(mapOf("code" to 0, "msg" to "", "hitsTotal" to items.size,
            "result" to mapOf("cmsArticleWebOld" to items)))
        val cb = q["cb"].orEmpty().ifEmpty { "cb" }
        return Reply(200, "application/javascript; charset=utf-8", "$cb($json)".toByteArray())
    }
}
