/*
 * Binds each title to a row whose left drawable is the icon at the same index; a click reports the
 * row's position to onItemClickListener, if one is set.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dorronor.shbstaff.R

/**
 * Drawer menu: one row per title, with its icon on the left.
 */
class ManagerItemAdapter(context: Context) : BaseRvAdapter<String>(context) {
    var onItemClickListener: OnItemClickListener? = null
    private var icons: List<Int> = emptyList()

    override fun getItemLayout(viewType: Int): Int = R.layout.item_manager

    /**
     * titles and icons are parallel lists, so icons must be at least as long as titles, or binding
     * a row throws IndexOutOfBoundsException.
     */
    fun setData(titles: List<String>, icons: List<Int>) {
        clearData()
        addData(titles)
        this.icons = icons
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val item = holder.itemView as TextView
        item.text = data[position]
        item.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0)
        item.setOnClickListener { onItemClickListener?.onItemClick(it, position) }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
