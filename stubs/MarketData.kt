// 行情替身的样本数据：代替东方财富 / 腾讯财经 / 同花顺的公开行情服务（本机无法访问外网）。
// 这里只有静态事实（个股、板块、指数、公司资料模板），所有应答都由 MarketModel 按日期与请求计算得出。
package stubs

/**
 * 个股样本。base 为参考价（元），mvYi 为参考价下的总市值（亿元），circRatio 为流通占比，
 * turnover 为常态换手率（%），pe/pb 为参考价下的市盈率/市净率（pe 为负表示亏损）。
 */
internal class StockDef(
    val secid: String,
    val name: String,
    val board: String,
    val base: Double,
    val mvYi: Double,
    val circRatio: Double,
    val turnover: Double,
    val pe: Double,
    val pb: Double,
    val province: String,
) {
    val code: String get() = secid.substringAfter('.')
    val market: Int get() = secid.substringBefore('.').toInt()
    val isA: Boolean get() = market == 0 || market == 1

    /** 涨跌幅限制：科创板/创业板 20%，主板 10%，港股不设（0） */
    val limit: Double get() = when {
        !isA -> 0.0
        code.startsWith("688") || code.startsWith("300") -> 0.20
        else -> 0.10
    }
}

/** 板块样本：type 2 行业、3 概念；tilt 为当日强弱倾向（百分点）；概念板块自带成分股 */
internal class BoardDef(
    val code: String,
    val name: String,
    val type: Int,
    val base: Double,
    val tilt: Double = 0.0,
    val members: List<String> = emptyList(),
) {
    val secid: String get() = "90.$code"
}

/** 指数样本：成分为满足 filter 的 A 股 */
internal class IndexDef(
    val secid: String,
    val name: String,
    val base: Double,
    val filter: (StockDef) -> Boolean,
) {
    val code: String get() = secid.substringAfter('.')
    val market: Int get() = secid.substringBefore('.').toInt()
}

/** 当日涨跌停角色：up 为涨停（否则跌停），days 为连续天数，breaks 为炸板次数 */
internal class LimitRole(val up: Boolean, val days: Int, val breaks: Int = 0)

/** 行业的公司资料模板：证监会行业、东财行业、经营范围 */
internal class IndustryFacts(val csrc: String, val em2016: String, val scope: String)

internal object MarketData {

