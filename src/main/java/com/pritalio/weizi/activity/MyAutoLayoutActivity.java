package com.pritalio.weizi.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 自定义父类：需要Fragment的页面继承它
 */
public class MyAutoLayoutActivity extends FragmentActivity {
}
