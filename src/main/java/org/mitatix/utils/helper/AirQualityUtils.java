/*
 * Turns an AQI reading into one of six level keys, "level1" to "level6", and turns those keys into
 * localized mask, exercise, air-quality and purifier advice through the given Context. Callers run
 * getLevelByAqi first and pass its result to the advice methods. For a key outside the six,
 * including null, getMaskAdvice returns its second message and the other advice methods return an
 * empty string. It also builds a table from weather codes to drawable ids.
 */
package org.mitatix.utils.helper;

import android.content.Context;

import com.quabemex.airquality.R;

import java.util.HashMap;

public class AirQualityUtils {
    /**
     * 根据AQI值获取空气质量等级
     *
     * @param aqiStr AQI值
     * @return 空气质量等级
     */
    public static String getLevelByAqi(String aqiStr) {
        // Null, empty or non-numeric input becomes 0 here, so it is graded level1 rather than
        // rejected.
        int value = StringUtils.parseIntSafe(aqiStr);

        // The bands are 0–50 level1, 51–100 level2, 101–150 level3, 151–200 level4, 201–300 level5
        // and above 300 level6; negative values also land in level1. For example, "175" fails the
        // first three tests and matches 151–200, giving level4. Each lower-bound test is already
        // implied by the earlier branch failing.
        return (value < 51) ? "level1" : (value > 50 && value < 101) ? "level2" : (value > 100 && value < 151) ? "level3"
                : (value > 150 && value < 201) ? "level4" : (value > 200 && value < 301) ? "level5" : "level6";
    }

    /**
     * 获取口罩建议
     *
     * @param ctx   Context
     * @param level 空气质量等级
     * @return 口罩建议
     */
    public static String getMaskAdvice(Context ctx, String level) {
        // Only level1 and level2 get the first message. Any other value, including an unknown key
        // or null, gets the second.
        return "level1".equals(level) || "level2".equals(level) ? ctx.getString(R.string.constants_no_wear_masks) : ctx.getString(R.string.constants_need_wear_masks);
    }

    /**
     * 获取运动建议
     *
     * @param ctx   Context
     * @param level 空气质量等级
     * @return 运动建议
     */
    public static String getSportAdvice(Context ctx, String level) {
        // Each level has its own string, and any key outside level1 to level6 yields an empty
        // string.
        return "level1".equals(level) ? ctx.getString(R.string.constants_every_one_sport)
                : "level2".equals(level) ? ctx.getString(R.string.constants_most_peples_sport)
                : "level3".equals(level) ? ctx.getString(R.string.constants_strong_peples_sport)
                : "level4".equals(level) ? ctx.getString(R.string.constants_peples_less_sport)
                : "level5".equals(level) ? ctx.getString(R.string.constants_strong_peples_less_sport)
                : "level6".equals(level) ? ctx.getString(R.string.constants_all_peples_less_sport) : "";
    }

    /**
     * 获取空气质量描述
     *
     * @param ctx   Context
     * @param level 空气质量等级
     * @return 空气质量描述
     */
    public static String getAirQualityDesc(Context ctx, String level) {
        return "level1".equals(level) ? ctx.getString(R.string.constants_air_quity_you)
                : "level2".equals(level) ? ctx.getString(R.string.constants_air_quity_liang)
                : "level3".equals(level) ? ctx.getString(R.string.constants_air_quity_qingdu)
                : "level4".equals(level) ? ctx.getString(R.string.constants_air_quity_middle)
                : "level5".equals(level) ? ctx.getString(R.string.constants_air_quity_zhongdu)
                : "level6".equals(level) ? ctx.getString(R.string.constants_air_quity_yanzhong) : "";
    }

    /**
     * 获取空气净化状态描述
     *
     * @param ctx   Context
     * @param level 空气质量等级
     * @return 空气净化状态描述
     */
    public static String getPurifierAdvice(Context ctx, String level) {
        // Levels 4, 5 and 6 share one resource, so only the first three levels give distinct text.
        return "level1".equals(level) ? ctx.getString(R.string.constants_air_clearer_not_need_open)
                : "level2".equals(level) ? ctx.getString(R.string.constants_air_clearer_somebody_need_open)
                : "level3".equals(level) ? ctx.getString(R.string.constants_air_clearer_room_need_open)
                : "level4".equals(level) ? ctx.getString(R.string.constants_air_clearer_need_open)
                : "level5".equals(level) ? ctx.getString(R.string.constants_air_clearer_need_open)
                : "level6".equals(level) ? ctx.getString(R.string.constants_air_clearer_need_open) : "";
    }

    /**
     * 获取天气图标Map
     *
     * @return 天气图标Map
     */
    public static HashMap<String, Integer> getWeatherIconMap() {
        // A new map is built on every call. Its keys are the strings "0" to "38" plus "99", 40
        // entries in all, and a code not among them gives null from get.
        HashMap<String, Integer> weatherMap = new HashMap<>();
        weatherMap.put("0", R.drawable.weather_0);
        weatherMap.put("1", R.drawable.weather_1);
        weatherMap.put("2", R.drawable.weather_2);
        weatherMap.put("3", R.drawable.weather_3);
        weatherMap.put("4", R.drawable.weather_4);
        weatherMap.put("5", R.drawable.weather_5);
        weatherMap.put("6", R.drawable.weather_6);
        weatherMap.put("7", R.drawable.weather_7);
        weatherMap.put("8", R.drawable.weather_8);
        weatherMap.put("9", R.drawable.weather_9);
        weatherMap.put("10", R.drawable.weather_10);
        weatherMap.put("11", R.drawable.weather_11);
        weatherMap.put("12", R.drawable.weather_12);
        weatherMap.put("13", R.drawable.weather_13);
        weatherMap.put("14", R.drawable.weather_14);
        weatherMap.put("15", R.drawable.weather_15);
        weatherMap.put("16", R.drawable.weather_16);
        weatherMap.put("17", R.drawable.weather_17);
        weatherMap.put("18", R.drawable.weather_18);
        weatherMap.put("19", R.drawable.weather_19);
        weatherMap.put("20", R.drawable.weather_20);
        weatherMap.put("21", R.drawable.weather_21);
        weatherMap.put("22", R.drawable.weather_22);
        weatherMap.put("23", R.drawable.weather_23);
        weatherMap.put("24", R.drawable.weather_24);
        weatherMap.put("25", R.drawable.weather_25);
        weatherMap.put("26", R.drawable.weather_26);
        weatherMap.put("27", R.drawable.weather_27);
        weatherMap.put("28", R.drawable.weather_28);
        weatherMap.put("29", R.drawable.weather_29);
        weatherMap.put("30", R.drawable.weather_30);
        weatherMap.put("31", R.drawable.weather_31);
        weatherMap.put("32", R.drawable.weather_32);
        weatherMap.put("33", R.drawable.weather_33);
        weatherMap.put("34", R.drawable.weather_34);
        weatherMap.put("35", R.drawable.weather_35);
        weatherMap.put("36", R.drawable.weather_36);
        weatherMap.put("37", R.drawable.weather_37);
        weatherMap.put("38", R.drawable.weather_38);
        weatherMap.put("99", R.drawable.weather_99);
        return weatherMap;
    }
}
