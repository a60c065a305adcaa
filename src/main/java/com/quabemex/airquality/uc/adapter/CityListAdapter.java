/*
 * Turns a list of City objects into rows of the city search list, and each row shows only the city
 * name. The list is held by reference from setCities, so changes the caller makes to it appear
 * after notifyDataSetChanged.
 */
package com.quabemex.airquality.uc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabemex.airquality.R;
import com.mitatix.sys.db.model.City;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	private static final String TAG = CityListAdapter.class.getSimpleName();
	private Context context;

	private LayoutInflater inflater;
	private ArrayList<City> cities;

	public CityListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}

	@Override
	public int getCount() {
		// setCities must be called before the list view asks for the count, which is read straight
		// from the held list.
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}
	
	public City getCity(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityListViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its holder is stored in the
		// tag, so a reused row skips the view lookup.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.uc_city_add_listview_item, null);
			holder = new CityListViewHolder();
			holder.cityNameTv = (TextView) convertView.findViewById(R.id.cityName);
			convertView.setTag(holder);
		} else {
			holder = (CityListViewHolder) convertView.getTag();
		}
		final City city = getCity(position);
		
		holder.cityNameTv.setText(city.getName());
		
		return convertView;
	}

	private static class CityListViewHolder {
		public TextView cityNameTv;
	}

}
