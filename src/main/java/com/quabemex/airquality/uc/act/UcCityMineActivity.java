/*
 * Lists the user's saved cities in a draggable list and lets them pick, reorder, delete or add
 * cities. loadCities rebuilds cityList from the local database and puts the city whose id matches
 * the stored GPS city id first, with rank 1; that city cannot be deleted. A drag swaps entries of
 * cityList in place, and when it ends the position-to-id map is sent to the server, with
 * saveOrderListener broadcasting a city change on success. A delete stores the id in
 * selectedCityId and asks the server first, and deleteCityListener removes the row locally and
 * reloads only when the server reports result "0". A receiver registered in onCreate and
 * unregistered in onDestroy reloads the list when a city is added elsewhere.
 */
package com.quabemex.airquality.uc.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabemex.airquality.R;
import com.quabemex.airquality.uc.adapter.CityMineListAdapter;
import com.mitatix.sys.a.BroadcastSender;
import com.mitatix.sys.db.model.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.diy.wheel.widget.CanDragListView;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.helper.AirQualityUtils;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.device.PhoneInfo;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

public class UcCityMineActivity extends BaseActivity {

    private static final String TAG = UcCityMineActivity.class.getSimpleName();
    LinearLayout rootLayout;
    CanDragListView cityListView;
    CityMineListAdapter adapter;
    ArrayList<City> cityList;
    ImageButton addButton;
    ImageView editButton;
    /**
     * Shared by the edit button, onExitEdit and loadCities, so a reload while editing keeps the
     * add button hidden and the cities marked selected.
     */
    boolean editMode = false;
    /**
     * Written by onDelete and item clicks, read by deleteCity and deleteCityListener, and reset to
     * an empty string after a delete succeeds.
     */
    private String selectedCityId;

