/*
 * Shows air quality, current weather and a seven-day forecast for one city, inside a
 * pull-to-refresh scroll view. createView inflates the layout once and binds the views. loadData
 * starts a refresh only when the view exists, the page is visible and no load has yet succeeded.
 * Each refresh clears the station and forecast lists and sends one request. airResponseListener
 * parses the air, current-weather and daily sections of the reply into shared fields, and
 * updateViews then draws them. Failures come back through errorListener or a parse error and
 * appear as a dialog from showMessage. Tapping the data area opens the station list with the
 * stations parsed last.
 */
package com.quabemex.airquality.module.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabemex.airquality.MainActivity;
import com.quabemex.airquality.R;
import com.quabemex.airquality.uc.act.UcCityStationActivity;
import com.quabemex.airquality.weather.model.AirCategory;
import com.quabemex.airquality.weather.model.AirDetail;
import com.quabemex.airquality.weather.model.AirRecord;
import com.quabemex.airquality.weather.model.AirSubItem;
import com.mitatix.sys.b.CustomDialog;
import com.mitatix.sys.b.LoadingDialog;
import com.mitatix.sys.c.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.pulltorefresh.PullToRefreshLayout;
import org.mitatix.diy.pulltorefresh.pullableview.PullableScrollView;
import org.mitatix.utils.base.BaseFragment;
import org.mitatix.utils.device.PhoneInfo;
import org.mitatix.utils.helper.AirQualityUtils;
import org.mitatix.utils.helper.DateUtils;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.helper.StringUtils;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

/**
 * One page per city. The city ID and name come from the arguments, a pull-refresh fetches data
 * through requestCityWeather, and updateViews draws the results.
 */
public class CityWeatherFragment extends BaseFragment {

    /**
     * The activity that created this page through newInstance. initViews hands it to the scroll
     * view as the scroll listener; a page that the system restores has none.
     */
    private MainActivity mainActivity;
    private final static String TAG = CityWeatherFragment.class.getSimpleName();

    /**
     * Set by createView once the layout is bound; loadData won't refresh before this, because
     * refreshLayout would still be null.
     */
    private boolean viewInflated;
    /**
     * Set only after a reply with result "0" is fully parsed. Until then, every loadData on a
     * visible page tries again.
     */
    private boolean dataLoaded;
    /**
     * Cached so that later createView calls return the same view, and initViews binds the widgets
     * only once.
     */
    private View rootView;

    PullToRefreshLayout refreshLayout;
    PullableScrollView scrollView;
    LinearLayout dataLayer;

    TextView timeTv;
    TextView temperatureTv;
    TextView temperatureRangeTv;
    TextView weatherTv;

    TextView apiMaskTv;
    TextView outTipsTv;
    TextView cleanerTipsTv;
    TextView calendarTv;

    TextView forecast0DayTv;
    ImageView forecast0Img;
    TextView forecast0LowTemTv;
    TextView forecast0HighTemTv;

    TextView forecast1DayTv;
    ImageView forecast1Img;
    TextView forecast1LowTemTv;
    TextView forecast1HighTemTv;

    TextView forecast2DayTv;
    ImageView forecast2Img;
    TextView forecast2LowTemTv;
    TextView forecast2HighTemTv;

    TextView forecast3DayTv;
    ImageView forecast3Img;
    TextView forecast3LowTemTv;
    TextView forecast3HighTemTv;

    TextView forecast4DayTv;
    ImageView forecast4Img;
    TextView forecast4LowTemTv;
    TextView forecast4HighTemTv;

    TextView forecast5DayTv;
    ImageView forecast5Img;
    TextView forecast5LowTemTv;
    TextView forecast5HighTemTv;

    TextView forecast6DayTv;
    ImageView forecast6Img;
    TextView forecast6LowTemTv;
    TextView forecast6HighTemTv;

