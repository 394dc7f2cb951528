package com.dorronor.shbstaff.utils

/**
 * 致电客户详情
 */
class CallCustomer(orderId: String) : OrderOperator(orderId)
