/*
 * Binds a ZhuanpaiTypeDialog to its layout: three views are looked up by id, cast into the
 * dialog's fields and given debouncing click listeners that all forward to onViewClicked. The
 * InnerUnbinder records each of those views so unbind can remove their listeners and null the
 * fields, and it may run only once.
 */
package com.dorronor.shbstaff.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorronor.shbstaff.R;

public class ZhuanpaiTypeDialog$$ViewBinder<T extends ZhuanpaiTypeDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before the lookups so each view can be recorded as soon as it is found; a subclass
    // may override createUnbinder to supply its own.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if an id is missing, so the dialog's content must be set and must
    // contain all three ids before binding.
    view = finder.findRequiredView(source, R.id.ll_staff, "field 'llStaff' and method 'onViewClicked'");
    target.llStaff = finder.castView(view, R.id.ll_staff, "field 'llStaff'");
    unbinder.llStaffView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks until its posted reset runs on the
    // main thread, so a rapid second tap on any bound view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_diaodu, "field 'tvDiaodu' and method 'onViewClicked'");
    target.tvDiaodu = finder.castView(view, R.id.tv_diaodu, "field 'tvDiaodu'");
    unbinder.diaoduView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ZhuanpaiTypeDialog> implements Unbinder {
    private T target;

    View llStaffView;
    View diaoduView;
    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the unbinder as used; calling unbind again throws instead of touching
      // views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Each listener is detached before its field is nulled, using the view held here rather than
      // the dialog's field.
      llStaffView.setOnClickListener(null);
      target.llStaff = null;
      diaoduView.setOnClickListener(null);
      target.tvDiaodu = null;
      cancelView.setOnClickListener(null);
      target.tvCancel = null;
    }
  }
}
