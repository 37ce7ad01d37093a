/*
 * Lists image folders in an AdapterView, one row per ImageFolder with its name, image count and a
 * thumbnail of its first image. getView reuses rows through a FolderHolder kept in the view tag.
 * It then either shows a no-pictures drawable or asks the adapter's own QBitmapCache to load the
 * first image, passing imageCallback. The callback applies a bitmap only if the ImageView's tag
 * still equals the first extra argument it receives, so a late load cannot overwrite a row that
 * was recycled for another folder.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ImageFolder;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.QBitmapCache;

import java.util.List;

public class FolderAdapter extends BaseAdapter{

	private Activity activity;
	private List<ImageFolder> folders;
	private QBitmapCache bitmapCache;

	//构造方法
	public FolderAdapter(Activity activity,List<ImageFolder> folders) {
		this.activity = activity;
		this.folders = folders;
		this.bitmapCache = new QBitmapCache();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FolderHolder holder;
		if(convertView==null)
		{
			convertView= LayoutInflater.from(activity).inflate(R.layout.plugin_camera_select_folder, null);
			holder = new FolderHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.file_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.filenum);
			holder.image.setAdjustViewBounds(true);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		}else{
			holder = (FolderHolder) convertView.getTag();
		}
		//缩略图默认加载图片
		String imagePath = "android_hybrid_camera_default";

		if (folders.get(position).images!=null) {
			// A non-null images list must hold at least one item, since element 0 is read here and
			// again below.
			imagePath = folders.get(position).images.get(0).imagePath;
			holder.name.setText(folders.get(position).folderName);
			holder.count.setText("" +folders.get(position).imageCount);
		}
		if (imagePath.contains("android_hybrid_camera_default")) {
			holder.image.setImageResource(R.drawable.plugin_camera_no_pictures);

		}else {
			//获取图片地址
			ImageItem item = folders.get(position).images.get(0);
			// Tagging the view with this path is what lets imageCallback tell whether the row
			// still wants this bitmap after recycling.
			holder.image.setTag(item.imagePath);

			bitmapCache.loadBitmap(holder.image, item.thumbnailPath, item.imagePath, imageCallback);

		}

		return convertView;
	}


	class FolderHolder{
		public ImageView image;
		public TextView name;
		public TextView count;
	}

	QBitmapCache.ImageLoadCallback imageCallback = new QBitmapCache.ImageLoadCallback() {

		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... objects) {

			// A null view or a null bitmap leaves the view as it was.
			if (imageView != null && bitmap != null) {

				String url = (String) objects[0];

				// only set the bitmap if the view still shows the same image
				if (url != null && url.equals(imageView.getTag())) {

					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};


}