    /**
     * Only the securities listed here exist in the stub, so any other secid makes snap return
     * null, while the live services cover the whole market.
     */
    val stocks: List<StockDef> = listOf(
        // 默认持仓（WatchlistStore.DEFAULT_HOLDINGS）
        StockDef("1.688362", "甬矽电子", "BK1036", 30.0, 122.0, 0.55, 3.5, 120.0, 4.2, "浙江"),
        StockDef("0.002475", "立讯精密", "BK0459", 40.0, 2900.0, 0.99, 1.6, 26.0, 4.6, "广东"),
        StockDef("0.300953", "震裕科技", "BK1033", 95.0, 118.0, 0.75, 5.5, 45.0, 4.8, "浙江"),
        StockDef("116.09988", "阿里巴巴-W", "", 120.0, 22900.0, 1.0, 0.6, 18.0, 2.1, "浙江"),
        StockDef("1.688041", "海光信息", "BK1036", 150.0, 3480.0, 0.45, 1.2, 180.0, 18.0, "天津"),
        StockDef("1.601689", "拓普集团", "BK0481", 60.0, 1040.0, 0.98, 1.5, 30.0, 4.0, "浙江"),
        StockDef("0.300033", "同花顺", "BK0737", 280.0, 1500.0, 0.62, 3.8, 90.0, 16.0, "浙江"),
        StockDef("1.688361", "中科飞测", "BK1036", 95.0, 300.0, 0.40, 2.2, 210.0, 9.5, "广东"),
        StockDef("1.688825", "长鑫科技", "BK1036", 45.0, 2600.0, 0.12, 4.5, -60.0, 3.1, "安徽"),
        StockDef("1.688521", "芯原股份", "BK1036", 90.0, 450.0, 0.92, 4.0, -150.0, 12.0, "上海"),
        // 其他样本
        StockDef("1.600036", "招商银行", "BK0475", 42.0, 10600.0, 0.82, 0.35, 6.8, 0.95, "广东"),
        StockDef("1.601398", "工商银行", "BK0475", 7.2, 25600.0, 0.74, 0.15, 7.2, 0.70, "北京"),
        StockDef("0.000001", "平安银行", "BK0475", 11.5, 2230.0, 1.0, 0.6, 4.8, 0.50, "广东"),
        StockDef("1.601166", "兴业银行", "BK0475", 21.0, 4360.0, 1.0, 0.4, 5.5, 0.55, "福建"),
        StockDef("1.600519", "贵州茅台", "BK0477", 1450.0, 18200.0, 1.0, 0.3, 21.0, 7.5, "贵州"),
        StockDef("0.000858", "五粮液", "BK0477", 125.0, 4850.0, 1.0, 0.5, 15.0, 3.6, "四川"),
        StockDef("0.000568", "泸州老窖", "BK0477", 125.0, 1840.0, 1.0, 0.7, 14.0, 4.2, "四川"),
        StockDef("1.688981", "中芯国际", "BK1036", 90.0, 7200.0, 0.27, 2.8, 150.0, 5.2, "上海"),
        StockDef("1.603501", "韦尔股份", "BK1036", 120.0, 1460.0, 0.98, 1.3, 45.0, 5.8, "上海"),
        StockDef("0.002371", "北方华创", "BK1036", 420.0, 2240.0, 0.99, 1.1, 50.0, 8.0, "北京"),
        StockDef("0.002463", "沪电股份", "BK0459", 45.0, 860.0, 0.99, 3.0, 35.0, 7.0, "江苏"),
        StockDef("1.600183", "生益科技", "BK0459", 30.0, 730.0, 0.98, 1.8, 38.0, 5.0, "广东"),
        StockDef("0.002050", "三花智控", "BK0481", 28.0, 1050.0, 0.97, 1.2, 33.0, 5.2, "浙江"),
        StockDef("1.600741", "华域汽车", "BK0481", 17.0, 540.0, 1.0, 0.6, 8.5, 0.9, "上海"),
        StockDef("1.600570", "恒生电子", "BK0737", 30.0, 570.0, 0.98, 2.2, 45.0, 5.8, "浙江"),
        StockDef("1.688111", "金山办公", "BK0737", 300.0, 1390.0, 1.0, 1.0, 90.0, 12.0, "北京"),
        StockDef("0.002230", "科大讯飞", "BK0737", 52.0, 1200.0, 0.94, 2.5, 200.0, 6.3, "安徽"),
        StockDef("0.300750", "宁德时代", "BK1033", 260.0, 11400.0, 0.89, 0.5, 22.0, 5.1, "福建"),
        StockDef("0.002074", "国轩高科", "BK1033", 25.0, 450.0, 0.90, 3.0, 60.0, 1.7, "安徽"),
        StockDef("1.600276", "恒瑞医药", "BK0465", 55.0, 3500.0, 1.0, 0.5, 60.0, 8.5, "江苏"),
        StockDef("0.000756", "新华制药", "BK0465", 16.0, 110.0, 0.80, 6.0, 35.0, 2.6, "山东"),
    )

    val boards: List<BoardDef> = listOf(
        BoardDef("BK1036", "半导体", 2, 1350.0, 1.2),
        BoardDef("BK0459", "电子元件", 2, 9800.0, 0.8),
        BoardDef("BK0481", "汽车零部件", 2, 7500.0, 0.2),
        BoardDef("BK0737", "软件开发", 2, 980.0, 0.6),
        BoardDef("BK1033", "电池", 2, 1100.0, -0.2),
        BoardDef("BK0475", "银行", 2, 3400.0, -0.6),
        BoardDef("BK0477", "酿酒行业", 2, 29000.0, -1.0),
        BoardDef("BK0465", "化学制药", 2, 13500.0, 0.0),
        BoardDef("BK0800", "人工智能", 3, 1500.0,
            members = listOf("688041", "002230", "300033", "688111", "688521", "002463")),
        BoardDef("BK0891", "国产芯片", 3, 1800.0,
            members = listOf("688362", "688041", "688361", "688825", "688521", "688981", "002371")),
        BoardDef("BK0900", "新能源汽车", 3, 1600.0,
            members = listOf("300750", "601689", "002050", "300953", "002074")),
    )

