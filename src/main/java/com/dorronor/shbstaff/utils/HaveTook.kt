package com.dorronor.shbstaff.utils

/**
 * 顾客已取
 */
class HaveTook(orderId: String) : OrderOperator(orderId)
