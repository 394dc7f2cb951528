/*
 * OrderOperator for the negative-styled 拒接 button shown beside the countdown.
 */
package com.dorronor.shbstaff.utils

class RefuseOrder(orderId: String) : OrderOperator(orderId)
