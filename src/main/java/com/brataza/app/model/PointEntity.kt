package com.brataza.app.model

/**
 * 曲线上的一个点
 */
data class PointEntity(var x: Float, var y: Float)
