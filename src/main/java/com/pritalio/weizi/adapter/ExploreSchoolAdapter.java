/*
 * Feeds a list of community entries into rows of the explore_zhuobiao_item layout, recycling rows
 * through a holder in the view tag. addItems appends entries and clearItems drops them, and each
 * refreshes the list. Each bind fills in the name, a shortened visitor count, the post count and a
 * distance in kilometres, loads a circular logo with Glide, and rebuilds a strip of thumbnails
 * sized from the screen width read in the constructor. Tapping the row calls
 * ActivityFinisher.finishActivity(2) and then opens ExploreLocationInfoActivity with the entry's
 * location, distance, id and name.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.bean.ExploreFragmentCommunityBean;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.CircleCropTransformation;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreSchoolAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ExploreFragmentCommunityBean> beans = new ArrayList<>();

    /**
     * Screen width in pixels. It stays 0 when no WindowManager is returned, and getView then
     * leaves thumbnails at their default size.
     */
    private int screenWidth;

    private ImageLoader imageLoader;

    public ExploreSchoolAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            //屏幕宽（像素，如：480px）
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
    }

    /**
     * Appends after the current entries instead of replacing them, so call clearItems first to
     * show a fresh list.
     */
    public void addItems(ArrayList<ExploreFragmentCommunityBean> items) {
        this.beans.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.beans.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 优化的ViewHolder模式
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(activity, R.layout.explore_zhuobiao_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.zhuobiao_school_name);
            holder.logoView = (ImageView) convertView.findViewById(R.id.zhuobiao_school_logo);
            holder.distanceView = (TextView) convertView.findViewById(R.id.zhuobiao_distance);
            holder.peopleNumView = (TextView) convertView.findViewById(R.id.zhuobiao_people_num);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.zhuobiao_imagelinLayout);
            holder.postNumView = (TextView) convertView.findViewById(R.id.zhuobiao_school_tiezhi_num);

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.zhuobiao_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final ExploreFragmentCommunityBean school = beans.get(position);
        final String name = school.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        }

        String usernum = school.getUsernum();
        if (!TextUtils.isEmpty(usernum)) {
            // Integer.parseInt throws NumberFormatException when the count is not numeric.
            int peopleNum = Integer.parseInt(usernum);
            // Counts of 10000 and above become tens of thousands with one truncated decimal. For
            // 23456 the result is 2 with remainder 3456, whose thousands digit 3 gives "2.3万". For
            // 19999 the result is "1.9万", not 2.0.
            if (peopleNum >= 10000) {
                int wanP = peopleNum / 10000;
                int gewei = peopleNum % 10000;
                int youshu = gewei / 1000;
                usernum = wanP + "." + youshu + "万";
            }
            holder.peopleNumView.setText(usernum + "人来过");
        } else {
            holder.peopleNumView.setText("0人来过");
        }

        String postnum = school.getPostnum();
        if (!TextUtils.isEmpty(postnum)) {
            holder.postNumView.setText(postnum + "条帖子");
        } else {
            holder.postNumView.setText("0条帖子");
        }

        String distance = school.getDistance();
        if (!TextUtils.isEmpty(distance)) {
            // StringUtils.metersToKilometers converts the raw distance string. When there is no
            // distance, the view is filled with spaces instead of being hidden.
            holder.distanceView.setText(StringUtils.metersToKilometers(distance) + "公里");
        } else {
            holder.distanceView.setText("      ");
        }

        // 加载logo
        String logo = school.getImage() + "?imageView2/1/w/100/h/100";
        // A fixed size query is appended to the logo URL before loading. The placeholder shows
        // until the image loads, and CircleCropTransformation runs after centerCrop.
        com.bumptech.glide.Glide.with(activity).load(logo)
                .placeholder(R.drawable.myself).centerCrop().transform(
                new CircleCropTransformation(activity)).into(holder.logoView);

        final List<String> images = school.getImages();
        // The strip changes only for a non-null list. A null list leaves the layout holding
        // whatever it already has.
        if (null != images) {
            if (images.size() != 0) {
                // The row may be recycled, so old thumbnails are removed first. Without this, each
                // bind would add to the previous row's images.
                holder.imageLayout.removeAllViews();
                for (int i = 0; i < images.size(); i++) {
                    ImageView image = new ImageView(activity);
                    if (screenWidth != 0) {
                        // Four squares fit across the screen after a 24 px allowance. A 1080 px
                        // screen gives (1080 - 24) / 4 = 264 px, with 3 px of padding inside each
                        // square.
                        int imageWidth = (screenWidth - 24) / 4;
                        LayoutParams layoutParams = new LayoutParams(imageWidth, imageWidth);
                        image.setPadding(3, 3, 3, 3);
                        image.setLayoutParams(layoutParams);
                    }
                    String imagePath = images.get(i) + "?imageView2/1/w/500/h/500";
                    com.bumptech.glide.Glide.with(activity).load(imagePath)
                            .centerCrop().crossFade().placeholder(R.drawable.placeholder_square).into(image);
                    holder.imageLayout.addView(image);
                }
            } else {
                // An empty list shows a text message in place of the thumbnails.
                holder.imageLayout.removeAllViews();
                TextView textView = new TextView(activity);
                textView.setText("这个学校好冷清，居然没什么图...");
                textView.setPadding(6, 0, 0, 0);
                textView.setTextSize(14.0f);
                textView.setTextColor(Color.BLACK);
                holder.imageLayout.addView(textView);
            }
        }

        holder.itemLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ActivityFinisher.finishActivity(2);
                Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                intent.putExtra("longitude", school.getLongitude());
                intent.putExtra("latitude", school.getLatitude());
                intent.putExtra("distance", school.getDistance());
                intent.putExtra("id", school.getId());
                // The extras always carry type "1". The place extra is added only when the name is
                // non-empty, so the receiving activity may find it absent.
                intent.putExtra("type", "1");
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("place", name);
                }
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder2 {
        TextView nameView;
        ImageView logoView;
        TextView distanceView;
        TextView peopleNumView;
        LinearLayout imageLayout;
        TextView extraView;
        TextView postNumView;
        LinearLayout itemLayout;
    }
}
