/*
 * Binds the views of an inflated OrderCompleteFragment layout to its fields and sends clicks on
 * the two empty-state panels to the fragment's onViewClicked. bind finds each required view by id
 * through the Finder, casts it to the field's type, and returns an unbinder that keeps the two
 * clickable views. That unbinder can run once: it clears the fields and click listeners and then
 * drops the target, so a second call throws.
 */
package com.dorronor.shbstaff.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorronor.shbstaff.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class OrderCompleteFragment$$ViewBinder<T extends OrderCompleteFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored on it while it is being
    // bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.wait_receiving_list, "field 'waitReceivingList'");
    target.waitReceivingList = (ListView) finder.castView(view, R.id.wait_receiving_list, "field 'waitReceivingList'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData' and method 'onViewClicked'");
    target.noData = (LinearLayout) finder.castView(view, R.id.no_data, "field 'noData'");
    unbinder.noDataView = view;
    // Both panels share the target's single onViewClicked, which tells them apart by view id; the
    // debouncing listener drops clicks that repeat too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.no_net, "field 'noNet' and method 'onViewClicked'");
    target.noNet = (LinearLayout) finder.castView(view, R.id.no_net, "field 'noNet'");
    unbinder.noNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (TwinklingRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    return unbinder;
  }

  /**
   * Protected, so a subclass can return its own InnerUnbinder that clears more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OrderCompleteFragment> implements Unbinder {
    private T target;

    View noDataView;

    View noNetView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Setting the target to null is what makes a second unbind call fail the check above.
      target = null;
    }

    protected void unbind(T target) {
      target.waitReceivingList = null;
      noDataView.setOnClickListener(null);
      target.noData = null;
      noNetView.setOnClickListener(null);
      target.noNet = null;
      target.refreshLayout = null;
    }
  }
}
