package com.dorronor.shbstaff.utils

/**
 *到店打卡
 */
class InShop(orderId: String) : OrderOperator(orderId)
