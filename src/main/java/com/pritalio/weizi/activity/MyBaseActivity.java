package com.pritalio.weizi.activity;

import android.support.v7.app.AppCompatActivity;

/*
* 自定义父类
 */
public class MyBaseActivity extends AppCompatActivity {
}
