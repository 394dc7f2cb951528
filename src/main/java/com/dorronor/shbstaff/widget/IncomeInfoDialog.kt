/*
 * Shows a list of key/value pairs in a dialog whose width is the screen width minus 90 dp. Each
 * value goes into a fixed TextView, chosen by matching its key against string resources and one
 * literal. Keys that match nothing are dropped. The close icon dismisses the dialog.
 */
package com.dorronor.shbstaff.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.model.KeyValueBean
import com.dorronor.shbstaff.utils.dp2px

class IncomeInfoDialog(context: Context, private val info: List<KeyValueBean>) :
    Dialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_income_info_layout)
        window?.apply {
            attributes = attributes?.apply {
                width = context.resources.displayMetrics.widthPixels - 90.dp2px(context)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        // Keys are compared with the resource text for the current locale. For an unmatched key
        // the `when` gives null, so the safe call skips it. If a key repeats, the later value
        // overwrites the earlier one in the same view.
        info.forEach {
            when (it.key) {
                context.getString(R.string.骑手等级) -> findViewById<TextView>(R.id.tvLevel)
                context.getString(R.string.结算规则) -> {
                    findViewById<TextView>(R.id.tvRole)
                }
                context.getString(R.string.佣金比例) -> {
                    findViewById<TextView>(R.id.tvRatio)
                }
                "订单配送" -> {
                    findViewById<TextView>(R.id.tvDeliveryPrice)
                }
                context.getString(R.string.预计收入) -> {
                    findViewById<TextView>(R.id.tvIncome)
                }
                else -> null
            }?.text = it.`val`
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
