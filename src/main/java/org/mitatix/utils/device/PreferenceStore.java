/*
 * Keeps app settings in one private SharedPreferences file: a first-launch flag, a push flag, a
 * token, a uid created on first read, the last location, the last chosen city and a GPS city id.
 * Each setter writes one key, or one group of keys, through an editor and commit(). commit()
 * writes synchronously, so the values are stored when the setter returns. Getters give defaults
 * for missing keys: true for both flags and "" for strings.
 */
package org.mitatix.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mitatix.sys.db.model.City;

import org.json.JSONObject;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.helper.UuidUtils;

public class PreferenceStore {

    private static final String logTag = PreferenceStore.class.getSimpleName();
    SharedPreferences prefs;
    Context context;

    public PreferenceStore(Context c) {
        // All settings share the SETTING_PREFERENCE file, opened in private mode.
        prefs = c.getSharedPreferences("SETTING_PREFERENCE", Context.MODE_PRIVATE);
        this.context = c;
    }

    /**
     * 是否是第一次进入
     *
     * @return
     */
    public Boolean isFirstEnter() {
        // Stays true until setFirstEnter stores a value, so a fresh install reports a first entry.
        return prefs.getBoolean("isFirstEnter", true);
    }

    /**
     * 是否是第一次进入
     *
     * @param firstInApp
     */
    public void setFirstEnter(Boolean firstInApp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFirstEnter", firstInApp);
        editor.commit();
    }

    /**
     * 获取是否要打开push
     *
     * @return
     */
    public Boolean isOpenPush() {
        // Push counts as enabled until setOpenPush(false) is stored.
        return prefs.getBoolean("isOpenPush", true);
    }

    /**
     * 是否要打开push
     *
     * @param isOpen
     */
    public void setOpenPush(Boolean isOpen) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isOpenPush", isOpen);
        editor.commit();
    }

    /**
     * 获取token
     *
     * @return
     */
    public String getToken() {
        return prefs.getString("token", "");
    }


    /**
     * 设置token
     *
     * @param token
     */
    public void setToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.commit();
    }


    /**
     * 获取uid
     *
     * @return
     */
    public String getUid() {
        // A missing or empty uid makes the first call create one with UuidUtils and store it.
        // Later calls return that same value until setUid overwrites it.
        String uid = prefs.getString("uid", "");
        if (uid.equals("")) {
            uid = UuidUtils.generateUuid();
            setUid(uid);
        }
        return uid;
    }


    public void setUid(String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid", uid);
        editor.commit();
    }


    /**
     * 保存定位信息
     * @param lat
     * @param lng
     */
    public void saveLocation(String lat, String lng) {
        // Latitude and longitude go into a single commit, so they are saved as a pair.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lat", lat);
        editor.putString("lng", lng);
        editor.commit();
    }

    public String getLat() {
        return prefs.getString("lat", "");
    }

    public String getLng() {
        return prefs.getString("lng", "");
    }

    /**
     * 获取上次选择的城市
     * @return
     */
    public City getLastCity() {
        City city = null;
        try {
            // The city is stored as JSON text. isNull is also true for a missing key, so absent
            // fields fall back to "" for text and 1 for rank. For example,
            // {"cityID":"7","name":"X"} gives aqi "" and rank 1.
            String json = prefs.getString("city", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject object  = new JSONObject(json);
                city = new City();
                city.setCityId(object.isNull("cityID") ? "" : object.getString("cityID"));
                city.setName(object.isNull("name") ? "" : object.getString("name"));
                city.setAqi(object.isNull("aqi") ? "" : object.getString("aqi"));
                city.setRank(object.isNull("def") ? 1 : object.getInt("def"));

            }
            Logger.log(logTag, "得到上次退出的城市是===="+city.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when nothing is stored or the stored text is not a JSON object.
        return city;
    }

    /**
     * 保存上次所选择的城市
     * @param city
     */
    public void saveLastCity(City city) {
        // Writes the fields that getLastCity reads, with def always set to 1 instead of the city's
        // rank.
        JSONObject object  = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is stored as
            // absent and read back as "".
            object.put("cityID", city.getCityId());
            object.put("name", city.getName());
            object.put("aqi",city.getAqi());
            object.put("def", 1);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("city", object.toString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Kept under its own key, apart from the last chosen city.
     */
    public String getGpsCityId() {
        return prefs.getString("gpsCityID", "");
    }

    public void setGpsCityId(String cityId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gpsCityID", cityId);
        editor.commit();
    }
}
