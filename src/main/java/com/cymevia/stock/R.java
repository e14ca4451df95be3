package com.cymevia.stock;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int bg = 2131034145;

        public static int blue = 2131034146;

        public static int card = 2131034157;

        public static int divider = 2131034204;

        public static int down = 2131034205;

        public static int down_bg = 2131034206;

        public static int flat = 2131034209;

        public static int gold = 2131034212;

        public static int primary = 2131034871;

        public static int primary_dark = 2131034872;

        public static int text_main = 2131034893;

        public static int text_secondary = 2131034894;

        public static int up = 2131034897;

        public static int up_bg = 2131034898;

        public static int white = 2131034899;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_card = 2131165305;

        public static int bg_round_gray = 2131165306;

        public static int bg_round_green = 2131165307;

        public static int bg_round_red = 2131165308;

        public static int bg_score = 2131165309;

        public static int bg_search = 2131165310;

        public static int ic_board = 2131165325;

        public static int ic_home = 2131165334;

        public static int ic_launcher_background = 2131165336;

        public static int ic_launcher_foreground = 2131165337;

        public static int ic_quant = 2131165345;

        public static int ic_search = 2131165346;

        public static int ic_star = 2131165348;

        public static int ic_sunrise = 2131165349;

        public static int ic_sunset = 2131165350;
    }

    public static final class id {
        private id() {}

        public static int annList = 2131230799;

        public static int boardList = 2131230817;

        public static int bottomNav = 2131230819;

        public static int btnCancel = 2131230824;

        public static int btnSearch = 2131230825;

        public static int btnWatch = 2131230826;

        public static int btnWencai = 2131230827;

        public static int chart = 2131230841;

        public static int chipK1 = 2131230844;

        public static int chipK15 = 2131230845;

        public static int chipK30 = 2131230846;

        public static int chipK5 = 2131230847;

        public static int chipK60 = 2131230848;

        public static int chipKDay = 2131230849;

        public static int chipKWeek = 2131230850;

        public static int chipMainBoll = 2131230851;

        public static int chipMainMA = 2131230852;

        public static int chipR1m = 2131230853;

        public static int chipR1y = 2131230854;

        public static int chipR3m = 2131230855;

        public static int chipR6m = 2131230856;

        public static int chipSubKdj = 2131230857;

        public static int chipSubMacd = 2131230858;

        public static int chipSubRsi = 2131230859;

        public static int chipSubVol = 2131230860;

        public static int docList = 2131230905;

        public static int etKeyword = 2131230929;

        public static int etWencai = 2131230930;

        public static int fragmentContainer = 2131230948;

        public static int indexRow = 2131230977;

        public static int indicatorRow = 2131230978;

        public static int minuteChart = 2131231026;

        public static int multiList = 2131231057;

        public static int nav_home = 2131231059;

        public static int nav_limit = 2131231060;

        public static int nav_post = 2131231061;

        public static int nav_pre = 2131231062;

        public static int nav_quant = 2131231063;

        public static int newsList = 2131231074;

        public static int periodRow = 2131231114;

        public static int rangeRow = 2131231123;

        public static int recycler = 2131231126;

        public static int strategyList = 2131231192;

        public static int swipe = 2131231197;

        public static int switchMonitor = 2131231198;

        public static int tabMode = 2131231199;

        public static int tabs = 2131231200;

        public static int tvAdviceLevel = 2131231249;

        public static int tvAdviceName = 2131231250;

        public static int tvAdviceText = 2131231251;

        public static int tvAnalysis = 2131231252;

        public static int tvBoardInfo = 2131231253;

        public static int tvBoardLeader = 2131231254;

        public static int tvBoardName = 2131231255;

        public static int tvBoardPct = 2131231256;

        public static int tvBoardTitle = 2131231257;

        public static int tvBreadth = 2131231258;

        public static int tvCode = 2131231259;

        public static int tvDataSource = 2131231260;

        public static int tvDocTitle = 2131231261;

        public static int tvEmpty = 2131231262;

        public static int tvFooter = 2131231263;

        public static int tvHeader = 2131231264;

        public static int tvIndicators = 2131231265;

        public static int tvIndustry = 2131231266;

        public static int tvInfo = 2131231267;

        public static int tvLevel = 2131231268;

        public static int tvLine = 2131231269;

        public static int tvMhName = 2131231270;

        public static int tvMhPct = 2131231271;

        public static int tvMhScore = 2131231272;

        public static int tvMhStrategies = 2131231273;

        public static int tvMultiTitle = 2131231274;

        public static int tvName = 2131231275;

        public static int tvNewsTitle = 2131231276;

        public static int tvPct = 2131231277;

        public static int tvPrice = 2131231278;

        public static int tvProfile = 2131231279;

        public static int tvScanState = 2131231280;

        public static int tvScore = 2131231281;

        public static int tvScoreInfo = 2131231282;

        public static int tvScoreLevel = 2131231283;

        public static int tvScoreName = 2131231284;

        public static int tvScoreSug = 2131231285;

        public static int tvSearchInfo = 2131231286;

        public static int tvSearchName = 2131231287;

        public static int tvStrategyCount = 2131231288;

        public static int tvStrategyDesc = 2131231289;

        public static int tvStrategyHits = 2131231290;

        public static int tvStrategyMore = 2131231291;

        public static int tvStrategyName = 2131231292;

        public static int tvStrategyTitle = 2131231293;

        public static int tvSub = 2131231294;

        public static int tvSummary = 2131231295;

        public static int tvTag = 2131231296;

        public static int tvTitle = 2131231297;

        public static int tvWatchTitle = 2131231298;

        public static int tvWencaiState = 2131231299;

        public static int tvZtBadge = 2131231300;

        public static int tvZtCode = 2131231301;

        public static int tvZtInfo = 2131231302;

        public static int tvZtName = 2131231303;

        public static int tvZtPct = 2131231304;

        public static int watchList = 2131231320;

        public static int wencaiList = 2131231321;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;

        public static int activity_search = 2131427357;

        public static int activity_sector_detail = 2131427358;

        public static int activity_stock_detail = 2131427359;

        public static int fragment_empty = 2131427376;

        public static int fragment_home = 2131427377;

        public static int fragment_limit = 2131427378;

        public static int fragment_quant = 2131427379;

        public static int fragment_report = 2131427380;

        public static int item_advice = 2131427383;

        public static int item_board = 2131427384;

        public static int item_board_score = 2131427385;

        public static int item_multihit = 2131427386;

        public static int item_news = 2131427387;

        public static int item_quote = 2131427388;

        public static int item_report_line = 2131427389;

        public static int item_report_title = 2131427390;

        public static int item_search = 2131427391;

        public static int item_strategy = 2131427392;

        public static int item_zt = 2131427393;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {}

        public static int action_search = 2131755035;

        public static int app_name = 2131755037;

        public static int empty = 2131755056;

        public static int load_failed = 2131755065;

        public static int loading = 2131755066;

        public static int market_post = 2131755083;

        public static int market_pre = 2131755084;

        public static int refresh = 2131755174;

        public static int search_hint = 2131755175;

        public static int tab_home = 2131755183;

        public static int tab_limit = 2131755184;

        public static int tab_post = 2131755185;

        public static int tab_pre = 2131755186;

        public static int tab_quant = 2131755187;

        public static int watch_add = 2131755188;

        public static int watch_remove = 2131755189;
    }

    public static final class style {
        private style() {}

        public static int Theme_GuXi = 2131821095;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131951616;
    }
}
