package com.dorronor.shbstaff.fragment

/**
 * 待处理
 */
class WaitProcess : OrderListType(2)
