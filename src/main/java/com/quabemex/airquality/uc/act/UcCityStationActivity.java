/*
 * Shows the monitoring stations of one city, titled with the city name. The name and the list come
 * from the starting intent's "cityName" and serializable "stations" extras, the back button
 * finishes the activity through onClick, and the lifecycle overrides only log.
 */
package com.quabemex.airquality.uc.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabemex.airquality.R;
import com.quabemex.airquality.weather.model.AirDetail;
import com.quabemex.airquality.uc.adapter.StationListAdapter;

import java.util.ArrayList;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.device.StatusBarUtils;

public class UcCityStationActivity extends BaseActivity {

    private static final String TAG = UcCityStationActivity.class.getSimpleName();
    TextView backButton;
    TextView titleView;
    ListView stationListView;
    StationListAdapter adapter;
    String cityName;
    ArrayList<AirDetail> stations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uc_city_station);

        StatusBarUtils.setStatusBarColor(this, Color.rgb(26, 26, 26));

        cityName = getIntent().getStringExtra("cityName");
        // The cast is unchecked, so the sender must put an ArrayList of AirDetail under
        // "stations"; if the extra is absent, null is passed to the adapter.
        stations = (ArrayList<AirDetail>) getIntent().getSerializableExtra("stations");

        initViews();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.leftBtn);
        // The activity is the click listener, so taps reach onClick below.
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setText(cityName);

        stationListView = (ListView) findViewById(R.id.yListView);
        adapter = new StationListAdapter(this);
        adapter.setStations(stations);
        stationListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // When the base handler returns false, the id check is skipped and the tap does nothing.
        if (!super.handleViewClick(view))
            return;

        if (view.getId() == R.id.leftBtn) {
            finish();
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
        super.onDestroy();
    }
}
