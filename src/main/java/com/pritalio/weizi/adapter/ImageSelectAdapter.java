/*
 * Backs an image picker grid in which cell 0 is a camera tile and cell n shows images.get(n - 1),
 * so the count is one more than the image list. Every getView inflates a new cell. The camera tile
 * hides its toggle and passes image taps to the listener given to the four-argument constructor.
 * Image cells load their picture with Glide and show the toggle checked when selectedImages
 * contains that item. Toggle taps go through CheckClickListener, which reads the integer tag that
 * getView stored on the toggle and reports to the listener set with setOnItemClickListener.
 * openCamera starts an image capture with REQUEST_IMAGE_CAPTURE.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.QBitmapCache;
import com.pritalio.weizi.utils.ResourceUtils;
import com.pritalio.weizi.utils.UiUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    private ArrayList<ImageItem> images;

    private ArrayList<ImageItem> selectedImages;
    private Context context;
    private Activity activity;
    /**
     * Expects obj[0] to hold the image path. The bitmap is shown only when that path equals the
     * ImageView's tag, so a view already reassigned to another path keeps its content and the
     * mismatch is logged.
     */
    QBitmapCache.BitmapCallback bitmapCallback = new QBitmapCache.BitmapCallback() {
        @SuppressWarnings("unused")
        @Override
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap,
                                   Object... obj) {

            if (imageView == null || bitmap == null) {
                Log.e(TAG, "callback, bmp null");
                return;
            }

            String path = (String) obj[0];

            if (path != null && path.equals((String) imageView.getTag())) {
                imageView.setImageBitmap(bitmap); // 设置图片显示
            } else {
                Log.e(TAG, "callback, bmp not match");
            }
        }
    };

    QBitmapCache bitmapCache;
    private DisplayMetrics metrics;
    private ImageLoader imageLoader;
    private View.OnClickListener addClickListener;

    /**
     * The context must be an Activity, since it is cast for both the activity field and the
     * display metrics. This form leaves addClickListener and imageLoader null, so the camera tile
     * gets no click handler.
     */
    public ImageSelectAdapter(Context c, ArrayList<ImageItem> images,
                              ArrayList<ImageItem> selectedImages) {
        this.context = c;
        activity = (Activity) c;
        bitmapCache = new QBitmapCache();
        this.images = images;

        this.selectedImages = selectedImages;
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
    }

    public ImageSelectAdapter(Context c, ArrayList<ImageItem> images,
                              ArrayList<ImageItem> selectedImages, View.OnClickListener addClickListener) {
        this.context = c;
        activity = (Activity) c;
        bitmapCache = new QBitmapCache();
        this.images = images;

        this.selectedImages = selectedImages;
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        this.addClickListener = addClickListener;
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * The extra one is the camera tile at position 0.
     */
    public int getCount() {
        return images.size() + 1;
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    /**
     * Every cell reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        // convertView is never reused. Each call builds a fresh holder and inflates a new cell,
        // whose layout and child ids are looked up by name through ResourceUtils.
        ViewHolder2 holder = new ViewHolder2();

        View v = LayoutInflater
                .from(context)
                .inflate(
                        ResourceUtils
                                .getLayoutId("plugin_camera_select_imageview"),
                        parent, false);
        holder.imageView = (ImageView) v.findViewById(ResourceUtils
                .getIdId("image_view"));
        holder.checkBox = (ToggleButton) v.findViewById(ResourceUtils
                .getIdId("toggle_button"));
        holder.chooseButton = (Button) v.findViewById(ResourceUtils
                .getIdId("choosedbt"));
        // AutoUtils.auto is applied to each child before it is used.
        AutoUtils.auto(holder.checkBox);
        AutoUtils.auto(holder.chooseButton);
        AutoUtils.auto(holder.imageView);

        v.setTag(holder);

        if (position == 0) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context
                    .getResources(), R.drawable.album_camera));
        }

        LogUtils2.log("qqb", "positionposition--->" + position);
        if (position > 0) {

            // Cells are shifted by one for the camera tile, so position 1 shows images.get(0).
            // thumbnail(0.3f) shows a reduced-size preview while the full image loads.
            ImageItem item = images.get(position - 1);
            com.bumptech.glide.Glide.with(context)
                    .load(item.imagePath)
                    .thumbnail(0.3f).into(holder.imageView);

            LogUtils2.log("qqb", "图片路径啪啪啪" + item.imagePath);
        } else {
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context
                    .getResources(), R.drawable.album_camera));
        }
        if (position == 0) {
            // The camera tile tags its toggle and button with 0 and then hides both.
            holder.checkBox.setTag(position);
            holder.chooseButton.setTag(position);
            holder.checkBox.setOnClickListener(new CheckClickListener(
                    holder.chooseButton));
            holder.imageView.setOnClickListener(addClickListener);
            holder.chooseButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        } else if (position > 0) {
            // Image cells are tagged with position + 1, and CheckClickListener later reports tag -
            // 1. So position 3, which shows images.get(2), is reported as 3.
            holder.checkBox.setTag(position + 1);

            LogUtils2.log("qqb", "弄不明白的-->" + position + "1");
            holder.chooseButton.setTag(position + 1);
            holder.checkBox.setOnClickListener(new CheckClickListener(
                    holder.chooseButton));

            // The checked state comes from membership in selectedImages, matched with
            // ImageItem.equals. The choose button is shown only for a checked cell.
            if (selectedImages.contains(images.get(position - 1))) {
                holder.checkBox.setChecked(true);
                holder.chooseButton.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.chooseButton.setVisibility(View.GONE);
            }

        }
        return v;
    }

    /**
     * This code comes back to the activity's onActivityResult to identify the capture result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    public void openCamera() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Prefers a camera package found by UiUtils and falls back to a fixed package name. The
        // intent is pinned to that package only if it has a launch intent; otherwise the system
        // picks any capture handler.
        String cameraPackageName = UiUtils.findCameraAppPackage(activity);
        if (null == cameraPackageName) {
            cameraPackageName = "com.android.camera";
        }
        if (null != activity.getPackageManager()
                .getLaunchIntentForPackage(cameraPackageName)) {
            takePictureIntent.setPackage(cameraPackageName);
        }
        // Any failure to start, such as no activity handling the intent, is caught and ignored, so
        // the user sees nothing.
        try {
            activity.startActivityForResult(takePictureIntent,
                    REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {

        }
    }


    public interface OnItemClickListener {
        void onItemClick(ToggleButton toggleButton, int position,
                         boolean isChecked, Button chooseButton);
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
     */
    public int dp2px(int dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        itemClickListener = li;
    }

    /**
     * One instance exists per cell and holds that cell's choose button, which is passed on to the
     * item listener.
     */
    private class CheckClickListener implements View.OnClickListener {

        Button chooseButton;

        public CheckClickListener(Button chooseButtonT) {
            this.chooseButton = chooseButtonT;
        }

        @Override
        public void onClick(View v) {
            LogUtils2.log("qqb", "看看position吧---");
            if (v instanceof ToggleButton) {

                LogUtils2.log("qqb", "看看position吧---《《《《《《《《《");
                ToggleButton tb = (ToggleButton) v;
                // The tag must be an Integer. getView sets it on every toggle before attaching
                // this listener.
                final int p = (Integer) tb.getTag();

                LogUtils2.log("qqb", "看看position吧---=====" + p);
                // Tag 0 is passed on only when the image list is non-empty, since 0 < size is
                // required.
                if (p == 0) {
                    LogUtils2.log("qqb", "看看position吧---aaaaa");
                    if (images != null && itemClickListener != null
                            && p < images.size()) {
                        LogUtils2.log("qqb", "看看position吧---bbbbb");
                        itemClickListener.onItemClick(tb, p, tb.isChecked(), chooseButton);
                    }
                }

                if (p > 0) {
                    LogUtils2.log("qqb", "看看position吧---ccccccc" + images.size());


                    // Both branches make the same call. Any positive tag is reported as tag - 1
                    // whenever images and the listener are non-null, whether or not it is below
                    // images.size().
                    if (images != null && itemClickListener != null
                            && p < images.size()) {
                        LogUtils2.log("qqb", "看看position吧---ddddd");
                        itemClickListener.onItemClick(tb, p - 1, tb.isChecked(), chooseButton);
                        LogUtils2.log("qqb", "弄不明白的------>" + (p - 1));
                    } else {
                        if (images != null && itemClickListener != null) {
                            itemClickListener.onItemClick(tb, p - 1, tb.isChecked(), chooseButton);
                        }
                    }
                }
            }
        }

    }

    private class ViewHolder2 {
        public ImageView imageView;
        public ToggleButton checkBox;
        public Button chooseButton;
        public TextView labelView;
    }
}
