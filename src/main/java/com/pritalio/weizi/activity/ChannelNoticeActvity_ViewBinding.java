/*
 * Binds ChannelNoticeActvity's toolbar, XRecyclerView and placeholder image to views found by id
 * in a source view. Utils.findRequiredViewAsType throws if an id is absent or its view has the
 * wrong type, so binding fails immediately on a layout that lacks one of them. unbind clears all
 * three fields and the target reference, and a second unbind throws IllegalStateException.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;

public class ChannelNoticeActvity_ViewBinding<T extends ChannelNoticeActvity> implements Unbinder {
  protected T target;

  @UiThread
  public ChannelNoticeActvity_ViewBinding(T target, View source) {
    this.target = target;

    target.channelNoticeToolbar = Utils.findRequiredViewAsType(source, R.id.channel_notice_toolbar, "field 'channelNoticeToolbar'", Toolbar.class);
    target.channelNoticeList = Utils.findRequiredViewAsType(source, R.id.channel_notice_list, "field 'channelNoticeList'", XRecyclerView.class);
    target.noticePlaceload = Utils.findRequiredViewAsType(source, R.id.notice_placeload, "field 'noticePlaceload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.channelNoticeToolbar = null;
    target.channelNoticeList = null;
    target.noticePlaceload = null;

    this.target = null;
  }
}
