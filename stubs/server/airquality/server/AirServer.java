/*
 * Stand-in for the air-quality app's server, which can't be had here: a small working replacement
 * on the JDK's HttpServer, with its data in stubs/server/air-data.json. Every answer carries
 * "result" ("0" is success) and "message".
 *
 * Alone, from the project's root: java stubs/server/airquality/server/AirServer.java [port]
 * In a test: AirServer server = AirServer.start(8765); ... server.stop();
 */
package airquality.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AirServer {
    public static final int DEFAULT_PORT = 8765;
    static final String DATA_FILE = "stubs/server/air-data.json";

    private final HttpServer http;
    private final String base;
    private final List<Map<String, Object>> cities;
    private final List<Map<String, Object>> apps;
    private Map<String, Object> version;

    /** per device: its saved cities as {cities_id, position} */
    private final Map<String, List<Map<String, Object>>> deviceCities = new HashMap<>();
    private final Map<String, String> pushSwitches = new HashMap<>();
    private final Map<String, List<String>> feedback = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final Map<String, Integer> finishedDownloads = new HashMap<>();

    @SuppressWarnings("unchecked")
    private AirServer(int port) throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(
                new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).parse();
        cities = (List<Map<String, Object>>) data.get("cities");
        apps = (List<Map<String, Object>>) data.get("apps");
        version = (Map<String, Object>) data.get("version");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port + "/";
        http.createContext("/", this::handle);
    }

    public static AirServer start(int port) throws IOException {
        AirServer server = new AirServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    // ---- state that a test can read or change (a newer version is published by setVersion) ----

    public synchronized List<String> deviceCityIds(String deviceId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> entry : sortedDeviceCities(deviceId)) {
            ids.add((String) entry.get("cities_id"));
        }
        return ids;
    }

    public synchronized String pushSwitch(String deviceId) {
        return pushSwitches.get(deviceId);
    }

    public synchronized List<String> feedback(String deviceId) {
        return feedback.getOrDefault(deviceId, Collections.emptyList());
    }

    public synchronized int downloads(String appId) {
        return downloads.getOrDefault(appId, 0);
    }

    public synchronized void setVersion(int versionCode, String versionName, String url) {
        version = new LinkedHashMap<>(version);
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("url", url);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "image/png";
        byte[] body = icon(exchange.getRequestURI().getPath());
        if (body == null) {
            Map<String, Object> answer;
            try {
                answer = route(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                answer = error("服务器内部错误：" + e);
            }
            status = answer == null ? 404 : 200;
            type = "application/json; charset=utf-8";
            body = (answer == null ? "{}" : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private synchronized Map<String, Object> route(String path, Map<String, String> p) {
        String deviceId = p.getOrDefault("deviceId", "");
        switch (path) {
            case "/city/location":
                return location(p.get("lat"), p.get("lng"), deviceId);
            case "/city/weather":
                return weather(p.get("cityId"));
            case "/city/search":
                return search(p.getOrDefault("name", ""));
            case "/device/city/add":
                return addCity(deviceId, p.get("cityId"));
            case "/device/city/remove":
                return removeCity(deviceId, p.get("cityId"));
            case "/device/city/order":
                return order(deviceId, p);
            case "/device/city/clear":
                deviceCities.remove(deviceId);
                return withDeviceCities(ok(), deviceId);
            case "/feedback":
                return feedback(deviceId, p.getOrDefault("content", ""));
            case "/device/push":
                return push(deviceId, p.get("status"));
            case "/store/list":
                return storeList(p.get("page"), p.get("size"));
            case "/store/ad":
                return storeAd();
            case "/store/download":
                return countDownload(downloads, p.get("appId"));
            case "/store/downloaded":
                return countDownload(finishedDownloads, p.get("appId"));
            case "/app/version":
                Map<String, Object> answer = ok();
                answer.put("data", version);
                return answer;
            default:
                return null;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "0");
        answer.put("message", "");
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "1");
        answer.put("message", message);
        return answer;
    }

    private Map<String, Object> city(String id) {
        for (Map<String, Object> city : cities) {
            if (city.get("id").equals(id)) {
                return city;
            }
        }
        return null;
    }

    private static String aqi(Map<String, Object> city) {
        return (String) ((Map<?, ?>) city.get("air")).get("aqi");
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    /** The nearest city to lat/lng, with its air, and the device's saved cities. */
    private Map<String, Object> location(String latText, String lngText, String deviceId) {
        double lat = parse(latText);
        double lng = parse(lngText);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return error("缺少定位信息，无法确定所在城市");
        }
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> city : cities) {
            double dLat = ((Number) city.get("lat")).doubleValue() - lat;
            double dLng = ((Number) city.get("lng")).doubleValue() - lng;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("id", nearest.get("id"));
        place.put("name", nearest.get("name"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("location", place);
        result.put("air", air(nearest));
        Map<String, Object> answer = ok();
        answer.put("AirJson", results(result));
        return withDeviceCities(answer, deviceId);
    }

    private static Map<String, Object> results(Map<String, Object> result) {
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("results", Collections.singletonList(result));
        return wrapper;
    }

    private static Map<String, Object> air(Map<String, Object> city) {
        Map<String, Object> air = new LinkedHashMap<>();
        air.put("city", city.get("air"));
        air.put("stations", city.get("stations"));
        return air;
    }

    private Map<String, Object> weather(String cityId) {
        Map<String, Object> city = city(cityId);
        if (city == null) {
            return error("城市不存在：" + cityId);
        }
        Map<String, Object> answer = ok();
        Map<String, Object> airResult = new LinkedHashMap<>();
        airResult.put("air", air(city));
        answer.put("AirJson", results(airResult));
        Map<String, Object> now = new LinkedHashMap<>();
        now.put("now", city.get("now"));
        answer.put("WeatherNowJson", results(now));

        List<Map<String, Object>> daily = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Object item : (List<?>) city.get("daily")) {
            List<?> fields = (List<?>) item;
            Map<String, Object> forecast = new LinkedHashMap<>();
            forecast.put("date", format.format(day.getTime()));
            forecast.put("text_day", fields.get(0));
            forecast.put("code_day", fields.get(1));
            forecast.put("text_night", fields.get(2));
            forecast.put("code_night", fields.get(3));
            forecast.put("high", fields.get(4));
            forecast.put("low", fields.get(5));
            daily.add(forecast);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> dailyResult = new LinkedHashMap<>();
        dailyResult.put("daily", daily);
        answer.put("WeatherDailyJson", results(dailyResult));
        return answer;
    }

    private Map<String, Object> search(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> city : cities) {
            if (!name.isEmpty() && ((String) city.get("name")).contains(name)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", city.get("id"));
                entry.put("city_name", city.get("name"));
                entry.put("aqi", aqi(city));
                found.add(entry);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("CitiesList", found);
        return answer;
    }

    private List<Map<String, Object>> sortedDeviceCities(String deviceId) {
        List<Map<String, Object>> list = new ArrayList<>(deviceCities.getOrDefault(deviceId, Collections.emptyList()));
        list.sort(Comparator.comparingInt(entry -> (Integer) entry.get("position")));
        return list;
    }

    /** Adds DevicesCitiesList: the device's cities by position, with name and AQI. */
    private Map<String, Object> withDeviceCities(Map<String, Object> answer, String deviceId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : sortedDeviceCities(deviceId)) {
            Map<String, Object> city = city((String) entry.get("cities_id"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cities_id", entry.get("cities_id"));
            item.put("name", city.get("name"));
            item.put("aqi", aqi(city));
            item.put("position", String.valueOf(entry.get("position")));
            list.add(item);
        }
        answer.put("DevicesCitiesList", list);
        return answer;
    }

    private Map<String, Object> addCity(String deviceId, String cityId) {
        if (city(cityId) == null) {
            return error("城市不存在：" + cityId);
        }
        List<Map<String, Object>> list = deviceCities.computeIfAbsent(deviceId, key -> new ArrayList<>());
        int next = 0;
        for (Map<String, Object> entry : list) {
            if (entry.get("cities_id").equals(cityId)) {
                return error("城市已添加");
            }
            next = Math.max(next, (Integer) entry.get("position") + 1);
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("cities_id", cityId);
        entry.put("position", next);
        list.add(entry);
        return withDeviceCities(ok(), deviceId);
    }

    private Map<String, Object> removeCity(String deviceId, String cityId) {
        List<Map<String, Object>> list = deviceCities.getOrDefault(deviceId, new ArrayList<>());
        if (!list.removeIf(entry -> entry.get("cities_id").equals(cityId))) {
            return error("城市不在列表中");
        }
        return withDeviceCities(ok(), deviceId);
    }

    /** Parameters p0, p1, … name the city at each position; cities not in the device's list are skipped. */
    private Map<String, Object> order(String deviceId, Map<String, String> p) {
        for (Map.Entry<String, String> param : p.entrySet()) {
            if (!param.getKey().matches("p\\d+")) {
                continue;
            }
            int position = Integer.parseInt(param.getKey().substring(1));
            for (Map<String, Object> entry : deviceCities.getOrDefault(deviceId, Collections.emptyList())) {
                if (entry.get("cities_id").equals(param.getValue())) {
                    entry.put("position", position);
                }
            }
        }
        return withDeviceCities(ok(), deviceId);
    }

    private Map<String, Object> feedback(String deviceId, String content) {
        if (content.trim().isEmpty()) {
            return error("反馈内容为空");
        }
        feedback.computeIfAbsent(deviceId, key -> new ArrayList<>()).add(content);
        return ok();
    }

    private Map<String, Object> push(String deviceId, String status) {
        if (!"1".equals(status) && !"0".equals(status)) {
            return error("推送开关只能是 1 或 0");
        }
        pushSwitches.put(deviceId, status);
        return ok();
    }

    private Map<String, Object> app(Map<String, Object> app) {
        Map<String, Object> item = new LinkedHashMap<>(app);
        item.put("icon", base + "icon/" + app.get("id") + ".png");
        item.put("apk", base + "apk/" + app.get("id") + ".apk");
        return item;
    }

    /** For /icon/ID.png: a solid PNG with a hue of its own for each app; null for an id that no app has. */
    private byte[] icon(String path) throws IOException {
        for (int i = 0; i < apps.size(); i++) {
            if (path.equals("/icon/" + apps.get(i).get("id") + ".png")) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.getHSBColor((float) i / apps.size(), 0.7f, 0.8f));
                graphics.fillRect(0, 0, 48, 48);
                graphics.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    private Map<String, Object> storeList(String pageText, String sizeText) {
        int page;
        int size;
        try {
            page = Integer.parseInt(pageText);
            size = Integer.parseInt(sizeText);
        } catch (NumberFormatException e) {
            return error("分页参数错误");
        }
        if (page < 1 || size < 1) {
            return error("分页参数错误");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(apps.size(), page * size); i++) {
            data.add(app(apps.get(i)));
        }
        Map<String, Object> answer = ok();
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> storeAd() {
        Map<String, Object> answer = ok();
        answer.put("data", null);
        for (Map<String, Object> app : apps) {
            if (Boolean.TRUE.equals(app.get("ad"))) {
                answer.put("data", app(app));
            }
        }
        return answer;
    }

    private Map<String, Object> countDownload(Map<String, Integer> counts, String appId) {
        for (Map<String, Object> app : apps) {
            if (app.get("id").equals(appId)) {
                counts.merge(appId, 1, Integer::sum);
                return ok();
            }
        }
        return error("应用不存在：" + appId);
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers, booleans and null. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = (String) parse();
                    skipSpace();
                    expect(':');
                    map.put(key, parse());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(parse());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                return list;
            } else if (c == '"') {
                StringBuilder out = new StringBuilder();
                pos++;
                while ((c = text.charAt(pos++)) != '"') {
                    if (c == '\\') {
                        c = text.charAt(pos++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                            pos += 4;
                        } else if (c == 'n') {
                            c = '\n';
                        } else if (c == 't') {
                            c = '\t';
                        }
                    }
                    out.append(c);
                }
                return out.toString();
            } else if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            } else if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            } else if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.matches("-?\\d+")) {
                return Integer.parseInt(number);
            }
            return Double.parseDouble(number);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private void expect(char c) {
            if (text.charAt(pos++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (pos - 1));
            }
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
