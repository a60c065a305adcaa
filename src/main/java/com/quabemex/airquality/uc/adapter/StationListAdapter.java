/*
 * Binds AirDetail stations to rows with the station name and a labelled AQI badge. The stations
 * are held by reference from setStations, which must be called before the list asks for its count.
 * Each bind turns the station's AQI into a level string and picks the matching background.
 */
package com.quabemex.airquality.uc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabemex.airquality.R;
import com.quabemex.airquality.weather.model.AirDetail;

import java.util.ArrayList;

import org.mitatix.utils.helper.AirQualityUtils;

/**
 * Lists stations with an AQI badge. The badge background follows the level computed from the
 * station's AQI.
 */
public class StationListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = StationListAdapter.class.getSimpleName();
	private Context context;

	private LayoutInflater inflater;
	private ArrayList<AirDetail> stations;

	public StationListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setStations(ArrayList<AirDetail> stations) {
		this.stations = stations;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return getStation(position);
	}

	public AirDetail getStation(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with a station when the list contents
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationViewHolder holder;
		// The holder keeps both text views in the tag, so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.uc_city_station_listview_item, null);
			holder = new StationViewHolder();

			holder.stationNameTv = (TextView) convertView
					.findViewById(R.id.stationNameTV);
			holder.aqiTv = (TextView) convertView.findViewById(R.id.aqiTV);

			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}
		final AirDetail station = getStation(position);

		// The returned level string picks the badge background.
		String value = AirQualityUtils.getLevelByAqi(station.getAqi());

		// Only level1 to level6 set a background; any other string leaves the background from the
		// row's earlier use.
		if (value.equals("level1")) {
			holder.aqiTv.setBackgroundResource(R.drawable.yck_bg_aqi_level1);
		} else if (value.equals("level2")) {

			holder.aqiTv.setBackgroundResource(R.drawable.yck_bg_aqi_level2);
		} else if (value.equals("level3")) {

			holder.aqiTv.setBackgroundResource(R.drawable.yck_bg_aqi_level3);
		} else if (value.equals("level4")) {

			holder.aqiTv.setBackgroundResource(R.drawable.yck_bg_aqi_level4);
		} else if (value.equals("level5")) {

			holder.aqiTv.setBackgroundResource(R.drawable.yck_bg_aqi_level5);
		} else if (value.equals("level6")) {

			holder.aqiTv.setBackgroundResource(R.drawable.yck_bg_aqi_level6);
		}

		holder.stationNameTv.setText(station.getName());
		// Two tab characters separate the label from the value, so an AQI of 85 shows "AQI", two
		// tabs, then "85".
		holder.aqiTv.setText("AQI" + "\t\t" + station.getAqi());

		return convertView;
	}

	private static class StationViewHolder {
		public TextView stationNameTv, aqiTv;
	}

}
