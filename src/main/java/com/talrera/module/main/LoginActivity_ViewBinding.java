/*
 * Wires LoginActivity's fields and callbacks to the views in its layout, and undoes that wiring on
 * unbind. The constructor looks up each required view under a root view and stores it in the
 * matching target field. It then attaches a debounced click listener and two text watchers. The
 * views and watcher objects are kept in fields so that unbind can detach exactly those listeners.
 * Construction must come first, and unbind may run only once, because the cleared target makes a
 * second call throw.
 */
package com.talrera.module.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;

public class LoginActivity_ViewBinding implements Unbinder {

  private LoginActivity target;

  private View viewClicked;
  private View viewTextChanged;
  private TextWatcher viewTextChangedTextWatcher;
  private View viewTextChanged2;
  private TextWatcher viewTextChanged2TextWatcher;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity view
    // tree rather than one sub-view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type. A layout change therefore fails at bind time instead of leaving a null
    // field to fail later.
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.sc, "field 'llLogin'", LinearLayout.class);
    target.tv_xieyi = Utils.findRequiredViewAsType(source, R.id.ach, "field 'tv_xieyi'", TextView.class);
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.oc, "field 'iv_check'", ImageView.class);
    target.tv_wx_login = Utils.findRequiredViewAsType(source, R.id.acg, "field 'tv_wx_login'", ImageView.class);
    target.tv_douyin_login = Utils.findRequiredViewAsType(source, R.id.a8l, "field 'tv_douyin_login'", ImageView.class);
    target.iv_phone = Utils.findRequiredViewAsType(source, R.id.pu, "field 'iv_phone'", ImageView.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.xh, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.xi, "field 'rb3'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.y0, "field 'rg'", RadioGroup.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.pk, "field 'iv_logo'", ImageView.class);
    target.llIdLogin = Utils.findRequiredViewAsType(source, R.id.s_, "field 'llIdLogin'", LinearLayout.class);
    target.view_check = Utils.findRequiredView(source, R.id.adh, "field 'view_check'");
    view = Utils.findRequiredView(source, R.id.ab8, "method 'onViewClicked'");
    viewClicked = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps reach
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.kp, "method 'afterTextChanged'");
    viewTextChanged = view;
    // Only onTextChanged forwards to the activity, casting the CharSequence to Editable first;
    // beforeTextChanged and afterTextChanged here do nothing.
    viewTextChangedTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewTextChangedTextWatcher);
    view = Utils.findRequiredView(source, R.id.ko, "method 'afterTextChanged2'");
    viewTextChanged2 = view;
    viewTextChanged2TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged2(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged2", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewTextChanged2TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target field doubles as the bound flag. Clearing it before anything else makes a
    // repeated unbind throw here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLogin = null;
    target.tv_xieyi = null;
    target.iv_check = null;
    target.tv_wx_login = null;
    target.tv_douyin_login = null;
    target.iv_phone = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rg = null;
    target.iv_logo = null;
    target.llIdLogin = null;
    target.view_check = null;

    // Listeners are removed from the stored views before the references are dropped, so those
    // views stop calling into an activity whose fields are now null.
    viewClicked.setOnClickListener(null);
    viewClicked = null;
    ((TextView) viewTextChanged).removeTextChangedListener(viewTextChangedTextWatcher);
    viewTextChangedTextWatcher = null;
    viewTextChanged = null;
    ((TextView) viewTextChanged2).removeTextChangedListener(viewTextChanged2TextWatcher);
    viewTextChanged2TextWatcher = null;
    viewTextChanged2 = null;
  }
}
