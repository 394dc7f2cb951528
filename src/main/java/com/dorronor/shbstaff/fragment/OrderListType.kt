/*
 * Gives each kind of order list a status code and builds an OrderFragment that holds the kind as
 * its list_type argument.
 */
package com.dorronor.shbstaff.fragment

import android.os.Bundle
import java.io.Serializable

/**
 *  订单列表的不同类型
 *
 * @param status 订单状态
 */
sealed class OrderListType(val status: Int) : Serializable {

    fun obtainOrderFragment():OrderFragment{
        val orderFragment = OrderFragment()
        val bundle = Bundle()
        bundle.putSerializable("list_type",this)
        orderFragment.arguments = bundle
        return orderFragment
    }
}
