package com.dorronor.shbstaff.utils

/**
 * 申请转单
 */
class ApplyTransfer(orderId: String) : OrderOperator(orderId)
