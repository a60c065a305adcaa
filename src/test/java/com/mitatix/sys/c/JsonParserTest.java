/*
 * Fetches JSON answers from the local HTTP server the base class starts before each test and feeds
 * nested parts of them to JsonParser, checking the mapped fields. A second test pairs each Volley
 * error class with its expected state key. It also checks that ErrorMessages has exactly one
 * message per key.
 */
package com.mitatix.sys.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quabemex.airquality.AppTestBase;
import com.quabemex.airquality.store.model.CityRecord;
import com.quabemex.airquality.weather.model.AirCategory;
import com.quabemex.airquality.weather.model.AirDetail;
import com.quabemex.airquality.weather.model.AirRecord;
import com.quabemex.airquality.weather.model.AirSubItem;

import org.json.JSONObject;
import org.junit.Test;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The rules the screens rest on: the parser's field mapping and the error state keys. */
public class JsonParserTest extends AppTestBase {

    /**
     * Reads the whole response body as UTF-8 and parses it as one JSONObject. Port 8765 must be
     * the port the base class's server listens on.
     */
    private static JSONObject answer(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8765/" + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void parsesTheServersWeatherAndAppAnswers() throws Exception {
        JSONObject weather = answer("city/weather?cityId=101020100");
        // The air data sits at AirJson.results[0].air, with a city summary and a stations array
        // beneath it.
        JSONObject air = weather.getJSONObject("AirJson").getJSONArray("results").getJSONObject(0).getJSONObject("air");
        AirRecord city = JsonParser.parseAirQuality(air.getJSONObject("city"));
        assertEquals("45", city.getAqi());
        // Index 1 is the second station, which keeps the test from passing only because the parser
        // reads the first element.
        AirDetail station = JsonParser.parseAirStation(air.getJSONArray("stations").getJSONObject(1));
        assertEquals("48", station.getAqi());
        assertEquals("浦东张江", station.getName());

        AirCategory now = JsonParser.parseWeatherNow(weather.getJSONObject("WeatherNowJson")
                .getJSONArray("results").getJSONObject(0).getJSONObject("now"));
        assertEquals("11", now.getTemperature());
        assertEquals("多云", now.getText());
        // daily[1] is the second forecast day. Day and night codes are read as separate fields.
        AirSubItem day = JsonParser.parseDailyForecast(weather.getJSONObject("WeatherDailyJson")
                .getJSONArray("results").getJSONObject(0).getJSONArray("daily").getJSONObject(1));
        assertEquals("13", day.getCodeDay());
        assertEquals("14", day.getCodeNight());
        assertEquals("7", day.getLow());
        assertEquals("11", day.getHigh());

        CityRecord app = JsonParser.parseAppInfo(answer("store/ad").getJSONObject("data"));
        assertEquals("天气日历", app.getName());
        assertEquals("天气与日程一目了然", app.getDescription());
        assertEquals("http://127.0.0.1:8765/icon/1.png", app.getIconUrl());
        assertEquals("http://127.0.0.1:8765/apk/1.apk", app.getApkUrl());
        assertEquals("1", app.getId());
        // A null object gives null rather than throwing.
        assertNull(JsonParser.parseAppInfo(null));
    }

    @Test
    public void eachVolleyErrorKindHasItsStateAndMessage() {
        Map<String, String> messages = ErrorMessages.getMessages();
        // The two arrays are paired by index. NoConnectionError comes before NetworkError, and the
        // bare VolleyError is expected to map to UNKNOWN.
        VolleyError[] errors = {new TimeoutError(), new NoConnectionError(), new AuthFailureError(),
                new ServerError(), new NetworkError(), new ParseError(), new VolleyError()};
        String[] states = {VolleyErrorHelper.TIMEOUT, VolleyErrorHelper.NO_CONNECTION, VolleyErrorHelper.AUTH_FAILURE,
                VolleyErrorHelper.SERVER, VolleyErrorHelper.NETWORK, VolleyErrorHelper.PARSE, VolleyErrorHelper.UNKNOWN};
        for (int i = 0; i < errors.length; i++) {
            assertEquals(states[i], VolleyErrorHelper.getErrorState(errors[i]));
            assertTrue(messages.containsKey(states[i]));
        }
        // With every state key present, equal sizes mean the map holds no extra keys.
        assertEquals(states.length, messages.size());
    }
}
