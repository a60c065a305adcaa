/*
 * Sends every server call as a Volley GET that expects a JSON object in reply. Each public method
 * names a path and passes name/value pairs to get. get puts the server_url string resource in
 * front of the path, encodes the pairs as query parameters, logs the URL and queues the request in
 * the application's request queue. Location and push token come from PreferenceStore, and most
 * calls for this device add deviceId. Results and errors come back only through the Volley
 * listeners passed in.
 */
package com.mitatix.sys.c;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quabemex.airquality.MyApplication;
import com.quabemex.airquality.R;

import java.util.Map;

import org.json.JSONObject;
import org.mitatix.utils.device.PhoneInfo;
import org.mitatix.utils.device.PreferenceStore;
import org.mitatix.utils.helper.Logger;

/**
 * 应用服务器的请求客户端。每个请求都以 TAG 加入请求队列，可以一起取消；监听器可以为 null。
 */
public class ApiClient {
    /**
     * Also used as the log tag.
     */
    public static final String TAG = ApiClient.class.getSimpleName();

    private Context context;
    private PreferenceStore store;

    public ApiClient(Context context) {
        this.context = context;
        this.store = new PreferenceStore(context);
    }

    /**
     * The device id sent to the server is the value from PhoneInfo.getSimSerialNumber, read again
     * on every call.
     */
    private String deviceId() {
        return PhoneInfo.getSimSerialNumber(context);
    }

    /**
     * 按路径和参数发出 GET 请求，参数依次为名称、值
     */
    private void get(String path, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener, String... params) {
        // The path is joined to server_url by plain concatenation, so server_url has to supply any
        // separator in front of the path.
        Uri.Builder builder = Uri.parse(context.getString(R.string.server_url) + path).buildUpon();
        // Pairs are read two at a time, and a trailing name with no value is skipped:
        // {"a","1","b"} gives only a=1. appendQueryParameter encodes both the names and the
        // values.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        String url = builder.build().toString();
        Logger.debug(TAG, "request:" + url);
        // A null JSON body means the GET carries no body; Volley parses the reply into a
        // JSONObject before it calls listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 定位城市的空气质量和本设备保存的城市
     */
    public void getCityLocation(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("city/location", listener, errorListener,
                "lat", store.getLat(), "lng", store.getLng(), "deviceId", deviceId());
    }

    public void getCityWeather(String cityId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("city/weather", listener, errorListener, "cityId", cityId);
    }

    public void searchCities(String name, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("city/search", listener, errorListener, "name", name);
    }

    public void addDeviceCity(String cityId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("device/city/add", listener, errorListener, "deviceId", deviceId(), "cityId", cityId);
    }

    public void removeCity(String cityId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("device/city/remove", listener, errorListener, "deviceId", deviceId(), "cityId", cityId);
    }

    /**
     * Unlike addDeviceCity and removeCity, this takes the device id from the caller instead of
     * from deviceId().
     */
    public void removeDeviceCities(String deviceId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("device/city/clear", listener, errorListener, "deviceId", deviceId);
    }

    /**
     * @param positions 位置（"0"、"1"…）到城市 id
     */
    public void saveCityOrder(String deviceId, Map<String, String> positions,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // There are two slots for deviceId, then one name and one value per entry. Positions
        // {"0":"101","1":"202"} give deviceId, p0=101 and p1=202. The query order follows the
        // map's iteration order, and the "p" prefix carries the position.
        String[] params = new String[2 + positions.size() * 2];
        params[0] = "deviceId";
        params[1] = deviceId;
        int i = 2;
        for (Map.Entry<String, String> entry : positions.entrySet()) {
            params[i++] = "p" + entry.getKey();
            params[i++] = entry.getValue();
        }
        get("device/city/order", listener, errorListener, params);
    }

    /**
     * The free-text content and contact go out as query parameters, so get URL-encodes them.
     */
    public void submitFeedback(String content, String contact, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("feedback", listener, errorListener, "deviceId", deviceId(), "content", content, "contact", contact);
    }

    /**
     * @param status "1" 开启推送，"0" 关闭
     */
    public void setMessageSwitch(String status, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("device/push", listener, errorListener, "deviceId", deviceId(), "token", store.getToken(), "status", status);
    }

    /**
     * Page and size are sent as decimal strings.
     */
    public void requestStoreList(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("store/list", listener, errorListener, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    /**
     * Sends no query parameters.
     */
    public void requestStoreAd(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("store/ad", listener, errorListener);
    }

    public void logDownload(String appId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("store/download", listener, errorListener, "appId", appId);
    }

    public void logDownloadDone(String appId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("store/downloaded", listener, errorListener, "appId", appId);
    }

    /**
     * 最新版本信息
     */
    public void checkVersion(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("app/version", listener, errorListener);
    }
}
