package com.dorronor.shbstaff.fragment

/**
 * 待接收
 */
class WaitReceive : OrderListType(1)
