/*
 * Reads the device's IMEI or MEID through TelephonyManager and, from API 21, through
 * android.os.SystemProperties reached by reflection. getImei picks a path by SDK level. Below API
 * 21 it uses getDeviceId, filtered by the length from getDeviceIdLength. From API 21 it builds a
 * key map with getImeiMap and takes imei1, then imei2, then meid. The value getImei returns is
 * never null: a missing or unusable id becomes an empty string.
 */
package org.mitatix.utils.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ImeiUtils {


    /**
     * 获取IMEI
     *
     * @param context context
     * @return str
     */
    public static String getImei(Context context) {
        String str = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the device id is used only when it has 14 or 15 characters. Any other
            // length leaves "".
            if (getDeviceIdLength(context) == 14) {
                str = getDeviceId(context);
            } else if (getDeviceIdLength(context) == 15) {
                str = getDeviceId(context);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map map = getImeiMap(context);
            if (null != map) {
                // containsKey tests only whether the key is present, so a key mapped to null or ""
                // still wins over the later keys. For example, imei1 mapped to null gives ""
                // rather than falling back to imei2.
                if (map.containsKey("imei1")) {
                    str = (String) map.get("imei1");
                } else if (map.containsKey("imei2")) {
                    str = (String) map.get("imei2");
                } else if (map.containsKey("meid")) {
                    str = (String) map.get("meid");
                }
            }
        }
        if (null == str) {
            str = "";
        }
        return str;
    }

    /**
     * 获取DeviceId
     *
     * @param context context
     * @return str
     */
    public static String getDeviceId(Context context) {
        // Stays null when the telephony service is unavailable or reports no id.
        String str = null;

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telMgr) {
            // This call needs READ_PHONE_STATE, the permission that
            // PermissionHelper.requestPhonePermission asks for.
            str = telMgr.getDeviceId();
        }

        return str;
    }

    /**
     * 获取DeviceId的长度
     *
     * @param context context
     * @return int
     */
    public static int getDeviceIdLength(Context context) {
        // A missing id gives 0, which getImei treats like any length other than 14 or 15.
        int length = 0;

        String deviceId = getDeviceId(context);
        if (null != deviceId) {
            // Counts the characters, so leading zeros and a hexadecimal MEID count in full.
            length = deviceId.trim().length();
        }
        return length;
    }

    /**
     * 获取Imei map
     *
     * @param context context
     * @return map
     */
    public static Map getImeiMap(Context context) {
        // Keys are "meid", "imei1" and "imei2". A failure partway leaves only the keys that were
        // put before it.
        Map map = new HashMap();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // SystemProperties is not public API, so it is looked up by name, and its static
            // get(key, default) is invoked with a null receiver. An unset property comes back as
            // the "" default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);

            String imeiStr = (String) (get.invoke(null, "ril.gsm.imei", ""));
            String meid = (String) (get.invoke(null, "ril.cdma.meid", ""));
            map.put("meid", meid);

            if (!TextUtils.isEmpty(imeiStr)) {
                // The property can list several IMEIs separated by commas. "A,B" gives imei1=A and
                // imei2=B, while "A" alone gives imei1=A and takes imei2 from slot 1 of
                // TelephonyManager.
                String[] arr = imeiStr.split(",");
                if (arr != null && arr.length > 0) {
                    map.put("imei1", arr[0]);
                    if (arr.length > 1) {
                        map.put("imei2", arr[1]);
                    } else {
                        map.put("imei2", manager.getDeviceId(1));
                    }
                } else {
                    // A value made only of commas, such as ",", splits to an empty array, so both
                    // slots are read from TelephonyManager, as when the property is empty.
                    map.put("imei1", manager.getDeviceId(0));
                    map.put("imei2", manager.getDeviceId(1));
                }
            } else {
                map.put("imei1", manager.getDeviceId(0));
                map.put("imei2", manager.getDeviceId(1));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            // getDeviceId(int) exists only from API 23.
            e.printStackTrace();
        }

        // If getDeviceId(0) throws, the map holds only meid, and getImei then returns that.
        return map;
    }


}
