/*
 * Wires UserManagerActivity's view fields and click handling to the inflated layout. bind looks up
 * each view by id, casts it into the matching field on the activity, and gives each clickable row
 * a debouncing listener. Every listener forwards to the activity's single onClick, which tells
 * rows apart by view id. Each clickable view is also kept in an InnerUnbinder, whose unbind later
 * detaches those listeners and nulls the fields, and it may succeed only once per bind.
 */
package com.dorronor.shbstaff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guanghe.didaps.R;

public class UserManagerActivity$$ViewBinder<T extends UserManagerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as it is found;
    // unbind needs those references to remove the listeners.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, with the quoted description in its message, when the content layout
    // lacks the id, so every id in this method must exist there. This id also comes from a
    // different generated R class than the rest, and the activity's onClick switch matches it
    // through that same class, so both must change together.
    view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
    unbinder.titleBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not, for
    // example, start the same child screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get a field but no listener and are not recorded in the unbinder.
    target.titleName = finder.castView(finder.findRequiredView(source, R.id.title_name, "field 'titleName'"), R.id.title_name, "field 'titleName'");
    target.head = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.head, "field 'head'"), com.dorronor.shbstaff.R.id.head, "field 'head'");
    target.userName = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.user_name, "field 'userName'"), com.dorronor.shbstaff.R.id.user_name, "field 'userName'");
    target.userPhone = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.user_phone, "field 'userPhone'"), com.dorronor.shbstaff.R.id.user_phone, "field 'userPhone'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.user_title_layout, "field 'userTitleLayout' and method 'onClick'");
    target.userTitleLayout = finder.castView(view, com.dorronor.shbstaff.R.id.user_title_layout, "field 'userTitleLayout'");
    unbinder.userTitleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sex = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.sex, "field 'sex'"), com.dorronor.shbstaff.R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.set_sex, "field 'setSex' and method 'onClick'");
    target.setSex = finder.castView(view, com.dorronor.shbstaff.R.id.set_sex, "field 'setSex'");
    unbinder.setSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.identityStatus = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.identity_status, "field 'identityStatus'"), com.dorronor.shbstaff.R.id.identity_status, "field 'identityStatus'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.set_identity, "field 'setIdentity' and method 'onClick'");
    target.setIdentity = finder.castView(view, com.dorronor.shbstaff.R.id.set_identity, "field 'setIdentity'");
    unbinder.setIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bankStatus = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.bank_status, "field 'bankStatus'"), com.dorronor.shbstaff.R.id.bank_status, "field 'bankStatus'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.set_bank, "field 'setBank' and method 'onClick'");
    target.setBank = finder.castView(view, com.dorronor.shbstaff.R.id.set_bank, "field 'setBank'");
    unbinder.setBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.update_pwd, "field 'updatePwd' and method 'onClick'");
    target.updatePwd = finder.castView(view, com.dorronor.shbstaff.R.id.update_pwd, "field 'updatePwd'");
    unbinder.updatePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progress = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.progress_wheel, "field 'progress'"), com.dorronor.shbstaff.R.id.progress_wheel, "field 'progress'");
    target.tvGroupInfo = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.tv_groupInfo, "field 'tvGroupInfo'"), com.dorronor.shbstaff.R.id.tv_groupInfo, "field 'tvGroupInfo'");
    target.tvLevel = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.tv_level, "field 'tvLevel'"), com.dorronor.shbstaff.R.id.tv_level, "field 'tvLevel'");
    // update_intro is bound for its click only: the activity has no field for it, so the unbinder
    // holds the only reference to this view.
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.update_intro, "method 'onClick'");
    unbinder.updateIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The returned unbinder holds everything needed to undo this binding.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target plus the seven views that received listeners, all filled in by bind
   * before it returns the unbinder.
   */
  protected static class InnerUnbinder<T extends UserManagerActivity> implements Unbinder {
    private T target;

    View titleBackView;

    View userTitleLayoutView;

    View setSexView;

    View setIdentityView;

    View setBankView;

    View updatePwdView;

    View updateIntroView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second call throws, because the first call nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // target is cleared only after unbind(target) completes, so if that step throws, the
      // unbinder still counts as bound.
      this.target = null;
    }

    /**
     * Listeners are removed through the views stored here rather than through target fields, which
     * also covers update_intro, the one clickable view with no field. Nulling the fields drops the
     * activity's references to its views.
     */
    protected void unbind(T target) {
      titleBackView.setOnClickListener(null);
      target.titleBack = null;
      target.titleName = null;
      target.head = null;
      target.userName = null;
      target.userPhone = null;
      userTitleLayoutView.setOnClickListener(null);
      target.userTitleLayout = null;
      target.sex = null;
      setSexView.setOnClickListener(null);
      target.setSex = null;
      target.identityStatus = null;
      setIdentityView.setOnClickListener(null);
      target.setIdentity = null;
      target.bankStatus = null;
      setBankView.setOnClickListener(null);
      target.setBank = null;
      updatePwdView.setOnClickListener(null);
      target.updatePwd = null;
      target.progress = null;
      target.tvGroupInfo = null;
      target.tvLevel = null;
      updateIntroView.setOnClickListener(null);
    }
  }
}
