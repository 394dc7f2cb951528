package com.dorronor.shbstaff.fragment

/**
 * 异常订单
 */
class Unusual : OrderListType(5)
