/*
 * Activity that only sets the shop detail layout as its content, with no data loading or
 * listeners.
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pritalio.weizi.R;

public class ShopDetailPopularActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
	}
}
