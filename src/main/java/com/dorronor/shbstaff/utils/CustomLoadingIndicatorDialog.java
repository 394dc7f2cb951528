/*
 * Keeps at most one spinner dialog in a static field. showProgressDialog first closes any open
 * dialog and then builds a new non-cancelable one, while dismiss closes it and clears the field.
 */
package com.dorronor.shbstaff.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * One loading spinner at a time: showing again closes the previous one.
 */
public class CustomLoadingIndicatorDialog {
    private static Dialog dialog;

    public static void showProgressDialog(Context context) {
        // Dismissing first means that calling show twice without a dismiss never leaves an
        // unreachable dialog on screen.
        dismiss();
        if (context == null) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cannot close the spinner, so only dismiss removes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so it drops its reference to
        // the old context.
        dialog = null;
    }
}
