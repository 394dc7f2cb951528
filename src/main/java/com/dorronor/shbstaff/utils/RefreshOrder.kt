/*
 * OrderOperator that getButton shows with the 确认送达 text.
 */
package com.dorronor.shbstaff.utils

class RefreshOrder(orderId: String) : OrderOperator(orderId)
