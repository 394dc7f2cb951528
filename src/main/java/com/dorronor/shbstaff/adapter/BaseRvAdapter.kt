/*
 * A RecyclerView adapter base that keeps items in one list, inflates each row from the layout a
 * subclass returns per view type, and counts rows from that list. Subclasses bind the rows, and
 * callers fill the list with addData and clearData.
 */
package com.dorronor.shbstaff.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRvAdapter<T>(protected val context: Context) : RecyclerView.Adapter<BaseHolder>() {
    /**
     * An optional tap callback that subclasses invoke with a row's position and item.
     */
    var listener: ((position: Int, item: T) -> Unit)? = null

    companion object {
        const val VIEW_TYPE_NORMAL = 18
        const val VIEW_TYPE_EMPTY = 19
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    protected val data = ArrayList<T>()
    @LayoutRes
    abstract fun getItemLayout(viewType: Int): Int
    /**
     * Null or empty input is ignored. Neither this nor clearData notifies the adapter, so callers
     * must refresh it themselves.
     */
    fun addData(appendData: List<T>?) {
        if (appendData.isNullOrEmpty()) return
        data.addAll(appendData)
    }

    fun clearData() {
        data.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val view = inflater.inflate(getItemLayout(viewType), parent, false)
        return BaseHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
