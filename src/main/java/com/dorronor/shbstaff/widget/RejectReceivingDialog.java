package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.view.View;

/**
 * Confirmation dialog: the title asks, "confirm" runs the listener given to setNegativeButton,
 * "cancel" only closes.
 */
public class RejectReceivingDialog extends CallDialog {

  public RejectReceivingDialog(Context context) {
    super(context);
  }

  public RejectReceivingDialog setTitle(String title) {
    setTipTitle(title);
    return this;
  }

  public RejectReceivingDialog setNegativeButton(View.OnClickListener listener) {
    setPositiveButton(tipPositive.getText().toString(), listener);
    return this;
  }
}
