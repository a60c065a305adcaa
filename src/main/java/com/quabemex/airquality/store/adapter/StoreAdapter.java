/*
 * Binds a list of CityRecord entries to rows showing icon, name and description, reusing row views
 * through a ViewHolder kept in each row's tag. The adapter holds the caller's list itself rather
 * than a copy, so the owner changes or replaces it and then calls notifyDataSetChanged.
 */
package com.quabemex.airquality.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabemex.airquality.R;
import com.quabemex.airquality.store.model.CityRecord;

import java.util.ArrayList;

/**
 *   ================================
 *   Desc ： 应用商店列表的适配器
 *   ================================
 *
 */
public class StoreAdapter extends BaseAdapter {

    private static final String TAG = StoreAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setItems, so setItems must run before the adapter is asked for its count.
     */
    private ArrayList<CityRecord> items;

    @Override
    public Object getItem(int position) {
        return getStoreItem(position);
    }

    public StoreAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<CityRecord> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public CityRecord getStoreItem(int pos) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return this.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the row id.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.store_main_item, null);   // 一句代码就装载好了我们的视图
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.apkIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.apkNameTv);
            holder.descView = (TextView) convertView.findViewById(R.id.apkDescTv);
            convertView.setTag(holder);
        } else {
            // A recycled row brings the holder stored in its tag, so the view lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        CityRecord item = getStoreItem(position);
        holder.nameView.setText(item.getName());
        holder.descView.setText(item.getDescription());
        // The icon is requested on every bind, so a recycled row's old image is replaced by this
        // entry's.
        ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.icon);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView descView;
    }
}
