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
     * 城市空气质量：name 为 AQI
     */
    public static AirRecord parseAirQuality(JSONObject city) {
        if (city == null) {
            return null;
        }
        AirRecord record = new AirRecord();
        record.setName(city.optString("aqi"));
        record.setValue(city.optString("pm25"));
        record.setLevel(city.optString("quality"));
        record.setCategory(city.optString("primary_pollutant"));
        record.setDescription(city.optString("pm10"));
        record.setUnit(city.optString("unit"));
        record.setTime(city.optString("last_update"));
        return record;
    }

    /**
     * 监测站：name 为监测站的 AQI，description 为监测站名称
     */
    public static AirDetail parseAirStation(JSONObject station) {
        if (station == null) {
            return null;
        }
        AirDetail detail = new AirDetail();
        detail.setName(station.optString("aqi"));
        detail.setDescription(station.optString("name"));
        detail.setValue(station.optString("pm25"));
        detail.setLevel(station.optString("quality"));
        detail.setCategory(station.optString("primary_pollutant"));
        detail.setUnit(station.optString("unit"));
        detail.setTime(station.optString("last_update"));
        return detail;
    }

    /**
     * 实时天气：content 为温度，subtitle 为天气现象
     */
    public static AirCategory parseWeatherNow(JSONObject now) {
        if (now == null) {
            return null;
        }
        AirCategory category = new AirCategory();
        category.setContent(now.optString("temperature"));
        category.setSubtitle(now.optString("text"));
        category.setTitle(now.optString("code"));
        category.setFooter(now.optString("feels_like"));
        return category;
    }

    /**
     * 逐日预报：subtitle 为白天天气代码，footer 为夜间天气代码，icon 为最低温，url 为最高温
     */
    public static AirSubItem parseDailyForecast(JSONObject day) {
        if (day == null) {
            return null;
        }
        AirSubItem item = new AirSubItem();
        item.setTitle(day.optString("date"));
        item.setSubtitle(day.optString("code_day"));
        item.setFooterText(day.optString("code_night"));
        item.setIcon(day.optString("low"));
        item.setUrl(day.optString("high"));
        item.setLink(day.optString("text_day"));
        item.setPm(day.optString("text_night"));
        return item;
    }

    /**
     * 应用信息：cityId 为应用名称，cityName 为描述，pm10 为图标地址，updateTime 为 apk 地址，aqi 为应用 id
     */
    public static CityRecord parseAppInfo(JSONObject app) {
        if (app == null) {
            return null;
        }
        CityRecord record = new CityRecord();
        record.setCityId(app.optString("name"));
        record.setCityName(app.optString("description"));
        record.setPm10(app.optString("icon"));
        record.setUpdateTime(app.optString("apk"));
        record.setAqi(app.optString("id"));
        record.setPm25(app.optString("version"));
        return record;
    }
}
