/*
 * The layout is inflated and bound in onCreate, so the views exist only once the dialog is first
 * shown; a listener set at any time before a click is the one used. Each click reports at most one
 * code and then closes the dialog.
 */
package com.dorronor.shbstaff.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.utils.Utils;

/**
 * Transfer type: the staff row gives position 18 (pick a rider), the dispatch row 19 (hand back
 * with a reason); cancel only closes.
 */
public class ZhuanpaiTypeDialog extends Dialog {
  LinearLayout llStaff;
  TextView tvDiaodu;
  TextView tvCancel;
  private OnItemClickListener onItemClickListener;

  public ZhuanpaiTypeDialog(Context context) {
    super(context, R.style.Dialog);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_zhuanpai_type);
    ButterKnife.bind(this);
    // Set after setContentView, to 4/5 of the screen width: 864 px on a 1080 px screen.
    getWindow().setLayout(Utils.getScreenW(getContext()) * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Any view id other than tv_cancel and ll_staff yields 19; the dialog closes after every click,
   * whether or not a listener is set.
   */
  public void onViewClicked(View view) {
    if (onItemClickListener != null && view.getId() != R.id.tv_cancel) {
      onItemClickListener.onItemClick(view.getId() == R.id.ll_staff ? 18 : 19);
    }
    dismiss();
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }
}
