/*
 * Lists a user's mood entries in mood_child_view rows, recycled through a holder in the view tag.
 * Each row shows the entry's brief text and its creation time, formatted by
 * DateUtils.formatRelativeTime. The icon depends only on position: the first row shows the
 * unselected icon and every later row shows the selected one.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserMoodBean;
import com.pritalio.weizi.utils.DateUtils;

import java.util.ArrayList;

public class UserMoodAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<UserMoodBean> moods;

    public UserMoodAdapter(Activity activity, ArrayList<UserMoodBean> moods) {
        this.activity = activity;
        this.moods = moods;
    }

    @Override
    public int getCount() {
        return moods.size();
    }

    @Override
    public Object getItem(int position) {
        return moods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.mood_child_view, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.unselectedIcon = (ImageView) convertView.findViewById(R.id.iv_unselect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Both icons are set on every bind, so a recycled row never keeps the icon state of its
        // earlier position.
        if (position == 0) {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
            holder.unselectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.unselectedIcon.setVisibility(View.INVISIBLE);
        }

        UserMoodBean mood = moods.get(position);
        // The brief text is shown as it is, with no empty check.
        holder.contentView.setText(mood.getBrief());

        String createtime = mood.getCreatetime();
        // createtime is passed to DateUtils unparsed.
        String formatDate = DateUtils.formatRelativeTime(createtime);
        holder.timeView.setText(formatDate);

        return convertView;
    }

    class ViewHolder2 {
        TextView contentView;
        TextView timeView;
        ImageView selectedIcon;
        ImageView unselectedIcon;
    }
}
