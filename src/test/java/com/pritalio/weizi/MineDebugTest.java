package com.pritalio.weizi;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritalio.weizi.activity.MineCollectionActivity;
import com.pritalio.weizi.activity.MineCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MineDebugTest {
	static void dump(View v, String indent) {
		System.out.println(indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof ListView ? " adapter=" + ((ListView) v).getAdapter() + " count=" + (((ListView) v).getAdapter() == null ? -1 : ((ListView) v).getAdapter().getCount()) : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	@Test
	public void debug() throws Exception {
		ShadowLog.stream = System.out;
		TestSupport.startBackend();
		TestSupport.setLocation(TestSupport.LATITUDE, TestSupport.LONGITUDE);
		TestSupport.signIn("13800000001", "123456");
		com.google.gson.JsonObject mark = new com.google.gson.JsonObject();
		mark.addProperty("userid", 1); mark.addProperty("type", 1); mark.addProperty("postid", 2); mark.addProperty("createtime", "2030-01-01 00:00:00");
		synchronized (backend.BackendServer.get().store) { backend.BackendServer.get().store.insert("collections", mark); }
		MineCollectionActivity a = Robolectric.buildActivity(MineCollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineCollectionActivity.class)).setup().get();
		TestSupport.settle();
		dump(a.getWindow().getDecorView(), "");
		MineCouponActivity b = Robolectric.buildActivity(MineCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineCouponActivity.class)).setup().get();
		TestSupport.settle();
		dump(b.getWindow().getDecorView(), "");
	}
}
