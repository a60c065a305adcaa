package org.mitatix.utils.helper;

public class StringUtils {

    // TAG
    private static final String TAG = StringUtils.class.getSimpleName();


    // 字符转换为整型
    public static int parseIntSafe(String str) {
        // Null, empty, non-numeric, padded (" 5") or out-of-int-range strings all return 0, so 0
        // cannot be told apart from a failure.
        int value = 0;
        if (str != null && !str.equals("")) {
            try {
                value = new Integer(str);
            } catch (NumberFormatException e) {
                Logger.debug(TAG, "NumberFormatException:>>" + e.toString() + "<<str>>" + str);
            }
        }
        return value;
    }

    public static String toStringSafe(Object object) {
        // Null gives an empty string rather than "null".
        if (object == null) {
            return "";
        } else {
            return object.toString();
        }
    }

    /**
     * 检测字符串中是否包含异常符号
     *
     * @param input 检测的字符串
     */
    public static boolean containsControlChar(String input) {
        // Returns true at the first character for which isInvalidXmlChar is true. An empty string
        // returns false, and null input throws.
        int len = input.length();
        boolean flagControlChar = false;
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (isInvalidXmlChar(c)) {
                flagControlChar = true;
                break;
            }
        }
        return flagControlChar;
    }

    /**
     * 检测字符是否是异常符号
     *
     * @param c 检测的字符
     */
    public static boolean isInvalidXmlChar(char c) {
        return !(c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF));
    }

}
