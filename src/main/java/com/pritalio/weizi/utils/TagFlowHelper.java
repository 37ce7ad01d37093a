/*
 * Fills a LinearLayout with a Flowlayout holding one TextView per string. The last position is
 * drawn as a grey +自定义 tag in place of its own text, and only a click on it reaches the static
 * listener.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.view.Flowlayout;

import java.util.ArrayList;

public class TagFlowHelper {
	/**
	 * Static, so one listener serves every layout built here and the most recently set one wins.
	 */
	public static OnTagClickListener listener;

	private static View selectedView;

	private TagFlowHelper() {
	}

	public static void populateTags(final Activity activity,
			final ArrayList<String> mList, LinearLayout layout) {
		Flowlayout mFlowlayout = new Flowlayout(activity);
		// This padding, and the padding on each tag, is in raw pixels, not dp.
		mFlowlayout.setPadding(13, 13, 13, 13);
		for (int i = 0; i < mList.size(); i++) {
			// one view per tag, since a view can only have one parent
			final TextView mTextView = new TextView(activity);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// The last list entry's own text is never shown; an empty list adds an empty
			// Flowlayout.
			if (i != mList.size() - 1) {
				mTextView.setTextColor(Color.WHITE);
				mTextView.setBackgroundResource(R.drawable.border_gray);
				mTextView.setText(mList.get(i));
			} else {
				mTextView.setTextColor(Color.GRAY);
				mTextView.setBackgroundResource(R.drawable.border_gray);
				mTextView.setText("+自定义");
			}
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setPadding(7, 4, 7, 4);
			mTextView.setClickable(true);
			final int index = i;
			mTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// index is captured per tag, so only the last tag reacts. The listener is read
					// at click time, so one set after populateTags still gets the click.
					if (index == mList.size() - 1) {
						if (null != listener) {
							listener.onTagClick();
						}
					}
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mFlowlayout.addView(mTextView, params);
		}
		layout.addView(mFlowlayout);
	}

	public void setOnTagClickListener(OnTagClickListener mListener) {
		listener = mListener;
	}

	/**
	 * Callback for a click on the last (custom) tag.
	 */

	public interface OnTagClickListener {
		public void onTagClick();
	}
}
