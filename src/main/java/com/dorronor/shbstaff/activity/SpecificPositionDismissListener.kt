/*
 * Closes the bottom sheet dialog it holds on any click, with the same body as
 * DialogDismissListener.
 */
package com.dorronor.shbstaff.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class SpecificPositionDismissListener(private val dialog: BottomSheetDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
