package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.cloud.CloudServer;
import stubs.station.DoorStation;

/**
 * Not a stand-in itself: what the start and the tests call to run the stand-ins of the servers the app
 * talks to (stubs.station.DoorStation for the door stations, stubs.cloud.CloudServer for the cloud and its
 * sign-in), all on loopback. Their state is seeded from stubs/data/seed.json (the folder can be moved with
 * -Dstubs.data=DIR); media files are in stubs/data/media.
 */
public final class StandIns {

    private StandIns() {
    }

    public static Path dataDir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/data"));
    }

    /** A fresh copy of the seed, so every start begins from the same state. */
    public static JsonObject seed() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir().resolve("seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stand-ins' seed in " + dataDir().toAbsolutePath(), e);
        }
    }

    public static byte[] media(String name) {
        try {
            return Files.readAllBytes(dataDir().resolve("media").resolve(name));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stand-ins' media " + name, e);
        }
    }

    /**
     * Starts the cloud with its sign-in (127.0.0.1:443) and every door station of the seed; returns each
     * station's serial number with its "127.0.0.1:port".
     */
    public static synchronized Map<String, String> startAll() throws IOException {
        Map<String, String> addresses = new LinkedHashMap<>();
        CloudServer.start();
        for (JsonElement station : seed().getAsJsonArray("stations")) {
            String serial = station.getAsJsonObject().get("serialNumber").getAsString();
            addresses.put(serial, DoorStation.start(serial).address());
        }
        return addresses;
    }

    public static synchronized void stopAll() {
        DoorStation.stopAll();
        CloudServer.stopRunning();
    }

    // Helpers shared by the stand-ins' dispatchers.

    public static final Gson GSON = new Gson();

    public static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    public static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    /** The request path without its query. */
    public static String path(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath();
        int q = path.indexOf('?');
        return q < 0 ? path : path.substring(0, q);
    }

    /** The name=value pairs of a query string or of a form body. */
    public static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    public static Map<String, String> query(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        int q = path.indexOf('?');
        return params(q < 0 ? "" : path.substring(q + 1));
    }

    public static Map<String, String> form(RecordedRequest request) {
        return params(request.getBody().clone().readUtf8());
    }

    public static JsonObject jsonBody(RecordedRequest request) {
        try {
            JsonElement body = JsonParser.parseString(request.getBody().clone().readUtf8());
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Date and time as the door stations write them ("yyyy-MM-dd'T'HH:mm:ssz", UTC). */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
