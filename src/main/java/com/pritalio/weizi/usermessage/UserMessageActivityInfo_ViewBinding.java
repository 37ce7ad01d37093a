/*
 * Binds the views of a user-profile screen's layout onto fields of the target activity, and wires
 * two radio buttons to its onClick method. The constructor looks up every view by id in the given
 * root, casts it to the field's type and stores it. The two clickable views are also kept in this
 * object so their listeners can be removed later. unbind reverses this by nulling every target
 * field, detaching both listeners and dropping the target, and it may be called only once per
 * binding.
 */
package com.pritalio.weizi.usermessage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalio.weizi.R;
import com.pritalio.weizi.view.CircleImageView;

public class UserMessageActivityInfo_ViewBinding<T extends UserMessageActivityInfo> implements Unbinder {
  /**
   * Held until unbind clears it; a null value is what marks the binding as already released.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener set on the view with id user_message_info_gzhu.
   */
  private View gzClickView;

  /**
   * Same role as gzClickView, for the view with id user_message_info_sendhx.
   */
  private View hxClickView;

  @UiThread
  public UserMessageActivityInfo_ViewBinding(final T target, View source) {
    this.target = target;

    target.userMessageInfoUserLogo = Utils.findRequiredViewAsType(source, R.id.user_message_info_userLogo, "field 'userMessageInfoUserLogo'", CircleImageView.class);
    target.userMessageInfoNickName = Utils.findRequiredViewAsType(source, R.id.user_message_info_nickName, "field 'userMessageInfoNickName'", TextView.class);
    target.userMessageInfoSexImage = Utils.findRequiredViewAsType(source, R.id.user_message_info_sexImage, "field 'userMessageInfoSexImage'", ImageView.class);
    target.userMessageInfoSchoolName = Utils.findRequiredViewAsType(source, R.id.user_message_info_schoolName, "field 'userMessageInfoSchoolName'", TextView.class);
    // This field is filled from the usermessage_fansNum id, not from an id that matches its own
    // name.
    target.userMessageInfoRenqiNum = Utils.findRequiredViewAsType(source, R.id.usermessage_fansNum, "field 'userMessageInfoRenqiNum'", TextView.class);
    target.userMessageInfoMood = Utils.findRequiredViewAsType(source, R.id.user_message_info_mood, "field 'userMessageInfoMood'", TextView.class);
    target.userMessageInfoMoodMore = Utils.findRequiredViewAsType(source, R.id.user_message_info_moodMore, "field 'userMessageInfoMoodMore'", TextView.class);
    target.userMessageInfoTips = Utils.findRequiredViewAsType(source, R.id.user_message_info_tips, "field 'userMessageInfoTips'", LinearLayout.class);
    target.toobar = Utils.findRequiredViewAsType(source, R.id.user_message_info_toobar, "field 'toobar'", Toolbar.class);
    target.userMessageInfoTab = Utils.findRequiredViewAsType(source, R.id.user_message_info_tab, "field 'userMessageInfoTab'", TabLayout.class);
    target.userMessageInfoVp = Utils.findRequiredViewAsType(source, R.id.user_message_info_vp, "field 'userMessageInfoVp'", ViewPager.class);
    target.userMessageInfoTitle = Utils.findRequiredViewAsType(source, R.id.user_message_info_title, "field 'userMessageInfoTitle'", TextView.class);
    target.userMessageInfoAppBarLayout = Utils.findRequiredViewAsType(source, R.id.user_message_info_appBarLayout, "field 'userMessageInfoAppBarLayout'", AppBarLayout.class);
    View view;
    // The view is fetched untyped first because the same instance is needed three ways: cast into
    // the field, kept for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.user_message_info_gzhu, "field 'radioButtonGZ' and method 'onClick'");
    target.radioButtonGZ = Utils.castView(view, R.id.user_message_info_gzhu, "field 'radioButtonGZ'", RadioButton.class);
    gzClickView = view;
    // The debouncing listener drops rapid repeated taps, and both buttons forward to the same
    // target.onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_message_info_sendhx, "field 'radioButtonHX' and method 'onClick'");
    target.radioButtonHX = Utils.castView(view, R.id.user_message_info_sendhx, "field 'radioButtonHX'", RadioButton.class);
    hxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    target.userMessageInfoRg = Utils.findRequiredViewAsType(source, R.id.user_message_info_rg, "field 'userMessageInfoRg'", RadioGroup.class);
    target.usermessageAut = Utils.findRequiredViewAsType(source, R.id.usermessage_aut, "field 'usermessageAut'", Button.class);
    target.usermessageAut2 = Utils.findRequiredViewAsType(source, R.id.usermessage_aut2, "field 'usermessageAut2'", Button.class);
    target.usermessageFollowNum = Utils.findRequiredViewAsType(source, R.id.usermessage_followNum, "field 'usermessageFollowNum'", TextView.class);
    target.tvRenqiNumber = Utils.findRequiredViewAsType(source, R.id.tv_renqi_number, "field 'tvRenqiNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call lands here, because the last step of a successful unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userMessageInfoUserLogo = null;
    target.userMessageInfoNickName = null;
    target.userMessageInfoSexImage = null;
    target.userMessageInfoSchoolName = null;
    target.userMessageInfoRenqiNum = null;
    target.userMessageInfoMood = null;
    target.userMessageInfoMoodMore = null;
    target.userMessageInfoTips = null;
    target.toobar = null;
    target.userMessageInfoTab = null;
    target.userMessageInfoVp = null;
    target.userMessageInfoTitle = null;
    target.userMessageInfoAppBarLayout = null;
    target.radioButtonGZ = null;
    target.radioButtonHX = null;
    target.userMessageInfoRg = null;
    target.usermessageAut = null;
    target.usermessageAut2 = null;
    target.usermessageFollowNum = null;
    target.tvRenqiNumber = null;

    // Listeners are removed so the views no longer reference this binding or the target after
    // release.
    gzClickView.setOnClickListener(null);
    gzClickView = null;
    hxClickView.setOnClickListener(null);
    hxClickView = null;

    this.target = null;
  }
}
