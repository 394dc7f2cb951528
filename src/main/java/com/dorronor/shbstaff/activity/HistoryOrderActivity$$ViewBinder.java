/*
 * Connects HistoryOrderActivity's view fields and click handling to its layout through
 * ButterKnife's ViewBinder contract. bind looks up each view by id, casts it into the target's
 * field, and attaches a debounced listener that sends clicks from the select icon, back button and
 * date row to the target's single onClick, which tells them apart by view id. The returned
 * InnerUnbinder keeps the clickable views so that unbind can detach their listeners and null the
 * target's fields.
 */
package com.dorronor.shbstaff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guanghe.didaps.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HistoryOrderActivity$$ViewBinder<T extends HistoryOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so any
    // layout bound here must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.title_name, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.title_name, "field 'titleName'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, com.dorronor.shbstaff.R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.tab_viewpager, "field 'tabViewpager'");
    target.tabViewpager = finder.castView(view, com.dorronor.shbstaff.R.id.tab_viewpager, "field 'tabViewpager'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.iv_select, "field 'ivSelect' and method 'onClick'");
    target.ivSelect = finder.castView(view, com.dorronor.shbstaff.R.id.iv_select, "field 'ivSelect'");
    // Kept on the unbinder so unbind can remove this listener later; the back and date-row views
    // below have no target field, so the unbinder holds their only reference.
    unbinder.ivSelectView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.mi_indicator, "field 'miIndicator'");
    target.miIndicator = finder.castView(view, com.dorronor.shbstaff.R.id.mi_indicator, "field 'miIndicator'");
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    unbinder.titleBackView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.ll_select_date, "method 'onClick'");
    unbinder.llSelectDateView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    return unbinder;
  }

  /**
   * Protected hook, so a subclass binder can supply its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind runs; target is nulled afterwards, which marks the bindings as
   * cleared.
   */
  protected static class InnerUnbinder<T extends HistoryOrderActivity> implements Unbinder {
    private T target;

    View ivSelectView;

    View titleBackView;

    View llSelectDateView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of dereferencing the already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.titleName = null;
      target.tvDate = null;
      target.tabViewpager = null;
      // The anonymous listeners capture target, so they are detached to stop the views keeping the
      // activity reachable.
      ivSelectView.setOnClickListener(null);
      target.ivSelect = null;
      target.miIndicator = null;
      titleBackView.setOnClickListener(null);
      llSelectDateView.setOnClickListener(null);
    }
  }
}
