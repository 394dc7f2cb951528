/*
 * Binds parcel entries to rows of the express info layout: shop name, both addresses, the pick
 * code, a masked customer line, call buttons and two distances. onBindViewHolder fills the text
 * first, then hands off to setPhoneInfo and setDistanceInfo. Those two set the visibility or text
 * of each view they touch on every bind, so reused rows keep nothing from an earlier item. Row
 * taps go to the listener from BaseRvAdapter.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.guanghe.didaps.R
import com.dorronor.shbstaff.model.ExpressBean
import com.dorronor.shbstaff.utils.dialPhone

class ExpressInfoAdapter(context: Context) : BaseRvAdapter<ExpressBean>(context) {
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_shop_name).text = item.title
        holder.getView<TextView>(R.id.tv_top_address).text =
                item.o_addr + "\n" + item.express_title
        holder.getView<TextView>(R.id.tv_bottom_address).text = item.addr
        holder.getView<TextView>(com.dorronor.shbstaff.R.id.tv_pick_code).text =
                context.getString(com.dorronor.shbstaff.R.string.取件码) + item.pick_code
        // Shows the contact, the tail-number label and the last four characters of the mobile. For
        // example, contact "A" and mobile "13812345678" give "A " + label + "5678". An empty
        // contact, or a mobile that is missing or shorter than four characters, clears the line.
        holder.getView<TextView>(R.id.tvCustomerInfo).text =
            if (item.contact.isNullOrEmpty() || item.mobile == null || item.mobile.length < 4) null else item.contact +
                    " " + context.getString(com.dorronor.shbstaff.R.string.tail_number) +
                    item.mobile.substring(item.mobile.length - 4)
        setPhoneInfo(holder, item)
        setDistanceInfo(holder, item)
        // Passes the position and item captured at bind time to the base listener, if one is set.
        holder.itemView.setOnClickListener { listener?.invoke(position, item) }
    }

    override fun onViewRecycled(holder: BaseHolder) {
        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Splits each distance string into a number and a unit. "km" is tested before "m" because "km"
     * also contains "m". So "1.2km" gives 1.2 and km, "800m" gives 800 and m, and text with
     * neither, such as "500", is shown whole with an empty unit.
     */
    private fun setDistanceInfo(holder: BaseHolder, item: ExpressBean) {
        val topDistance = holder.getView<TextView>(R.id.tv_top_distance)
        val topUnit = holder.getView<TextView>(R.id.tv_top_unit)
        val bottomDistance = holder.getView<TextView>(R.id.tv_bottom_distance)
        val bottomUnit = holder.getView<TextView>(R.id.tv_bottom_unit)
        if (item.juli_qidian.contains("km")) {
            topDistance.text = item.juli_qidian.split("km")[0]
            topUnit.text = "km"
        } else if (item.juli_qidian.contains("m")) {
            topDistance.text = item.juli_qidian.split("m")[0]
            topUnit.text = "m"
        } else {
            topDistance.text = item.juli_qidian
            topUnit.text = null
        }
        // The same parsing for the second distance, shown on the bottom row.
        if (item.juli_zhongdian.contains("km")) {
            bottomDistance.text = item.juli_zhongdian.split("km")[0]
            bottomUnit.text = "km"
        } else if (item.juli_zhongdian.contains("m")) {
            bottomDistance.text = item.juli_zhongdian.split("m")[0]
            bottomUnit.text = "m"
        } else {
            bottomDistance.text = item.juli_zhongdian
            bottomUnit.text = null
        }
    }

    private fun setPhoneInfo(holder: BaseHolder, item: ExpressBean) {
        val topPhoneView = holder.getView<View>(R.id.iv_call_top)
        val bottomPhoneView = holder.getView<View>(R.id.iv_call_bottom)
        // A parcel carries no number for its pickup point, so the top button has nothing to call
        // and stays hidden on every row, reused or not. A show_phone of "0" hides the bottom one
        // too; otherwise it shows only when a mobile number exists.
        topPhoneView.visibility = View.GONE
        if ("0" == item.show_phone) {
            bottomPhoneView.visibility = View.GONE
        } else {
            bottomPhoneView.visibility = if (item.mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
            bottomPhoneView.setOnClickListener { item.mobile.dialPhone(context) }
        }
    }

    override fun getItemLayout(viewType: Int): Int {
        return com.dorronor.shbstaff.R.layout.item_express_info
    }
}
