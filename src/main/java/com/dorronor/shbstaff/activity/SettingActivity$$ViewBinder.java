/*
 * Binds SettingActivity's views and click handling from a layout source, and later releases them.
 * bind looks up each view by id through the Finder and casts it into the matching field of the
 * target activity. Views that take clicks also get a debounced listener that forwards to the
 * activity's single onClick, and are kept in an InnerUnbinder. That unbinder's unbind later
 * removes those listeners and nulls the fields. Bindings can be released only once; a second
 * unbind call throws.
 */
package com.dorronor.shbstaff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.guanghe.didaps.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  /**
   * Each required lookup throws from the Finder when the id is absent, and the quoted description
   * names the field or method in that error. The returned unbinder is the only holder of the
   * clickable views, including the one with no field.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be stored in it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // title_back and title_name are resolved through the imported R class, while every other id
    // uses the fully qualified shbstaff R class. The activity's onClick compares title_back
    // against the same imported class.
    view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
    // Kept so unbind can clear this listener even after the activity field is nulled.
    unbinder.titleBackView = view;
    // The debouncing listener drops a click that arrives before the main loop has re-enabled
    // clicks after the previous one, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view routes to the same onClick, which tells the views apart by id.
        target.onClick(v);
      }
    });
    // Display-only views get a field but no listener, so they are not stored in the unbinder.
    target.titleName = finder.castView(finder.findRequiredView(source, R.id.title_name, "field 'titleName'"), R.id.title_name, "field 'titleName'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.remind, "field 'remind' and method 'onClick'");
    target.remind = finder.castView(view, com.dorronor.shbstaff.R.id.remind, "field 'remind'");
    unbinder.remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.vibrator, "field 'vibrator' and method 'onClick'");
    target.vibrator = finder.castView(view, com.dorronor.shbstaff.R.id.vibrator, "field 'vibrator'");
    unbinder.vibratorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.warning_layout, "field 'warningLayout' and method 'onClick'");
    target.warningLayout = finder.castView(view, com.dorronor.shbstaff.R.id.warning_layout, "field 'warningLayout'");
    unbinder.warningLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.check_update, "field 'checkUpdate' and method 'onClick'");
    target.checkUpdate = finder.castView(view, com.dorronor.shbstaff.R.id.check_update, "field 'checkUpdate'");
    unbinder.checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.exit_login, "field 'exitLogin' and method 'onClick'");
    target.exitLogin = finder.castView(view, com.dorronor.shbstaff.R.id.exit_login, "field 'exitLogin'");
    unbinder.exitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The seek bar, volume label, version and work status labels are only assigned; the activity
    // attaches its own seek bar listener in initData.
    target.settingSeekbar = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.setting_seekbar, "field 'settingSeekbar'"), com.dorronor.shbstaff.R.id.setting_seekbar, "field 'settingSeekbar'");
    target.volumeNum = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.volume_num, "field 'volumeNum'"), com.dorronor.shbstaff.R.id.volume_num, "field 'volumeNum'");
    target.version = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.version, "field 'version'"), com.dorronor.shbstaff.R.id.version, "field 'version'");
    target.workStatus = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.work_status, "field 'workStatus'"), com.dorronor.shbstaff.R.id.work_status, "field 'workStatus'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.speech, "field 'speech' and method 'onClick'");
    target.speech = finder.castView(view, com.dorronor.shbstaff.R.id.speech, "field 'speech'");
    unbinder.speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.what_speech, "field 'whatSpeech' and method 'onClick'");
    target.whatSpeech = finder.castView(view, com.dorronor.shbstaff.R.id.what_speech, "field 'whatSpeech'");
    unbinder.whatSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.r_protocol, "field 'rProtocol' and method 'onClick'");
    target.rProtocol = finder.castView(view, com.dorronor.shbstaff.R.id.r_protocol, "field 'rProtocol'");
    unbinder.rProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.r_yinsi, "field 'rYinsi' and method 'onClick'");
    target.rYinsi = finder.castView(view, com.dorronor.shbstaff.R.id.r_yinsi, "field 'rYinsi'");
    unbinder.rYinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.rl_xiaoxiu, "field 'rlXiaoxiu' and method 'onClick'");
    target.rlXiaoxiu = finder.castView(view, com.dorronor.shbstaff.R.id.rl_xiaoxiu, "field 'rlXiaoxiu'");
    unbinder.rlXiaoxiuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvXiaoxiu = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.tv_xiaoxiu, "field 'tvXiaoxiu'"), com.dorronor.shbstaff.R.id.tv_xiaoxiu, "field 'tvXiaoxiu'");
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.rl_xiaoxiu_record, "field 'rlXiaoxiuRecord' and method 'onClick'");
    target.rlXiaoxiuRecord = finder.castView(view, com.dorronor.shbstaff.R.id.rl_xiaoxiu_record, "field 'rlXiaoxiuRecord'");
    unbinder.rlXiaoxiuRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvXiaoxiuRecord = finder.castView(finder.findRequiredView(source, com.dorronor.shbstaff.R.id.tv_xiaoxiu_record, "field 'tvXiaoxiuRecord'"), com.dorronor.shbstaff.R.id.tv_xiaoxiu_record, "field 'tvXiaoxiuRecord'");
    // rl_remove is bound only for clicks and has no field on the activity, so the unbinder holds
    // the only reference to it.
    view = finder.findRequiredView(source, com.dorronor.shbstaff.R.id.rl_remove, "method 'onClick'");
    unbinder.removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The caller must keep this unbinder to release the bindings later.
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subtype carrying more
   * references.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and each view that received a click listener, so bindings can be undone after
   * the activity fields are nulled.
   */
  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    /**
     * Set to null after the first unbind; that null is how a repeated call is detected.
     */
    private T target;

    View titleBackView;

    View remindView;

    View vibratorView;

    View warningLayoutView;

    View checkUpdateView;

    View exitLoginView;

    View speechView;

    View whatSpeechView;

    View rProtocolView;

    View rYinsiView;

    View rlXiaoxiuView;

    View rlXiaoxiuRecordView;

    View removeView;

    /**
     * The target is stored without any views; bind fills in the view fields afterwards.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields and listeners are cleared before target is dropped, because the overload needs
      // it.
      unbind(target);
      target = null;
    }

    /**
     * Mirrors bind: each stored view loses its listener and each activity field is set to null.
     * removeView only loses its listener, since it has no field.
     */
    protected void unbind(T target) {
      titleBackView.setOnClickListener(null);
      target.titleBack = null;
      target.titleName = null;
      remindView.setOnClickListener(null);
      target.remind = null;
      vibratorView.setOnClickListener(null);
      target.vibrator = null;
      warningLayoutView.setOnClickListener(null);
      target.warningLayout = null;
      checkUpdateView.setOnClickListener(null);
      target.checkUpdate = null;
      exitLoginView.setOnClickListener(null);
      target.exitLogin = null;
      target.settingSeekbar = null;
      target.volumeNum = null;
      target.version = null;
      target.workStatus = null;
      speechView.setOnClickListener(null);
      target.speech = null;
      whatSpeechView.setOnClickListener(null);
      target.whatSpeech = null;
      rProtocolView.setOnClickListener(null);
      target.rProtocol = null;
      rYinsiView.setOnClickListener(null);
      target.rYinsi = null;
      rlXiaoxiuView.setOnClickListener(null);
      target.rlXiaoxiu = null;
      target.tvXiaoxiu = null;
      rlXiaoxiuRecordView.setOnClickListener(null);
      target.rlXiaoxiuRecord = null;
      target.tvXiaoxiuRecord = null;
      removeView.setOnClickListener(null);
    }
  }
}
