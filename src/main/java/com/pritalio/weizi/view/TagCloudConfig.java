package com.pritalio.weizi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pritalio.weizi.R;

/**
 * A convenience class managing TagCloudLayout configuration based on attributes.
 * If no attribute found, default values used.
 * Specify custom attributes in TagCloudLayout's XML
 */
public class TagCloudConfig {

	/**
	 * padding between tags
	 */
	private int padding;

	/**
	 * spacing between tags
	 */
	private int spacing;

	/**
	 * max count of rows
	 */
	private int maxLines;

	/**
	 * whether or no align children on a single line
	 */
	private boolean singleLine;

	/**
	 * Defaults are used directly as pixel values, not converted from dp.
	 */
	private static final int DEFAULT_PADDING = 5;
	private static final int DEFAULT_SPACING = 10;
	private static final int DEFAULT_MAX_LINES = 3;
	

	/**
	 * Reads TagCloudLayout XML attributes, falling back to the defaults when an attribute is
	 * absent.
	 */
	public TagCloudConfig(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
		try {
			// attribute indices within R.styleable.TagCloudLayout
			padding = ta.getDimensionPixelSize(0, DEFAULT_PADDING);
			spacing = ta.getDimensionPixelSize(1, DEFAULT_SPACING);
			maxLines = ta.getInteger(3, DEFAULT_MAX_LINES);
			singleLine = ta.getBoolean(2, false);
		} finally {
			// Recycled in finally so the TypedArray is returned even if reading an attribute
			// throws.
			ta.recycle();
		}
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getMaxLines() {
		return maxLines;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public boolean isSingleLine() {
		return singleLine;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

}
