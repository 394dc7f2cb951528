package com.dorronor.shbstaff.fragment

/**
 * 待完成
 */
class WaitComplete : OrderListType(3)
