/*
 * CoordinatorLayout behavior: layoutDependsOn marks the fmTitle view as a dependency, and
 * onLayoutChild first lets the parent lay the child out normally, then moves its top edge down to
 * the title's bottom.
 */
package com.dorronor.shbstaff.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dorronor.shbstaff.R;

/**
 * Lays the scrolling content out below the title bar (fmTitle) instead of behind it.
 */
public class ScrollBehavior extends CoordinatorLayout.Behavior<View> {

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency.getId() == R.id.fmTitle;
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    int top = 0;
    for (View dependency : parent.getDependencies(child)) {
      top = Math.max(top, dependency.getBottom());
    }
    parent.onLayoutChild(child, layoutDirection);
    // The bottom stays at the parent's bottom padding, so the child shrinks by the title's height;
    // for example, a title bottom of 144 in a 1920-high parent with no padding gives 144 to 1920.
    child.layout(child.getLeft(), top, child.getRight(), parent.getHeight() - parent.getPaddingBottom());
    return true;
  }
}
