/*
 * Shows topic entries with a title, a body preview, a read count, a creation time and a cover
 * image. Long titles and bodies are cut and end with a tag that two clickable spans style apart
 * from the rest of the text. With the one-argument constructor the list starts empty, grows
 * through addSpecials and is emptied by clearSpecials, and both methods refresh the view. The
 * second constructor keeps the caller's list by reference, so these two methods then change that
 * list.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.SpecialBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：专题列表数据适配器类
 *
 */
public class SpecialListAdapter extends BaseAdapter {
	
	private Activity activity;
	private  ImageLoader imageLoader;

	private List<SpecialBean> specials;
	
	public SpecialListAdapter(Activity activity) {
		this.activity = activity;
		this.imageLoader = ImageLoader.getInstance();
		// Starts with an empty list, so addSpecials and clearSpecials can be called right away.
		this.specials=new ArrayList<SpecialBean>();
	}
	public SpecialListAdapter(Activity activity,List<SpecialBean> specials) {
		this.activity = activity;
		this.specials = specials;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Appends to whatever list the adapter holds, which for the second constructor is the caller's
	 * own list, and then refreshes.
	 */
	public void addSpecials(List<SpecialBean> specials) {
		this.specials.addAll(specials);
		notifyDataSetChanged();
	}

	public void clearSpecials(){
		this.specials.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, which only the second constructor can produce, counts as zero rows.
		return specials != null ? specials.size() : 0;
	}


	@Override
	public Object getItem(int position) {
		return specials != null ? specials.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SpecialItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new SpecialItemHolder();
			convertView = View.inflate(activity, R.layout.activity_special_list_item2, null);
			itemHolder.postsNum = (TextView) convertView.findViewById(R.id.tv_special_posts_num);
			itemHolder.contentText = (TextView) convertView.findViewById(R.id.tv_special_posts_content);
			itemHolder.readNum = (TextView) convertView.findViewById(R.id.tv_special_readnum);
			itemHolder.timeText = (TextView) convertView.findViewById(R.id.tv_special_time);
			itemHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_special_img);
			convertView.setTag(itemHolder);
		}
		// Read from the tag on both paths so that new and recycled rows bind the same way.
		itemHolder = (SpecialItemHolder) convertView.getTag();

		if(specials!=null&&specials.get(position)!=null){
			SpecialBean special = specials.get(position);
			if (special != null) {
				// A title of 40 or more characters keeps its first 40 and gets the three-character
				// "…全文" tag. For example, a 45-character title becomes 43 characters, with the
				// first span over 0 to 40 and the tag span over 40 to 43. A title of exactly 40
				// characters also gets the tag.
				if(special.getTitle().length()>=40)
				{
					String str=special.getTitle().substring(0,40)+"…全文";
					LogUtils2.debug("qqb","详情评论的长度大小"+str);
					SpannableString spanService = new SpannableString(str);
					// Each span only changes how text is drawn: it sets a color and removes the
					// underline that ClickableSpan draws by default.
					spanService.setSpan(new ClickableSpan(){

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#222222"));
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {

						}
					}, 0, str.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					//超链文本
					spanService.setSpan(new ClickableSpan(){

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#999999"));
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {
						}


					}, str.length()-3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					itemHolder.postsNum.setText(spanService);
				}else{
					itemHolder.postsNum.setText(special.getTitle());
				}


				//超链文本显示
				if(special.getContent().length()>=52)
				{
					String str=special.getContent().substring(0,52)+"…全文";
					SpannableString spanService = new SpannableString(str);
					spanService.setSpan(new ClickableSpan(){

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#222222"));
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {

						}
					}, 0, str.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					//超链文本
					spanService.setSpan(new ClickableSpan(){

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#999999"));
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {
						}


					}, str.length()-3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					itemHolder.contentText.setText(spanService);
				}else{
					itemHolder.contentText.setText(special.getContent());
				}

				itemHolder.readNum.setText(special.getReadNum());
				itemHolder.timeText.setText(special.getCreateTime());
				LogUtils2.debug("qqb", "打印专题列表数据成功" + special.getMinpic());
				// The cover loads getMaxpic, while the log line above prints getMinpic.
				imageLoader.displayImage(special.getMaxpic(), itemHolder.coverImage, ImageConfigs.createDisplayOptions(1));
			}
		}
		
		return convertView;
	}
	
	
	//吧要显示的控件抽象成对象
	static class SpecialItemHolder{
		TextView postsNum;
		TextView timeText;
		TextView readNum;
		TextView contentText;
		ImageView coverImage;
	}
}
