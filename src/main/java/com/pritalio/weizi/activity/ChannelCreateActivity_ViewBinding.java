/*
 * Attaches ChannelCreateActivity's annotated view fields and its onClick method to views in the
 * inflated layout, and can detach them later. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it. It then gives the logo and both radio buttons
 * debouncing click listeners that forward to target.onClick. Those three views are kept so that
 * unbind can clear their listeners along with the target's fields. A second unbind throws because
 * target is already null.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;

public class ChannelCreateActivity_ViewBinding<T extends ChannelCreateActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the click listener.
   */
  private View logoView;

  private View openButtonView;

  private View scrButtonView;

  @UiThread
  public ChannelCreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.channel_create_logo, "field 'channelCreateLogo' and method 'onClick'");
    target.channelCreateLogo = Utils.castView(view, R.id.channel_create_logo, "field 'channelCreateLogo'", ImageView.class);
    logoView = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.channelCreateChannelname = Utils.findRequiredViewAsType(source, R.id.channel_create_channelname, "field 'channelCreateChannelname'", EditText.class);
    target.channelCreateContent = Utils.findRequiredViewAsType(source, R.id.channel_create_content, "field 'channelCreateContent'", EditText.class);
    target.channelCreateToobar = Utils.findRequiredViewAsType(source, R.id.channel_create_toobar, "field 'channelCreateToobar'", Toolbar.class);
    target.channelCreateContentnum = Utils.findRequiredViewAsType(source, R.id.channel_create_contentnum, "field 'channelCreateContentnum'", TextView.class);
    target.activityChannelCreate = Utils.findRequiredViewAsType(source, R.id.activity_channel_create, "field 'activityChannelCreate'", ScrollView.class);
    target.channelCreateRadiobutton = Utils.findRequiredViewAsType(source, R.id.channel_create_radiobutton, "field 'channelCreateRadiobutton'", RadioGroup.class);
    target.channelCreateImgload = Utils.findRequiredViewAsType(source, R.id.channel_create_imgload, "field 'channelCreateImgload'", ImageView.class);
    // The radio buttons have no field, so only the view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.channel_create_button_scr, "method 'onClick'");
    scrButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.channel_create_button_open, "method 'onClick'");
    openButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the fields were cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.channelCreateLogo = null;
    target.channelCreateChannelname = null;
    target.channelCreateContent = null;
    target.channelCreateToobar = null;
    target.channelCreateContentnum = null;
    target.activityChannelCreate = null;
    target.channelCreateRadiobutton = null;
    target.channelCreateImgload = null;

    // Removing the listeners drops their references to target along with the view references.
    logoView.setOnClickListener(null);
    logoView = null;
    scrButtonView.setOnClickListener(null);
    scrButtonView = null;
    openButtonView.setOnClickListener(null);
    openButtonView = null;

    this.target = null;
  }
}
