package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its right end while it holds text; tapping the icon empties it.
 * The layout's drawableRight is used as the icon when it gives one.
 */
public class ClearEditText extends AppCompatEditText {
  private Drawable clear;

  public ClearEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    clear = getCompoundDrawables()[2];
    if (clear == null) {
      clear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
      int size = (int) getTextSize();
      clear.setBounds(0, 0, size, size);
    }
    showClear();
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    // Also called from the super constructor, before the icon is set.
    if (clear != null) {
      showClear();
    }
  }

  private void showClear() {
    Drawable[] drawables = getCompoundDrawables();
    setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clear : null, drawables[3]);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
        && event.getX() >= getWidth() - getTotalPaddingRight()) {
      setText("");
      return true;
    }
    return super.onTouchEvent(event);
  }
}
