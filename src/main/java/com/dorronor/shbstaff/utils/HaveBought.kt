package com.dorronor.shbstaff.utils

/**
 * 已结购物
 */
class HaveBought(orderId: String) : OrderOperator(orderId)
