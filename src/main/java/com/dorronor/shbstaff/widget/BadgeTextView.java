/*
 * Builds its whole look in code: both constructors end in the two-argument one, which sets the
 * background, text colour and centring, while setBadgeNumber only replaces the shown text.
 */
package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Count badge: white number on a red rounded background.
 */
public class BadgeTextView extends AppCompatTextView {

  public BadgeTextView(Context context) {
    this(context, null);
  }

  public BadgeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    GradientDrawable background = new GradientDrawable();
    background.setColor(Color.RED);
    // A radius far larger than half the badge's height fully rounds the ends, so a single digit
    // looks round and a longer count looks like a pill.
    background.setCornerRadius(1000);
    setBackground(background);
    setTextColor(Color.WHITE);
    setGravity(Gravity.CENTER);
  }

  public void setBadgeNumber(String number) {
    setText(number);
  }
}
