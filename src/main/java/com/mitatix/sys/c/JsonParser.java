/*
 * Copies the fields of server JSON objects into model objects, with one method per model and each
 * snake_case key mapped to one setter. Every value goes through optString, so a numeric JSON value
 * arrives as its string form: an aqi of 75 becomes "75". Each method reads one flat object and
 * does not go into nested arrays or objects.
 */
package com.mitatix.sys.c;

import com.quabemex.airquality.store.model.CityRecord;
import com.quabemex.airquality.weather.model.AirCategory;
import com.quabemex.airquality.weather.model.AirDetail;
import com.quabemex.airquality.weather.model.AirRecord;
import com.quabemex.airquality.weather.model.AirSubItem;

import org.json.JSONObject;

/**
 * 服务器返回数据到模型的转换。缺少的字段为空字符串，传入 null 时返回 null。
 */
public class JsonParser {

    /**
     * 城市空气质量
     */
    public static AirRecord parseAirQuality(JSONObject city) {
        if (city == null) {
            return null;
        }
        // AirRecord holds the city-level values, including pm10, which the station parser does not
        // read.
        AirRecord record = new AirRecord();
        record.setAqi(city.optString("aqi"));
        record.setPm25(city.optString("pm25"));
        record.setQuality(city.optString("quality"));
        record.setPrimaryPollutant(city.optString("primary_pollutant"));
        record.setPm10(city.optString("pm10"));
        record.setUnit(city.optString("unit"));
        record.setLastUpdate(city.optString("last_update"));
        return record;
    }

    /**
     * 监测站
     */
    public static AirDetail parseAirStation(JSONObject station) {
        if (station == null) {
            return null;
        }
        // Matches the city parser, but adds a station name and leaves out pm10.
        AirDetail detail = new AirDetail();
        detail.setAqi(station.optString("aqi"));
        detail.setName(station.optString("name"));
        detail.setPm25(station.optString("pm25"));
        detail.setQuality(station.optString("quality"));
        detail.setPrimaryPollutant(station.optString("primary_pollutant"));
        detail.setUnit(station.optString("unit"));
        detail.setLastUpdate(station.optString("last_update"));
        return detail;
    }

    /**
     * 实时天气
     */
    public static AirCategory parseWeatherNow(JSONObject now) {
        if (now == null) {
            return null;
        }
        // Code and temperature are kept as strings, exactly as the server sent them.
        AirCategory category = new AirCategory();
        category.setTemperature(now.optString("temperature"));
        category.setText(now.optString("text"));
        category.setCode(now.optString("code"));
        category.setFeelsLike(now.optString("feels_like"));
        return category;
    }

    /**
     * 逐日预报
     */
    public static AirSubItem parseDailyForecast(JSONObject day) {
        if (day == null) {
            return null;
        }
        // Day and night codes and texts are kept in separate fields, and low and high are two
        // separate strings.
        AirSubItem item = new AirSubItem();
        item.setDate(day.optString("date"));
        item.setCodeDay(day.optString("code_day"));
        item.setCodeNight(day.optString("code_night"));
        item.setLow(day.optString("low"));
        item.setHigh(day.optString("high"));
        item.setTextDay(day.optString("text_day"));
        item.setTextNight(day.optString("text_night"));
        return item;
    }

    /**
     * 应用信息
     */
    public static CityRecord parseAppInfo(JSONObject app) {
        if (app == null) {
            return null;
        }
        // App entries are read into CityRecord; the "icon" and "apk" keys go to setIconUrl and
        // setApkUrl.
        CityRecord record = new CityRecord();
        record.setName(app.optString("name"));
        record.setDescription(app.optString("description"));
        record.setIconUrl(app.optString("icon"));
        record.setApkUrl(app.optString("apk"));
        record.setId(app.optString("id"));
        record.setVersion(app.optString("version"));
        return record;
    }
}
