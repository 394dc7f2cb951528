/*
 * OrderOperator for the disabled-style button shown beside CancelTransfer.
 */
package com.dorronor.shbstaff.utils

class Transfering(orderId: String) : OrderOperator(orderId)
