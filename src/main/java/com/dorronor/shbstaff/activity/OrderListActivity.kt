/*
 * Shows one order list whose kind comes from an OrderListType passed as the "type" extra.
 * buildIntent stores it, and onCreate reads that key back, picks the title and puts in the
 * fragment the type itself supplies.
 */
package com.dorronor.shbstaff.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.fragment.Assign
import com.dorronor.shbstaff.fragment.OrderListType
import com.dorronor.shbstaff.fragment.Transfer

class OrderListActivity : AppCompatActivity() {
    companion object {
        fun buildIntent(context: Context, type: OrderListType): Intent {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        // A missing extra makes this cast throw, so launch this screen only with an intent from
        // buildIntent.
        val listType = intent.getSerializableExtra("type") as OrderListType
        val title = findViewById<TextView>(R.id.title_name)
        // Types other than Assign and Transfer leave the title empty.
        title.text =
                when (listType) {
                    is Assign -> getString(R.string.assigned_order)
                    is Transfer -> getString(R.string.transfer_order)
                    else -> null
                }
        // commitNow attaches the fragment before onCreate returns rather than on a later frame.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fmContent, listType.obtainOrderFragment())
                .commitNow()
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
    }
}
