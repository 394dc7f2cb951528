/*
 * Shows a two-button confirmation dialog with an optional message and reports the tapped button
 * through a setTipDialogCilck callback. The setters only store values. onCreate runs when the
 * dialog is first created, after ButterKnife has filled the view fields, and applies the stored
 * values then, so setter calls made after that point do not change the shown views. Taps go from
 * the generated binder to onClick, which filters fast repeats, calls the callback and then
 * dismisses.
 */
package com.dorronor.shbstaff.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.utils.Utils;

public class ExitTipDialog extends Dialog {
  TextView tipMessage;
  LinearLayout tipTipMessage;
  TextView tipNegative;
  TextView tipPositive;
  private final Context  context;
  private String          title;
  private String          message;
  private setTipDialogCilck cilck;
  private TipPositiveAndtipNegativecolor settextcolor;


  /**
   * cilck may be null; both buttons then only dismiss the dialog.
   */
  public ExitTipDialog(Context context, setTipDialogCilck cilck) {
    super(context, R.style.Dialog);
    this.context = context;
    this.cilck = cilck;
  }

  public void setSettextcolor(TipPositiveAndtipNegativecolor colorchage){
    this.settextcolor=colorchage;
  }
  public void setTipTitle(String title) {
    this.title = title;
  }
  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_exittip_layout);
    // Must come after setContentView, because binding looks the views up in the content that was
    // just set.
    ButterKnife.bind(this);
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
    // Multiplying before dividing keeps integer precision: a screen width of 1080 gives 1080 * 4 /
    // 5 = 864 pixels.
    layoutParams.width = Utils.getScreenW(context) * 4 / 5;
    dialogWindow.setAttributes(layoutParams);
    // A null or empty message leaves the text that the layout already has in place.
    if (!TextUtils.isEmpty(message)) {
      tipMessage.setText(message);
    }
    // The callback gets the positive view first and the negative one second.
    if(settextcolor!=null){
      settextcolor.settingAllcolor(tipPositive,tipNegative);
    }
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tip_negative:
        // A tap that Utils reports as a fast repeat is dropped entirely and the dialog stays open;
        // otherwise the callback runs before the dismiss.
        if (!Utils.isFastDoubleClick()){
          if(cilck!=null){
            cilck.setNegativeListener();
          }
          ExitTipDialog.this.dismiss();
        }
        break;
      case R.id.tip_positive:
        if (!Utils.isFastDoubleClick()){
          if(cilck!=null){
            cilck.setPositiveListener();
          }
          ExitTipDialog.this.dismiss();
        }
            break;
    }
  }

  public interface setTipDialogCilck {
    void setPositiveListener();
    void setNegativeListener();
  }

  public interface TipPositiveAndtipNegativecolor{
    public void settingAllcolor(TextView tipPositive, TextView tipNegative);
  }
}
