/*
 * Binds the user's saved cities to rows that show the name and the AQI. The row background is
 * picked from the AQI level, and a delete control appears for selected cities. The list is held by
 * reference from setCities. A delete is passed to an OnCityDeleteListener the caller sets; the
 * adapter does not remove the city itself.
 */
package com.quabemex.airquality.uc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabemex.airquality.R;
import com.mitatix.sys.db.model.City;

import java.util.ArrayList;

import org.mitatix.utils.helper.AirQualityUtils;

public class CityMineListAdapter extends BaseAdapter {
	private static final String TAG = CityMineListAdapter.class.getSimpleName();
	private Context context;

	private LayoutInflater inflater;
	private ArrayList<City> cities;

	public CityMineListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}

	@Override
	public int getCount() {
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
		CityMineViewHolder holder;
		if (convertView == null) {
			// The five views are looked up once per inflated row and kept in the holder stored in
			// the tag, and recycled rows reuse them.
			convertView = inflater.inflate(
					R.layout.uc_city_mine_listview_new_item, null);
			holder = new CityMineViewHolder();

			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.rootLayout);
			holder.cityNameTv = (TextView) convertView
					.findViewById(R.id.cityNameTv);
			holder.cityAqiTv = (TextView) convertView
					.findViewById(R.id.cityAqiTv);
			holder.deleteBtn = (ImageView) convertView
					.findViewById(R.id.deleteBtn);
			holder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.deleteLayout);

			convertView.setTag(holder);
		} else {
			holder = (CityMineViewHolder) convertView.getTag();
		}
		final City city = getCity(position);

		holder.cityNameTv.setText(city.getName());
		// The arguments are left, top, right, bottom, so rank 1 puts the arrow to the right of the
		// name. The else branch clears it, because a recycled row may still show the arrow from an
		// earlier rank-1 city.
		if (city.getRank() == 1) {
			holder.cityNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_city_arrow, 0);
		} else {
			holder.cityNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
		}
		holder.cityAqiTv.setText(city.getAqi());

		String value = AirQualityUtils.getLevelByAqi(city.getAqi());
		Log.e(TAG, city.getAqi());
		Log.e(TAG, value);
		// A level outside level1 to level6 sets no background and leaves whatever the recycled row
		// showed last.
		if (value.equals("level1")) {
			holder.rootLayout.setBackgroundResource(R.drawable.bg_listview_1);
		} else if (value.equals("level2")) {
			holder.rootLayout.setBackgroundResource(R.drawable.bg_listview_2);
		} else if (value.equals("level3")) {
			holder.rootLayout.setBackgroundResource(R.drawable.bg_listview_3);
		} else if (value.equals("level4")) {
			holder.rootLayout.setBackgroundResource(R.drawable.bg_listview_4);
		} else if (value.equals("level5")) {
			holder.rootLayout.setBackgroundResource(R.drawable.bg_listview_5);
		} else if (value.equals("level6")) {
			holder.rootLayout.setBackgroundResource(R.drawable.bg_listview_6);
		}

		// Only selected cities show the delete button and accept clicks on the delete area; other
		// rows hide the button and disable the area.
		if (city.isSelected()) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteLayout.setEnabled(true);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
			holder.deleteLayout.setEnabled(false);
		}

		// A new listener is set on every bind, so the final city captured here is the row's
		// current city even after the view is recycled. If no delete listener has been set, the
		// click does nothing.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onDelete(city);
				}
			}
		});
		return convertView;
	}

	private static class CityMineViewHolder {
		public TextView cityNameTv;
		public TextView cityAqiTv;
		public ImageView deleteBtn;
		public LinearLayout rootLayout;
		public LinearLayout deleteLayout;
	}

	/**
	 * Read when the click happens, not when the row is bound, so it can be set after rows are
	 * already shown.
	 */
	OnCityDeleteListener deleteListener;

	public void setDeleteListener(OnCityDeleteListener listener) {
		this.deleteListener = listener;
	}

	public interface OnCityDeleteListener {
		void onDelete(City city);
	}

}
