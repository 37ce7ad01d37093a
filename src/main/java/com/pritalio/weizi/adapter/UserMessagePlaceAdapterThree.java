/*
 * Binds frequently visited places for a RecyclerView built on CommonAdapter. For each AlwayGoBean
 * it prepares the place name and the visitor and post count strings, substituting fixed text when
 * a field is null or empty. It then loads the place image through the shared ImageLoader with
 * createDisplayOptions(0) and makes that image open PostListActivity for the place.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class UserMessagePlaceAdapterThree extends CommonAdapter<AlwayGoBean> {

    private ImageLoader imageLoader;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param layoutId 布局ID
     * @param datas    数据
     */
    public UserMessagePlaceAdapterThree(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void a(ViewHolder holder, final AlwayGoBean alwayGoBean) {
        //place
        final String name = alwayGoBean.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.a(R.id.tv_place, name);
        } else {
            // A null or empty name gets two spaces rather than empty text.
            holder.a(R.id.tv_place, "  ");
        }

        //peopleNumber
        String peopleNumber = alwayGoBean.getUsernum();
        if (!TextUtils.isEmpty(peopleNumber)) {
            // The count string is used as given, so "12" becomes "12人来过...", and a null or empty
            // count gives "0人来过...".
            holder.a(R.id.tv_peopleNumber, peopleNumber + "人来过...");
        } else {
            holder.a(R.id.tv_peopleNumber, "0人来过...");
        }


        //cardNumber
        String cardNumber = alwayGoBean.getPostnum();
        if (!TextUtils.isEmpty(cardNumber)) {
            // Same pattern as the visitor count: the raw post count is followed by the suffix,
            // with "0" when it is missing.
            holder.a(R.id.tv_cardNumber, cardNumber + "条帖子");
        } else {
            holder.a(R.id.tv_cardNumber, "0条帖子");
        }


        //back_iv
        String image_url = alwayGoBean.getImage();
        ImageView iv_back = (ImageView) holder.a().findViewById(R.id.iv_back);
        imageLoader.displayImage(image_url, iv_back, ImageConfigs.createDisplayOptions(0));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(b, PostListActivity.class);
                // The extras carry the bean id and the raw name, so an empty name is sent as it is
                // rather than as the two spaces.
                intent.putExtra("id", alwayGoBean.getId());
                intent.putExtra("place", name);
                b.startActivity(intent);
            }
        });


    }

}
