package com.dorronor.shbstaff.utils

/**
 * 所有支持的操作
 */
sealed class OrderOperator(val orderId: String)