    /**
     * On success this only broadcasts a city change; nothing is written to the local database
     * here, because cityList was already reordered during the drag.
     */
    Response.Listener<JSONObject> saveOrderListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // The dialog is dismissed before parsing, so it closes even if a key is missing and
            // getString throws into the catch below, which shows the generic error.
            dismissLoadingDialog();
            try {
                if (response == null) {
                    showAlertDialog(getResources().getString(R.string.global_net_no_response), false);
                } else {
                    // Only a "result" of exactly "0" counts as success; any other value shows the
                    // server's "message", or the generic text when that is empty.
                    if (!TextUtils.isEmpty(response.getString("result")) && response.getString("result").equals("0")) {
                        Log.e(TAG, response.toString());
                        BroadcastSender.sendCityChangeBroadcast(UcCityMineActivity.this);
                    } else {
                        String errMessage = getResources().getString(R.string.global_net_err_response);
                        if (!TextUtils.isEmpty(response.getString("message"))) {
                            errMessage = response.getString("message");
                        }
                        showAlertDialog(errMessage, false);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showAlertDialog(getResources().getString(R.string.global_net_err_response), false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uc_city_mine);

        StatusBarUtils.setStatusBarColor(this, Color.rgb(26, 26, 26));

        cityList = new ArrayList<City>();

        initViews();
        registerCityReceiver();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.rootLayer);

        City city = preferenceStore.getLastCity();
        if (city != null) {
            AirQualityUtils.getLevelByAqi(city.getAqi());
        }

        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cityListView = (CanDragListView) findViewById(R.id.yListView);
        adapter = new CityMineListAdapter(this);
        adapter.setCities(cityList);
        cityListView.setAdapter(adapter);

        cityListView.setDrawingCacheEnabled(true);
        cityListView.setOnChangeListener(new CanDragListView.OnChangeListener() {

            @Override
            public void onChange(int from, int to) {

                // Moves the dragged item from index from to index to by adjacent swaps, so the
                // items in between shift by one. For [A,B,C,D] with from=1 and to=3, swap(1,2)
                // gives [A,C,B,D] and swap(2,3) gives [A,C,D,B]. Java evaluates arguments left to
                // right, so ++from passes the old index first and the next index second.
                if (from < to) {
                    while (from < to) {
                        Collections.swap(cityList, from, ++from);
                    }
                } else if (from > to) {
                    while (from > to) {
                        Collections.swap(cityList, from, --from);
                    }
                }
                for (int j = 0; j < cityList.size(); j++) {
                    Log.e(TAG + "===========1111", String.valueOf(j) + " " + cityList.get(j).getCityId());
                    Log.e(TAG + "===========1111", String.valueOf(j + 1) + " " + cityList.get(j).getName());
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void onDragEnd() {
                // Send the new city order to the server, keyed by position
                Map<String, String> map = new HashMap<String, String>();
                // Each key is the position as a string and each value is a city id, so the order
                // lives in the keys and does not depend on HashMap iteration order. For [G,X] the
                // map is {"0":G's id,"1":X's id}.
                for (int i = 0; i < cityList.size(); i++) {
                    map.put(String.valueOf(i), cityList.get(i).getCityId());
                    Log.e(TAG + "===========", String.valueOf(i) + " " + cityList.get(i).getCityId());
                    Log.e(TAG + "===========", String.valueOf(i + 1) + " " + cityList.get(i).getName());
                }
                apiClient.saveCityOrder(PhoneInfo.getSimSerialNumber(getApplicationContext()), map, saveOrderListener, null);

            }

            @Override
            public void onExitEdit() {
                // Does the same work as the edit button's leaving branch. The editMode guard makes
                // repeated calls do nothing once edit mode is off.
                if (editMode) {
                    editMode = false;
                    addButton.setVisibility(View.VISIBLE);
                    editButton.setImageDrawable(getResources().getDrawable(R.drawable.city_list_edit));
                    for (int i = 0; i < cityList.size(); i++) {
                        cityList.get(i).setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        });

        adapter.setDeleteListener(new CityMineListAdapter.OnCityDeleteListener() {

            @Override
            public void onDelete(City city) {
                // deleteCity and deleteCityListener read it later.
                selectedCityId = city.getCityId();
                // Rank 1 is set by loadCities only on the GPS city, so that city is refused with a
                // message and the list is redrawn with nothing removed.
                if (city.getRank() == 1) {
                    showAlertDialog(getString(R.string.yck_delete_default_city), false);
                    adapter.notifyDataSetChanged();
                } else
                    deleteCity();
            }

        });

        TextView tv = new TextView(this);
        tv.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setPadding(40, 20, 40, 20);
        tv.setTextSize(60);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setText("+");
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city saves it as the last city, broadcasts the choice and closes this
                // screen.
                selectedCityId = cityList.get(position).getCityId();
                preferenceStore.saveLastCity(cityList.get(position));
                BroadcastSender.sendCityChoiceBroadcast(UcCityMineActivity.this);
                finish();
            }

        });

        addButton = (ImageButton) findViewById(R.id.addBtn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 14 cities stored, the add screen opens; with 15 or more, the maximum
                // message is shown instead.
                if (database.count() < 15)
                    startActivity(new Intent(UcCityMineActivity.this, UcCityAddActivity.class));
                else
                    showAlertDialog(getString(R.string.uc_city_add_activity_city_max_fifteen), false);
            }
        });

        editButton = (ImageView) findViewById(R.id.eiditBtn);
        // On first creation editMode is still false, so the edit icon is shown.
        if (editMode)
            editButton.setImageDrawable(getResources().getDrawable(R.drawable.city_list_finish));
        else
            editButton.setImageDrawable(getResources().getDrawable(R.drawable.city_list_edit));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode hides the add button and marks every city selected; leaving
                // it restores the button and clears every flag. The list is then redrawn.
                editMode = !editMode;
                if (editMode) {
                    addButton.setVisibility(View.INVISIBLE);
                    editButton.setImageDrawable(getResources().getDrawable(R.drawable.city_list_finish));
                    for (int i = 0; i < cityList.size(); i++) {
                        cityList.get(i).setSelected(true);
                    }
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    editButton.setImageDrawable(getResources().getDrawable(R.drawable.city_list_edit));

                    for (int i = 0; i < cityList.size(); i++) {
                        cityList.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Runs last because loadCities uses addButton and refreshAdapter uses adapter, and both
        // are assigned above.
        loadCities();
    }

    @Override
    public void onClick(View view) {
        if (!super.handleViewClick(view))
            ;
    }

    private void showMessage(String message) {
        showAlertDialog(message, false);
    }

    private void refreshAdapter() {
        // The same list instance is passed again, then the adapter is told the data changed.
        adapter.setCities(cityList);
        adapter.notifyDataSetChanged();
    }

    private void loadCities() {
        // Clearing first keeps a reload from appending duplicates to the shared list.
        cityList.clear();
        ArrayList<City> list = database.getAll();
        if (editMode) {
            addButton.setVisibility(View.INVISIBLE);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(true);
            }
        }

        if (list != null && list.size() > 0) {
            String gpsCityId = preferenceStore.getGpsCityId();
            // The located city is ranked first and put at the top
            for (City city : list) {
                if (city.getCityId().equals(gpsCityId)) {
                    city.setRank(1);
                    cityList.add(0, city);
                } else
                    cityList.add(city);
            }
        }

        refreshAdapter();
    }

    Response.Listener<JSONObject> deleteCityListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // Unlike the other listeners, failures here are only logged, not shown. The local row is
        // deleted only after the server confirms, and the list is then rebuilt from the database.
        public void handleResponse(JSONObject response) {
            dismissLoadingDialog();
            try {
                if (response == null) {
                    Logger.debug(TAG, "服务器未返回数据.");
                } else {
                    if (!TextUtils.isEmpty(response.getString("result")) && response.getString("result").equals("0")) {
                        BroadcastSender.sendCityChangeBroadcast(UcCityMineActivity.this);
                        database.deleteByCityId(selectedCityId);
                        selectedCityId = "";
                        loadCities();
                    } else {
                        String errMessage = getString(R.string.store_activity_service_response_error);
                        if (!TextUtils.isEmpty(response.getString("message"))) {
                            errMessage = response.getString("message");
                        }
                        Logger.debug(TAG, errMessage);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * VolleyErrorHelper turns the error into a key, and that key selects the text shown from the
     * ErrorMessages map.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingDialog();
            String errorKey = VolleyErrorHelper.getErrorState(error);
            String errorMsg = ErrorMessages.getMessages().get(errorKey);
            Logger.debug(TAG, "state:" + errorKey + "===errorMsg:" + errorMsg);
            showMessage(errorMsg);
        }
    };

    /**
     * selectedCityId must be set before this call.
     */
    private void deleteCity() {
        // The dialog is dismissed by whichever of deleteCityListener or errorListener runs.
        showLoadingDialog();
        apiClient.removeCity(selectedCityId, deleteCityListener, errorListener);
    }

    BroadcastReceiver cityAddedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A city added elsewhere reloads this list and passes the change on as a city-change
            // broadcast.
            if (intent.getAction().equals("org.mitatix.self.filter.addCity")) {
                loadCities();
                BroadcastSender.sendCityChangeBroadcast(UcCityMineActivity.this);
            }
        }

    };

    private void registerCityReceiver() {
        Logger.debug(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.addCity");
        // Registered in onCreate, so the receiver stays active while the activity is in the
        // background, until onDestroy.
        registerReceiver(cityAddedReceiver, filter);
    }

    private void unregisterCityReceiver() {
        Logger.debug(TAG, "unRegisterBroadcastReciver");
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch ignores it.
            unregisterReceiver(cityAddedReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        unregisterCityReceiver();

        super.onDestroy();
    }
}
