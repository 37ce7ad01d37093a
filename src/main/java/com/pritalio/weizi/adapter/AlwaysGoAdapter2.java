/*
 * Turns a list of places into rows of the usermessage_place_pager_item layout, recycling each row
 * through a holder kept in the view's tag. Each bind writes the name, a visitor count and a post
 * count, loads the place image through the shared ImageLoader, and gives the image a click
 * listener that opens PostListActivity for that place. The list is kept as the reference passed in
 * and read on every getCount and getView call, so it must not be null.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;

public class AlwaysGoAdapter2 extends BaseAdapter {
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * getCount, getItem and getView read this list directly, and a position indexes straight into
     * it with no offset.
     */
    private ArrayList<AlwayGoBean> places;

    public AlwaysGoAdapter2(Activity activity, ArrayList<AlwayGoBean> places) {
        this.activity = activity;
        this.places = places;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // A null convertView means there is no row to recycle, so one is inflated, its four
        // children are looked up once, and they are stored in the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(activity, R.layout.usermessage_place_pager_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_place);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_back);
            holder.peopleNumView = (TextView) convertView.findViewById(R.id.tv_peopleNumber);
            holder.cardNumView = (TextView) convertView.findViewById(R.id.tv_cardNumber);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final AlwayGoBean place = places.get(position);
        final String name = place.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        }

        String usernum = place.getUsernum();
        // A null or empty count shows as 0, and any other string is appended as it is, so "12"
        // becomes "12人来过...".
        if (!TextUtils.isEmpty(usernum)) {
            holder.peopleNumView.setText(usernum + "人来过...");
        } else {
            holder.peopleNumView.setText("0人来过...");
        }

        String postnum = place.getPostnum();
        if (!TextUtils.isEmpty(postnum)) {
            holder.cardNumView.setText(postnum + "条帖子");
        } else {
            holder.cardNumView.setText("0条帖子");
        }

        String url = place.getImage();
        imageLoader.displayImage(url, holder.logoView, ImageConfigs.createDisplayOptions(
                0));

        // A new listener is attached on every bind and captures this position's place and name, so
        // a recycled row opens the item it now shows.
        holder.logoView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(activity, PostListActivity.class);
                intent.putExtra("id", place.getId());
                intent.putExtra("place", name);
                intent.putExtra("longitude", place.getLongitude());
                intent.putExtra("latitude", place.getLatitude());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder2 {
        TextView nameView;
        ImageView logoView;
        TextView peopleNumView;
        TextView cardNumView;
    }
}
