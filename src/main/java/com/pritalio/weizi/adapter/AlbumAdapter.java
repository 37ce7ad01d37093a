/*
 * Fills a grid with thumbnails decoded from the "image_path" entry of each map in imageList,
 * sizing every cell as a quarter of the screen width less a fixed 40dp allowance so four fit per
 * row. A new row view gets its sizes once and keeps them in an AlbumHolder tag, while a recycled
 * one is only rebound. Only the cell whose index equals selectedPosition shows the select mark.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Index of the one cell that shows its select mark; it is set only in the constructor.
     */
    private int selectedPosition;
    private List<Map<String, String>> imageList;


  
    public AlbumAdapter(Activity activity, int selectedPosition,
            List<Map<String, String>> imageList) {
        this.activity = activity;
        this.selectedPosition = selectedPosition;
        this.imageList = imageList;
    }

   
    @Override
    public int getCount() {
        return imageList.size();
    }

  
    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the image path from imageList by index
        // instead.
        return null;
    }

  
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	AlbumHolder holder = null;
        if(convertView == null){
            convertView =LayoutInflater.from(activity).inflate(
                    R.layout.album_activity_item,null);
            holder = new AlbumHolder();
            holder.photo = (ImageView)convertView.findViewById(R.id.album_item_photo);
            holder.selectMark = (TextView)convertView.findViewById(R.id.album_item_select);
            
            // 40dp converted to pixels for the current screen; it is subtracted from the screen
            // width before the quarter split.
            int actualSpace;
            final int DEVICE_PADDING_SCALE = 40;
            actualSpace = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    DEVICE_PADDING_SCALE,
                    activity.getResources().getDisplayMetrics()
            );
            
            /**解决图片适配问题这里写死4列*/
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
            int   width = ScreenUtils.getScreenWidth((Context) activity);              
            // Square cell side: on a 1080px-wide screen at density 3, actualSpace is 120, so each
            // side is (1080-120)/4 = 240px.
            imageParams.width = (width-actualSpace)/4;  
            imageParams.height =(width-actualSpace)/4;  
            holder.photo.setLayoutParams(imageParams);
            
            RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
            int borderPadding= (int) DensityUtil.dpToPx(activity,60);
            selectParams.width = borderPadding;
            selectParams.height = borderPadding;
            // The left margin pushes the mark to the cell's right edge: with a 240px cell and a
            // 60dp mark of 180px at density 3, the margin is 240-180 = 60px.
            selectParams.setMargins(((width-actualSpace)/4-borderPadding), 0, 0, 0);
            holder.selectMark.setLayoutParams(selectParams);
            
            convertView.setTag(holder);
        }else{
        	 holder = (AlbumHolder) convertView.getTag();
        }
        
        // Decoded on every bind, recycled or not, with 70 by 70 as the requested size; a map
        // without "image_path" passes null to the decoder.
        Bitmap bitmap = ImageSaver.decodeBitmapSized(imageList.get(position).get("image_path") , 70 , 70);
        holder.photo.setImageBitmap(bitmap);
        // Set on both branches because a recycled view may still carry the mark from the cell it
        // showed before.
        if(selectedPosition == position){
        	holder.selectMark.setVisibility(View.VISIBLE);
        }else{
        	holder.selectMark.setVisibility(View.GONE);
        }
    
        return convertView;
    }

    class AlbumHolder{
    	ImageView photo;
    	TextView selectMark;
    }
}
