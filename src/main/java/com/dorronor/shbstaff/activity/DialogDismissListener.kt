/*
 * A click handler that closes the bottom sheet dialog it was built with, whichever view fired.
 */
package com.dorronor.shbstaff.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DialogDismissListener (private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
