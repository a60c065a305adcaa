/*
 * Main screen showing one swipeable page of air-quality data per city, with a side drawer for
 * settings and navigation. On creation it starts a one-shot location fix and requests city data.
 * The JSON answer is parsed into cities, which showCities saves and turns into one fragment per
 * city in pageItems, so page i is built from cities[i]. The location callback then registers for
 * push messages. City broadcasts re-request the data, and the back key either closes the drawer or
 * asks to quit.
 */
package com.quabemex.airquality;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quabemex.airquality.store.act.StoreActivity;
import com.quabemex.airquality.uc.act.UcAboutActivity;
import com.quabemex.airquality.uc.act.UcCityMineActivity;
import com.quabemex.airquality.uc.act.UcFeedbackActivity;
import com.quabemex.airquality.uc.act.UcShareActivity;
import com.quabemex.airquality.uc.act.UcWebViewActivity;
import com.quabemex.airquality.weather.adapter.ItemPagerAdapter;
import com.quabemex.airquality.module.fragment.CityWeatherFragment;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.mitatix.sys.db.model.City;
import com.mitatix.sys.c.ApiClient;
import com.mitatix.sys.b.CustomDialog;
import com.mitatix.update.UpdateChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.SlipButton;
import org.mitatix.diy.pulltorefresh.ScrollViewListener;
import org.mitatix.diy.pulltorefresh.pullableview.PullableScrollView;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.helper.AirQualityUtils;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.device.FileLogger;
import org.mitatix.utils.device.PhoneInfo;
import org.mitatix.utils.helper.device.ScreenshotHelper;
import org.mitatix.utils.device.StoragePaths;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener, ScrollViewListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    DrawerLayout drawerLayout;
    FrameLayout mainContentLayer;
    LinearLayout mainNavLayer;
    TextView downBtn, refreshBtn, menuBtn;
    LinearLayout backgroundMaskLayout;

    ItemPagerAdapter   pagerAdapter;
    TextView cityTv;

    ViewPager   viewPager;
    SlipButton  pushSwitch;

    TextView addCityTv, airLevelTv, feedBackTv, aboutUsTv;

    /**
     * Fragments behind the pager, rebuilt only by showCities; the refresh button, scroll listener
     * and page listener index it with the pager's current item.
     */
    ArrayList<CityWeatherFragment>  pageItems  = new ArrayList<CityWeatherFragment>();
    /**
     * Located city first, then the device's saved cities sorted by their order value; pages are
     * built from this list in the same order.
     */
    ArrayList<City>                 cities     = new ArrayList<City>();


    /**
     * The order matters: views and the adapter must exist before the first answer reaches
     * showCities, and the receiver is registered last and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        drawerLayout    = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContentLayer = (FrameLayout) findViewById(R.id.mainContentLayer);
        mainNavLayer    = (LinearLayout) findViewById(R.id.mainNavLayer);

        downBtn = (TextView) findViewById(R.id.downBtn);
        downBtn.setOnClickListener(this);
        refreshBtn  = (TextView) findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
        menuBtn = (TextView) findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);

        initViews();

        // On first launch only, the device's server-side city list is removed, keyed by the SIM
        // serial number and with no listeners; the flag is then cleared so this never repeats.
        if (preferenceStore.isFirstEnter()) {
            apiClient.removeDeviceCities(PhoneInfo.getSimSerialNumber(this), null, null);
            preferenceStore.setFirstEnter(false);
        }

        // 客户端定位开始
        startLocating();
        // 请求空气质量数据
        requestAirData();
        // The update check runs only when a network is available.
        if (StoragePaths.isNetworkAvailable(this)) {
            new UpdateChecker(this).check(false);
        }

        registerBroadcastReceiver();
    }

    private void initViews() {

        cityTv     = (TextView) findViewById(R.id.cityTv);
        viewPager   = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is handed pageItems, the same list showCities later refills.
        pagerAdapter = new ItemPagerAdapter(this.getSupportFragmentManager(), pageItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
        // kept.
        viewPager.setOffscreenPageLimit(0);

        // 透明遮罩层
        backgroundMaskLayout = (LinearLayout) findViewById(R.id.background_mask);
        addCityTv = (TextView) findViewById(R.id.addCityTv);
        airLevelTv = (TextView) findViewById(R.id.airLevelTv);
        feedBackTv = (TextView) findViewById(R.id.feedBackTv);
        aboutUsTv = (TextView) findViewById(R.id.aboutUsTv);
        addCityTv.setOnClickListener(this);
        airLevelTv.setOnClickListener(this);
        feedBackTv.setOnClickListener(this);
        aboutUsTv.setOnClickListener(this);

        pushSwitch = (SlipButton) findViewById(R.id.pushSlip);
        // The switch starts from the stored push preference.
        pushSwitch.setCheck(preferenceStore.isOpenPush());
        pushSwitch.setOnCheckListener(new SlipButton.OnCheckListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                Logger.debug(TAG, "OnChanged==============");
                // Acts only when the new state differs from the stored flag, so a callback
                // repeating the current state does nothing; it flips the flag, re-syncs the switch
                // and sends "1" for on or "0" for off to the server without listeners.
                if (isCheck != preferenceStore.isOpenPush()) {
                    preferenceStore.setOpenPush(!preferenceStore.isOpenPush());
                    pushSwitch.setCheck(preferenceStore.isOpenPush());
                    pushSwitch.invalidate();
                    String switchStatus = isCheck ? "1" : "0";
                    apiClient.setMessageSwitch(switchStatus, null, null);
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through with no effect.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menuBtn) {
            if (drawerLayout.isDrawerOpen(mainNavLayer)) {
                drawerLayout.closeDrawer(mainNavLayer);
            } else {
                drawerLayout.openDrawer(mainNavLayer);
            }
        } else if (view.getId() == R.id.refreshBtn) {  // 刷新空气质量数据
            // A quick repeat click, as reported by isFastDoubleClick, is ignored.
            if (!isFastDoubleClick()) {
                // Before any page exists there is nothing to refresh, and indexing pageItems would
                // throw.
                if (pageItems == null || pageItems.size() <= 0)
                    return;
                // 获取当前viewpager页
                int pageIndex = viewPager.getCurrentItem();

                CityWeatherFragment weatherFragment = pageItems.get(pageIndex);
                weatherFragment.startRefresh();
            }

        } else if (view.getId() == R.id.shareBtn) {
            // Sharing goes through shareHandler, which starts a new ShareTask.
            shareHandler.sendEmptyMessage(0);
        } else if (view.getId() == R.id.downBtn) {
            Intent intent = new Intent(this, StoreActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.addCityTv) {
            Intent intent = new Intent(this, UcCityMineActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.airLevelTv) {
            Bundle bundle = new Bundle();
            // indexOf must be above 0, so the marker must follow at least one character: "zh_CN"
            // gives 2 and picks the Chinese page, while "en_US" gives -1 and picks the English
            // one.
            if (StoragePaths.getLanguage().indexOf("_cn") > 0
                    || StoragePaths.getLanguage().indexOf("_CN") > 0) {
                bundle.putString("title", "中国空气质量指数等级");
                bundle.putString("url", "file:///android_asset/aqi.html");
            } else {
                bundle.putString("title", "About air quality values");
                bundle.putString("url", "file:///android_asset/aqi_en.html");
            }

            Intent intent = new Intent(this, UcWebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.feedBackTv) {
            Intent intent = new Intent(this, UcFeedbackActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.aboutUsTv) {
            Intent intent = new Intent(this, UcAboutActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sorts cities by ascending order value through subtraction; orders 3 and 1 give 2, so the
     * city at position 1 comes first. The raw Comparator casts both arguments, so only City
     * elements may be sorted with it.
     */
    public class CityAqiComparator implements Comparator{

        @Override
        public int compare(Object o, Object o2) {
            City a = (City) o;
            City b = (City) o2;
            return a.getOrder() - b.getOrder();
        }
    }

    /**
     * Called after every answer, accepted or rejected. With an empty list it only dismisses the
     * loading dialog and leaves the existing pages untouched. Otherwise it saves the cities and
     * rebuilds every page.
     */
    private void showCities() {
        dismissLoadingDialog();
        if (cities != null && cities.size() > 0) {
            // The list is persisted before the pages are rebuilt from it.
            database.saveAll(cities);    // 存入数据库

            // Old views and fragments are dropped so the new list fully replaces them.
            viewPager.removeAllViews();
            pageItems.clear();
            pagerAdapter.shiftOffset(1);
            for(int i = 0; i < cities.size(); i++) {
                City city = cities.get(i);
                CityWeatherFragment weatherFragment = CityWeatherFragment.newInstance(this, city.getCityId(), city.getName());
                pageItems.add(weatherFragment);
            }
            pagerAdapter.setItems(pageItems);
            // Setting the same adapter again and then notifying makes the pager drop its current
            // pages and ask for the new items.
            viewPager.setAdapter(pagerAdapter); // for refresh
            pagerAdapter.notifyDataSetChanged();

            // 获取退出时选中城市
            City tempCity = preferenceStore.getLastCity();
            // Defaults to 0, the located city, when no last city is stored or none matches; if
            // several ids match, the last match wins. Example: a stored id equal to cities[2]'s
            // gives page 2.
            int selectCityPos = 0;
            if (tempCity != null) {
                for (int i = 0; i < cities.size(); i++) {
                    City city = cities.get(i);
                    if(city.getCityId().equals(tempCity.getCityId())) {
                        selectCityPos = i;  // 默认显示选中的城市
                    }
                }
            }

            Logger.debug(TAG, "得到上次退出的城市序号是position:" + selectCityPos);
            // The title is set directly here rather than being left to the page listener.
            viewPager.setCurrentItem(selectCityPos);
            City city = cities.get(selectCityPos);
            cityTv.setText(city.getName());
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there; every message makes a new
     * ShareTask, since an AsyncTask instance can only be executed once.
     */
    Handler shareHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            Log.e(TAG, "    =====111111113");
            ShareTask shareTask = new ShareTask();
            Log.e(TAG, "    =====111111114");
            shareTask.execute();
            super.handleMessage(message);
        }
    };

    /**
     * Builds a timestamped file path off the main thread, queues the screen capture on the main
     * thread and returns the path; onPostExecute then opens the share screen with it.
     */
    class ShareTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... strings) {
            return saveScreenshot(strings);
        }

        /**
         * The file name is the current time in milliseconds plus ".png", placed under
         * StoragePaths.fileDir.
         */
        protected String saveScreenshot(String... strings) {
            String dir = StoragePaths.fileDir;
            String name = System.currentTimeMillis() + ".png";
            final String filePath = dir + File.separator + name;

            // 截屏需在UI线程执行
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenshotHelper.save(ScreenshotHelper.capture(MainActivity.this), filePath);
                }
            });

            return filePath;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            updateProgress(progresses);
        }

        protected void updateProgress(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }


        @Override
        protected void onPostExecute(String path) {
            startShareActivity(path);
        }

        /**
         * Passes the image path as the "img" extra and plays the bottom-sheet show and hide
         * animations.
         */
        protected void startShareActivity(String path) {
            super.onPostExecute(path);

            Intent intent = new Intent(MainActivity.this, UcShareActivity.class);
            intent.putExtra("img", path);
            startActivity(intent);
            overridePendingTransition(R.anim.yck_dialog_bottom_show, R.anim.yck_dialog_bottom_hidden);
        }

    }


    Response.Listener<JSONObject> airResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            parseResponse(response);
        }

        // Every path, including the early returns and exceptions, ends in the finally block, so
        // showCities runs after each answer.
        public void parseResponse(JSONObject response) {
            try {
                if (response == null) {
                    String msg = getResources().getString(R.string.global_net_no_response);
                    showAlertDialog(msg, true);
                    return;
                }
                // Accepted only when result is exactly "0"; "1" or an empty value shows the
                // server's message if non-empty, else a generic one. A missing "result" key throws
                // inside getString and goes to the catch.
                if (TextUtils.isEmpty(response.getString("result")) || !response.getString("result").equals("0")) {
                    String err = getResources().getString(R.string.global_net_err_response);
                    err = !TextUtils.isEmpty(response.getString("message")) ? response.getString("message") : err;

                    showAlertDialog(err, true);
                    return;
                }

                // Cleared only after the response is accepted. On rejection the list keeps the
                // cities of the pages shown.
                cities.clear();
                Log.e(TAG, response.toString());
                // 返回值空气质量信息
                JSONObject airResult;
                // From here each missing level (AirJson, an empty results array, location) returns
                // with cities already cleared, so showCities sees an empty list and keeps the old
                // pages.
                airResult = response.isNull("AirJson") ? null : response.getJSONObject("AirJson");
                if (airResult == null)
                    return;
                JSONArray airDataArrays;
                airDataArrays = airResult.isNull("results") ? null : airResult.getJSONArray("results");
                if (airDataArrays == null || airDataArrays.length() <=0)
                    return;

                JSONObject locationInfo;
                locationInfo = airDataArrays.getJSONObject(0).isNull("location") ? null :
                        airDataArrays.getJSONObject(0).getJSONObject("location");
                if (locationInfo == null)
                    return;

                FileLogger.writeLog("", "MainActivity", "response===============================" + response.toString());

                // The located city comes from the first result; rank 1 marks it, and a missing id
                // or name becomes "".
                City city = new City();
                city.setCityId(locationInfo.isNull("id") ? "" : locationInfo.getString("id"));
                city.setName(locationInfo.isNull("name") ? "" : locationInfo.getString("name"));
                city.setRank(1);
                JSONObject airData;
                airData = airDataArrays.getJSONObject(0).isNull("air") ? null :
                        airDataArrays.getJSONObject(0).getJSONObject("air");
                // The aqi is set only when both air and air.city exist.
                if (airData != null) {
                    JSONObject cityData;
                    cityData = airData.isNull("city") ? null : airData.getJSONObject("city");
                    if (cityData != null) {
                        city.setAqi(cityData.isNull("aqi") ? "" : cityData.getString("aqi"));
                    }
                }

                // The located id is stored separately from the city list.
                preferenceStore.setGpsCityId(city.getCityId());
                FileLogger.writeLog("", "MainActivity", "city===============================" + city.getName());

                // The located city always sits at index 0, ahead of the saved cities.
                cities.add(city);
                // 返回值设备使用记录 DevicesCitiesList

                ArrayList<City> tempCities = new ArrayList<City>();
                JSONArray deviceCitiesArray;
                deviceCitiesArray = response.isNull("DevicesCitiesList") ? null : response.getJSONArray("DevicesCitiesList");
                if (deviceCitiesArray != null && deviceCitiesArray.length() > 0) {
                    for (int i = 0; i < deviceCitiesArray.length(); i++) {
                        JSONObject temp = deviceCitiesArray.getJSONObject(i);
                        city = new City();
                        city.setCityId(temp.isNull("cities_id") ? "" : temp.getString("cities_id"));
                        city.setName(temp.isNull("name") ? "" : temp.getString("name"));
                        city.setAqi(temp.isNull("aqi") ? "" : temp.getString("aqi"));
                        // A non-numeric position makes parseInt throw; the catch then leaves
                        // cities holding only the located city, so a single page is shown.
                        city.setOrder(temp.isNull("position") ? 0 : Integer.parseInt(temp.getString("position")));
                        city.setRank(0);

                        // An entry with the located city's id is skipped, so that city never
                        // appears twice.
                        if (!city.getCityId().equals(cities.get(0).getCityId())) {
                            tempCities.add(city);
                        }
                    }
                }

                // Saved cities are sorted before being appended; positions 2, 0, 1 end up as 0, 1,
                // 2 after the located city.
                Collections.sort(tempCities, new CityAqiComparator());
                for (int i = 0; i < tempCities.size(); i++) {
                    cities.add(tempCities.get(i));
                }

            } catch (Exception e) {
                // Any parse failure is only printed; whatever cities holds at this point is what
                // gets shown.
                e.printStackTrace();
            } finally {
                //  添加fragment
                showCities();

            }
        }
    };
    /**
     * Maps the Volley error to a message. Only the loading dialog is dismissed: the old pages stay,
     * and cities still holds their cities.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            String state = VolleyErrorHelper.getErrorState(volleyError);
            // The error state string is the key into the shared message map.
            String errorMsg = ErrorMessages.getMessages().get(state);
            Logger.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);

            showAlertDialog(errorMsg, true);
            dismissLoadingDialog();
        }
    };


    /**
     * Keeps cities until an answer is accepted, so the list matches the pages while they stay.
     */
    private void requestAirData() {
        // The loading dialog shown here is dismissed either by showCities or by the error
        // listener.
        showLoadingDialog();
        apiClient.getCityLocation(airResponseListener, errorListener);
    }

    // pullView的滚动监听
    @Override
    public void onScrollChanged(PullableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // Alpha is the scroll offset over the usable screen height, minus 0.2; with height 1920
        // and status bar 60, t = 930 gives 930/1860 - 0.2 = 0.3, and t = 0 gives -0.2, which is
        // passed on unchanged.
        float alphaF = (float) ((float) t/(PhoneInfo.getScreenHeight(this)-PhoneInfo.getStatusBarHeight(this)) - 0.2);
        // 设置x，y之间的透明渐变
        int pageIndex = viewPager.getCurrentItem();
        CityWeatherFragment weatherFragment = pageItems.get(pageIndex);
        weatherFragment.setScrollAlpha(alphaF);
    }

    ViewPager.OnPageChangeListener pageChangeListener  = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // position indexes cities directly, relying on pages having been built in list order; the
        // city is saved as the last one so the next showCities opens on it.
        @Override
        public void onPageSelected(int position) {
            Logger.debug(TAG, "onPageSelected.position=" + position);
            City city = cities.get(position);
            cityTv.setText(city.getName());
            // The level is derived from the city's aqi string and only logged here.
            String currentCityAqiLevel = AirQualityUtils.getLevelByAqi(city.getAqi());

            Log.e("AQI==", city.getName());
            Log.e("AQI==", city.getAqi());
            Log.e("currentCityAqiLevel==", currentCityAqiLevel);

            // 获取当前viewpager页
            int pageIndex = viewPager.getCurrentItem();
            CityWeatherFragment weatherFragment = pageItems.get(pageIndex);

            preferenceStore.saveLastCity(city);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    // 定位结果监听，异步获取定位结果
    public LocationClient locationClient;
    /**
     * Shares one listener instance with the client created in startLocating.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    class LocationReceiver implements BDLocationListener {
        /**
         * Coordinates are saved as strings only when a location arrives, but push registration
         * runs on every callback, even with a null location.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.debug(TAG, "onReceiveLocation=========================");
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                Logger.debug(TAG, "lat===============================" + lat + ",lng=" + lng);
                FileLogger.writeLog("", "MainActivity", "lat===============================" + lat + ",lng=" + lng);
                preferenceStore.saveLocation("" + lat, "" + lng);
            }
            registerPush();
        }

        @Override
        public void onConnectHotSpotMessage(String message, int state) {
        }
    }

    // 启动位置监听（定位开始）
    private void startLocating() {
        // -----------location config ------------
        locationClient = new LocationClient(getApplicationContext());
        // 注册位置监听
        locationClient.registerLocationListener(locationListener);

        // High-accuracy mode with "bd09ll" coordinates; a scan span of 0 asks for a single fix
        // instead of periodic updates.
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Registers twice with the push library, once plainly and once with a callback, and starts the
     * push service between the two.
     */
    private void registerPush() {
        Logger.debug(TAG, "setXGPush===============");
        final Context context = MainActivity.this.getApplicationContext();

        XGPushManager.registerPush(context);

        //强制启动push
        context.startService(new Intent(context, XGPushService.class));

        // 注册并获取设备token
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.debug(TAG, "注册成功，设备token为：" + data);
                if (data != null) {
                    // The device token is stored only on success and only when it is not null;
                    // failures are just logged.
                    preferenceStore.setToken(data.toString());
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.debug(TAG, "registerPush.onFail.arg2=" + msg);
            }
        });
    }

    /**
     * Confirming cancels pending requests tagged with ApiClient.TAG, finishes the tracked
     * activities through exitApp and then this one; cancelling only closes the dialog.
     */
    public void showQuitDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);// 实例化提示用户对话框
        customBuilder.setMessage(getString(R.string.main_activity_quit));  //  对话框显示内容
        customBuilder.setTitle(getString(R.string.main_activity_quit_sure)); //  对话框标题
        customBuilder.setPositiveButton(getString(R.string.main_activity_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 取消剩余请求
                        MyApplication.getInstance().cancelPendingRequests(ApiClient.TAG);
                        MyApplication.instance.exitApp();
                        finish();
                    }
                });
        customBuilder.setNegativeButton(getString(R.string.main_activity_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog display = customBuilder.create();  // 创建对话框并显示
        display.show();
    }


    // 登录状态与城市变化的广播处理
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        // Login broadcasts are received and ignored; a city choice also closes the drawer, and
        // both city actions reload every page through requestAirData.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.loginSuccess") ||
                    action.equals("org.mitatix.self.filter.loginOut")) {
                // 登录状态变化时不做处理
            } else if (action.equals("org.mitatix.self.filter.cityChoice")) {
                if (drawerLayout.isDrawerOpen(mainNavLayer)) {
                    drawerLayout.closeDrawer(mainNavLayer);
                }
                requestAirData();
            } else if (action.equals("org.mitatix.self.filter.cityChange")) {
                requestAirData();
            }
        }
    };
    /**
     * The filter lists exactly the four actions that actionReceiver handles.
     */
    private void registerBroadcastReceiver() {
        Logger.debug(TAG, "registerBroadcastReciver");
        IntentFilter action = new IntentFilter();
        action.addAction("org.mitatix.self.filter.loginSuccess");
        action.addAction("org.mitatix.self.filter.loginOut");
        action.addAction("org.mitatix.self.filter.cityChoice");
        action.addAction("org.mitatix.self.filter.cityChange");
        registerReceiver(actionReceiver, action);
    }
    /**
     * Errors on unregistering are swallowed, so calling it when not registered does no harm here.
     */
    private void unregisterBroadcastReceiver() {
        Logger.debug(TAG, "unRegisterBroadcastReciver");
        try{
            unregisterReceiver(actionReceiver);
        }catch(Exception ex){
        }
    }

    // 返回键：侧边栏打开时关闭侧边栏，否则弹出退出对话框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key is handled here and never reaches super;
        // repeats, up events and all other keys go to super.
        boolean result;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (drawerLayout.isDrawerOpen(mainNavLayer)) {
                drawerLayout.closeDrawer(mainNavLayer);
                result = true;
            } else {
                showQuitDialog();
                result = false;
            }

        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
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


    /**
     * Stops the client created in startLocating and removes the receiver registered in onCreate
     * before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        locationClient.stop();
        dismissLoadingDialog();
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

}
