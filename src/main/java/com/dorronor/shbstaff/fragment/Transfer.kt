package com.dorronor.shbstaff.fragment

/**
 * 转派或申请改派
 */
class Transfer : OrderListType(7)
