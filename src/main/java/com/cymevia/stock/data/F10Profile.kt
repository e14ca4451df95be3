package com.cymevia.stock.data

/** 公司资料(F10) */
data class F10Profile(
    val orgName: String,
    val securityType: String,
    val industry: String,
    val emIndustry: String,
    val market: String,
    val chairman: String,
    val president: String,
    val secretary: String,
    val legalPerson: String,
    val tel: String,
    val email: String,
    val formerName: String,
    val orgProfile: String,
    val businessScope: String,
    val regCapital: String,
    val empNum: String,
    val web: String,
    val fax: String,
    val address: String,
    val province: String,
    val lawFirm: String,
    val accountFirm: String,
)
