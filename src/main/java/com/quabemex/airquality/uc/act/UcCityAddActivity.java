/*
 * Searches cities by name and adds one of them to the device's list. Pressing enter in the search
 * box sends the typed name through apiClient, and searchListener fills the shared cities list that
 * the adapter displays. Tapping a row checks the local database for a duplicate and for the
 * 15-city limit, then asks the server to add the city. addListener stores the returned city,
 * broadcasts the change and closes the screen. Both requests share errorListener, and each one
 * shows the loading dialog that the answering listener dismisses.
 */
package com.quabemex.airquality.uc.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabemex.airquality.R;
import com.quabemex.airquality.uc.adapter.CityListAdapter;
import com.mitatix.sys.a.BroadcastSender;
import com.mitatix.sys.db.model.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.device.StoragePaths;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

public class UcCityAddActivity extends BaseActivity {
	private static final String TAG = UcCityAddActivity.class.getSimpleName();

	TextView cancelBtn;
	MyEditText searchEdt;
	ListView listView;
	CityListAdapter adapter;
	/**
	 * Set to the tapped row before the duplicate and limit checks run, so it holds that city even
	 * when adding is refused.
	 */
	City selectedCity;

	/**
	 * Created in onCreate before initViews, so the adapter gets this same list object;
	 * searchListener later changes its contents in place and never replaces it.
	 */
	ArrayList<City> cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_city_add);

		StatusBarUtils.setStatusBarColor(this, 0xFF2A241C);

		cities = new ArrayList<City>();
		initViews();
	}

	private void initViews() {
		cancelBtn = (TextView) findViewById(R.id.cancleBtn);
		cancelBtn.setOnClickListener(this);

		searchEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
		searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of an enter press starts a search, so one press does not
				// search twice. Returning false leaves the event unconsumed, so the view still
				// handles it as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					StoragePaths.hideKeyboard(UcCityAddActivity.this, v);
					searchCity();
				}
				return false;
			}
		});

		listView = (ListView) findViewById(R.id.yListView);
		adapter = new CityListAdapter(this);
		adapter.setCities(cities);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		if (!super.handleViewClick(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.cancleBtn:
			finish();
			break;
		}
	}

	private void showMessage(String message) {
		showAlertDialog(message, false);
	}

	private void onAddSuccess() {
		BroadcastSender.sendAddCityBroadcast(this);
		showToast(getString(R.string.uc_city_add_activity_city_success_fcoused));
		finish();
	}

	private void showSearchResult() {
		// An empty result still goes on to refresh the adapter, so the cleared list replaces the
		// earlier rows behind the alert.
		if (cities == null || cities.size() <= 0) {
			showAlertDialog(
					getString(R.string.uc_city_add_activity_city_not_found_resout),
					false);
		}

		adapter.setCities(cities);
		adapter.notifyDataSetChanged();
	}

	private void searchCity() {
		String currentCity = searchEdt.getEditableText().toString();
		// An empty box stops here with an alert, and no request is sent and no loading dialog is
		// shown.
		if (TextUtils.isEmpty(currentCity)) {
			showAlertDialog(
					getString(R.string.uc_city_add_activity_city_type_city_name),
					false);
			return;
		}
		showLoadingDialog();
		// apiClient is inherited from the base class; the reply arrives at searchListener, or at
		// errorListener on failure.
		apiClient.searchCities(currentCity, searchListener, errorListener);
	}

	Response.Listener<JSONObject> searchListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result) {
			// The dialog is dismissed before any branch runs, so it closes on every exit below,
			// including the null and exception paths.
			dismissLoadingDialog();

			try {
				if (result == null) {
					// 未连接到服务器
					Logger.log(TAG, "服务器未返回数据.");
					showToast(getString(R.string.uc_city_add_activity_city_network_error));
					return;
				}
				// Only a result of "0" counts as success. A missing result or message key throws,
				// and the catch below prints it and shows the generic error.
				if (!TextUtils.isEmpty(result.getString("result"))
						&& result.getString("result").equals("0")) {

				} else {
					// 服务器返回失败
					String msg = getString(R.string.store_activity_service_response_error);

					if (!TextUtils.isEmpty(result.getString("message"))) {
						msg = result.getString("message");
					}
					Logger.log(TAG, msg);
					showToast(msg);
					return;
				}
				Logger.log(TAG, result.toString());
				// Cleared only once the search succeeds, so matches from an earlier search never mix
				// with the new ones and, until then, the list still holds the rows shown.
				cities.clear();

				JSONArray citiesArray = null;

				if (!result.isNull("CitiesList")) {
					citiesArray = result.getJSONArray("CitiesList");
				}

				if (citiesArray != null && citiesArray.length() > 0) {
					for (int index = 0; index < citiesArray.length(); index++) {
						JSONObject cityJsonObject = citiesArray
								.getJSONObject(index);
						Log.e(TAG, cityJsonObject.toString());

						City city = new City();

						// isNull is true for an absent key and for a JSON null, and both become an
						// empty string. For {"id":7,"city_name":null} the row gets id "7", an
						// empty name and an empty AQI.
						String cityId = cityJsonObject.isNull("id") ? ""
								: cityJsonObject.getString("id");
						String cityName = cityJsonObject.isNull("city_name") ? ""
								: cityJsonObject.getString("city_name");
						String aqi = cityJsonObject.isNull("aqi") ? ""
								: cityJsonObject.getString("aqi");

						city.setCityId(cityId);
						city.setName(cityName);
						city.setAqi(aqi);

						cities.add(city);
					}
				}
				showSearchResult();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.store_activity_service_response_error));
			}
		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes the same cities list the adapter shows, so it matches the tapped
			// row until the next successful search rewrites the list.
			selectedCity = cities.get(position);
			City savedCity = database.findByCityId(selectedCity.getCityId());
			if (savedCity != null) {
				// 已添加过这个添加了城市的信息
				showAlertDialog(
						getString(R.string.uc_city_add_activity_city_fcoused),
						false);
				return;
			}

			// 检查城市总数
			int count = database.count();
			// The limit is checked against the local database only. With 14 saved cities the add
			// request goes out; with 15 the alert appears instead.
			if (count < 15) {
				addCity(selectedCity);
			} else {
				// 最多添加15个城市
				showAlertDialog(
						getString(R.string.uc_city_add_activity_city_max_fifteen),
						false);
			}

		}
	};

	private void addCity(City city) {
		showLoadingDialog();
		apiClient.addDeviceCity(city.getCityId(), addListener,
				errorListener);
	}

	Response.Listener<JSONObject> addListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result) {
			dismissLoadingDialog();
			try {
				// Unlike a null search reply, a null add reply is only logged and shows no toast.
				if (result == null) {
					Logger.log(TAG, "服务器未返回数据.");
					return;
				}
				if (!TextUtils.isEmpty(result.getString("result"))
						&& result.getString("result").equals("0")) {
				} else {
					String msg = getString(R.string.store_activity_service_response_error);

					if (!TextUtils.isEmpty(result.getString("message"))) {
						msg = result.getString("message");
					}
					Logger.log(TAG, msg);
					showToast(msg);
					return;
				}
				Logger.log(TAG, result.toString());

				JSONArray citiesArray = null;
				if (!result.isNull("DevicesCitiesList")) {
					citiesArray = result.getJSONArray("DevicesCitiesList");
				}
				if (citiesArray != null && citiesArray.length() > 0) {
					// Only the last element of DevicesCitiesList is saved. It is read from the
					// cities_id and name keys, not the id and city_name keys of the search reply.
					JSONObject devicesCityJsonObject = citiesArray
							.getJSONObject(citiesArray.length() - 1);
					Log.e(TAG, devicesCityJsonObject.toString());

					String cityId = devicesCityJsonObject.isNull("cities_id") ? ""
							: devicesCityJsonObject.getString("cities_id");
					String cityName = devicesCityJsonObject.isNull("name") ? ""
							: devicesCityJsonObject.getString("name");
					String aqi = devicesCityJsonObject.isNull("aqi") ? ""
							: devicesCityJsonObject.getString("aqi");

					City city = new City();

					city.setCityId(cityId);
					city.setName(cityName);
					city.setAqi(aqi);

					database.save(city);
				}

				// This runs even when DevicesCitiesList is absent or empty, so the broadcast and
				// the toast happen with no row saved.
				onAddSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.store_activity_service_response_error));
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadingDialog();

			// The Volley error is reduced to a state string that is the key into the ErrorMessages
			// table, and the text found there is shown in an alert.
			String state = VolleyErrorHelper.getErrorState(error);
			String errorMsg = ErrorMessages.getMessages().get(
					state);
			Logger.log(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showMessage(errorMsg);
		}
	};

	/**
	 * Each lifecycle override only logs its own name and then calls through to the base class.
	 */
	@Override
	public void onStart() {
		Logger.log(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Logger.log(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.log(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.log(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.log(TAG, "onDestroy");
		super.onDestroy();

	}
}
