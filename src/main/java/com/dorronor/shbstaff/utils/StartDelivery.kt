/*
 * OrderOperator chosen for types other than mai, bang, shop and song.
 */
package com.dorronor.shbstaff.utils

class StartDelivery(orderId: String) : OrderOperator(orderId)
