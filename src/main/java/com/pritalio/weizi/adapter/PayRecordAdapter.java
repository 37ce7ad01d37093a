/*
 * Shows a list of user pay records, one row each with credits, a description and the creation
 * date. Inflated rows are reused through a holder stored in the view's tag.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserPayBean;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<UserPayBean> payItems;

    public PayRecordAdapter(Activity activity, ArrayList<UserPayBean> payItems) {
        this.activity = activity;
        this.payItems = payItems;
    }


    @Override
    public int getCount() {
        return payItems.size();
    }

    @Override
    public Object getItem(int position) {
        return payItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder = null;
            // Only a new row inflates and looks up its children; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView =View.inflate(activity, R.layout.mine_fargment_pay_item, null);
                viewHolder.credits = (TextView) convertView.findViewById(R.id.tv_credits);
                viewHolder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
                viewHolder.createTime = (TextView) convertView.findViewById(R.id.tv_createtime);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

        UserPayBean userPayBean = payItems.get(position);

        // The shown date is the text before the first space, so "D T" shows "D", and a value
        // without a space is shown whole; a null createtime throws here.
        String createtime = userPayBean.getCreatetime();

        // keep only the date part
        viewHolder.createTime.setText(createtime.split("\\ ")[0]);
        viewHolder.describe.setText(userPayBean.getDescribe());
        viewHolder.credits.setText(userPayBean.getCredits());



        return convertView;

    }
    /**
     * Holds the three text views of a row so they are looked up only once.
     */
    class ViewHolder2 {


        TextView credits;
        TextView describe;
        TextView createTime;

    }
}
