/*
 * Shows photos grouped into UserPhotoBeans rows of up to three thumbnails, each row optionally
 * headed by a scene name and a date taken from the group's first photo. getView inflates a row
 * once, sizes the three image views through UiUtils, and keeps them in a PhotoViewHolder stored as
 * the view tag. On each bind it sets the header, the thumbnail visibility and the images. Taps are
 * not handled here: each thumbnail passes its row position and its index from 0 to 2 to the
 * OnPhotoClickListener, if one is set.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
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
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.UiUtils;

import java.util.ArrayList;

/**
 * 照片共享列表适配器
 * 照片点击交给回调处理
*/

public class UserPhotoAdapter5 extends BaseAdapter{

    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Kept by reference from the constructor; getCount and getItem read this list directly.
     */
    private ArrayList<UserPhotoBeans> groups;

    public UserPhotoAdapter5(Activity activity,ArrayList<UserPhotoBeans> groups) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        // One options object serves every thumbnail.
        displayOptions = ImageConfigs.createDisplayOptions(1);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PhotoViewHolder holder;
        if (convertView == null){
            holder = new PhotoViewHolder();
            convertView = View.inflate(activity, R.layout.myphoto_item, null);
            holder.ivPhotoOne = (ImageView) convertView.findViewById(R.id.iv_imageViewOne);
            holder.ivPhotoTwo= (ImageView) convertView.findViewById(R.id.iv_imageViewTwo);
            holder.ivPhotoThree= (ImageView) convertView.findViewById(R.id.iv_imageViewThree);
            // Layout params from UiUtils.createImageLayoutParams(activity, 3) are applied only at
            // inflation, so recycled rows keep them.
            holder.ivPhotoOne.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            holder.ivPhotoTwo.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            holder.ivPhotoThree.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            holder.rlHeader =(RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.tvSceneName = (TextView) convertView.findViewById(R.id.tv_sceneName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        }else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        UserPhotoBeans userPhotoBeans = groups.get(position);
        ArrayList<UserPhotoBean> arrayList = userPhotoBeans.getArrayList();
        // Each group must hold at least one photo, because its first entry is read for the date
        // and scene name without a size check.
        String createtime = arrayList.get(0).getCreatetime();//时间
        LogUtils2.log("create time=="+createtime);
        String scenename = arrayList.get(0).getScenename();//地点
        // The header is shown only when the first photo has a scene name and the group's
        // isShowHeader is true; otherwise rlHeader is hidden.
        if(!TextUtils.isEmpty(scenename)){
            if (userPhotoBeans.isShowHeader() ){
                holder.rlHeader.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(createtime)) {
                    // Keeps the text before the first whitespace and splits it on "-", so "a-b-c
                    // hh:mm" becomes "a年b月c日"; text with no "-" leaves the time label empty.
                    String s = arrayList.get(0).getCreatetime().split("\\s+")[0];
                    if(s !=null && s.length() >0){
                        String[] split1 = s.split("\\-");
                        StringBuilder builder = new StringBuilder();
                        if (split1.length > 1) {
                            builder.append(split1[0]).append("年").append(split1[1])
                                    .append("月").append(split1[2]).append("日");
                            holder.tvTime.setText(builder);
                        }else{
                            holder.tvTime.setText("");
                        }
                    }else{
                        holder.tvTime.setText(" ");
                    }
                }else{
                    holder.tvTime.setText(" ");
                }
                // The scene name is set only when the header is visible.
                holder.tvSceneName.setText(scenename);
            }else{
                holder.rlHeader.setVisibility(View.GONE);
            }

        }else{
            holder.rlHeader.setVisibility(View.GONE);
        }

        // Only groups of 1 to 3 photos are bound; any other size hides all three thumbnails.
        // Unused slots are INVISIBLE rather than GONE, so they keep their space: with 2 photos the
        // third slot stays empty and the first two stay in place.
        switch (arrayList.size()){
            case 1:
                holder.ivPhotoOne.setVisibility(View.VISIBLE);
                holder.ivPhotoTwo.setVisibility(View.INVISIBLE);
                holder.ivPhotoThree.setVisibility(View.INVISIBLE);
                LogUtils2.log("url =0=="+userPhotoBeans.getArrayList().get(0).getUrl());
                imageLoader.displayImage(userPhotoBeans.getArrayList().get(0).getUrl(),holder.ivPhotoOne,displayOptions);
                break;
            case 2:
                holder.ivPhotoOne.setVisibility(View.VISIBLE);
                holder.ivPhotoTwo.setVisibility(View.VISIBLE);
                holder.ivPhotoThree.setVisibility(View.INVISIBLE);
                LogUtils2.log("url =1=="+userPhotoBeans.getArrayList().get(1).getUrl());
                imageLoader.displayImage(userPhotoBeans.getArrayList().get(0).getUrl(),holder.ivPhotoOne,displayOptions);
                imageLoader.displayImage(userPhotoBeans.getArrayList().get(1).getUrl(),holder.ivPhotoTwo,displayOptions);
                break;
            case 3:
                holder.ivPhotoOne.setVisibility(View.VISIBLE);
                holder.ivPhotoTwo.setVisibility(View.VISIBLE);
                holder.ivPhotoThree.setVisibility(View.VISIBLE);
                LogUtils2.log("url =2=="+userPhotoBeans.getArrayList().get(2).getUrl());
                imageLoader.displayImage(userPhotoBeans.getArrayList().get(0).getUrl(),holder.ivPhotoOne,displayOptions);
                imageLoader.displayImage(userPhotoBeans.getArrayList().get(1).getUrl(),holder.ivPhotoTwo,displayOptions);
                imageLoader.displayImage(userPhotoBeans.getArrayList().get(2).getUrl(),holder.ivPhotoThree,displayOptions);
                break;
            default:
                holder.ivPhotoOne.setVisibility(View.INVISIBLE);
                holder.ivPhotoTwo.setVisibility(View.INVISIBLE);
                holder.ivPhotoThree.setVisibility(View.INVISIBLE);
                break;
        }


        // Listeners are set on every bind so the captured position matches this row; the second
        // argument is the thumbnail index within the group, 0, 1 or 2.
        holder.ivPhotoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoClickListener !=null){
                    photoClickListener.onPhotoClick(position, 0);
                }
            }
        });
        holder.ivPhotoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoClickListener !=null){
                    photoClickListener.onPhotoClick(position, 1);
                }
            }
        });
        holder.ivPhotoThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoClickListener !=null){
                    photoClickListener.onPhotoClick(position, 2);
                }
            }
        });
        return convertView;
    }

    /**
     * Public, so it can also be assigned directly; while it is null, taps are ignored.
     */
    public OnPhotoClickListener photoClickListener;
    public void setOnPhotoClickListener(OnPhotoClickListener listener){
        photoClickListener = listener;
    }
    public interface OnPhotoClickListener{
        /**
         * groupPosition is the adapter row and position is the photo's index within that group's
         * list.
         */
        public void onPhotoClick(int groupPosition,int position);
    }
    /**获取在当前item之前的图片总数量*/
    private int countPhotosBefore(int groupPosition, int position) {
        // Adds the sizes of all groups before groupPosition and then the index within the group,
        // which gives a flat index across groups: with group sizes 3 and 2, groupPosition 2 and
        // position 1 give 3 + 2 + 1 = 6.
        int count = 0;
        for(int i = 0; i <groupPosition; i++){
            count += groups.get(i).getArrayList().size();
        }
        return count + position;
    }

    /**
     * Caches the header views and the three thumbnails of one inflated row.
     */
    class PhotoViewHolder{
        RelativeLayout rlHeader;
        TextView tvSceneName;
        TextView tvTime;
        ImageView ivPhotoOne;
        ImageView ivPhotoTwo;
        ImageView ivPhotoThree;
    }
}
