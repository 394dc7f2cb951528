/*
 * Keeps one static KProgressHUD spinner. showProgressDialog creates and shows a new one for the
 * given context and replaces the reference; dismiss closes it only if showing, then clears the
 * reference.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressDialogUtil {
    private static KProgressHUD dialog;
    public static void showProgressDialog(Context ctx) {
        dialog = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        dialog.show();
    }
    public static void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }
}
