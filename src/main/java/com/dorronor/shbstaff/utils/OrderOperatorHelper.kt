/*
 * Builds the row of action buttons shown for one order, choosing them from the order's status,
 * refund status, assignee, dispatch flag and type. getButtonList reads the signed-in user from
 * Hawk, then walks a chain of conditions in which only the first match adds buttons. Each chosen
 * OrderOperator is turned into a styled Button through getButton and toButton, or into a
 * CountdownButton through timeButton. Every button stores its operator as the view tag, so a click
 * handler can read the action and order id from the view alone.
 */
package com.dorronor.shbstaff.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.model.Data
import com.dorronor.shbstaff.widget.CountdownButton
import com.orhanobut.hawk.Hawk

object OrderOperatorHelper {
    const val ORDERS = 18
    const val REFUSE_ORDER = 19
    const val APPLY_TANSFER = 20
    const val CANCEL_TANSFER = 21
    const val TRANSFERING = 22
    const val IN_SHOP = 23
    const val START_DELIVERY = 24
    const val CONFIRM_COMPELTE_DELIVERY = 25


    /**
     * Picks background and text for each operator; the when has no else branch, so adding another
     * OrderOperator subclass means adding a branch here. Refusing and applying for transfer use
     * the negative shape, and Transfering uses the disabled shape.
     */
    private fun getButton(operator: OrderOperator, context: Context): Button {
        val info = when (operator) {
            is Receive -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.抢单, operator)
            is InShop -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.我已到店, operator)
            is HaveBought -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.已购买, operator)
            is HaveTook -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.已取件, operator)
            is StartDelivery -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.开始配送, operator)
            is RefuseOrder -> ButtonInfo(R.drawable.bg_btn_negative_shape, R.string.拒接, operator)
            is ApplyTransfer -> ButtonInfo(R.drawable.bg_btn_negative_shape, R.string.申请转派, operator)
            is CancelTransfer -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.转派取消, operator)
            is ConfirmComplete -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.确认送达, operator)
            is Transfering -> ButtonInfo(R.drawable.bg_btn_disable_shape, R.string.transfering, operator)
            is ConfirmCompleteSong -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.确认送达, operator)
            is RefreshOrder -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.确认送达, operator)
            is CallCustomer -> ButtonInfo(R.drawable.bg_btn_positive_shape, R.string.确认送达, operator)
        }
        return info.toButton(context)
    }

    /**
     * Width 0 with match-parent height and no weight set here, so the button only gets width once
     * a weight is applied.
     */
    private fun ButtonInfo.toButton(context: Context) = Button(context).apply {
        textSize = 16f
        setTextColor(Color.WHITE)
        setBackgroundResource(backgroundRes)
        setText(textRes)
        tag = operator
        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Counts down to endTime, filling order_format with the remaining time formatted by the
     * time_format pattern. The tag is a Receive whose successTip is chu_can_time_format filled
     * with the timestamp as HH:mm, or null when the timestamp is null or empty.
     */
    private fun timeButton(context: Context, orderId: String, endTime: Long, chuCanTimestamp: String?) = CountdownButton(context).apply {
        textSize = 16f
        setTextColor(Color.WHITE)
        setBackgroundResource(R.drawable.bg_btn_positive_shape)
        mEndTime = endTime
        textFormat = { time -> context.getString(R.string.order_format, time.timeFormat(context.getString(R.string.time_format))) }
        tag = Receive(orderId, chuCanTimestamp?.takeIf { it.isNotEmpty() }?.timeFormat("HH:mm")?.let {
            context.getString(R.string.chu_can_time_format, it)
        })
        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns an empty list when no branch adds a button, for example status 3 on an order
     * assigned to another staff member without aideStatus 2.
     */
    fun getButtonList(
            context: Context,
            orderId: String,
            orderStatus: Int,
            staffId: String,
            aideStatus: Int,
            paiDanTime: Long,
            isPaiDan: String,
            refundStatus: Int,
            from: String,
            type: String,
            chuCanTimestamp: String?=null,
            showReceipt:String
    ) = mutableListOf<Button>().apply {
        val user = Hawk.get<Data>("user")
        // Throws IllegalStateException when no user or no staff_id is stored, so this may only be
        // called once a user with a staff_id has been saved.
        check(user != null) { "程序出错" }
        val userStaffId = user.staff_id
        check(userStaffId != null) { "程序出错" }
        // Example: orderStatus 2, staffId "7", user staff_id "5", aideStatus 2 gives true, so a
        // refuse button and a countdown are shown.
        val isFlash = 1 <= orderStatus && 3 >= orderStatus && staffId != userStaffId && aideStatus == 2
        // Checked first, so statuses -2, 4 and 8, or a refundStatus from 1 to 3, give no buttons
        // even when the order is dispatched.
        if (orderStatus in listOf(-2, 4, 8) || (1 <= refundStatus && 3 >= refundStatus)) {
        } else if (isFlash || "1" == isPaiDan) {
            add(getButton(RefuseOrder(orderId), context))
            add(timeButton(context, orderId, paiDanTime, chuCanTimestamp))
        } else if (orderStatus in listOf(0, 2) && 0 == staffId.toIntValue()) {

            // The tip is an empty string when the timestamp is empty or "0"; otherwise it is the
            // HH:mm text inside chu_can_time_format. This branch needs status 0 or 2 and a staffId
            // that toIntValue turns into 0.
            add(getButton(Receive(orderId, if (TextUtils.isEmpty(chuCanTimestamp) || chuCanTimestamp == "0") "" else chuCanTimestamp?.takeIf { it.isNotEmpty() }?.timeFormat("HH:mm")?.let {
                context.getString(R.string.chu_can_time_format,it)
            }), context))
        } else if (1 <= orderStatus && 3 >= orderStatus && staffId == userStaffId && aideStatus == 2) {
            add(getButton(CancelTransfer(orderId), context))
            add(getButton(Transfering(orderId), context))
        } else if (1 <= orderStatus && 2 >= orderStatus) {
            add(getButton(ApplyTransfer(orderId), context))
            // Status 2 waimai orders with aideStatus 0 get InShop; otherwise the type picks
            // HaveBought, HaveTook or StartDelivery.
            if (orderStatus == 2 && aideStatus == 0 && from == "waimai") {
                add(getButton(InShop(orderId), context))
            } else when (type) {
                "mai", "bang","shop" -> {
                    add(getButton(HaveBought(orderId), context))
                    return@apply
                }
                "song" -> {
                    add(getButton(HaveTook(orderId), context))
                    return@apply
                }
                else -> {
                    add(getButton(StartDelivery(orderId), context))
                }
            }
        } else if (orderStatus == 3 && staffId == userStaffId) {
            add(getButton(ApplyTransfer(orderId), context))
            // Only paotui orders of type song or own use ConfirmCompleteSong, and its flag is true
            // only when showReceipt is "1".
            if ((type=="song"||type=="own")&&from=="paotui"){
                add(getButton(ConfirmCompleteSong(orderId, showReceipt == "1"), context))
            }else{
                add(getButton(ConfirmComplete(orderId), context))
            }
        }
    }
}
