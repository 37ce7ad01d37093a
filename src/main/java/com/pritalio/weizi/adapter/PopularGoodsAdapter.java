/*
 * Binds a list of popular goods to list rows. Each row shows a name, an optional old price with a
 * currency sign, an optional new price with its unit label, and an image loaded through the shared
 * ImageLoader. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged itself. getView reuses row views through a holder stored in the view tag,
 * and it resets the visibility of every price field on each bind.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.PopularGoodsBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

/**
 * 类说明：热门商品数据适配器类
 *
 */
public class PopularGoodsAdapter extends BaseAdapter {
	
	private Activity activity;
	private  ImageLoader imageLoader;
	/**
	 * Held as given, not copied, and must not be null because getCount reads its size directly.
	 */
	private List<PopularGoodsBean> goods;
	
	public PopularGoodsAdapter(Activity activity,List<PopularGoodsBean> goods) {
		this.activity = activity;
		this.goods = goods;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return goods.size();
	}


	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PopularGoodsItemHolder itemHolder = null;
		// A new row is inflated only when no recycled view is offered. Its child views are looked
		// up once and cached in the holder tag, so later binds skip findViewById.
		if (convertView == null) {
			itemHolder = new PopularGoodsItemHolder();
			convertView = View.inflate(activity, R.layout.activity_shop_detail_popularproducts_item, null);
			itemHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goodsname);
			itemHolder.oldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
			itemHolder.newPrice = (TextView) convertView.findViewById(R.id.tv_new_price);
			itemHolder.yuanLabel = (TextView) convertView.findViewById(R.id.tv_yuan);

			itemHolder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
			convertView.setTag(itemHolder);
		}else {
			itemHolder = (PopularGoodsItemHolder) convertView.getTag();
		}

		PopularGoodsBean goodsBean = goods.get(position);
		itemHolder.goodsName.setText(goodsBean.getName()); //商品名

		// Both branches set visibility, so a recycled row that showed an old price hides it again
		// when this item has none. The placeholder text is set but stays hidden.
		if(goodsBean.getPrice1()!=null&&goodsBean.getPrice1().length()>0){
			itemHolder.oldPrice.setVisibility(View.VISIBLE);
			itemHolder.oldPrice.setText("￥"+goodsBean.getPrice1()+"");//旧价格
		}else {
			itemHolder.oldPrice.setVisibility(View.GONE);
			itemHolder.oldPrice.setText("￥ 0");//旧价格
		}

		LogUtils2.debug("qqb","新价格"+goodsBean.getPrice2());
		imageLoader.displayImage(goodsBean.getImage(), itemHolder.goodsImage,ImageConfigs.createDisplayOptions(1));//商品图片

		// The new price is shown without a currency sign, and the unit label beside it is shown or
		// hidden together with it. For example, a price of "12" shows "12" plus the label, while
		// an empty price hides both.
		if(goodsBean.getPrice2()!=null&&goodsBean.getPrice2().length()>0){
			itemHolder.yuanLabel.setVisibility(View.VISIBLE);
			itemHolder.newPrice.setText(goodsBean.getPrice2()+"");//新价格
			itemHolder.newPrice.setVisibility(View.VISIBLE);
		}else {
			itemHolder.yuanLabel.setVisibility(View.GONE);
			itemHolder.newPrice.setText("0"+"");//新价格
			itemHolder.newPrice.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
	//吧要显示的控件抽象成对象
	static class PopularGoodsItemHolder{
		TextView goodsName;
		TextView oldPrice;
		TextView newPrice;
		ImageView goodsImage;
		TextView yuanLabel;
	}
}
