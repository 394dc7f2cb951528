/*
 * Binds MessageBean items into message rows showing the shop name, formatted content, time label
 * and a rounded shop logo loaded through Utils.LoadRoundPicture. Clicking a row passes that row's
 * position and bean to the base adapter's listener, if one is set.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.guanghe.didaps.R
import com.dorronor.shbstaff.model.MessageBean
import com.dorronor.shbstaff.utils.Utils

class WechatMsgAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {
    override fun getItemLayout(viewType: Int): Int = com.dorronor.shbstaff.R.layout.wechat_msg_item_view


    override fun onBindViewHolder(holder: BaseHolder, position: Int) {

        val messageBean = data[position]

        holder.getView<TextView>(R.id.tv_shop_name).text = messageBean.shop_title
        holder.getView<TextView>(com.dorronor.shbstaff.R.id.tvMsg).text = messageBean.content_format
        holder.getView<TextView>(com.dorronor.shbstaff.R.id.tvMsgTime).text = messageBean.dateline_label

        val iv = holder.getView<ImageView>(com.dorronor.shbstaff.R.id.iv_shopPhoto)
        Utils.LoadRoundPicture(context, messageBean.shop_logo, iv)


        // A new listener is set on every bind, replacing the one from the recycled row's previous
        // item, so each click reports the bound position and bean.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.invoke(position,messageBean)
            }
        })
    }
}
