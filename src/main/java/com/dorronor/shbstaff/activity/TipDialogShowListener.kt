/*
 * Recolours the wrapped alert dialog's positive button once it shows, because getButton returns
 * the button only after the dialog exists.
 */
package com.dorronor.shbstaff.activity

import android.content.DialogInterface
import android.graphics.Color
import androidx.appcompat.app.AlertDialog

internal class TipDialogShowListener(private val dialog: AlertDialog):
        DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#14b5fa"))
    }
}
