/*
 * One shared, stateless button handler that dismisses whichever dialog invoked it.
 */
package com.dorronor.shbstaff.activity

import android.content.DialogInterface

internal object TipDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
