/*
 * Binds a list of delivery orders, or a single no-data placeholder with a refresh button when the
 * list is empty, into RecyclerView rows. onBindViewHolder fills each row from an Items record:
 * addresses, distances, phone icons, product summary, a colored tip banner, action buttons and a
 * status or countdown label. Rows whose order counts as in progress go into updateHolders, and a
 * Handler task rewrites their label every second from attach until detach. User actions leave the
 * adapter as OrderOperator values through onOperatorListener, and row taps go through the base
 * class listener.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.model.Items
import com.dorronor.shbstaff.utils.CallCustomer
import com.dorronor.shbstaff.utils.OrderOperator
import com.dorronor.shbstaff.utils.OrderOperatorHelper
import com.dorronor.shbstaff.utils.RefreshOrder
import com.dorronor.shbstaff.utils.Utils
import com.dorronor.shbstaff.utils.appendSpan
import com.dorronor.shbstaff.utils.dialPhone
import com.dorronor.shbstaff.utils.dp2px
import com.dorronor.shbstaff.utils.priceFormat
import com.dorronor.shbstaff.utils.toDoubleValue
import com.dorronor.shbstaff.utils.toIntValue
import com.dorronor.shbstaff.utils.toLongValue
import com.dorronor.shbstaff.widget.CountdownButton
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

class OrderAdapter(context: Context) : BaseRvAdapter<Items>(context) {
    /**
     * Handed to every CountdownButton that setButtonInfo places, so the host learns when a
     * button's countdown ends.
     */
    var onCountdownFinishListener: (() -> Unit)? = null
    /**
     * Receives every OrderOperator this adapter emits: the tag of a clicked action button,
     * RefreshOrder from the placeholder, and CallCustomer from the bottom phone icon.
     */
    var onOperatorListener: ((operator: OrderOperator) -> Unit)? = null

    /**
     * The no-argument constructor binds to the Looper of the constructing thread, so updateTask
     * runs there and can touch views only if that thread is the main thread.
     */
    private val mHandler = Handler()
    // 每秒刷新进行中订单的倒计时
    private val updateTask = object : Runnable {
        // Recomputes the label for each tracked holder, then reschedules itself one second later,
        // so the loop continues until onDetachedFromRecyclerView clears the handler.
        override fun run() {
            for (holder in updateHolders) {
                // adapterPosition is -1 for a holder without a position, and data may have shrunk,
                // so both bounds are checked before indexing.
                val position = holder.adapterPosition
                if (position >= 0 && data.size > position) {
                    val item = data[position]
                    val status = item.order_status.toIntValue()
                    val refundStatus = item.refund_status.toIntValue()
                    // Must match the inProgress rule in onBindViewHolder. For example, status 2
                    // with refund 0 counts as in progress, but status 2 with refund 2 does not,
                    // because 2 lies in 1..3.
                    val inProgress = status !in arrayOf(-2, 4, 8) && (1 > refundStatus || 3 < refundStatus)
                    holder.getView<TextView>(R.id.tv_order_status).text = calculateTimeLabel(inProgress, item)
                    // Any order with a positive pei_time gets a red " 预" suffix after the label.
                    // onBindViewHolder repeats this, so both places must change together.
                    if (item.pei_time.toLongValue() > 0) {
                        holder.getView<TextView>(R.id.tv_order_status).text =
                                holder.getView<TextView>(R.id.tv_order_status).text.toString().appendSpan(
                                " 预",
                                ForegroundColorSpan(Color.parseColor("#FF3B30"))

                        )
                    }
                }

            }
            mHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Holds the rows the timer refreshes. A HashSet keeps a rebound holder from being added twice.
     */
    private val updateHolders = HashSet<BaseHolder>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The first tick is posted when the adapter is set on a list, and again after a detach.
        mHandler.postDelayed(updateTask, 1000)
    }

    override fun getItemCount(): Int {
        // Reports one row for an empty list, so the placeholder layout can be shown.
        return if(super.getItemCount() == 0) 1 else super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        // VIEW_TYPE_EMPTY is only the placeholder, at position 0 when there is no data. Every real
        // order uses VIEW_TYPE_NORMAL.
        return if(position == 0 && super.getItemCount() == 0) VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL
    }

    override fun getItemLayout(viewType: Int): Int {
        return if(viewType == VIEW_TYPE_NORMAL) R.layout.list_item_order_layout else R.layout.custom_no_data
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {

        // The placeholder row has no order behind it, so it returns before data[position] is read.
        // Indexing the empty list would throw.
        if(getItemViewType(position) == VIEW_TYPE_EMPTY) {
            holder.itemView.visibility = View.VISIBLE
            holder.getView<TextView>(R.id.btn_refresh).setOnClickListener {
                onOperatorListener?.invoke(RefreshOrder(""))
            }
            return
        }
        val item = data[position]
        //单号
        holder.getView<TextView>(R.id.tv_order_num).text = "#${item.day_num}"
        //金额
        holder.getView<TextView>(R.id.tv_price).text = item.staff_amount.priceFormat()
        //跑腿标签
        holder.getView<View>(R.id.iv_run_tag).visibility = if ("waimai" == item.type) View.GONE else View.VISIBLE
        // Only non-"waimai" orders show this tag. "express" gets the express icon, and every other
        // type gets the run icon.
        holder.getView<ImageView>(R.id.iv_run_tag).setImageResource(if ("express" == item.type)
            R.mipmap.icon_express else R.mipmap.icon_run)

        //商家名称
        holder.getView<TextView>(R.id.tv_shop_name).text = if ("express" == item.type)
            // Express orders show express_title in place of the shop name.
            item.express_title else item.shop_name
        //商家位置
        holder.getView<TextView>(R.id.tv_top_address).text = item.o_addr
        //客户位置
        holder.getView<TextView>(R.id.tv_bottom_address).text = item.addr

        //出餐时间
        holder.getView<TextView>(R.id.tv_chu_can).apply {
            text = item.chucan_time_label
            // Hidden when chucan_time_label is null or empty.
            visibility = if (item.chucan_time_label.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        //货到付款
        holder.getView<View>(R.id.iv_huodao).visibility =
                if ("1" == item.online_pay) View.GONE else View.VISIBLE

        //联系商家客户
        setPhoneInfo(holder, item)
        //跑腿信息
        setProductInfoForRun(holder, item)
        //距离信息
        setDistanceInfo(holder, item)

        //底部按钮
        setButtonInfo(holder, item)

        val status = item.order_status.toIntValue()
        val refundStatus = item.refund_status.toIntValue()
        // Statuses -2, 4 and 8, or a refund status from 1 to 3, count as not in progress. Such
        // rows show order_status_label and are left off the timer.
        val inProgress = status !in arrayOf(-2, 4, 8)
                && (1 > refundStatus || 3 < refundStatus)
        //顶部小贴士
        setTipInfo(holder, item, inProgress)

        // Chat shows only for status 2 or 3 with an assigned staff_id other than "0".
        val isVisibleChat = status in 2..3 && item.staff_id != "0"
        val ivChat = holder.getView<ImageView>(R.id.iv_chat)

        val ivCallBottom = holder.getView<View>(R.id.iv_call_bottom)
        if (isVisibleChat) {
            //显示聊天
            ivChat.visibility = View.VISIBLE
            ivChat.onClick {
                Log.d("dev", "点击了聊天")
                Utils.goChatPage(context, item)
            }
        } else {
            ivChat.visibility = View.GONE
        }
        ivChat.visibility = View.GONE//不展示聊天按钮

        // Runs after setPhoneInfo, so for statuses -2, 4 and 8 it hides the bottom call icon even
        // when a customer number exists.
        if(status in arrayOf(-2, 4, 8)) {
            ivCallBottom.visibility = View.GONE
        }

        // Sets the label at bind time so a new row does not wait up to a second for the next tick.
        holder.getView<TextView>(R.id.tv_order_status).text = calculateTimeLabel(inProgress, item)
        if (item.pei_time.toLongValue() > 0) {
            holder.getView<TextView>(R.id.tv_order_status).text =
                    holder.getView<TextView>(R.id.tv_order_status).text.toString().appendSpan(
                    " 预",
                    ForegroundColorSpan(Color.parseColor("#FF3B30"))

            )
        }

        holder.itemView.setOnClickListener {
            // Hands the bound position and item to the base-class row listener.
            listener?.invoke(position, item)
        }

        if (inProgress) {
            // Only in-progress rows are added. Removal happens in onViewRecycled.
            updateHolders.add(holder)
        }
    }

    override fun onViewRecycled(holder: BaseHolder) {
        super.onViewRecycled(holder)
        // A recycled holder leaves the set, so the timer stops writing into a view that may be
        // rebound to another order.
        updateHolders.remove(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Passing null removes every pending post of updateTask on this handler, which ends the
        // one-second loop.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * expect_time is in epoch seconds. For example, a remainder of 3725 gives the remainder string
     * followed by 1 hour, 2 minutes, 5 seconds. A remainder of -90 uses the timeout string
     * followed by 1 minute, 30 seconds. The hour part is left out when it is zero.
     */
    private fun calculateTimeLabel(inProgress: Boolean, item: Items): String {
        return if (inProgress) {
            var remainder = item.expect_time.toLongValue() - System.currentTimeMillis() / 1000
            val sb = StringBuilder()
            if (remainder < 0) {
                sb.append(context.getString(R.string.timeout))
                remainder = -remainder
            } else {
                sb.append(context.getString(R.string.remainder))
            }
            val hour = remainder / 3600
            val minute = remainder % 3600 / 60
            val second = remainder % 60
            if (hour > 0) {
                sb.append(hour.toString())
                sb.append(context.getString(R.string.hour))

            }
            sb.append(minute.toString())
            sb.append(context.getString(R.string.minute))
            sb.append(second.toString())
            sb.append(context.getString(R.string.秒))

            sb.toString()
        } else {
            item.order_status_label
        }
    }

    private fun setButtonInfo(holder: BaseHolder, data: Items) {
        val llBtnContainer: LinearLayout = holder.getView(R.id.ll_btn_container)
        // Holders are reused, so buttons from an earlier bind must be cleared before new ones are
        // added.
        llBtnContainer.removeAllViews()

        val buttonList = OrderOperatorHelper.getButtonList(
                context,
                data.order_id,
                data.order_status.toIntValue(),
                data.staff_id,
                data.aide_order_status.toIntValue(),
                System.currentTimeMillis() + data.paidan_difftime.toLongValue() * 1000,
                data.is_paidan,
                data.refund_status.toIntValue(),
                data.from,
                data.type,
                data.chucan_time,
                data.show_receipt_code
        )
        if (buttonList.isEmpty()) {
            llBtnContainer.visibility = View.GONE
            return
        }
        llBtnContainer.visibility = View.VISIBLE
        buttonList.forEachIndexed { index, button ->
            if (index <= 1) {
                val layoutParams = button.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 1.0f * (index + 1)
                if (index == 1) {
                    layoutParams.marginStart = 10.dp2px(context)
                }
                button.layoutParams = layoutParams
                if (button is CountdownButton) {
                    button.onFinishListener = onCountdownFinishListener
                }
                button.setOnClickListener {
                    // The cast assumes each button's tag is an OrderOperator.
                    onOperatorListener?.invoke(it.tag as OrderOperator)
                }

                llBtnContainer.addView(button)
            }
        }
    }

    private fun setDistanceInfo(holder: BaseHolder, item: Items) {
        val tvDistanceTop = holder.getView<TextView>(R.id.tv_top_distance)
        val tvUnitTop = holder.getView<TextView>(R.id.tv_top_unit)
        val tvDistanceBottom = holder.getView<TextView>(R.id.tv_bottom_distance)
        val tvUnitBottom = holder.getView<TextView>(R.id.tv_bottom_unit)
        when {
            // "km" is tested before "m" because "km" also contains "m". For example, "1.2km" gives
            // "1.2" and "km", "800m" gives "800" and "m", and text with neither unit is shown
            // whole with no unit.
            item.juli_qidian.contains("km") -> {
                tvDistanceTop.text = item.juli_qidian.split("km")[0]
                tvUnitTop.text = "km"
            }
            item.juli_qidian.contains("m") -> {
                tvDistanceTop.text = item.juli_qidian.split("m")[0]
                tvUnitTop.text = "m"
            }
            else -> {
                tvDistanceTop.text = item.juli_qidian
                tvUnitTop.text = null
            }
        }
        when {
            // Applies the same unit split to the destination distance.
            item.juli_zhongdian.contains("km") -> {
                tvDistanceBottom.text = item.juli_zhongdian.split("km")[0]
                tvUnitBottom.text = "km"
            }
            item.juli_zhongdian.contains("m") -> {
                tvDistanceBottom.text = item.juli_zhongdian.split("m")[0]
                tvUnitBottom.text = "m"
            }
            else -> {
                tvDistanceBottom.text = item.juli_zhongdian
                tvUnitBottom.text = null
            }
        }
    }

    /**
     * 设置购买商品信息
     */
    private fun setProductInfoForRun(holder: BaseHolder, data: Items) {
        val layoutBuyInfo: View = holder.getView(R.id.ll_buy_info)
        val tvBuy: TextView = holder.getView(R.id.tv_buy)
        val tvEstimatePrice: TextView = holder.getView(R.id.tv_estimate_price)

        val products = data.product

        // Express orders and orders with no products hide the purchase block.
        if (products.isNullOrEmpty() || "express" == data.type) {
            layoutBuyInfo.visibility = View.GONE
            return
        }
        layoutBuyInfo.visibility = View.VISIBLE
        var productTitle = products.joinToString(",")
        // Known types add a prefix. For example, type "mai" with products [a, b] shows the 帮我买
        // string, then ":a,b". Unknown types show just "a,b".
        val typeStr = when (data.type) {
            "bang" -> context.getString(R.string.帮帮)
            "shop" -> context.getString(R.string.代购)
            "mai" -> context.getString(R.string.帮我买)
            "song" -> context.getString(R.string.帮我送)
            else -> ""
        }
        if (typeStr.isNotEmpty()) {
            productTitle = "$typeStr:$productTitle"
        }
        tvBuy.text = productTitle
        // The estimated price appears only when yuji_price parses to a value above zero, and it is
        // appended in red.
        if (data.yuji_price.toDoubleValue()> 0) {
            tvEstimatePrice.visibility = View.VISIBLE
            val str = context.getString(R.string.estimate_price)
            tvEstimatePrice.text = str.appendSpan(data.yuji_price.priceFormat(), ForegroundColorSpan(Color.parseColor("#FF3B30")))
        } else {
            tvEstimatePrice.visibility = View.GONE

        }
    }

    /**
     * 设置电话联系信息
     */
    private fun setPhoneInfo(holder: BaseHolder, data: Items) {
        val ivPhoneTop = holder.getView<View>(R.id.iv_call_top)
        val ivPhoneBottom = holder.getView<View>(R.id.iv_call_bottom)

        // A show_phone of "0" hides both phone icons. Otherwise the top icon needs at least one
        // shop number, and the bottom icon needs the customer mobile.
        if ("0" == data.show_phone) {
            ivPhoneTop.visibility = View.GONE
            ivPhoneBottom.visibility = View.GONE
        } else {
            ivPhoneTop.visibility = if (data.o_mobile.isNullOrEmpty() && data.shop_spare_phone.isNullOrEmpty() ) View.GONE else View.VISIBLE
            ivPhoneTop.setOnClickListener {
                showPhoneDialog(data)
            }
            ivPhoneBottom.visibility = if (data.mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
            ivPhoneBottom.setOnClickListener {
                // The customer call does not dial here. It goes to the host as CallCustomer with
                // the order id.
                onOperatorListener?.invoke(CallCustomer(data.order_id))
            }
        }
    }

    private fun showPhoneDialog(data: Items) {
        // The choice sheet opens only when both shop numbers exist. Otherwise dialPhone is called
        // on each of them directly.
        if (data.o_mobile.isNullOrEmpty() || data.shop_spare_phone.isNullOrEmpty()) {
            data.o_mobile.dialPhone(context)
            data.shop_spare_phone.dialPhone(context)
            return
        }
        QMUIBottomSheet.BottomListSheetBuilder(context)
                .addItem(context.getString(R.string.contact_shop1), data.o_mobile)
                .addItem(context.getString(R.string.contact_shop2), data.shop_spare_phone)
                .setGravityCenter(true)
                .setCancelText(context.getString(R.string.取消))
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setRadius(0)
                .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(dialog: QMUIBottomSheet?, itemView: View, position: Int, tag: String) {
                        dialog?.dismiss()
                        // Each sheet item carries its phone number as the tag, and that tag is
                        // what gets dialed.
                        tag.dialPhone(context)

                    }
                }).build().show()

    }

    /**
     * 设置提示信息
     */
    private fun setTipInfo(holder: BaseHolder, data: Items, inProgress: Boolean) {
        val vBg = holder.getView<View>(R.id.v_bg)
        val tvTip = holder.getView<TextView>(R.id.tv_tip)
        val tvTipCall = holder.getView<View>(R.id.iv_tip_call)
        val tvUrge = holder.getView<View>(R.id.tv_urge_tag)

        // Holders are reused, so visibility, click handler and defaults are reset before one
        // branch below sets them again.
        vBg.visibility = View.VISIBLE
        tvTip.visibility = View.VISIBLE
        tvTipCall.visibility = View.GONE
        tvUrge.visibility = View.GONE

        tvTip.setOnClickListener(null)

        val remainder = data.expect_time.toLongValue() - System.currentTimeMillis() / 1000

        // The branches are checked in priority order: a transfer from old_staff, then a
        // paidan_intro remark, then an overdue order, then an order near its deadline. If none
        // applies, the banner is hidden.
        if (data.old_staff?.staff_id.toIntValue() > 0) {
            val oldStaff = data.old_staff
            tvTip.text = context.getString(R.string.transfer_tip_format, oldStaff?.name, oldStaff?.mobile)
            tvTip.setOnClickListener {
                oldStaff?.mobile.dialPhone(context)
            }
            vBg.setBackgroundColor(Color.parseColor("#F5F5F5"))
            tvTip.setTextColor(Color.parseColor("#FF3B30"))
            // The urge tag appears only when cui_time is positive, and only in the transfer and
            // overdue branches.
            if (data.cui_time.toIntValue() > 0) {
                tvUrge.visibility = View.VISIBLE
            }
        } else if (!data.paidan_intro.isNullOrEmpty()) {
            tvTip.text = context.getString(R.string.remark_format, data.paidan_intro)

            vBg.setBackgroundColor(Color.parseColor("#F5F5F5"))
            tvTip.setTextColor(Color.parseColor("#FF3B30"))
        } else if (remainder < 0 && inProgress) {
            tvTip.setText(R.string.overtime_tip2)
            if (data.cui_time.toIntValue() > 0) {
                tvUrge.visibility = View.VISIBLE
            }
            tvTip.setTextColor(Color.parseColor("#FF3B30"))
            vBg.setBackgroundColor(Color.parseColor("#20FF3B30"))
        } else if (remainder in 1..data.timeout_time.toLongValue() && inProgress) {
            tvTip.setText(R.string.overtime_tip)
            tvTip.setTextColor(Color.parseColor("#F27703"))
            vBg.setBackgroundColor(Color.parseColor("#20F1A000"))
        } else {
            vBg.visibility = View.GONE
            tvTip.visibility = View.GONE
        }
    }

}