    /**
     * Written only by setScrollAlpha.
     */
    private float scrollAlpha = 0;

    /**
     * Replaced only when a reply has an air city object. requestCityWeather does not reset it, so
     * a reply without one keeps the value from before.
     */
    AirRecord airQuality = null;
    /**
     * Filled from the "stations" array in the reply and passed to UcCityStationActivity on a tap.
     * requestCityWeather empties it first, so the entries of one refresh are not added twice.
     */
    ArrayList<AirDetail> stations = new ArrayList<>();
    /**
     * Like airQuality, it survives refreshes until a reply has a WeatherNowJson result.
     */
    AirCategory currentWeather = null;
    /**
     * Holds the daily entries in reply order; index 0 is today and feeds forecast slot 0 and the
     * range line.
     */
    ArrayList<AirSubItem> dailyForecasts = new ArrayList<>();

    /**
     * 每个Fragment使用的是统一的参数
     */
    public static CityWeatherFragment newInstance(MainActivity activity, String cityID, String cityName) {
        // loadData, requestCityWeather and onHide read the keys "cityID" and "cityName" back.
        // Renaming a key here means changing those reads too.
        Logger.log(TAG, "newInstance.cityID==========" + cityID);
        Bundle bundle = new Bundle();
        bundle.putString("cityID", cityID);
        bundle.putString("cityName", cityName);
        CityWeatherFragment fragment = new CityWeatherFragment();
        fragment.mainActivity = activity;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView() {
        // The host window's FLAG_DIM_BEHIND is cleared only on this first inflation, together with
        // the binding.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment, null);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            initViews();
            viewInflated = true;
        }
        return rootView;
    }

    private void initViews() {
        // Full width; the height set below overrides MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Usable height is the screen minus the status bar. For example, a screen of 1920 px with
        // a 72 px bar gives 1848, and dataLayer gets 1848 - 600 = 1248 px.
        int screenHeight = PhoneInfo.getScreenHeight(getContext()) - PhoneInfo.getStatusBarHeight(getContext());
        Logger.log(TAG, "screenHeight=============" + screenHeight);
        params.height = screenHeight - 600;

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);
        // Pull-down and autoRefresh both end here and send a request; the request's listeners
        // close the refresh in updateViews.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestCityWeather();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        scrollView = (PullableScrollView) rootView.findViewById(R.id.scrollView);
        // Only pull-down is used, so onLoadMore stays empty.
        scrollView.disablePullUp();
        // This relies on the mainActivity set in newInstance.
        scrollView.setScrollViewListener(mainActivity);

