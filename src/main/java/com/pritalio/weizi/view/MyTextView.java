/*
 * A TextView that shows content with each non-overlapping occurrence of keyword coloured,
 * collecting start indices first and then applying one ForegroundColorSpan per match.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyTextView extends TextView {
	
	public MyTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    } 

	  public void highlightText(String content, String keyword,
	            int color) {
	        List<Integer> indexs = new ArrayList<Integer>();
	        // An empty keyword is treated as having no matches, and a
	        // null keyword throws here.
	        int keywordLength = keyword.length();

	     
	        int index = 0;
	        int position = 0;
	        String value = content;
	        do {
	            index = keywordLength > 0 ? value.indexOf(keyword) : -1;
	            if (index != -1) {
	                // indexOf works on the remaining substring, so adding position makes the index
	                // absolute, e.g. content "aaaa" and keyword "aa" give 0 and then 2.
	                position = index + position;
	                indexs.add(position);
	                position = position + keywordLength;
	                // Cutting from content rather than value keeps position absolute, and skipping
	                // past the match keeps matches from overlapping; a match at the very end
	                // leaves "" and ends the loop.
	                value = content.substring(position);
	            }
	        } while (index != -1);

	        SpannableStringBuilder builder = new SpannableStringBuilder(content);
	       
	        for (Integer i : indexs) {
	            // Each span covers the half-open range from i to i + keywordLength.
	            builder.setSpan(new ForegroundColorSpan(color), i, i
	                    + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	        
	        this.setText(builder);
	    }

}
