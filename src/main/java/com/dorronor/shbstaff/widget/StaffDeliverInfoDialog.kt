/*
 * Shows one staff level in a dialog whose width is the screen width minus 90 dp. The dialog holds
 * the level's title, waimai and paotui texts in three TextViews. Tapping the close view dismisses
 * it. Nothing is refreshed after onCreate, so the values are read once, when the dialog is first
 * created.
 */
package com.dorronor.shbstaff.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.model.Data
import com.dorronor.shbstaff.utils.dp2px

class StaffDeliverInfoDialog(
    context: Context,
    val staffLevel: Data.StaffLevel
) : Dialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_deliver_info_layout)
        window?.apply {
            attributes = attributes?.apply {
                width = context.resources.displayMetrics.widthPixels - 90.dp2px(context)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        findViewById<TextView>(R.id.tvLevel).text = staffLevel.title
        findViewById<TextView>(R.id.tv_waimai).text = staffLevel.waimai
        findViewById<TextView>(R.id.tv_paotui).text = staffLevel.paotui
        // Only a click listener is attached here, and any View supports one, so the TextView type
        // cast is enough.
        findViewById<TextView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
