/*
 * Binds AuthenticationActivity's views by id and routes clicks on the two photo views and the
 * commit button to its onClick, for use through ButterKnife.bind. The constructor fills the
 * target's fields and keeps each clickable view so that unbind can detach its listener. unbind
 * then nulls every field and listener, and it can run only once per binding.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;

public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
  protected T target;

  private View positiveClickView;
  private View oppositeClickView;
  private View commitClickView;

  /**
   * findRequiredView and findRequiredViewAsType fail when a view is absent or of the wrong type,
   * naming the quoted field in the error.
   */
  @UiThread
  public AuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.channelCreateToobar = Utils.findRequiredViewAsType(source, R.id.channel_create_toobar, "field 'channelCreateToobar'", Toolbar.class);
    target.authentionName = Utils.findRequiredViewAsType(source, R.id.authention_name, "field 'authentionName'", EditText.class);
    target.authentionSchool = Utils.findRequiredViewAsType(source, R.id.authention_school, "field 'authentionSchool'", EditText.class);
    target.authentionStudentCard = Utils.findRequiredViewAsType(source, R.id.authention_studentCard, "field 'authentionStudentCard'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_positive, "field 'ivPositive' and method 'onClick'");
    target.ivPositive = Utils.castView(view, R.id.iv_positive, "field 'ivPositive'", ImageView.class);
    // Kept so unbind can remove the listener from this view later.
    positiveClickView = view;
    // The debouncing listener drops a tap that arrives while the previous click is still being
    // handled, so a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_opposite, "field 'ivOpposite' and method 'onClick'");
    target.ivOpposite = Utils.castView(view, R.id.iv_opposite, "field 'ivOpposite'", ImageView.class);
    oppositeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", Button.class);
    commitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.channelCreateToobar = null;
    target.authentionName = null;
    target.authentionSchool = null;
    target.authentionStudentCard = null;
    target.ivPositive = null;
    target.ivOpposite = null;
    target.tvCommit = null;

    // Removing the listeners drops their references to the target, so the views no longer forward
    // clicks to the activity.
    positiveClickView.setOnClickListener(null);
    positiveClickView = null;
    oppositeClickView.setOnClickListener(null);
    oppositeClickView = null;
    commitClickView.setOnClickListener(null);
    commitClickView = null;

    this.target = null;
  }
}
