package com.cymevia.stock.data

/** 公司公告一条：标题、日期(yyyy-MM-dd)、栏目分类、详情页地址 */
data class Announcement(
    val title: String,
    val date: String,
    val category: String,
    val url: String,
)
