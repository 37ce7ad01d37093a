/*
 * Shows a user's photos as a grid of square images loaded by URL. The constructor computes one
 * square size from the screen width. getView gives that same layout-params object to the image of
 * each newly inflated row, then has the image loader fill the image from the photo's URL on every
 * bind.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.ScreenUtils;

import java.util.ArrayList;

public class UserPhotoAdapter extends BaseAdapter {

    private Activity activity;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    private ArrayList<UserPhotoBean> photos;

    /**
     * A single params object, shared by the image view of every inflated row, so all cells get the
     * same size.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public UserPhotoAdapter(Activity activity, ArrayList<UserPhotoBean> photos) {
        this.activity = activity;
        this.photos = photos;
        displayOptions = ImageConfigs.createDisplayOptions(1);
        imageLoader = ImageLoader.getInstance();
        computeItemSize();
    }

    private void computeItemSize() {
        // The side length is the screen width minus 40dp, split three ways with integer division.
        // For example, a 1080px screen at density 3 gives 120px of padding and (1080 - 120) / 3 =
        // 320px per side. The remainder of the division is dropped.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = ScreenUtils.getScreenWidth((Context) activity);
        // 每个itemView宽度
        layoutParams.width = (width - padding) / 3;
        // 每个itemView高度
        layoutParams.height = (width - padding) / 3;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = View.inflate(activity, R.layout.activity_usermessage_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_imageView);
            // 每个imageview的大小
            holder.image.setLayoutParams(layoutParams);
            holder.topText = (TextView) convertView.findViewById(R.id.tv_top);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        // Runs on every bind, new or recycled, so a reused image view is pointed at the current
        // photo's URL with the display options made in the constructor.
        imageLoader.displayImage(photos.get(position).getUrl(), holder.image, displayOptions);
        return convertView;
    }

    class PhotoHolder {
        ImageView image;
        TextView topText;
    }

}
