/*
 * Tests the city search screen against the local test server. search types a name and sends Enter
 * to the search field, and tap clicks an adapter-built row as the list would. One test follows a
 * successful add from the main screen through the saved-cities screen. It then checks the
 * database, the toast, the saved list and the main pager. The others check the messages for an
 * empty name, no match, a network error, an already saved city and the fifteen-city limit.
 */
package com.quabemex.airquality.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mitatix.sys.db.CityDao;
import com.mitatix.sys.db.model.City;
import com.quabemex.airquality.AppTestBase;
import com.quabemex.airquality.MainActivity;
import com.quabemex.airquality.R;

import org.junit.Test;
import org.mitatix.utils.device.PreferenceStore;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UcCityAddActivityTest extends AppTestBase {

    private static void search(UcCityAddActivity add, String name) {
        add.searchEdt.setText(name);
        // Only a key-down Enter event is sent to start the search.
        add.searchEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void tap(UcCityAddActivity add, int position) {
        // The row view comes from the adapter itself, so performItemClick receives the view the
        // list would show at that position.
        View row = add.adapter.getView(position, null, add.listView);
        add.listView.performItemClick(row, position, position);
    }

    @Test
    public void addingAFoundCitySavesItClosesAndTheMainScreenShowsIt() {
        // Marks the app as already entered before the launch.
        new PreferenceStore(context()).setFirstEnter(false);
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        main.findViewById(R.id.addCityTv).performClick();
        UcCityMineActivity mine = Robolectric.buildActivity(UcCityMineActivity.class,
                nextStarted(main, UcCityMineActivity.class)).setup().get();
        mine.addButton.performClick();
        UcCityAddActivity add = Robolectric.buildActivity(UcCityAddActivity.class,
                nextStarted(mine, UcCityAddActivity.class)).setup().get();

        search(add, "广");
        // Searching "广" yields one city, 广州, whose id 101280101 must then be in the database.
        waitUntil(() -> add.cities.size() == 1);
        assertEquals("广州", ((TextView) add.adapter.getView(0, null, add.listView)).getText().toString());
        tap(add, 0);

        waitUntil(add::isFinishing);
        assertNotNull(new CityDao(context()).findByCityId("101280101"));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(add.getString(R.string.uc_city_add_activity_city_success_fcoused), toast.getText().toString());
        // The saved-cities screen now holds the located city plus 广州, and the main pager gains a
        // second page.
        waitUntil(() -> mine.cityList.size() == 2);
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
    }

    @Test
    public void anEmptyNameOrNoMatchSaysSo() {
        UcCityAddActivity add = Robolectric.buildActivity(UcCityAddActivity.class).setup().get();
        search(add, "");
        // The empty name is refused at once, without any server answer. The search for 拉萨 reaches
        // the server and finds no match.
        assertEquals(add.getString(R.string.uc_city_add_activity_city_type_city_name), latestDialogMessage());

        search(add, "拉萨");
        waitUntil(() -> add.getString(R.string.uc_city_add_activity_city_not_found_resout).equals(latestDialogMessage()));
    }

    @Test
    public void aFailedSearchKeepsTheShownRowsTappable() {
        UcCityAddActivity add = Robolectric.buildActivity(UcCityAddActivity.class).setup().get();
        search(add, "广");
        waitUntil(() -> add.cities.size() == 1);
        // The server is stopped after the first result, so the next search fails. 广州's row must
        // stay in the list and remain selectable.
        server.stop();

        search(add, "京");
        String noConnection = ErrorMessages.getMessages().get(VolleyErrorHelper.NO_CONNECTION);
        waitUntil(() -> noConnection.equals(latestDialogMessage()));
        tap(add, 0);
        assertEquals("广州", add.selectedCity.getName());
    }

    @Test
    public void aSavedCityOrTheFifteenCityLimitRefusesTheAdd() {
        CityDao dao = new CityDao(context());
        City saved = new City();
        saved.setCityId("101010100");
        saved.setName("北京");
        // 北京 is saved before the screen opens, so finding it by "京" and tapping it must bring up
        // the already-added message.
        dao.save(saved);
        UcCityAddActivity add = Robolectric.buildActivity(UcCityAddActivity.class).setup().get();
        search(add, "京");
        waitUntil(() -> add.cities.size() == 1);
        tap(add, 0);
        assertEquals(add.getString(R.string.uc_city_add_activity_city_fcoused), latestDialogMessage());

        // Fourteen more cities, with ids "91" to "914", bring the saved count to fifteen.
        for (int i = 1; i < 15; i++) {
            City city = new City();
            city.setCityId("9" + i);
            dao.save(city);
        }
        search(add, "州");
        waitUntil(() -> add.cities.size() == 1);
        tap(add, 0);
        assertEquals(add.getString(R.string.uc_city_add_activity_city_max_fifteen), latestDialogMessage());
        // The refused add keeps the screen open and sends no city to the server's list for the
        // empty device id.
        assertFalse(add.isFinishing());
        assertTrue(server.deviceCityIds("").isEmpty());
    }
}
