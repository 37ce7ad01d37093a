/*
 * Base activity whose attachBaseContext hands the framework a Calligraphy-wrapped context, so
 * subclasses inherit the custom-font wrapping.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * @description 继承AppCompatActivity，用CalligraphyContextWrapper包装Context以使用自定义字体
 * */
public class MyAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
