/*
 * A view holder whose getView finds a child by id and casts it unchecked to the type the caller
 * asks for.
 */
package com.dorronor.shbstaff.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        return itemView.findViewById<View>(viewId) as T
    }
}
