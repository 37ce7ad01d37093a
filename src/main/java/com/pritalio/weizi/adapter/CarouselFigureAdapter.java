/*
 * Feeds a ViewPager an endlessly repeating set of image pages, one per figure bean. Each requested
 * position is wrapped onto the list with a modulo, so the same bean's ImageView serves many
 * positions. The view is detached from the container before it is added again, which lets one view
 * move between page slots. A tap on any page opens the post detail screen. setFigures swaps the
 * list and asks the pager to refresh.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.CarouselFigureBean;

import java.util.List;

public class CarouselFigureAdapter extends PagerAdapter {
	List<CarouselFigureBean> figures;
	Context context;

	@Override
	public int getCount() {
		// The largest int lets the user keep swiping; instantiateItem maps each position back onto
		// the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		/*
		 * 虽然传进来的position值为0~2^31，但是我们需要的只是0~figures.size()的值，
		 * 所以这里就是position="position%figures.size()"
		 */
		if (figures.size() > 0) {
			// With three figures, positions 4 and 7 both map to index 1, so that view may still
			// sit in an earlier slot.
			container.removeView(figures.get(position % figures.size()).getmImageView());
		}
		if (figures.size() > 0) {
			figures.get(position % figures.size()).getmImageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PostsDetailActivity.class);
					intent.putExtra("id", "402880e6543689c1015436bbf8740005");
					context.startActivity(intent);
				}
			});
		}
		ImageView child = null;
		if (figures.size() != 0) {
			child = figures.get(position % figures.size()).getmImageView();

			// A path of -1 marks a figure without a drawable, and the launcher icon is shown
			// instead.
			if (figures.get(position % figures.size()).getImgPath() != -1) {
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				child.setBackgroundResource(figures.get(position % figures.size()).getImgPath());
			} else {
				child.setBackgroundResource(R.drawable.ic_launcher);
			}

			child.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(child);
		}
		// With an empty list nothing is added and null becomes the page key.
		return child;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// views are removed in instantiateItem before being added again
	}

	public CarouselFigureAdapter(List<CarouselFigureBean> figures, Context context) {
		this.figures = figures;
		this.context = context;
	}

	public synchronized void setFigures(List<CarouselFigureBean> figures) {
		this.figures = figures;
		notifyDataSetChanged();
	}

}
