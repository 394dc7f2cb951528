/*
 * OrderOperator carried by the 抢单 and countdown buttons, with an optional successTip.
 */
package com.dorronor.shbstaff.utils

class Receive (orderId: String, val successTip: String? = null) : OrderOperator(orderId)
