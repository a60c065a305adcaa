/*
 * Launch tests that seed the local server with saved cities through serverGet, fake a GPS fix,
 * then start the app and check which cities and pages the main screen shows. They cover list
 * order, the last viewed city kept across launches, a failed reload, the first-start reset and
 * launches with no location or no network. An empty deviceId is used in every server call.
 */
package com.quabemex.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mitatix.sys.db.CityDao;
import com.mitatix.sys.db.model.City;

import org.junit.Test;
import org.mitatix.utils.device.PreferenceStore;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class LaunchTest extends AppTestBase {

    /**
     * Reduces cities to their names so a whole ordered list compares in one assertEquals.
     */
    private static List<String> names(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }
        return names;
    }

    @Test
    public void launchShowsTheLocatedCityFirstThenTheSavedCitiesByPosition() {
        // Marking the first start as done keeps the launch from clearing the server's saved
        // cities, which the first-start test shows it does otherwise.
        new PreferenceStore(context()).setFirstEnter(false);
        // 北京 and 广州 saved, then reordered; the located 上海 is saved too but shown once.
        serverGet("device/city/add?deviceId=&cityId=101010100");
        // 101280101 is 广州, as the expected list below shows.
        serverGet("device/city/add?deviceId=&cityId=101280101");
        serverGet("device/city/add?deviceId=&cityId=101020100");
        // The order call sets positions p0 to p2, putting 广州 before 北京.
        serverGet("device/city/order?deviceId=&p0=101280101&p1=101010100&p2=101020100");
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);

        MainActivity main = launch();

        assertEquals("上海", main.cityTv.getText().toString());
        // The located city comes first. The saved ones follow in server order, and 上海 appears only
        // once though it is also saved.
        assertEquals(List.of("上海", "广州", "北京"), names(main.cities));
        assertEquals(3, main.viewPager.getAdapter().getCount());
        // All three cities are also stored in the local database.
        assertEquals(3, new CityDao(context()).count());
    }

    @Test
    public void swipingStoresTheCityAndTheNextLaunchReopensOnIt() {
        new PreferenceStore(context()).setFirstEnter(false);
        serverGet("device/city/add?deviceId=&cityId=101010100");
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);

        MainActivity main = launch();
        // Page 0 is the located 上海, so page 1 is the saved 北京.
        main.viewPager.setCurrentItem(1);
        assertEquals("北京", main.cityTv.getText().toString());
        // Changing the page stores that city as the last one viewed.
        assertEquals("101010100", new PreferenceStore(context()).getLastCity().getCityId());

        MainActivity again = launch();
        // The new launch opens on the stored city's page rather than on page 0.
        assertEquals(1, again.viewPager.getCurrentItem());
        assertEquals("北京", again.cityTv.getText().toString());
    }

    @Test
    public void aFailedReloadKeepsThePagesAndTheirCitiesForSwiping() {
        new PreferenceStore(context()).setFirstEnter(false);
        serverGet("device/city/add?deviceId=&cityId=101010100");
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        // With the server stopped, the reload that the broadcast starts must fail.
        server.stop();

        main.sendBroadcast(new Intent("org.mitatix.self.filter.cityChange"));
        String noConnection = ErrorMessages.getMessages().get(VolleyErrorHelper.NO_CONNECTION);
        // The dialog text is the NO_CONNECTION message, so a connection failure is mapped to its
        // state key.
        waitUntil(() -> noConnection.equals(latestDialogMessage()));
        main.viewPager.setCurrentItem(1);
        // Swiping still works after the failure because the pages and their cities were kept.
        assertEquals("北京", main.cityTv.getText().toString());
    }

    @Test
    public void firstStartClearsTheSavedCitiesOnTheServerAndKeepsThePushToken() {
        // The first-start flag is left unset here, unlike in the other launch tests.
        serverGet("device/city/add?deviceId=&cityId=101010100");
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);

        launch();

        // The server clears its list asynchronously, so the test polls until it is empty.
        waitUntil(() -> server.deviceCityIds("").isEmpty());
        PreferenceStore store = new PreferenceStore(context());
        assertFalse(store.isFirstEnter());
        // The first start keeps a push token and clears the flag.
        assertFalse(store.getToken().isEmpty());
    }

    @Test
    public void withoutALocationTheServerRefusesAndTheScreenSaysSo() {
        new PreferenceStore(context()).setFirstEnter(false);
        // MainActivity is built directly with no location set, so the server refuses the request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> latestDialogMessage() != null);
        assertTrue(latestDialogMessage().contains("缺少定位信息"));
        // A refused request leaves the city list empty.
        assertTrue(main.cities.isEmpty());
    }

    @Test
    public void offlineWelcomeWarnsAndItsButtonClosesTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.welcome_activity_not_connect), shadowOf(dialog).getMessage().toString());
        // The warning dialog does not close the screen by itself; only its positive button does.
        assertFalse(welcome.isFinishing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(welcome.isFinishing());
    }
}
