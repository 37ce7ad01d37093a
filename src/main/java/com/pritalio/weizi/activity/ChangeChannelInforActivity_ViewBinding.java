/*
 * Binds ChangeChannelInforActivity's views the way ButterKnife does. The constructor looks up four
 * views by id under the source view, assigns them to the activity's fields and attaches a
 * debouncing listener that calls the activity's onClick. unbind clears those fields and the
 * listener, and a second call throws.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;

public class ChangeChannelInforActivity_ViewBinding<T extends ChangeChannelInforActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View buttonView;

  @UiThread
  public ChangeChannelInforActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // If a view is missing or of the wrong type, the lookup throws; the quoted description names
    // the field in that error.
    target.channelChangeToobar = Utils.findRequiredViewAsType(source, R.id.channel_change_toobar, "field 'channelChangeToobar'", Toolbar.class);
    target.channelChangeContent = Utils.findRequiredViewAsType(source, R.id.channel_change_content, "field 'channelChangeContent'", EditText.class);
    target.channelChangeContentnum = Utils.findRequiredViewAsType(source, R.id.channel_change_contentnum, "field 'channelChangeContentnum'", TextView.class);
    // Looked up once and reused both for the button field and for the click listener.
    buttonView = Utils.findRequiredView(source, R.id.channel_change_button, "field 'channelChangeButton' and method 'onClick'");
    target.channelChangeButton = Utils.castView(buttonView, R.id.channel_change_button, "field 'channelChangeButton'", Button.class);
    // The debouncing listener ignores a click that follows another too closely, which limits
    // duplicate update requests.
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.channelChangeToobar = null;
    target.channelChangeContent = null;
    target.channelChangeContentnum = null;
    target.channelChangeButton = null;

    buttonView.setOnClickListener(null);
    buttonView = null;

    // Nulling the target marks this binding as released.
    this.target = null;
  }
}
