/*
 * Reuses CallDialog's layout with its own title and makes the layout's wd_input field visible;
 * callers read the amount from inputMoney themselves.
 */
package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dorronor.shbstaff.R;

/**
 * Asks for an amount in inputMoney; "confirm" runs the listener given to setNegativeButton.
 */
public class SetMoneyDialog extends CallDialog {
  public EditText inputMoney;

  public SetMoneyDialog(Context context) {
    super(context);
    setTipTitle(context.getString(R.string.w_set_money));
    inputMoney = findViewById(R.id.wd_input);
    inputMoney.setVisibility(View.VISIBLE);
  }

  /**
   * Re-binds the positive button with its current text, so only its listener changes; CallDialog's
   * button still dismisses the dialog after the listener returns.
   */
  public SetMoneyDialog setNegativeButton(View.OnClickListener listener) {
    setPositiveButton(tipPositive.getText().toString(), listener);
    return this;
  }
}
