/*
 * Shows a user's photos in a RecyclerView as one row per group, each row holding up to three
 * thumbnails and an optional header with a scene name. setData replaces the group list and the
 * activity together. onCreateViewHolder inflates a row whose image layout uses that activity, and
 * bindViewHolder fills the header and thumbnails from the group at that position. A thumbnail tap
 * is turned into an index in the flat list of all photos across groups, by summing the sizes of
 * earlier groups, and passed to the registered OnPhotoClickListener.
 */
package com.pritalio.weizi.usermessage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;

public class UserPhotoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Starts empty, so no rows and no view holders exist before setData, which is also where
     * activity is first assigned.
     */
    private ArrayList<UserPhotoBeans> beanList = new ArrayList<UserPhotoBeans>();
    /**
     * Null until set; taps are ignored while it is null.
     */
    public OnPhotoClickListener photoClickListener;

    public interface OnPhotoClickListener {
        /**
         * position is a flat index over every photo in every group, not a row index.
         */
        void onPhotoClick(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        bindViewHolder(photoViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }

    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.myphoto_item, parent, false);
        return new PhotoViewHolder(view);
    }

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * beans show on the next bind; a null list gives zero rows through getItemCount.
     */
    public void setData(Activity activity, ArrayList<UserPhotoBeans> beans) {
        this.activity = activity;
        this.beanList = beans;
        notifyDataSetChanged();
    }

    /**
     * The first photo of the group supplies the header's time and scene name, so each group is
     * expected to hold at least one photo.
     */
    public void bindViewHolder(PhotoViewHolder holder, final int position) {
        UserPhotoBeans userPhotoBeans = beanList.get(position);
        ArrayList<UserPhotoBean> photos = userPhotoBeans.getArrayList();
        final String createtime = photos.get(0).getCreatetime();
        final String sceneName = photos.get(0).getScenename();
        // The header shows only when the scene name is non-empty and the group is flagged to show
        // it; every other case hides it with GONE so it takes no space.
        if (!TextUtils.isEmpty(sceneName)) {
            if (userPhotoBeans.isShowHeader()) {
                holder.topLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(createtime)) {
                    // The time is split on runs of whitespace and its first part taken, and every
                    // branch here sets timeText to a single space.
                    String datetimes[] = photos.get(0).getCreatetime().split("\\s+");// 用空格分
                    String datetime = datetimes[0];
                    if (datetime != null && datetime.length() > 0) {
                        holder.timeText.setText(" ");
                    } else {
                        holder.timeText.setText(" ");
                    }
                } else {
                    holder.timeText.setText(" ");
                }
                holder.sceneName.setText(sceneName);
            } else {
                holder.topLayout.setVisibility(RelativeLayout.GONE);
            }
        } else {
            holder.topLayout.setVisibility(RelativeLayout.GONE);
        }

        // Unused slots are set INVISIBLE rather than GONE so they keep their width and the visible
        // thumbnails stay in fixed columns; the same query suffix is appended to every URL.
        switch (photos.size()) {
            case 1:
                holder.imageOne.setVisibility(ImageView.VISIBLE);
                holder.imageTwo.setVisibility(ImageView.INVISIBLE);
                holder.imageThree.setVisibility(ImageView.INVISIBLE);
                String urlOne = userPhotoBeans.getArrayList().get(0).getUrl() + "?imageView2/1/w/150/h/150";
                imageLoader.displayImage(urlOne, holder.imageOne, displayOptions);
                break;
            case 2:
                String urlfirst = userPhotoBeans.getArrayList().get(0).getUrl() + "?imageView2/1/w/150/h/150";
                String urlfirst1 = userPhotoBeans.getArrayList().get(1).getUrl() + "?imageView2/1/w/150/h/150";

                holder.imageOne.setVisibility(ImageView.VISIBLE);
                holder.imageTwo.setVisibility(ImageView.VISIBLE);
                holder.imageThree.setVisibility(ImageView.INVISIBLE);
                imageLoader.displayImage(urlfirst, holder.imageOne, displayOptions);
                imageLoader.displayImage(urlfirst1, holder.imageTwo, displayOptions);
                break;
            case 3:
                String urlParent1 = userPhotoBeans.getArrayList().get(0).getUrl() + "?imageView2/1/w/150/h/150";
                String urlParent2 = userPhotoBeans.getArrayList().get(1).getUrl() + "?imageView2/1/w/150/h/150";
                String urlParent3 = userPhotoBeans.getArrayList().get(2).getUrl() + "?imageView2/1/w/150/h/150";

                holder.imageOne.setVisibility(ImageView.VISIBLE);
                holder.imageTwo.setVisibility(ImageView.VISIBLE);
                holder.imageThree.setVisibility(ImageView.VISIBLE);
                imageLoader.displayImage(urlParent1, holder.imageOne, displayOptions);
                imageLoader.displayImage(urlParent2, holder.imageTwo, displayOptions);
                imageLoader.displayImage(urlParent3, holder.imageThree, displayOptions);
                break;

            // A group of zero or more than three photos hides all three slots.
            default:
                holder.imageOne.setVisibility(ImageView.INVISIBLE);
                holder.imageTwo.setVisibility(ImageView.INVISIBLE);
                holder.imageThree.setVisibility(ImageView.INVISIBLE);
        }
        // Listeners are reset on every bind because holders are recycled, and each one captures
        // this row's position; all three are set even on slots hidden in this bind.
        holder.imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != photoClickListener) {
                    photoClickListener.onPhotoClick(getFlatPosition(position, 0));
                }
            }
        });

        holder.imageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != photoClickListener) {
                    photoClickListener.onPhotoClick(getFlatPosition(position, 1));
                }
            }
        });

        holder.imageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != photoClickListener) {
                    photoClickListener.onPhotoClick(getFlatPosition(position, 2));
                }
            }
        });
    }

    public void setOnPhotoClickListener(OnPhotoClickListener mintClickListener) {
        this.photoClickListener = mintClickListener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;

        TextView sceneName;
        TextView timeText;
        RelativeLayout topLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageOne = (ImageView) itemView.findViewById(R.id.iv_imageViewOne);
            imageTwo = (ImageView) itemView.findViewById(R.id.iv_imageViewTwo);
            imageThree = (ImageView) itemView.findViewById(R.id.iv_imageViewThree);

            // Uses the activity from setData, which has to be set before the first holder is made;
            // the same call is applied to all three slots.
            imageOne.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            imageTwo.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
            imageThree.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));

            sceneName = (TextView) itemView.findViewById(R.id.tv_sceneName);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
        }
    }


    // Maps a group position and a photo index within it to the index in the flattened photo list.
    private int getFlatPosition(int groupPosition, int childPosition) {
        // Example with group sizes 3, 2 and 1: groupPosition 2 and childPosition 1 sum 3 + 2 + 1
        // and give 6, the seventh photo overall.
        int size = 0;
        for (int i = 0; i < groupPosition; i++) {
            size += beanList.get(i).getArrayList().size();
        }
        return size + childPosition;
    }

    /**
     * Field initializers run when the adapter is constructed, whatever their place in the class,
     * so both are ready before any bind.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = ImageConfigs.createDisplayOptions(1);//universal 配置


    @Override
    public int getItemCount() {
        int groupCount = 0;
        // Null-checked because setData can store a null list.
        if (beanList != null) {
            groupCount = beanList.size();
        }
        return groupCount;
    }
}
