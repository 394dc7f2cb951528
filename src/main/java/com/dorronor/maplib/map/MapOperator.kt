/*
 * Takes a list of line entries together with an optional order id.
 */
package com.dorronor.maplib.map

import com.dorronor.maplib.model.LineInfoBean

interface MapOperator {
    fun setLines(lines: List<LineInfoBean>, orderId: String?)
}
