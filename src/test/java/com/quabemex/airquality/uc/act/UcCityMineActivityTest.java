/*
 * Tests the saved-cities screen opened from the main screen. Before each test the first-enter flag
 * is cleared and 北京 and 广州 are added on the server for the empty device id. The main screen is
 * then launched in Shanghai, so the list holds the located city first, then the two saved ones.
 * Tests choose a city, delete in edit mode, reorder by dragging and press add at the fifteen-city
 * limit. Each checks the server's device city list, the database or the main pager afterwards.
 */
package com.quabemex.airquality.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mitatix.sys.db.CityDao;
import com.mitatix.sys.db.model.City;
import com.quabemex.airquality.AppTestBase;
import com.quabemex.airquality.MainActivity;
import com.quabemex.airquality.R;

import org.junit.Before;
import org.junit.Test;
import org.mitatix.utils.device.PreferenceStore;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class UcCityMineActivityTest extends AppTestBase {
    /**
     * City ids of 北京 and 广州 on the test server, expected back in order from its device city list.
     */
    private static final String BEIJING = "101010100";
    private static final String GUANGZHOU = "101280101";

    /**
     * The launched main screen, used by openMine and by the checks on the city text and the pager.
     */
    private MainActivity main;

    @Before
    public void launchWithSavedCities() {
        new PreferenceStore(context()).setFirstEnter(false);
        // The cities are added on the server before the launch, so the main screen starts with
        // both.
        serverGet("device/city/add?deviceId=&cityId=" + BEIJING);
        serverGet("device/city/add?deviceId=&cityId=" + GUANGZHOU);
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        main = launch();
    }

    private UcCityMineActivity openMine() {
        // The add-city text on the main screen starts the saved-cities screen, and its recorded
        // intent is built into the activity.
        main.findViewById(R.id.addCityTv).performClick();
        return Robolectric.buildActivity(UcCityMineActivity.class, nextStarted(main, UcCityMineActivity.class))
                .setup().get();
    }

    private static String cityTv(MainActivity main) {
        return ((TextView) main.findViewById(R.id.cityTv)).getText().toString();
    }

    private static Fragment page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void listsTheLocatedCityFirstAndChoosingACityReopensTheMainScreenOnIt() {
        UcCityMineActivity mine = openMine();
        assertEquals(3, mine.cityList.size());
        assertEquals("上海", mine.cityList.get(0).getName());
        // The located city comes first with rank 1, ahead of the saved ones.
        assertEquals(1, mine.cityList.get(0).getRank());
        View row = mine.adapter.getView(2, null, mine.cityListView);
        // 广州: AQI 80, level 2
        assertEquals(R.drawable.bg_listview_2, shadowOf(row.findViewById(R.id.rootLayout).getBackground()).getCreatedFromResId());

        // Choosing row 2 finishes this screen and moves the main pager to item 2, where the city
        // text becomes 广州.
        mine.cityListView.performItemClick(row, 2, 2);
        assertTrue(mine.isFinishing());
        waitUntil(() -> "广州".equals(cityTv(main)));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void editModeDeletesASavedCityButRefusesTheLocatedOne() {
        UcCityMineActivity mine = openMine();
        mine.editButton.performClick();
        assertTrue(mine.cityList.get(0).isSelected());

        // Row 0 is the located city, so deleting it is refused with a message. Row 1, 北京, is then
        // deleted from the server, the database and the pager.
        mine.adapter.getView(0, null, mine.cityListView).findViewById(R.id.deleteLayout).performClick();
        assertEquals(mine.getString(R.string.yck_delete_default_city), latestDialogMessage());

        mine.adapter.getView(1, null, mine.cityListView).findViewById(R.id.deleteLayout).performClick();
        waitUntil(() -> mine.cityList.size() == 2);
        assertEquals(List.of(GUANGZHOU), server.deviceCityIds(""));
        assertNull(new CityDao(context()).findByCityId(BEIJING));
        waitUntil(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount() == 2);
    }

    @Test
    public void draggingARowSavesTheNewOrderWhichTheMainScreenFollows() {
        UcCityMineActivity mine = openMine();
        // Presses inside row 2 (广州), 5 px below its top edge, and holds for one second of looper
        // time. It then moves onto row 1 and releases there, which swaps 广州 and 北京.
        View from = mine.cityListView.getChildAt(2);
        View to = mine.cityListView.getChildAt(1);
        long time = SystemClock.uptimeMillis();
        mine.cityListView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, from.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mine.cityListView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, to.getTop() + 5, 0));
        mine.cityListView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, to.getTop() + 5, 0));

        assertEquals("广州", mine.cityList.get(1).getName());
        // The new order reaches the server as 广州 then 北京, and page 1 of the main pager takes 广州's
        // name.
        waitUntil(() -> server.deviceCityIds("").equals(List.of(GUANGZHOU, BEIJING)));
        waitUntil(() -> "广州".equals(page(main, 1).getArguments().getString("cityName")));
    }

    @Test
    public void addOpensTheSearchBelowFifteenCitiesAndRefusesAtFifteen() {
        UcCityMineActivity mine = openMine();
        mine.addButton.performClick();
        // The first press, below the limit, starts the search screen. That intent is consumed
        // here, so the final null check sees only what the second press starts.
        nextStarted(mine, UcCityAddActivity.class);

        CityDao dao = new CityDao(context());
        // Fills the database from its current count up to fifteen cities, with ids starting with
        // "9" and names 城市 plus the index.
        for (int i = dao.count(); i < 15; i++) {
            City city = new City();
            city.setCityId("9" + i);
            city.setName("城市" + i);
            dao.save(city);
        }
        mine.addButton.performClick();
        assertEquals(mine.getString(R.string.uc_city_add_activity_city_max_fifteen), latestDialogMessage());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }
}
