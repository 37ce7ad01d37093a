/*
 * Displays scene detail images in a ViewPager and opens a ShopDetailPopup over all detail images
 * when a page is tapped. Each instantiateItem call adds the preset ImageView for its position and
 * rebuilds the full URL list from details. It then loads the position's URL through Universal
 * Image Loader and replaces the shared popup field with a new popup built from that list. The tap
 * handler reads the popup field when the tap happens, so it uses the most recently created popup.
 * The GestureDetector callbacks all return false or do nothing.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.SceneDetailConentBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;
import java.util.List;

public class SceneFragmentViewpagerDetailAdapter extends PagerAdapter implements GestureDetector.OnGestureListener {

    private LayoutInflater inflater;
    private List<SceneDetailConentBean> details;
    private Context context;
    private int mode;
    public int position;
    ArrayList<ImageView> images;
    ImageHolder holder;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * climages supplies the page views and must line up with details by index. title is handed to
     * every popup this adapter creates.
     */
    public SceneFragmentViewpagerDetailAdapter(List<SceneDetailConentBean> details, Context context, int model, ArrayList<ImageView> climages, String title) {
        this.inflater = LayoutInflater.from(context);
        this.details = details;
        this.context = context;
        this.mode = model;
        this.images = climages;
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = ImageConfigs.createDisplayOptions(0);
        this.title = title;
    }

    private int index = 0;

    private ShopDetailPopup popup;
    String title;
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
        // The page count follows the images list, so details must have at least that many entries.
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
        final String imageUrl = details.get(position).getImageUrl();
        // A fresh list of every detail URL, in details order, is built on each page instantiation,
        // so popup indices match page positions.
        imageUrls = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            imageUrls.add(details.get(i).getImageUrl());
        }
        // A fixed image-processing query suffix is appended to the URL before it is loaded into
        // the page view.
        imageLoader.displayImage(imageUrl + "?imageView2/1/w/750/h/490", this.images.get(position), displayOptions);

        // Requires context to be an Activity, or the cast throws ClassCastException. Each call
        // replaces the popup field.
        popup = new ShopDetailPopup((Activity) context, clickListener, "detail_big", imageUrls, title);
        // position is below details.size(), since details.get(position) succeeded above, so the
        // modulo leaves it unchanged.
        this.images.get(position % details.size()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                details.get(position).getImageUrl();
                // Moves the popup's pager to the tapped page before it is shown; for example,
                // tapping page 3 opens it at image index 3.
                popup.setPagerPosition(position);
                popup.applyPagerPosition();
                // 显示窗口
                popup.showAtLocation((View) ((Activity) context).findViewById(R.id.main), 0, 0, 0);
            }
        });

        return  this.images.get(position);
    }

    /**
     * Rebuilt on every instantiateItem call and shared with the popup created in that same call.
     */
    private List<String> imageUrls;

    class ImageHolder{
        ImageView imageView;

    }

    private void loadCurrentImage(SceneDetailConentBean scBean) {
        if(scBean.getImageUrl() != null) {
            try{
                imageLoader.displayImage(scBean.getImageUrl(),(ImageView)(images.get(position)
                        .findViewById(R.id.fragment_scene_viewpager_detail_img)),displayOptions);
            }catch(Exception e){

            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returning false here means no gesture is consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
