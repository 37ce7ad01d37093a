/*
 * Shows the activty_edit_message layout and adds no behavior beyond BaseActivity's onCreate.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;

import com.pritalio.weizi.R;

/**
 *  完善信息页面
 */
public class CompleteMessageActivity extends BaseActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_edit_message);
    }
}
