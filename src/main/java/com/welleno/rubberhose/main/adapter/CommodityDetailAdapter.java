/*
 * Feeds a list of image address strings to a plain list. Each row's picture is loaded through
 * ImageLoaderUtils with the launcher icon as the fallback, and a row view is inflated once and its
 * ViewHolder kept in the tag for reuse.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseBaseAdpter;
import com.welleno.rubberhose.utils.ImageLoaderUtils;

/**
 * 商品详情Adapter
 */
public class CommodityDetailAdapter extends BaseBaseAdpter<String> {

    public CommodityDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItem(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            // The qualified name refers to the Android class, because in this subclass the simple
            // name LayoutInflater resolves to the base class's field.
            view = android.view.LayoutInflater.from(context).inflate(R.layout.item_commodity_detail_pic, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageLoaderUtils.initImage(context, indexList.get(position), holder.iv_logo, R.mipmap.ic_launcher);
        return view;
    }

    /**
     * 自定义holder类
     */
    public class ViewHolder {
        ImageView iv_logo;

        public ViewHolder(View itemView) {
            iv_logo = (ImageView) itemView.findViewById(R.id.item_commmodity_detail_iv_pic);
        }
    }
}
