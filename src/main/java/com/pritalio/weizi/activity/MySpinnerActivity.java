/*
 * Shows a Spinner filled from the spinner_places string array and writes the chosen entry into a
 * TextView, prefixed with "你来自：".
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritalio.weizi.R;

public class MySpinnerActivity extends Activity {

	private TextView spinnerText;

	private ArrayAdapter adapter;

	private Spinner spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_spinnermy);
		spinner = (Spinner) findViewById(R.id.Spinner01);
		spinnerText = (TextView) findViewById(R.id.spinnerText);

		// Builds the adapter from the string array resource; the same adapter is read back in
		// onItemSelected to fetch the chosen text.
		adapter = ArrayAdapter.createFromResource(this, R.array.spinner_places, android.R.layout.simple_spinner_item);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		spinner.setAdapter(adapter);
		// 添加Spinner事件监听
		spinner.setOnItemSelectedListener(new ItemSelectedListener());
		// 显示下拉列表
		spinner.setVisibility(View.VISIBLE);

	}

	// 使用内部类
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * A Spinner also reports its initial selection after layout, so the text shows the first
		 * place before the user picks anything.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long row) {
			spinnerText.setText("你来自：" + adapter.getItem(position));
		}

		/**
		 * Nothing is changed here, so the text keeps the last selection.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

}
