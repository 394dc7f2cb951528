/*
 * Binds timeline entries into RecyclerView rows and sizes each row from the RecyclerView's
 * measured width. Each row shows a title and a time, or the 未完成 string when the time is null. The
 * constructor registers a one-shot global-layout listener that stores the width and calls
 * onWidthChange. That method splits the width among at most four items and rebinds every row;
 * until it runs, itemWidth stays 0 and rows keep their layout width.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.util.Log
import android.widget.TextView
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.utils.dp2px

class OrderTimeLineAdapter<T : OrderTimeLineAdapter.TimelineEntry>(context: Context, recyclerView: RecyclerView) : BaseRvAdapter<T>(context) {

    private var itemWidth: Int = 0
    private var parentWidth: Int = 0

    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                parentWidth = recyclerView.measuredWidth
                Log.e("TAG", "width:" + parentWidth)
                // Removed after the first callback, so the width is read only once and later
                // layout passes do not resize rows.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onWidthChange()
            }
        })
    }

    fun getItemData(position: Int): T {
        return this.data[position]
    }

    fun onWidthChange() {
        if (parentWidth == 0) {
            return
        }
        val itemCount = this.itemCount
        // Subtracts 16.dp2px, which matches the 8.dp2px start margin on the first row plus the end
        // margin on the last.
        parentWidth -= 16.dp2px(context)
        // At most four rows share the width: for example, 1032 px with 6 items gives 258 each, and
        // with 3 items gives 344; zero items gives 0 instead of dividing by zero.
        this.itemWidth = if (itemCount >= 4) parentWidth / 4 else if (itemCount == 0) 0 else parentWidth / itemCount
        this.notifyDataSetChanged()
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.list_item_time_line_layout
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {

        val timelineEntry = this.data[position]

        val lastPosition = itemCount - 1
        // 绑定标题数据
        holder.getView<TextView>(R.id.tv_timeline_title).text = timelineEntry.title()
        // 绑定时间数据
        holder.getView<TextView>(R.id.tv_timeline_time).text = timelineEntry.time() ?: context.getString(R.string.未完成)

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams



        // A single item matches this branch first, so it gets only the start margin.
        if (position == 0) {
            layoutParams.marginStart = 8.dp2px(context)
            layoutParams.marginEnd = 0
        } else if (position == lastPosition) {
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 8.dp2px(context)
        } else {
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
        }

        // Zero means no width has been measured yet, so the layout's own width is kept.
        if (itemWidth != 0) {
            layoutParams.width = itemWidth
        }

        holder.itemView.layoutParams = layoutParams

    }

    interface TimelineEntry {
        fun title(): String
        fun time(): String?
        fun isLightColor(): Boolean
    }

}
