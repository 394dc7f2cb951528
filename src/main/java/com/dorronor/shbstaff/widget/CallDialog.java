package com.dorronor.shbstaff.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.utils.Utils;

/**
 * Tip dialog with a title, a message and two buttons. The views exist from construction, so the
 * setters work before and after show(). A button runs its listener, then closes the dialog.
 */
public class CallDialog extends Dialog {
  TextView tipTitle;
  TextView tipMessage;
  TextView tipNegative;
  TextView tipPositive;

  public CallDialog(Context context) {
    super(context, R.style.Dialog);
    setContentView(R.layout.dialog_widget_tip);
    tipTitle = findViewById(R.id.wd_title);
    tipMessage = findViewById(R.id.wd_message);
    tipNegative = findViewById(R.id.wd_negative);
    tipPositive = findViewById(R.id.wd_positive);
    setNegativeButton(context.getString(R.string.取消), null);
    setPositiveButton(context.getString(R.string.w_confirm), null);
    // 4/5 of the screen width, as ExitTipDialog.
    getWindow().setLayout(Utils.getScreenW(context) * 4 / 5,
        WindowManager.LayoutParams.WRAP_CONTENT);
  }

  public CallDialog setTipTitle(String title) {
    tipTitle.setText(title);
    return this;
  }

  public CallDialog setMessage(String message) {
    tipMessage.setText(message);
    tipMessage.setVisibility(View.VISIBLE);
    return this;
  }

  public CallDialog setNegativeButton(String text, View.OnClickListener listener) {
    return setButton(tipNegative, text, listener);
  }

  public CallDialog setPositiveButton(String text, View.OnClickListener listener) {
    return setButton(tipPositive, text, listener);
  }

  private CallDialog setButton(TextView button, String text, View.OnClickListener listener) {
    button.setText(text);
    button.setOnClickListener(view -> {
      if (listener != null) {
        listener.onClick(view);
      }
      dismiss();
    });
    return this;
  }
}
