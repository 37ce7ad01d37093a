/*
 * Binds SchoolInfoActivity's annotated fields to views under a given root and routes back-button
 * clicks to its onClick. unbind undoes both and may be called only once.
 */
package com.pritalio.weizi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;

public class SchoolInfoActivity_ViewBinding<T extends SchoolInfoActivity> implements Unbinder {
  protected T target;

  private View flBackView;

  @UiThread
  public SchoolInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the quoted description to name the field
    // and method. castView then checks that the view is a FrameLayout.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onClick'");
    target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    // Kept separately so unbind can still remove the listener after target.flBack is nulled.
    flBackView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of taps
    // triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onClick();
      }
    });
    target.tvScene = Utils.findRequiredViewAsType(source, R.id.tv_scene, "field 'tvScene'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.activitySchoolInfoTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_school_info_tabLayout, "field 'activitySchoolInfoTabLayout'", TabLayout.class);
    target.activitySchoolInfoVp = Utils.findRequiredViewAsType(source, R.id.activity_school_info_vp, "field 'activitySchoolInfoVp'", ViewPager.class);
    target.activitySchoolInfo = Utils.findRequiredViewAsType(source, R.id.activity_school_info, "field 'activitySchoolInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flBack = null;
    target.tvScene = null;
    target.tvDistance = null;
    target.activitySchoolInfoTabLayout = null;
    target.activitySchoolInfoVp = null;
    target.activitySchoolInfo = null;

    flBackView.setOnClickListener(null);
    flBackView = null;

    // Cleared last, so the check above rejects any later call.
    this.target = null;
  }
}
