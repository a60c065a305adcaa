/*
 * Exercises the first city page of the main screen's pager, loaded from the local test server for
 * a device located in Shanghai. loadedPage takes the page fragment from the pager adapter and
 * waits until it holds seven forecast days. After that the tests read texts and icon resources, or
 * pass a JSON answer to the air listener directly. Other tests recreate the activity, stop the
 * server to force network errors, add a page for an unknown city code, or open the station list.
 * Gestures are built from synthesised MotionEvents that share a single timestamp.
 */
package com.quabemex.airquality.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quabemex.airquality.AppTestBase;
import com.quabemex.airquality.MainActivity;
import com.quabemex.airquality.R;
import com.quabemex.airquality.uc.act.UcCityStationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.mitatix.diy.pulltorefresh.pullableview.PullableScrollView;
import org.mitatix.utils.helper.DateUtils;
import org.mitatix.utils.helper.StringUtils;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class CityWeatherFragmentTest extends AppTestBase {

    private static String text(View root, int id) {
        // Casts the view with the given id to TextView, so a view of another type fails the test
        // with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CityWeatherFragment loadedPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        CityWeatherFragment page = (CityWeatherFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The wait watches the fragment's own forecast list rather than any view; seven entries
        // mean the load has finished.
        waitUntil(() -> page.dailyForecasts.size() == 7);
        return page;
    }

    private static void pullDown(View view) {
        // Presses at y 10, moves in 50 px steps from 60 to 610 (twelve moves) and releases at 610.
        // That is a 600 px downward drag on the pull-to-refresh view.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void pageShowsAdviceWeatherAndSevenForecastDaysWithIcons() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        View root = loadedPage(launch()).getView();

        // 上海: AQI 45 (level 1), 11°, 多云, today 6 to 13°, day 7 code 4 by day and 1 by night
        assertEquals(" 无需佩戴口罩", text(root, R.id.apiMaskTv));
        assertEquals(" 空气质量优 各类人群可正常活动", text(root, R.id.outTipsTv));
        assertEquals(" 空气质量优 无需开启空气净化器", text(root, R.id.cleanerTipsTv));
        assertEquals(" 11°", text(root, R.id.temperatureTv));
        assertEquals("6/13°", text(root, R.id.temperatureRangeTv));
        assertEquals(" 多云", text(root, R.id.weatherTv));
        assertEquals("13°", text(root, R.id.wForecast6HTemTv));
        assertEquals("5°", text(root, R.id.wForecast6LTemTv));
        // The seventh day's icon depends on the clock. From hour 18 the night code 1 is expected,
        // before that the day code 4, as the fixture comment above lists.
        int hour = StringUtils.parseIntSafe(DateUtils.getCurrentHour());
        int expectedIcon = hour >= 18 ? R.drawable.weather_1 : R.drawable.weather_4;
        assertEquals(expectedIcon,
                shadowOf(root.findViewById(R.id.wForecast6Img).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anAirAnswerWithoutItsCityStillReadsTheWeather() throws Exception {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        CityWeatherFragment page = loadedPage(launch());
        // Passes an answer whose station list is empty, so the city has no air values. The current
        // weather in the same answer must still appear as 20°.
        page.airResponseListener.onResponse(new JSONObject("{\"result\":\"0\",\"message\":\"\","
                + "\"AirJson\":{\"results\":[{\"air\":{\"stations\":[]}}]},"
                + "\"WeatherNowJson\":{\"results\":[{\"now\":{\"temperature\":\"20\",\"text\":\"晴\"}}]}}"));
        assertEquals(" 20°", text(page.getView(), R.id.temperatureTv));
    }

    @Test
    public void aPageRestoredWithARecreatedScreenDoesNotReportToTheOldOne() throws Exception {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        loadedPage(old);
        // With the server stopped, no request from the recreated activity can succeed, so the
        // check below depends only on how recreation wires the views.
        server.stop();

        controller.recreate();
        // Reads the scroll view's private listener field by reflection. It must not be the
        // destroyed activity, which shows the restored page reports to the new screen.
        Field listener = PullableScrollView.class.getDeclaredField("scrollViewListener");
        listener.setAccessible(true);
        assertNotSame(old, listener.get(controller.get().findViewById(R.id.scrollView)));
    }

    @Test
    public void pullDownAndTheRefreshButtonReloadAndNetworkErrorsShowADialog() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        CityWeatherFragment page = loadedPage(main);
        // Takes the expected no-connection text from the library's error table instead of writing
        // it out.
        String noConnection = ErrorMessages.getMessages().get(VolleyErrorHelper.NO_CONNECTION);
        server.stop();

        pullDown(page.refreshLayout);
        waitUntil(() -> noConnection.equals(latestDialogMessage()));

        // Adding a null entry makes the list non-empty whatever the failed pull left in it. Seeing
        // it empty afterwards shows the button's reload cleared it.
        page.dailyForecasts.add(null);
        main.findViewById(R.id.refreshBtn).performClick();
        // the reload empties the old forecast before asking again
        waitUntil(() -> page.dailyForecasts.isEmpty());
    }

    @Test
    public void anErrorAnswerShowsTheServersMessage() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        // The server does not know city code "000000", so the dialog must show its error message,
        // which starts with "城市不存在".
        CityWeatherFragment page = CityWeatherFragment.newInstance(main, "000000", "无此城市");
        main.getSupportFragmentManager().beginTransaction().add(R.id.mainContentLayer, page).commitNow();
        // The page is added by hand outside the pager, so the visible hint is set here to start
        // its request.
        page.setUserVisibleHint(true);
        waitUntil(() -> latestDialogMessage() != null && latestDialogMessage().startsWith("城市不存在"));
    }

    @Test
    public void tappingTheDataLayerListsTheCitysStationsWithAqiBadges() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        loadedPage(main).dataLayer.performClick();

        // Robolectric records started activities but does not launch them. The recorded intent is
        // therefore built into a UcCityStationActivity here.
        Intent intent = nextStarted(main, UcCityStationActivity.class);
        UcCityStationActivity stations = Robolectric.buildActivity(UcCityStationActivity.class, intent).setup().get();
        assertEquals("上海", ((TextView) stations.findViewById(R.id.titleTv)).getText().toString());
        ListView list = stations.findViewById(R.id.yListView);
        // Shanghai has two stations. Row 1 is 浦东张江 with AQI 48, which must get the level-1 badge
        // background.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("浦东张江", text(row, R.id.stationNameTV));
        assertEquals("AQI\t\t48", text(row, R.id.aqiTV));
        assertEquals(R.drawable.yck_bg_aqi_level1,
                shadowOf(row.findViewById(R.id.aqiTV).getBackground()).getCreatedFromResId());
    }
}
