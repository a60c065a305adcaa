/*
 * Serves CityWeatherFragment pages from a list whose size is cached in count when the list is
 * given. Each page's id is baseId plus its position, and shiftOffset moves baseId past every
 * current id so the pager treats all pages as new fragments.
 */
package com.quabemex.airquality.weather.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quabemex.airquality.module.fragment.CityWeatherFragment;

import java.util.ArrayList;

/**
 *   ================================
 *   Desc ： 页面适配器，条目 id 可以整体偏移，使已有页面重新创建
 *   ================================
 *
 */
public class ItemPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<CityWeatherFragment> items = new ArrayList<>();
    private long baseId = 0;
    /**
     * Changes to the list are seen only after setItems refreshes this cached size.
     */
    private int count;
    private FragmentManager fragmentManager;

    public ItemPagerAdapter(FragmentManager fm, ArrayList<CityWeatherFragment> items) {
        super(fm);
        this.fragmentManager = fm;
        this.items = items;
        count = items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    /**
     * Moves the ids of all pages past the current ones, so that the pages get new ids
     */
    public void shiftOffset(int offset) {
        // With baseId 0 and three pages the ids are 0 to 2; shiftOffset(1) makes baseId 4, so the
        // ids become 4 to 6.
        baseId += getCount() + offset;
    }

    public void setItems(ArrayList<CityWeatherFragment> items) {
        this.items = items;
        count = items == null ? 0 : items.size();
    }
}
