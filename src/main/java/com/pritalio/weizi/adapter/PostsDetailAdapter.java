/*
 * Shows scene detail images in a ViewPager, using a caller-supplied list of PhotoView pages. When
 * a page is created, its PhotoView is switched to software rendering, loaded with the detail's
 * image URL through Glide, enabled and added to the container. The details and photoViews lists
 * are read by the same position, so they must share an order, and details needs at least as many
 * entries as photoViews. setPosition stores a public position that loadCurrentImage reads.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.SceneDetailConentBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PostsDetailAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<SceneDetailConentBean> details;
    private Context context;
    private int mode;
    /**
     * Set only through setPosition. It is separate from the position argument that ViewPager
     * passes to its callbacks.
     */
    public int position;
    ArrayList<PhotoView> photoViews;
    ImageHolder holder;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PostsDetailAdapter(List<SceneDetailConentBean> details, Context context, int model, ArrayList<PhotoView> photoViews) {
        this.inflater = LayoutInflater.from(context);
        this.details = details;
        this.context = context;
        this.mode = model;
        this.photoViews = photoViews;
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = ImageConfigs.createDisplayOptions(0);
    }

    private int index = 0;

    private ShopDetailPopup popup;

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
        // The page count follows the photo views list, not the details list.
        return photoViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(photoViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
            LogUtils2.debug("qqa","11111111111111111");
            String imageUrl = details.get(position).getImageUrl();
            LogUtils2.debug("qqb","大衣怒片过来"+imageUrl);
        // Software rendering is set on this view before the image load starts.
        photoViews.get(position).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Glide loads into the PhotoView at this position, showing the square placeholder
            // while loading and center-cropping the result.
            com.bumptech.glide.Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_square)
                    .centerCrop()
                    .into(photoViews.get(position));

        // details.get(position) succeeded above, so position is below details.size() and the
        // modulo returns position itself. For example, page 2 of 5 uses view 2, which is the same
        // view Glide just loaded into.
        PhotoView imageView = photoViews.get(position % details.size());
        imageView.enable();
        container.addView(photoViews.get(position%details.size()));

        return imageView;
    }

    class ImageHolder{
        ImageView imageView;

    }


    /**
     * Loads with Universal Image Loader into a child view of the PhotoView at the stored position.
     * A null URL skips loading, and any exception is swallowed.
     */
    private void loadCurrentImage(SceneDetailConentBean scBean) {
        if(scBean.getImageUrl() != null) {
            try{
                imageLoader.displayImage(scBean.getImageUrl(),(ImageView)(photoViews.get(position)
                        .findViewById(R.id.fragment_scene_viewpager_detail_img)),displayOptions);
            }catch(Exception e){

            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
