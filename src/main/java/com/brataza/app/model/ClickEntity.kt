package com.brataza.app.model

/**
 * 曲线上站点文字的可点击区域：(x, y) 为文字左下角，study 为 1 时表示正在学习
 */
data class ClickEntity(
    var x: Int,
    var y: Int,
    var text: String,
    var width: Int,
    var level: Int,
    var groupId: Int,
    var study: Int
)
