package com.dorronor.shbstaff.utils

/**
 * 取消转单申请
 */
class CancelTransfer(orderId: String) : OrderOperator(orderId)
