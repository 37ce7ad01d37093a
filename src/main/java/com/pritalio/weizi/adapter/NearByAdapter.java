/*
 * Shows nearby entries by name and marks the search keyword in each one. The keyword is set only
 * in the constructor, so every row is rendered against the same term and another term needs a new
 * adapter. getView recycles rows through a NearByHolder and passes the name, the keyword and a
 * fixed colour to MyTextView.highlightText.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.NearByBean;
import com.pritalio.weizi.view.MyTextView;

import java.util.ArrayList;

public class NearByAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NearByBean> list;
    private String keyword;

    public NearByAdapter(Activity activity, ArrayList<NearByBean> list, String keyword) {
        this.activity = activity;
        this.list = list;
        this.keyword = keyword;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NearByHolder holder;
        if (convertView == null) {
            holder = new NearByHolder();
            convertView = View.inflate(activity, R.layout.item_neayby, null);
            holder.nameView = (MyTextView) convertView.findViewById(R.id.tv_school_name);
            convertView.setTag(holder);
        } else {
            holder = (NearByHolder) convertView.getTag();
        }
        // Color.parseColor turns "#30eae4" into an opaque int colour, and this happens again on
        // every bind.
        holder.nameView.highlightText(list.get(position).getName(), keyword, Color.parseColor("#30eae4"));
        return convertView;
    }

    class NearByHolder {
        MyTextView nameView;
    }


}
