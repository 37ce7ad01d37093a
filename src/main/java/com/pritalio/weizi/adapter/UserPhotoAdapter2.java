/*
 * Lists a user's photos as rows of up to three images under scene headings, with header rows mixed
 * in. Each entry's type picks the row kind. Type 1 inflates a new UserMessageHeaderView on every
 * call, switched to tab 1 and bound, while other rows reuse a PhotoRowHolder stored in the
 * recycled view's tag. getPhotoIndex turns a tapped image's row and column into a flat photo
 * index, which is passed to the OnPhotoClickListener if one is set.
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
import com.pritalio.weizi.activity.UserMessageActivity;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.UserMessageHeaderView;

import java.util.ArrayList;

public class UserPhotoAdapter2 extends BaseAdapter {

    private Activity activity;
    private ArrayList<UserPhotoBeans> photoBeans;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean isSelf;

    /**
     * The cast below throws ClassCastException unless the activity is a UserMessageActivity.
     */
    public UserPhotoAdapter2(Activity activityMy, ArrayList<UserPhotoBeans> photoBeansMy) {
        activity = activityMy;
        this.photoBeans = photoBeansMy;
        displayOptions = ImageConfigs.createDisplayOptions(1);
        imageLoader = ImageLoader.getInstance();
        isSelf = ((UserMessageActivity) activity).isSelf;
    }

    @Override
    public int getCount() {
        return photoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return photoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the bean. With getViewTypeCount returning 2, the list's
        // recycling needs it to be 0 or 1.
        return photoBeans.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoRowHolder holder;

        int viewType = getItemViewType(position);

        // Header rows are never recycled: the convertView is ignored, and a fresh header is
        // inflated and bound on each call.
        if (viewType == 1) {
            UserMessageHeaderView headerView = (UserMessageHeaderView) View.inflate(activity, R.layout.activity_user_message_header, null);
            headerView.setCurrentTab(1);
            headerView.bindData();
            return headerView;
        }

        if (convertView == null) {
            holder = new PhotoRowHolder();
            convertView = View.inflate(activity, R.layout.myphoto_item, null);
            holder.photoOne = (ImageView) convertView.findViewById(R.id.iv_imageViewOne);
            holder.photoTwo = (ImageView) convertView.findViewById(R.id.iv_imageViewTwo);
            holder.photoThree = (ImageView) convertView.findViewById(R.id.iv_imageViewThree);
            // Layout params are set only when the row is created, so recycled rows keep them.
            holder.photoOne.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            holder.photoTwo.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            holder.photoThree.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            holder.sceneNameView = (TextView) convertView.findViewById(R.id.tv_sceneName);
            holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
            holder.topLayout=(RelativeLayout)convertView.findViewById(R.id.rl_top);
            convertView.setTag(holder);
        } else {
            holder = (PhotoRowHolder) convertView.getTag();
        }

        UserPhotoBeans photoBean = photoBeans.get(position);
        ArrayList<UserPhotoBean> arrayList = photoBean.getArrayList();

        // The creation time and scene name are read from the first photo of the row, so each row's
        // list needs at least one element.
        String time=arrayList.get(0).getCreatetime();
        String sceneName=arrayList.get(0).getScenename();

        if(!TextUtils.isEmpty(sceneName)){
            // The heading shows only when the scene name is non-empty and the bean's isShowHeader
            // flag is set; otherwise the top layout is GONE.
            if(photoBean.isShowHeader()){
                holder.topLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(time)){
                   String timeContent =  arrayList.get(0).getCreatetime().split("\\s+")[0];
                    if(timeContent!=null&&timeContent.length()>0){
                        holder.timeView.setText(" ");
                    }else{
                        holder.timeView.setText(" ");
                    }
                }else{
                    holder.timeView.setText(" ");
                }
                holder.sceneNameView.setText(sceneName);
            }else{
                holder.topLayout.setVisibility(View.GONE);
            }

        }else{
            holder.topLayout.setVisibility(View.GONE);
        }

        // Rows hold one to three photos. Unused slots are INVISIBLE rather than GONE, so they keep
        // their space in the layout, and any other size hides all three.
        switch (arrayList.size()) {
            case 1:
                holder.photoOne.setVisibility(View.VISIBLE);
                holder.photoTwo.setVisibility(View.INVISIBLE);
                holder.photoThree.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(photoBean.getArrayList().get(0).getUrl(), holder.photoOne, displayOptions);
                break;
            case 2:
                holder.photoOne.setVisibility(View.VISIBLE);
                holder.photoTwo.setVisibility(View.VISIBLE);
                holder.photoThree.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(photoBean.getArrayList().get(0).getUrl(), holder.photoOne, displayOptions);
                imageLoader.displayImage(photoBean.getArrayList().get(1).getUrl(), holder.photoTwo, displayOptions);
                break;
            case 3:
                holder.photoOne.setVisibility(View.VISIBLE);
                holder.photoTwo.setVisibility(View.VISIBLE);
                holder.photoThree.setVisibility(View.VISIBLE);
                imageLoader.displayImage(photoBean.getArrayList().get(0).getUrl(), holder.photoOne, displayOptions);
                imageLoader.displayImage(photoBean.getArrayList().get(1).getUrl(), holder.photoTwo, displayOptions);
                imageLoader.displayImage(photoBean.getArrayList().get(2).getUrl(), holder.photoThree, displayOptions);
                break;
            default:
                holder.photoOne.setVisibility(View.INVISIBLE);
                holder.photoTwo.setVisibility(View.INVISIBLE);
                holder.photoThree.setVisibility(View.INVISIBLE);
                break;
        }

        // Listeners are reset on every bind so they capture this row's position. Each image passes
        // its column, 0, 1 or 2, to getPhotoIndex.
        holder.photoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListener != null) {
                    int totalIndex = getPhotoIndex(position, 0);
                    photoListener.onPhotoClick(totalIndex);
                }
            }
        });

        holder.photoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListener != null) {
                    int totalIndex = getPhotoIndex(position, 1);
                    photoListener.onPhotoClick(totalIndex);
                }
            }
        });

        holder.photoThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListener != null) {
                    int totalIndex = getPhotoIndex(position, 2);
                    photoListener.onPhotoClick(totalIndex);
                }
            }
        });
        return convertView;
    }

    public interface OnPhotoClickListener {
        public void onPhotoClick(int index);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        photoListener = listener;
    }

    /**
     * Null until set, and taps do nothing while it is null. Being public, it can also be assigned
     * directly.
     */
    public OnPhotoClickListener photoListener;

    class PhotoRowHolder {
        RelativeLayout topLayout;
        TextView sceneNameView;
        TextView timeView;
        ImageView photoOne;
        ImageView photoTwo;
        ImageView photoThree;
    }

    // Row 0 is the header, so counting starts at row 1
    private int getPhotoIndex(int currentIndex, int innerIndex) {
        // Sums the photo counts of the rows from 1 up to, but not including, currentIndex, then
        // adds the column. For example, if rows 1 and 2 hold 3 and 2 photos, tapping the second
        // photo of row 3 gives 3 + 2 + 1 = 6.
        int totalIndex = 0;
        for (int i = 1; i < currentIndex; i++) {
            UserPhotoBeans everyBean = photoBeans.get(i);
            totalIndex += everyBean.getArrayList().size();
        }

        totalIndex += innerIndex;

        return totalIndex;
    }
}
