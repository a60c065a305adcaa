package com.quabemex.airquality;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsTheNearestCityAndOnePagePerCity() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        assertEquals("上海", main.cityTv.getText().toString());
        assertEquals(1, main.viewPager.getAdapter().getCount());
    }
}
