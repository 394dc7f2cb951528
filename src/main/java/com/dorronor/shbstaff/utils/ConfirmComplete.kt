package com.dorronor.shbstaff.utils

/**
 * 确认订单完成
 */
class ConfirmComplete(orderId: String) : OrderOperator(orderId)
