/*
 * Lays out a list of image URLs as a grid of ImageViews loaded through Glide, and reports taps by
 * list position. The grid needs a width. The first time onMeasure gets an EXACTLY width, it stores
 * it in the static MAX_WIDTH and calls setList again to rebuild. Until then layoutImages adds only
 * an empty placeholder View. One image is shown large, two or four get half-width cells in two
 * columns, and other counts use three columns of square cells. Each ImageView carries its index as
 * a tag, which the shared click listener passes to the OnItemClickListener.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pritalio.weizi.R;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Shared by all instances and set once, since onMeasure only measures while it is still 0.
     */
    public static int MAX_WIDTH = 0;
    private List<String> imageList;
    
    private int imageSize = 0; // 每张图片的边长
    private int spacing = org.xutils.common.util.DensityUtil.dip2px(3.0f); // 图片之间的间距
    private int columnCount = 3; // 每行显示数
    private int rowHeight;
    private LayoutParams fullParams, squareParams, rowParams,marginParams;
    private Context context;
    public MultiImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 图片点击回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 加载所有图片
     */
    public void setList(List<String> list) throws IllegalArgumentException {
        if (list == null)
            throw new IllegalArgumentException("imageList is null...");
        this.imageList = list;
        if(MAX_WIDTH>0){
        	 // Three squares plus two gaps fill the width, e.g. MAX_WIDTH 1080 and spacing 9 gives
        	 // (1080-18)/3 = 354.
        	 imageSize = (MAX_WIDTH - spacing * 2) / 3;
             rowHeight =  (MAX_WIDTH*2/3);
             initParams();
        }
        
        layoutImages(); // 生成布局
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MAX_WIDTH == 0) {
            int width = measureSize(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                // Rebuilding through setList computes the cell sizes from the new width and
                // replaces the placeholder view.
                if (imageList != null && imageList.size() > 0) {
                    setList(imageList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 只有EXACTLY模式下返回测量的宽度，否则为0
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                // Math.min(0, size) is 0 for any non-negative size, so AT_MOST also yields 0 and
                // the grid keeps waiting for an exact width.
                size = Math.min(0, size);
            } else {
                size = 0;
            }
        }
        return size;
    }

   
    /**
     * 根据imageview的数量初始化不同的布局参数
     */
    private void initParams() {
        fullParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        squareParams = new LayoutParams(imageSize, imageSize);
        marginParams = new LayoutParams(imageSize, imageSize);
        // Used for every cell not in the first column, giving the gap to its left neighbour.
        marginParams.setMargins(spacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
    }

    /**
     * 生成ImageView容器，动态添加ImageView
     */
    private void layoutImages() {
        // 依次添加Image
        setOrientation(VERTICAL);
        // Clears the previous build so repeated setList calls, including the one from onMeasure,
        // do not stack duplicate rows.
        removeAllViews();
        if (MAX_WIDTH == 0) {
            // 为了触发onMeasure()来测量MultiImageView的最大宽度，MultiImageView的宽设置为match_parent
            addView(new View(getContext()));
            return;
        }
        if (imageList == null || imageList.size() == 0) {
            return; // 如果imageList为空，不显示
        }
        
        if (imageList.size() == 1) {
            // 如果只有一张图，直接显示
            addView(createImageView(0, false));
        } else {

        	  int allCount = imageList.size();  
              if(allCount == 4){  
                  columnCount = 2;  
              }else{  
                  columnCount = 3;  
              }  
              // Ceiling division, e.g. 5 images give 5/3 + 1 = 2 rows, and 4 images give 4/2 = 2
              // rows.
              int rowCount = allCount / columnCount   
                      + (allCount % columnCount > 0 ? 1 : 0); // 行数
            for (int i = 0; i < rowCount; i++) {
            	  LinearLayout item = new LinearLayout(getContext());  
                  item.setOrientation(HORIZONTAL);  
                  item.setLayoutParams(rowParams);  
               // 创建一个列表所需的行
                if (i != 0) { 
                    item.setPadding(0, spacing, 0, 0); // 从第二行开始设置上边距
                }
                // This local shadows the field: the last row holds the remainder (5 images leave
                // 2), and every earlier row is full.
                int columnCount = allCount % this.columnCount == 0  
                        ? this.columnCount  
                        : allCount % this.columnCount; //每行的列数 
                if (i != rowCount - 1) { 
                	columnCount = this.columnCount; 
                } 
                
             
                addView(item);
                // 添加n列
                for (int j = 0; j < columnCount; j++) {
                    // Row times the field's column count plus column, e.g. with 5 images row 1
                    // column 1 is index 4.
                    int position = j + i * this.columnCount; // 图片在集合中的位置
                    item.addView(createImageView(position, true));
                }
            }
        }
    }

    /**
     * 创建ImageView
     *
     * @param pos         imageview在MultiImageView中的位置
     * @param isMultiImage 是否多张图片
     * @return
     */
    private ImageView createImageView(final int pos, boolean isMultiImage) {
        String url = imageList.get(pos);
        String loadUrl=null;
        final ImageView imageView = new ImageView(getContext());

        if (isMultiImage){
        	
        
        	// Two- and four-image cells are sized from MAX_WIDTH/2 minus spacing, each with a left
        	// margin, e.g. width 1080 and spacing 9 give 531 px.
        	if (imageList.size() == 2 || imageList.size() == 4) {
        		 LayoutParams params = new LayoutParams((MAX_WIDTH/2-spacing), (MAX_WIDTH/2-spacing));
        	        imageView.setAdjustViewBounds(true);
        	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	        params.setMargins(spacing, 0, 0, 0);
        	        imageView.setMaxHeight(MAX_WIDTH / 2);
        	        imageView.setLayoutParams(params); // 默认是固定大小
        	        loadUrl = url + "?imageView2/1/w/200/h/200"; 
        	}else {
        		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The first cell of each row (pos % columnCount == 0) has no left margin; this relies
            // on layoutImages having set the columnCount field first.
            imageView.setLayoutParams((pos % columnCount == 0) ? squareParams : marginParams);
          loadUrl = url + "?imageView2/1/w/200/h/200"; 
        	}
            
        } else {
        	
        	 // A single image gets a box the full width and 50 px shorter, FIT_CENTER, and a
        	 // 400-size URL suffix instead of the grid's 200.
        	 int h = MAX_WIDTH-50;
            
        	  LayoutParams params = new LayoutParams(MAX_WIDTH, h);
              imageView.setAdjustViewBounds(true);
              imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              imageView.setMaxWidth(MAX_WIDTH);
              imageView.setMaxHeight(MAX_WIDTH);
              imageView.setLayoutParams(params); // 默认是固定大小
         
        
            loadUrl = url + "?imageView/0/w/400/h/400"; // 需要加载的URL经过特殊处理
           
        }

        // clickListener casts this tag back to Integer and unboxes it, so every view given that
        // listener must carry it.
        imageView.setTag(R.string.zone_img_position, pos);
        // The id comes from the load URL's hashCode, so two identical URLs give views the same id.
        imageView.setId(loadUrl.hashCode()); // 便于标记与区分
        imageView.setOnClickListener(clickListener);
        Glide.with(context).load(loadUrl)
				.placeholder(R.drawable.placeholder).centerCrop()
				.into(imageView);
        return imageView;
    }

 /**
  * One listener is shared by every cell and forwards only when an OnItemClickListener has been
  * set.
  */
 private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(v, (Integer) v.getTag(R.string.zone_img_position));
			}
		}
	};

    
  
}
