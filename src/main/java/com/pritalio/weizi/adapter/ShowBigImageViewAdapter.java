/*
 * Pages full-screen PhotoViews for a user's photos, loading each photo's URL through Universal
 * Image Loader when its page is created. The photoViews and photos lists are read by the same
 * index, so photos needs at least as many entries as photoViews. A tap on any photo finishes the
 * activity passed to the constructor.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.PhotoView;

import java.util.ArrayList;

public class ShowBigImageViewAdapter extends PagerAdapter {


    private ArrayList<PhotoView> photoViews;

    private Activity activity;
    private ArrayList<UserPhotoBean> photos;

    public ShowBigImageViewAdapter(Activity activity, ArrayList<PhotoView> photoViews, ArrayList<UserPhotoBean> photos) {
        this.photoViews = photoViews;
        this.activity = activity;
        this.photos = photos;
        // The shared Universal Image Loader singleton, used by every page.
        this.imageLoader = ImageLoader.getInstance();
    }

    private ImageLoader imageLoader;
    @Override
    public int getCount() {
        return photoViews.size();
    }

    /**
     * 进行判断是否是同一张图片
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 销毁图片
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the object that instantiateItem returned, which is the PhotoView itself.
        container.removeView((View)object);
    }

    /**
     * 创建图片
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PhotoView placePhotoView = photoViews.get(position);
        // The listener is set again on every instantiation, and it finishes the activity given to
        // the constructor.
        placePhotoView.setClick(new PhotoView.OnTapListener() {
            @Override
            public void onTap() {
                activity.finish();
            }
        });
        placePhotoView.enable();
        // A new set of display options is created for each page from ImageConfigs preset 0.
        imageLoader.displayImage(photos.get(position).getUrl(),
                placePhotoView, ImageConfigs.createDisplayOptions(0));
        container.addView(placePhotoView);
        // The returned view is the page key that isViewFromObject compares by identity.
        return placePhotoView;
    }

}
