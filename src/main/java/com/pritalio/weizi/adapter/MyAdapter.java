/*
 * Shows a list of ImageViews in a ViewPager. When a page is created, its view is loaded from the
 * URL at the same index through Universal Image Loader. The images and urls lists are read by the
 * same index, so urls needs at least as many entries as images. Tapping a page logs its one-based
 * page number.
 */
package com.pritalio.weizi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends PagerAdapter {

    private ArrayList<ImageView> images;
    private List<String> urls;
    private ImageLoader  imageLoader;
    private DisplayImageOptions displayOptions;

    public MyAdapter(ArrayList<ImageView> images,List<String> urls) {
        this.images = images;
        // Uses the shared loader singleton; display options come from ImageConfigs preset 1.
        imageLoader = ImageLoader.getInstance();
        this.urls = urls;
        displayOptions = ImageConfigs.createDisplayOptions(1);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the pager only; it stays in the list and is re-added when the page
        // comes back.
        container.removeView(images.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = images.get(position);
        container.addView(imageView);

        // load image begin
        String url = urls.get(position);
        // Loading runs every time the page is instantiated, so a page that scrolls back into range
        // loads its image again.
        imageLoader.displayImage(url, images.get(position),displayOptions);
        // load image end

        //监听图片点击事件
        images.get(position % images.size()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logs position plus one, so the first page logs 1.
                LogUtils2.debug("qqb", "====>" + (position+1));
            }
        });

        return imageView;
    }

}
