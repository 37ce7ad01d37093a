/*
 * Turns a list of coupon beans into list rows showing a round logo, a title, a shortened
 * description and a begin-to-end time range. Rows are inflated once and then recycled through a
 * holder kept in the view's tag. The constructor keeps the caller's list itself, not a copy, so
 * later changes to that list show after the adapter is told to refresh. Logos are loaded from
 * their URL by a BitmapUtils instance that the adapter creates.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

public class ExploreCouponAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ExploreFragmentFavourableCouponBean> coupons;
    private BitmapUtils bitmapUtils;
    private int displayMode = 1;

    public ExploreCouponAdapter(Activity activity, ArrayList<ExploreFragmentFavourableCouponBean> couponList, int displayMode) {
        this.activity = activity;
        this.coupons = couponList;

        this.displayMode = displayMode;
        bitmapUtils = new BitmapUtils(activity);
        // When a logo fails to load, this placeholder is shown in its place.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.placeholder_square);
    }

    @Override
    public int getCount() {

        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and caches its child views in a holder stored as the
            // tag; a recycled row takes that holder back, so findViewById runs once per row view,
            // not once per bind.
            ViewHolder2 viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView =View.inflate(activity, R.layout.explore_fragment_favourable_item_haveused, null);
                viewHolder.image = (CircleImageView) convertView.findViewById(R.id.iv_content);
                viewHolder.useTime = (TextView) convertView.findViewById(R.id.tv_useTime);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.useTime = (TextView) convertView.findViewById(R.id.tv_useTime);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            ExploreFragmentFavourableCouponBean rushCouponBean = coupons.get(position);

            if (rushCouponBean!=null){

                // An empty or missing title is written as a single space, so a recycled row never
                // keeps the previous coupon's title.
                if(!TextUtils.isEmpty(rushCouponBean.getTitle())){
                    viewHolder.title.setText(rushCouponBean.getTitle());
                }else{
                    viewHolder.title.setText(" ");
                }

                String content = rushCouponBean.getContent();

                if(!TextUtils.isEmpty(content) ){

                    // Content longer than 12 characters keeps its first 12 and gains "...": a
                    // 15-character text shows 12 characters plus "...". A text of 12 characters or
                    // fewer is shown whole.
                    if(content.length()>12){


                        viewHolder.content.setText(content.substring(0,12)+"...");

                    }else{

                        viewHolder.content.setText(content);
                    }



                }else{

                    viewHolder.content.setText(" ");
                }

            }

            // Begin and end times are joined with a hyphen; by string concatenation a null time
            // appears as the word null.
            viewHolder.useTime.setText(rushCouponBean.getBegintime()+"-"+rushCouponBean.getEndtime());

        String logo = rushCouponBean.getLogo();


        // BitmapUtils fills the image view from the logo URL and falls back to the placeholder set
        // in the constructor.
        bitmapUtils.display(viewHolder.image,logo);

        return convertView;

    }
    /**
     * Caches the row's child views so rebinding a recycled row skips the lookups.
     */
    class ViewHolder2 {


        TextView title;
        TextView content;
        ImageView image;
        TextView useTime;

    }
}
