/*
 * Stand-in for the energy monitor's server, which can't be had here: a small working replacement
 * that answers the calls that the app makes, computed from a JSON data file of users, their
 * sites, the sites' sensors and the sensors' energy (kWh, or m3 of gas) and power (W) readings.
 * Sessions live in memory, so a restart ends them. See README.md.
 *
 * Run: StubServer <data.json> <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private static final Pattern CHART_DATA = Pattern.compile("/public/api/site/([^/]+)/chartdata/(day|month|year)/(\\d+)");
    private static final Pattern REALTIME_DATA = Pattern.compile("/public/api/site/([^/]+)/realtimechartdata");
    private static final Pattern LATEST_VALUES = Pattern.compile("/api/latest-values/([^/]+)");
    private static final String COOKIE = "SESSION";
    private static final String[] ID_AND_TYPE = {"id", "sensorType"};

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    public StubServer(String dataPath, int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new StubServer(args[0], Integer.parseInt(args[1]));
        System.out.println("Server stand-in on http://localhost:" + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/public/api/login") && exchange.getRequestMethod().equals("POST")) {
                login(exchange);
                return;
            }
            JSONObject answer = answer(sessions.get(sessionId(exchange)), path);
            send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
        } catch (Exception e) {
            send(exchange, 500, "{}");
        }
    }

    /** The answer to a call of the user's session, or null for a call without one or for no site of the user. */
    private static JSONObject answer(JSONObject user, String path) throws Exception {
        if (user == null) {
            return null;
        }
        if (path.equals("/api/sites")) {
            return sites(user);
        }
        Matcher m;
        JSONObject site;
        if ((m = CHART_DATA.matcher(path)).matches() && (site = site(user, m.group(1))) != null) {
            return chartData(site, m.group(2), m.group(3));
        }
        if ((m = REALTIME_DATA.matcher(path)).matches() && (site = site(user, m.group(1))) != null) {
            return realtimeChartData(site);
        }
        if ((m = LATEST_VALUES.matcher(path)).matches() && (site = site(user, m.group(1))) != null) {
            return latestValues(site);
        }
        return null;
    }

    private void login(HttpExchange exchange) throws Exception {
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String email = body.optString("email");
        String password = body.optString("password");
        int code;
        String message;
        JSONObject user = null;
        if (email.isEmpty() || password.isEmpty()) {
            code = 101;
            message = "Vul e-mailadres en wachtwoord in";
        } else {
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject candidate = users.getJSONObject(i);
                if (candidate.getString("email").equalsIgnoreCase(email) && candidate.getString("password").equals(password)) {
                    user = candidate;
                }
            }
            code = user == null ? 102 : 105;
            message = user == null ? "Onbekend e-mailadres of onjuist wachtwoord" : "Ingelogd";
        }
        if (user != null) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, user);
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
        }
        send(exchange, 200, new JSONObject().put("result", new JSONObject().put("code", code).put("message", message)).toString());
    }

    private static String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private static JSONObject site(JSONObject user, String id) throws Exception {
        JSONArray sites = user.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            if (sites.getJSONObject(i).getString("id").equals(id)) {
                return sites.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject sites(JSONObject user) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray sites = user.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            JSONObject userSite = new JSONObject(site, new String[] {"id", "name", "address", "installer", "installedPower", "kwhPriceInEuros", "kgCO2PerKwh"});
            JSONArray sensors = new JSONArray();
            JSONArray details = new JSONArray();
            JSONArray siteSensors = site.getJSONArray("sensors");
            for (int k = 0; k < siteSensors.length(); k++) {
                JSONObject sensor = siteSensors.getJSONObject(k);
                sensors.put(new JSONObject(sensor, new String[] {"id", "sensorType", "description"}));
                details.put(new JSONObject(sensor, ID_AND_TYPE)
                        .put("total", sum(sensor.optJSONArray("energy"), Long.MIN_VALUE, Long.MAX_VALUE)));
            }
            result.put(userSite.put("sensors", sensors).put("realtimePowerDetails", details));
        }
        return new JSONObject().put("userSites", result);
    }

    /** Each sensor's energy readings summed into the period's buckets, which start in UTC. */
    private static JSONObject chartData(JSONObject site, String period, String date) throws Exception {
        String pattern = period.equals("day") ? "yyyyMMdd" : period.equals("month") ? "yyyyMM" : "yyyy";
        int periodField = period.equals("day") ? Calendar.DAY_OF_MONTH : period.equals("month") ? Calendar.MONTH : Calendar.YEAR;
        int bucketField = period.equals("day") ? Calendar.HOUR_OF_DAY : period.equals("month") ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar bucket = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        bucket.setTime(format.parse(date));
        Calendar end = (Calendar) bucket.clone();
        end.add(periodField, 1);

        JSONArray result = new JSONArray();
        JSONArray sensors = site.getJSONArray("sensors");
        for (int k = 0; k < sensors.length(); k++) {
            JSONObject sensor = sensors.getJSONObject(k);
            JSONArray points = new JSONArray();
            for (Calendar c = (Calendar) bucket.clone(); c.before(end); ) {
                long start = c.getTimeInMillis();
                c.add(bucketField, 1);
                points.put(new JSONArray().put(start).put(sum(sensor.optJSONArray("energy"), start, c.getTimeInMillis())));
            }
            result.put(new JSONObject(sensor, ID_AND_TYPE)
                    .put("name", sensor.getString("description")).put("data", points));
        }
        return new JSONObject().put("sensor", result);
    }

    private static JSONObject realtimeChartData(JSONObject site) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray sensors = site.getJSONArray("sensors");
        for (int k = 0; k < sensors.length(); k++) {
            JSONObject sensor = sensors.getJSONObject(k);
            JSONArray points = new JSONArray();
            JSONArray power = sensor.optJSONArray("power");
            for (int i = 0; power != null && i < power.length(); i++) {
                points.put(new JSONArray().put(time(power.getJSONArray(i))).put(power.getJSONArray(i).getDouble(1)));
            }
            result.put(new JSONObject(sensor, ID_AND_TYPE).put("data", points));
        }
        return new JSONObject().put("sensors", result);
    }

    private static JSONObject latestValues(JSONObject site) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray sensors = site.getJSONArray("sensors");
        for (int k = 0; k < sensors.length(); k++) {
            JSONObject sensor = sensors.getJSONObject(k);
            JSONArray power = sensor.optJSONArray("power");
            JSONArray latest = null;
            for (int i = 0; power != null && i < power.length(); i++) {
                if (latest == null || time(power.getJSONArray(i)) > time(latest)) {
                    latest = power.getJSONArray(i);
                }
            }
            if (latest != null) {
                result.put(new JSONObject(sensor, ID_AND_TYPE)
                        .put("timestamp", time(latest)).put("power", latest.getDouble(1)));
            }
        }
        return new JSONObject().put("realtimePowerDetails", result);
    }

    /** The sum of the readings from start, inclusive, to end, exclusive. */
    private static double sum(JSONArray readings, long start, long end) throws Exception {
        double total = 0;
        for (int i = 0; readings != null && i < readings.length(); i++) {
            long time = time(readings.getJSONArray(i));
            if (time >= start && time < end) {
                total += readings.getJSONArray(i).getDouble(1);
            }
        }
        return total;
    }

    /** A reading is [time, value], its time as "2026-12-11T10:00:00Z". */
    private static long time(JSONArray reading) throws Exception {
        return Instant.parse(reading.getString(0)).toEpochMilli();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
