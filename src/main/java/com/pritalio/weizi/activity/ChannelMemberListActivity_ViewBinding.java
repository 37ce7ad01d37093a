/*
 * Binds the activity's toolbar and list fields to views found by id in a source view; Butter
 * Knife's required-view lookup throws if either view is missing or has the wrong type. unbind
 * nulls both fields and the target, so a second call throws IllegalStateException.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;
import com.pritalio.weizi.view.swipepulltorefresh.PullToRefreshSwipeMenuListView;

public class ChannelMemberListActivity_ViewBinding<T extends ChannelMemberListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChannelMemberListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.channelMemberlistToolbar = Utils.findRequiredViewAsType(source, R.id.channel_memberlist_toolbar, "field 'channelMemberlistToolbar'", Toolbar.class);
    target.channelMemberlistMenyListView = Utils.findRequiredViewAsType(source, R.id.channel_memberlist_menyListView, "field 'channelMemberlistMenyListView'", PullToRefreshSwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.channelMemberlistToolbar = null;
    target.channelMemberlistMenyListView = null;

    this.target = null;
  }
}