        dataLayer = (LinearLayout) rootView.findViewById(R.id.dataLayer);
        dataLayer.setLayoutParams(params);
        // Whole data area is the tap target. The stations sent are those in the list at tap time,
        // and none before the first load.
        dataLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UcCityStationActivity.class);
                intent.putExtra("cityName", getArguments().getString("cityName"));
                // The list goes as a Serializable extra, because ArrayList implements
                // Serializable.
                intent.putExtra("stations", stations);
                startActivity(intent);
            }
        });

        timeTv = (TextView) rootView.findViewById(R.id.timeTv);
        temperatureTv = (TextView) rootView.findViewById(R.id.temperatureTv);
        temperatureRangeTv = (TextView) rootView.findViewById(R.id.temperatureRangeTv);
        weatherTv = (TextView) rootView.findViewById(R.id.weatherTv);

        apiMaskTv = (TextView) rootView.findViewById(R.id.apiMaskTv);
        outTipsTv = (TextView) rootView.findViewById(R.id.outTipsTv);
        cleanerTipsTv = (TextView) rootView.findViewById(R.id.cleanerTipsTv);
        calendarTv = (TextView) rootView.findViewById(R.id.calendarTv);

        forecast0DayTv = (TextView) rootView.findViewById(R.id.wForecast0DayTv);
        forecast0Img = (ImageView) rootView.findViewById(R.id.wForecast0Img);
        forecast0LowTemTv = (TextView) rootView.findViewById(R.id.wForecast0LTemTv);
        forecast0HighTemTv = (TextView) rootView.findViewById(R.id.wForecast0HTemTv);

        forecast1DayTv = (TextView) rootView.findViewById(R.id.wForecast1DayTv);
        forecast1Img = (ImageView) rootView.findViewById(R.id.wForecast1Img);
        forecast1LowTemTv = (TextView) rootView.findViewById(R.id.wForecast1LTemTv);
        forecast1HighTemTv = (TextView) rootView.findViewById(R.id.wForecast1HTemTv);

        forecast2DayTv = (TextView) rootView.findViewById(R.id.wForecast2DayTv);
        forecast2Img = (ImageView) rootView.findViewById(R.id.wForecast2Img);
        forecast2LowTemTv = (TextView) rootView.findViewById(R.id.wForecast2LTemTv);
        forecast2HighTemTv = (TextView) rootView.findViewById(R.id.wForecast2HTemTv);

        forecast3DayTv = (TextView) rootView.findViewById(R.id.wForecast3DayTv);
        forecast3Img = (ImageView) rootView.findViewById(R.id.wForecast3Img);
        forecast3LowTemTv = (TextView) rootView.findViewById(R.id.wForecast3LTemTv);
        forecast3HighTemTv = (TextView) rootView.findViewById(R.id.wForecast3HTemTv);

        forecast4DayTv = (TextView) rootView.findViewById(R.id.wForecast4DayTv);
        forecast4Img = (ImageView) rootView.findViewById(R.id.wForecast4Img);
        forecast4LowTemTv = (TextView) rootView.findViewById(R.id.wForecast4LTemTv);
        forecast4HighTemTv = (TextView) rootView.findViewById(R.id.wForecast4HTemTv);

        forecast5DayTv = (TextView) rootView.findViewById(R.id.wForecast5DayTv);
        forecast5Img = (ImageView) rootView.findViewById(R.id.wForecast5Img);
        forecast5LowTemTv = (TextView) rootView.findViewById(R.id.wForecast5LTemTv);
        forecast5HighTemTv = (TextView) rootView.findViewById(R.id.wForecast5HTemTv);

        forecast6DayTv = (TextView) rootView.findViewById(R.id.wForecast6DayTv);
        forecast6Img = (ImageView) rootView.findViewById(R.id.wForecast6Img);
        forecast6LowTemTv = (TextView) rootView.findViewById(R.id.wForecast6LTemTv);
        forecast6HighTemTv = (TextView) rootView.findViewById(R.id.wForecast6HTemTv);

        // Labels are worked out once here from today's date. A page that stays alive past midnight
        // keeps the old weekday names until it is created again.
        String today = DateUtils.getTodayDate();
        forecast0DayTv.setText(getString(R.string.city_weather_frag_today));
        forecast1DayTv.setText(getString(R.string.city_weather_frag_tomorrow));
        forecast2DayTv.setText(DateUtils.getWeekdayLabel(DateUtils.addDays(today, 2), getContext()));
        forecast3DayTv.setText(DateUtils.getWeekdayLabel(DateUtils.addDays(today, 3), getContext()));
        forecast4DayTv.setText(DateUtils.getWeekdayLabel(DateUtils.addDays(today, 4), getContext()));
        forecast5DayTv.setText(DateUtils.getWeekdayLabel(DateUtils.addDays(today, 5), getContext()));
        forecast6DayTv.setText(DateUtils.getWeekdayLabel(DateUtils.addDays(today, 6), getContext()));

        // Each of the seven slots starts with the weather_99 drawable. updateViews replaces it
        // only in slots that get a forecast.
        forecast0Img.setBackgroundResource(R.drawable.weather_99);
        forecast1Img.setBackgroundResource(R.drawable.weather_99);
        forecast2Img.setBackgroundResource(R.drawable.weather_99);
        forecast3Img.setBackgroundResource(R.drawable.weather_99);
        forecast4Img.setBackgroundResource(R.drawable.weather_99);
        forecast5Img.setBackgroundResource(R.drawable.weather_99);
        forecast6Img.setBackgroundResource(R.drawable.weather_99);

    }

    /**
     * Runs from the finally of airResponseListener, so it draws on both success and failure. Each
     * block skips its views while its data is null, and those views keep their earlier text.
     */
    private void updateViews() {
        // SUCCEED is passed here on every path, because this call sits in the shared drawing path.
        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        // Rounds the publish time down to the hour. If getCurrentHour returns "14", the line reads
        // today's label, then "14:00", then the publish suffix.
        timeTv.setText(getString(R.string.city_weather_frag_today) + " " + DateUtils.getCurrentHour() + ":00 " + getString(R.string.city_weather_frag_fabu));
        calendarTv.setText(DateUtils.getCalendarDate() + " " + DateUtils.getWeekday(getContext()));

        // The level derived from the AQI selects the mask, sport and purifier texts.
        if (airQuality != null) {
            // One level string drives all three advice lookups, so they always agree for a given
            // AQI.
            String level = AirQualityUtils.getLevelByAqi(airQuality.getAqi());
            apiMaskTv.setText(" " + AirQualityUtils.getMaskAdvice(getContext(), level));
            outTipsTv.setText(" " + AirQualityUtils.getAirQualityDesc(getContext(), level) + " " + AirQualityUtils.getSportAdvice(getContext(), level));
            cleanerTipsTv.setText(" " + AirQualityUtils.getAirQualityDesc(getContext(), level) + " " + AirQualityUtils.getPurifierAdvice(getContext(), level));
        }

        if (currentWeather != null) {
            // The range line takes its values from the day-0 forecast that the response handler
            // attaches. A forecast with low 12 and high 25 shows "12/25°", the low first as in the
            // forecast slots below.
            temperatureTv.setText(" " + currentWeather.getTemperature() + "°");
            AirSubItem detail = currentWeather.getDetail();
            if (detail != null) {
                temperatureRangeTv.setText(detail.getLow() + "/" + detail.getHigh() + "°");
            }
            weatherTv.setText(" " + currentWeather.getText());
        }

        if (dailyForecasts != null && dailyForecasts.size() > 0) {
            AirSubItem day0 = null, day1 = null, day2 = null, day3 = null, day4 = null, day5 = null, day6 = null;

            // Short lists leave the later days null. With 3 entries, days 0 to 2 are drawn, and
            // slots 3 to 6 keep their placeholder icon and earlier temperatures.
            day0 = dailyForecasts.size() > 0 ? dailyForecasts.get(0) : null;
            day1 = dailyForecasts.size() > 1 ? dailyForecasts.get(1) : null;
            day2 = dailyForecasts.size() > 2 ? dailyForecasts.get(2) : null;
            day3 = dailyForecasts.size() > 3 ? dailyForecasts.get(3) : null;
            day4 = dailyForecasts.size() > 4 ? dailyForecasts.get(4) : null;
            day5 = dailyForecasts.size() > 5 ? dailyForecasts.get(5) : null;
            day6 = dailyForecasts.size() > 6 ? dailyForecasts.get(6) : null;

            if (day0 != null) {
                // Concatenating with "" turns a null day code into the string "null" before the
                // lookup.
                String iconKey = day0.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                // From 18:00 onward the night code replaces the day code. This applies to every
                // day slot, not only today. At hour 19, for example, day 3 uses its night code.
                if (hour >= 18) {
                    iconKey = day0.getCodeNight() + "";
                }
                // Icon is looked up in the map from AirQualityUtils, keyed by the code as a
                // string.
                forecast0Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                // High and low each go to their own view with a degree sign. Their order here does
                // not change which view gets which.
                forecast0HighTemTv.setText(day0.getHigh() + "°");
                forecast0LowTemTv.setText(day0.getLow() + "°");
            }
            // Slots 1 to 6 repeat slot 0's steps with their own views; a change to the icon or
            // night rule has to be made in all seven blocks.
            if (day1 != null) {
                String iconKey = day1.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                if (hour >= 18) {
                    iconKey = day1.getCodeNight() + "";
                }
                forecast1Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                forecast1HighTemTv.setText(day1.getHigh() + "°");
                forecast1LowTemTv.setText(day1.getLow() + "°");
            }
            if (day2 != null) {
                String iconKey = day2.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                if (hour >= 18) {
                    iconKey = day2.getCodeNight() + "";
                }
                forecast2Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                forecast2HighTemTv.setText(day2.getHigh() + "°");
                forecast2LowTemTv.setText(day2.getLow() + "°");
            }
            if (day3 != null) {
                String iconKey = day3.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                if (hour >= 18) {
                    iconKey = day3.getCodeNight() + "";
                }
                forecast3Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                forecast3HighTemTv.setText(day3.getHigh() + "°");
                forecast3LowTemTv.setText(day3.getLow() + "°");
            }
            if (day4 != null) {
                String iconKey = day4.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                if (hour >= 18) {
                    iconKey = day4.getCodeNight() + "";
                }
                forecast4Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                forecast4HighTemTv.setText(day4.getHigh() + "°");
                forecast4LowTemTv.setText(day4.getLow() + "°");
            }
            if (day5 != null) {
                String iconKey = day5.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                if (hour >= 18) {
                    iconKey = day5.getCodeNight() + "";
                }
                forecast5Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                forecast5HighTemTv.setText(day5.getHigh() + "°");
                forecast5LowTemTv.setText(day5.getLow() + "°");
            }
            if (day6 != null) {
                String iconKey = day6.getCodeDay() + "";
                int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
                if (hour >= 18) {
                    iconKey = day6.getCodeNight() + "";
                }
                forecast6Img.setBackgroundResource(AirQualityUtils.getWeatherIconMap().get(iconKey));
                forecast6HighTemTv.setText(day6.getHigh() + "°");
                forecast6LowTemTv.setText(day6.getLow() + "°");
            }
        }

    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Read for logging only; the refresh itself reads the ID and name again in
        // requestCityWeather.
        String cityName = getArguments().getString("cityName");
        Logger.log(TAG, "initData===============" + cityName);
        // All three checks are needed: no view means no refreshLayout, a hidden page waits until
        // it is shown, and a page loaded before is not fetched again.
        if (viewInflated && isVisibleToUser && !dataLoaded) {
            Logger.log(TAG, "initData===============" + cityName);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs with the JSON reply of the request sent from requestCityWeather. It fills the shared
     * fields and always ends in updateViews.
     */
    Response.Listener<JSONObject> airResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            // Closed first, so that a message dialog shown below doesn't appear under a loading
            // dialog.
            dismissLoadingDialog();

            try {
                // With a null reply the no-response message shows, and the finally block still
                // draws the old data.
                if (response == null) {
                    String errorMsg = getResources().getString(R.string.global_net_no_response);
                    showMessage(errorMsg, false);
                    return;
                }

                // Only result "0" is a success. With org.json, getString throws when "result" is
                // missing, and the catch then shows the generic error.
                if (!TextUtils.isEmpty(response.getString("result")) && response.getString("result").equals("0")) {
                    Log.e(TAG + " rusult", response.toString());

                    // 空气质量
                    JSONObject AirJson = null;
                    if (!response.isNull("AirJson")) {
                        AirJson = response.getJSONObject("AirJson");
                    }
                    if (AirJson != null) {
                        JSONArray tmpResultArray = null;
                        if (!AirJson.isNull("results")) {
                            tmpResultArray = AirJson.getJSONArray("results");
                        }
                        // Only the first element of each "results" array is read, here and in the
                        // two sections below.
                        if (tmpResultArray != null && tmpResultArray.length() > 0) {
                            JSONObject tmpAirResult = null;
                            if (!tmpResultArray.getJSONObject(0).isNull("air")) {
                                tmpAirResult = tmpResultArray.getJSONObject(0).getJSONObject("air");
                            }

                            if (tmpAirResult != null) {
                                JSONObject tmpCityResult = null;
                                if (!tmpAirResult.isNull("city")) {
                                    tmpCityResult = tmpAirResult.getJSONObject("city");
                                }
                                // Without a city object airQuality keeps its old value, while
                                // stations can still be filled below.
                                if (tmpCityResult != null) {
                                    Log.e(TAG + " rusult", tmpCityResult.toString());
                                    airQuality = JsonParser.parseAirQuality(tmpCityResult);

                                    Log.e(TAG + "AQI", airQuality.getAqi());
                                }

                                JSONArray tmpStationsArray = null;
                                if (!tmpAirResult.isNull("stations")) {
                                    tmpStationsArray = tmpAirResult.getJSONArray("stations");
                                }
                                // Stations are appended in array order to the list that
                                // requestCityWeather has just emptied.
                                if (tmpStationsArray != null && tmpStationsArray.length() > 0) {
                                    for (int index = 0; index < tmpStationsArray.length(); index++) {
                                        AirDetail station = JsonParser.parseAirStation(tmpStationsArray.getJSONObject(index));
                                        stations.add(station);
                                    }
                                }
                            }
                        }
                    }

                    // 实时天气
                    JSONObject WeatherNowJson = null;
                    // Current weather is parsed before the daily section. This order matters,
                    // because the day-0 forecast is attached to currentWeather in that section.
                    if (!response.isNull("WeatherNowJson")) {
                        WeatherNowJson = response.getJSONObject("WeatherNowJson");
                    }
                    if (WeatherNowJson != null) {
                        JSONArray tmpResultArray = null;
                        if (!WeatherNowJson.isNull("results")) {
                            tmpResultArray = WeatherNowJson.getJSONArray("results");
                        }
                        if (tmpResultArray != null && tmpResultArray.length() > 0) {
                            JSONObject tmpWeatherNow = null;
                            if (!tmpResultArray.getJSONObject(0).isNull("now")) {
                                tmpWeatherNow = tmpResultArray.getJSONObject(0).getJSONObject("now");
                            }
                            // Called once the results array has an element, even when "now" is
                            // null.
                            currentWeather = JsonParser.parseWeatherNow(tmpWeatherNow);
                        }
                    }

                    // 天气预报
                    JSONObject WeatherDailyJson = null;
                    if (!response.isNull("WeatherDailyJson")) {
                        WeatherDailyJson = response.getJSONObject("WeatherDailyJson");
                    }
                    if (WeatherDailyJson != null) {
                        JSONArray tmpResultArray = null;
                        if (!WeatherDailyJson.isNull("results")) {
                            tmpResultArray = WeatherDailyJson.getJSONArray("results");
                        }
                        if (tmpResultArray != null && tmpResultArray.length() > 0) {
                            JSONArray tmpDailyArray = null;
                            if (!tmpResultArray.getJSONObject(0).isNull("daily")) {
                                tmpDailyArray = tmpResultArray.getJSONObject(0).getJSONArray("daily");
                            }
                            if (tmpDailyArray != null && tmpDailyArray.length() > 0) {
                                // Every daily entry is kept; only the first seven are drawn.
                                for (int index = 0; index < tmpDailyArray.length(); index++) {
                                    AirSubItem forecast = JsonParser.parseDailyForecast(tmpDailyArray.getJSONObject(index));
                                    dailyForecasts.add(forecast);
                                    // Only the first entry is attached, and only when a
                                    // current-weather object exists. Without one, the range line
                                    // is not updated.
                                    if (index == 0 && currentWeather != null) {
                                        currentWeather.setDetail(forecast);
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no parse step threw, so a failed parse leaves dataLoaded
                    // false and the next loadData tries again.
                    dataLoaded = true;
                } else {
                    // Text from the "message" key replaces the default when it is not empty. A
                    // missing key throws in getString and ends in the catch, which shows the
                    // generic error.
                    String errorMsg = getResources().getString(R.string.global_net_err_response);
                    if (!TextUtils.isEmpty(response.getString("message"))) {
                        errorMsg = response.getString("message");
                    }
                    showMessage(errorMsg, false);
                }
            } catch (Exception e) {
                // Whatever was parsed before the throw is kept and drawn by updateViews, and the
                // generic error is shown.
                e.printStackTrace();
                // Each exception, whether from JSON access or a parser, leads to this one message.
                showMessage(getResources().getString(R.string.global_net_err_response), false);
            } finally {
                // This runs on every path, including null and error responses, so the header, the
                // date line and refreshLayout.refreshFinish are always applied.
                updateViews();
            }
        }
    };

    /**
     * Runs when the request fails at the network or HTTP level. Unlike the success listener it
     * does not call updateViews, so this path shows the message but does not call refreshFinish.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Matches the success path: any loading dialog is closed before the message appears.
            dismissLoadingDialog();
            // 异常处理
            String state = VolleyErrorHelper.getErrorState(error);
            // The state string from VolleyErrorHelper is the key into ErrorMessages.
            String errorMsg = ErrorMessages.getMessages().get(state);
            // State and message are both logged, so a state with no entry in the table can be
            // seen.
            Logger.log(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showMessage(errorMsg, false);
        }
    };


    /**
     * Both paths of refreshLayout, pull-down and autoRefresh, lead here through the listener set
     * in initViews.
     */
    private void requestCityWeather() {
        // 清空旧数据
        stations.clear();
        // Both lists are cleared before the request, so that the reply's entries replace the old
        // ones. Until the reply comes, a tap sends an empty station list.
        dailyForecasts.clear();

        // Reads the keys written by newInstance.
        String cityId = getArguments().getString("cityID");
        Logger.log(TAG, "loadData.cityID==========" + cityId);
        String cityName = getArguments().getString("cityName");
        Logger.log(TAG, "initData===============" + cityName);

        // The outcome arrives in either airResponseListener or errorListener, and both begin by
        // calling dismissLoadingDialog.
        apiClient.getCityWeather(cityId, airResponseListener, errorListener);
    }

    /**
     * 加载对话框
     */
    LoadingDialog loadingDialog = null;
    /**
     * Null-checked, so it can be called from every listener and from onHide whether or not a
     * loading dialog exists.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 提示信息
     *
     * @param msg  msg
     * @param finishFlag true时关闭当前页面
     */
    public void showMessage(String msg, final boolean finishFlag) {
        // Each call in this class passes false, so the button only closes the dialog and the page
        // stays.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.global_alert_dialog_title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.global_alert_dialog_positive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishFlag) {
                            getActivity().finish();
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onHide() {
        // City name is read only for the log line.
        String cityName = getArguments().getString("cityName");
        Logger.log(TAG, "mVisible===============" + cityName);
        // Closes any loading dialog when the page is hidden. The request itself keeps running, and
        // its listener still fills the fields.
        dismissLoadingDialog();
    }

    /**
     * Starts the same refresh as a pull-down, skipping the visibility and dataLoaded checks that
     * loadData makes. It needs createView to have run, because refreshLayout is bound there.
     */
    public void startRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * Only stores the value in scrollAlpha.
     */
    public void setScrollAlpha(float scrollAlpha) {
        this.scrollAlpha = scrollAlpha;
    }

}
