/*
 * Feeds a list view with one text row per entry of a list of place beans, each row showing the
 * entry's name. The constructor appends five extra entries with empty names to the list it is
 * given, so the rows are the caller's entries followed by five blank rows. getView reuses rows
 * through a holder kept in each row's tag.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.AlwayGoBean;

import java.util.ArrayList;

public class AlwaysGoAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<AlwayGoBean> alwaysGoList;

    public AlwaysGoAdapter(Activity activity, ArrayList<AlwayGoBean> alwaysGoList) {
        this.activity = activity;
        this.alwaysGoList = alwaysGoList;
        addPlaceholders();
    }

    /**
     * Adds to the same list object the caller passed in, not a copy, so the caller's list grows by
     * five. Building a second adapter on that list adds five more.
     */
    private void addPlaceholders() {
        for (int i = 0; i < 5; i++) {
            AlwayGoBean placeholder = new AlwayGoBean();
            placeholder.setId("22");
            placeholder.setName("");
            alwaysGoList.add(placeholder);
        }
    }

    @Override
    public int getCount() {
        return alwaysGoList.size();
    }

    @Override
    public Object getItem(int position) {
        return alwaysGoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag. Otherwise the holder saved at that earlier inflation is read back,
        // and only the text is rebound.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(activity, R.layout.activity_usermessage_alwaysgo_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_always_go);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.textView.setText(alwaysGoList.get(position).getName());
        return convertView;
    }


    class ViewHolder2 {
        TextView textView;
    }

}
