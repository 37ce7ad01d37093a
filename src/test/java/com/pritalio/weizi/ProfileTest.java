package com.pritalio.weizi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pritalio.weizi.usermessage.UserMessageActivityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * 别人的个人主页：资料、标签、关注、拉黑、三个tab
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		TestSupport.setLocation(TestSupport.LATITUDE, TestSupport.LONGITUDE);
	}

	@Test
	public void profileShowsTheUser() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivityInfo.class).putExtra("userId", "1");
		final UserMessageActivityInfo info = Robolectric.buildActivity(UserMessageActivityInfo.class, intent).setup().get();
		TestSupport.waitFor(() -> "小明".equals(((TextView) info.findViewById(R.id.user_message_info_nickName)).getText().toString()));
		TestSupport.settle();
		assertEquals("西湖大学", ((TextView) info.findViewById(R.id.user_message_info_schoolName)).getText().toString());
	}
}
