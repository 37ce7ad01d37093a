/*
 * Pages a list of ImageViews that show topic images from a URL list, using a placeholder for null
 * URLs. Tapping an image opens a ShopDetailPopup over all the URLs. Pages read images and urls by
 * the same index, so urls must cover every image position. The popup is created inside each tap,
 * not when the page is built, and is stored in the popup field that clickListener dismisses.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.SceneDetailConentBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;
import java.util.List;

public class SpeciaTopicVPAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<String> urls;
    private Context context;
    private int mode;
    public int position;
    ArrayList<ImageView> images;
    ImageHolder holder;
    private ImageLoader imageLoader;

    /**
     * The details argument becomes the urls list, and model is stored in mode.
     */
    public SpeciaTopicVPAdapter(List<String> details, Context context, int model, ArrayList<ImageView> climages) {
        this.inflater = LayoutInflater.from(context);
        this.urls = details;
        this.context = context;
        this.mode = model;
        this.images = climages;
        this.imageLoader = ImageLoader.getInstance();

    }

    private int index = 0;

    private ShopDetailPopup popup;
    /**
     * Holds a copy of urls, made on each tap and handed to the popup.
     */
    private List<String> selectedUrls;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 隐藏弹出窗口
            popup.dismiss();
            switch (v.getId()) {

            }
        }
    };

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(this.images.get(position));
        String url = urls.get(position);
        // A null URL shows the bundled placeholder drawable instead of going to the loader.
        if (url != null) {
            imageLoader.displayImage(url, images.get(position), ImageConfigs.createDisplayOptions(0));
        } else {
            images.get(position).setImageResource(R.drawable.placeholder);
        }

        // urls.get(position) succeeded above, so position is below urls.size() and the modulo
        // leaves it unchanged.
        this.images.get(position % urls.size()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String clickedUrl = urls.get(position);
                // A new list copying every URL in order is built on each tap, so later changes to
                // urls do not alter the list an open popup holds.
                selectedUrls = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    selectedUrls.add(urls.get(i));
                }

                // Requires context to be an Activity for the cast, and passes an empty title.
                popup = new ShopDetailPopup((Activity) context, clickListener, "detail_big", selectedUrls, "");
                if (popup != null) {
                    // Shows the popup using the tapped view's window, with gravity 0 and zero
                    // offsets.
                    popup.showAtLocation(arg0, 0, 0, 0);
                }
            }
        });

        return  this.images.get(position);
    }


    class ImageHolder{
        ImageView imageView;

    }


    /**
     * Reads the public position field set by setPosition. A null URL skips loading, and any
     * exception is swallowed.
     */
    private void loadCurrentImage(SceneDetailConentBean scBean) {
        if(scBean.getImageUrl() != null) {
            try{
                imageLoader.displayImage(scBean.getImageUrl(),(ImageView)(images.get(position)
                        .findViewById(R.id.fragment_scene_viewpager_detail_img)),ImageConfigs.createDisplayOptions(0));
            }catch(Exception e){

            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
