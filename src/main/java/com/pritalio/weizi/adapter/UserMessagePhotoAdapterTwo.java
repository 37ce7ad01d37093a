/*
 * Lays out a user's photos in rows of up to three for a RecyclerView built on CommonAdapter, where
 * each UserPhotoBeans item is one row with its own UserPhotoBean list. Binding sizes the three
 * ImageViews, shows as many of them as the row has URLs and loads those URLs through the shared
 * ImageLoader. A click turns the row index and the slot into one flat photo index and passes it to
 * the ImageClickListener. The listener is read when the click happens, so it can be set before or
 * after binding.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.UiUtils;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserMessagePhotoAdapterTwo extends CommonAdapter<UserPhotoBeans> {

    private List<UserPhotoBeans> photoBeans;
    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * Public and also set through setListener; while it is null, clicks are ignored.
     */
    public ImageClickListener listener;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param layoutId 布局ID
     * @param datas    数据
     */
    public UserMessagePhotoAdapterTwo(Context context, int layoutId, List<UserPhotoBeans> datas) {
        super(context, layoutId, datas);
        this.photoBeans = datas;
        // The context must be an Activity, because it is cast here and later passed to
        // createImageLayoutParams.
        activity = (Activity) context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void a(ViewHolder holder, UserPhotoBeans userPhotoBeans) {
        // indexOf returns the first element equal to this item, so equal rows share the lower
        // index, and an item missing from the list gives -1.
        final int position = photoBeans.indexOf(userPhotoBeans);
        final ArrayList<UserPhotoBean> list = userPhotoBeans.getArrayList();
        //动态设置控件宽度
        ImageView imageViewOne = ((ImageView) holder.a().findViewById(R.id.iv_imageViewOne));
        imageViewOne.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
        ImageView imageViewTwo = ((ImageView) holder.a().findViewById(R.id.iv_imageViewTwo));
        imageViewTwo.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));
        ImageView imageViewThree = ((ImageView) holder.a().findViewById(R.id.iv_imageViewThree));
        imageViewThree.setLayoutParams(UiUtils.createImageLayoutParams(activity, 3));

        //Image点击事件
        imageViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Flat index is row times three plus slot: for row 2 the three images report
                    // 6, 7 and 8.
                    listener.onImageClick(position * 3);
                }
            }
        });
        imageViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(position * 3 + 1);
                }
            }
        });
        imageViewThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(position * 3 + 2);
                }
            }
        });

        // Sizes 1 to 3 set the visibility of all three views; any other size, including 0, matches
        // no case and leaves the views as an earlier bind left them.
        switch (list.size()) {
            case 1:
                String url = list.get(0).getUrl();
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.GONE);
                imageViewThree.setVisibility(View.GONE);
                // Every display call in this switch builds its own options with
                // createDisplayOptions(1).
                imageLoader.displayImage(url, imageViewOne, ImageConfigs.createDisplayOptions(1));
                break;
            case 2:
                String url1 = list.get(0).getUrl();
                String url2 = list.get(1).getUrl();
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewThree.setVisibility(View.GONE);
                imageLoader.displayImage(url1, imageViewOne, ImageConfigs.createDisplayOptions(1));
                imageLoader.displayImage(url2, imageViewTwo, ImageConfigs.createDisplayOptions(1));
                break;
            case 3:
                String url3 = list.get(0).getUrl();
                String url4 = list.get(1).getUrl();
                String url5 = list.get(2).getUrl();
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewThree.setVisibility(View.VISIBLE);
                imageLoader.displayImage(url3, imageViewOne, ImageConfigs.createDisplayOptions(1));
                imageLoader.displayImage(url4, imageViewTwo, ImageConfigs.createDisplayOptions(1));
                imageLoader.displayImage(url5, imageViewThree, ImageConfigs.createDisplayOptions(1));
                break;
        }


    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public interface ImageClickListener {
        void onImageClick(int position);
    }

}