    /** MarketRepository.INDEX_SECIDS 的 8 个指数 */
    val indices: List<IndexDef> = listOf(
        IndexDef("1.000001", "上证指数", 3350.0) { it.market == 1 },
        IndexDef("0.399001", "深证成指", 10800.0) { it.market == 0 },
        IndexDef("0.399006", "创业板指", 2200.0) { it.code.startsWith("300") },
        IndexDef("1.000688", "科创50", 1050.0) { it.code.startsWith("688") },
        // 样本中没有北交所个股，北证50 按全市场情绪加自身波动
        IndexDef("0.899050", "北证50", 1250.0) { false },
        IndexDef("1.000300", "沪深300", 3950.0) { it.mvYi >= 1500.0 },
        IndexDef("1.000905", "中证500", 6000.0) { it.mvYi < 1500.0 },
        IndexDef("1.000985", "中证全指", 5800.0) { true },
    )

    /** 当日涨停（连板 1~3，含一只多次炸板）与跌停的个股 */
    val roles: Map<String, LimitRole> = mapOf(
        "002463" to LimitRole(up = true, days = 3),
        "600183" to LimitRole(up = true, days = 2),
        "300953" to LimitRole(up = true, days = 2, breaks = 1),
        "002230" to LimitRole(up = true, days = 1),
        "688521" to LimitRole(up = true, days = 1),
        "000756" to LimitRole(up = true, days = 1, breaks = 3),
        "002074" to LimitRole(up = false, days = 1),
        "600741" to LimitRole(up = false, days = 2),
    )

    val facts: Map<String, IndustryFacts> = mapOf(
        "BK1036" to IndustryFacts("制造业-计算机、通信和其他电子设备制造业", "电子-半导体-集成电路",
            "集成电路的设计、制造、封装测试及相关设备、材料的研发与销售"),
        "BK0459" to IndustryFacts("制造业-计算机、通信和其他电子设备制造业", "电子-元件-印制电路板",
            "电子元器件、印制电路板的研发、生产与销售"),
        "BK0481" to IndustryFacts("制造业-汽车制造业", "汽车-汽车零部件-车身附件及饰件",
            "汽车零部件及热管理系统的研发、生产与销售"),
        "BK0737" to IndustryFacts("信息传输、软件和信息技术服务业-软件和信息技术服务业", "计算机-软件开发-行业应用软件",
            "计算机软件开发、信息技术服务与互联网信息服务"),
        "BK1033" to IndustryFacts("制造业-电气机械和器材制造业", "电力设备-电池-锂电池",
            "锂离子电池、电池结构件及储能系统的研发、生产与销售"),
        "BK0475" to IndustryFacts("金融业-货币金融服务", "银行-银行-股份制银行",
            "吸收公众存款、发放贷款、办理国内外结算等商业银行业务"),
        "BK0477" to IndustryFacts("制造业-酒、饮料和精制茶制造业", "食品饮料-白酒-白酒",
            "白酒的生产与销售"),
        "BK0465" to IndustryFacts("制造业-医药制造业", "医药生物-化学制药-化学制剂",
            "化学原料药及制剂的研发、生产与销售"),
    )

    fun board(code: String): BoardDef? = boards.firstOrNull { it.code == code }

    /** 个股所属的全部板块（行业 + 概念） */
    fun boardsOf(s: StockDef): List<BoardDef> =
        boards.filter { it.code == s.board || s.code in it.members }

    fun membersOf(b: BoardDef): List<StockDef> =
        stocks.filter { it.board == b.code || it.code in b.members }
}
