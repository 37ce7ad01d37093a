/*
 * Binds ChannelMineActivity's four view fields to views found by id in a source view, and clears
 * them again on unbind. Utils.findRequiredViewAsType throws if an id is absent or its view has the
 * wrong type, so a layout that lacks any of these views fails at bind time rather than later.
 * unbind sets every field to null and drops the target. A second unbind call throws
 * IllegalStateException because target is already null.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;

public class ChannelMineActivity_ViewBinding<T extends ChannelMineActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChannelMineActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.channelMineTablayout = Utils.findRequiredViewAsType(source, R.id.channel_mine_tablayout, "field 'channelMineTablayout'", TabLayout.class);
    target.channelMineVp = Utils.findRequiredViewAsType(source, R.id.channel_mine_vp, "field 'channelMineVp'", ViewPager.class);
    target.channelMineToolbar = Utils.findRequiredViewAsType(source, R.id.channel_mine_toolbar, "field 'channelMineToolbar'", Toolbar.class);
    target.channelMineOrHe = Utils.findRequiredViewAsType(source, R.id.channel_mine_or_he, "field 'channelMineOrHe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.channelMineTablayout = null;
    target.channelMineVp = null;
    target.channelMineToolbar = null;
    target.channelMineOrHe = null;

    this.target = null;
  }
}
