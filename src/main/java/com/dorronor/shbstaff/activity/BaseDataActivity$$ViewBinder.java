/*
 * Binds the profile screen's views by id onto a BaseDataActivity's fields and routes clicks from
 * four of them to its onClick. bind looks up each required view through the Finder, casts it and
 * assigns it. For clickable rows it also keeps the view in an InnerUnbinder and attaches a
 * listener. The returned unbinder later detaches those listeners and nulls every bound field, and
 * it works only once.
 */
package com.dorronor.shbstaff.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guanghe.didaps.R;

public class BaseDataActivity$$ViewBinder<T extends BaseDataActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is protected so a subclass binder can supply its own InnerUnbinder, which
    // holds the target until unbind.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field and the click method this view is required for.
    view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
    // The clickable view is kept in the unbinder so its listener can be removed later without
    // going through the target's field.
    unbinder.titleBackView = view;
    // doClick hands the view to the activity's single onClick, which tells the rows apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get a field but no listener and no entry in the unbinder.
    target.titleName = finder.castView(finder.findRequiredView(source, R.id.title_name, "field 'titleName'"), R.id.title_name, "field 'titleName'");
    target.head = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.head, "field 'head'"), com.dorronor.shbstaff.R.id.head, "field 'head'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.set_head, "field 'setHead' and method 'onClick'");
    target.setHead = finder.castView(view, com.dorronor.shbstaff.R.id.set_head, "field 'setHead'");
    unbinder.setHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.name, "field 'name'"), com.dorronor.shbstaff.R.id.name, "field 'name'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.set_name, "field 'setName' and method 'onClick'");
    target.setName = finder.castView(view, com.dorronor.shbstaff.R.id.set_name, "field 'setName'");
    unbinder.setNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phone = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.phone, "field 'phone'"), com.dorronor.shbstaff.R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.set_phone, "field 'setPhone' and method 'onClick'");
    target.setPhone = finder.castView(view, com.dorronor.shbstaff.R.id.set_phone, "field 'setPhone'");
    unbinder.setPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivNameArrow = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.iv_name_arrow, "field 'ivNameArrow'"), com.dorronor.shbstaff.R.id.iv_name_arrow, "field 'ivNameArrow'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target and the four clickable views whose listeners unbind must detach.
   */
  protected static class InnerUnbinder<T extends BaseDataActivity> implements Unbinder {
    private T target;

    View titleBackView;

    View setHeadView;

    View setNameView;

    View setPhoneView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed before the fields are reset, and every field that bind set,
     * display-only ones included, goes back to null.
     */
    protected void unbind(T target) {
      titleBackView.setOnClickListener(null);
      target.titleBack = null;
      target.titleName = null;
      target.head = null;
      setHeadView.setOnClickListener(null);
      target.setHead = null;
      target.name = null;
      setNameView.setOnClickListener(null);
      target.setName = null;
      target.phone = null;
      setPhoneView.setOnClickListener(null);
      target.setPhone = null;
      target.ivNameArrow = null;
    }
  }
}
