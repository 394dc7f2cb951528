package com.dorronor.shbstaff.utils

/**
 * 确认完成送单
 */
class ConfirmCompleteSong(orderId: String, val showPickCode: Boolean) : OrderOperator(orderId)
