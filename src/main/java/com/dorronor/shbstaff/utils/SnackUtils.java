/*
 * Shows a short Snackbar with the message on the given view. When a second view is passed, the
 * soft keyboard is first hidden using that view's window token.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.dorronor.shbstaff.widget.BaseApplication;

public class SnackUtils {
    public static void show(View view, String message, View v) {
        if (v!=null){
            InputMethodManager imm =(InputMethodManager) BaseApplication.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        Snackbar.make(view,message,Snackbar.LENGTH_SHORT).show();
    }
}
