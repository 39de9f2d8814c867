package stubs.station;

import static stubs.StandIns.GSON;
import static stubs.StandIns.decode;
import static stubs.StandIns.form;
import static stubs.StandIns.json;
import static stubs.StandIns.jsonBody;
import static stubs.StandIns.now;
import static stubs.StandIns.path;
import static stubs.StandIns.query;
import static stubs.StandIns.status;

import android.net.nsd.NsdServiceInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.registry.Registry;
import stubs.StandIns;
import stubs.cloud.CloudServer;
import stubs.sip.SipUserAgent;

/**
 * Stands in for a door station on the local network, on 127.0.0.1 (or another 127.x address):
 * - kind TJA510 (also RTD610A): the REST API under /API (isalive, manifest, form login, isclouduser,
 *   software versions, free devices, pairing, provisioning, TURN host, revoke, call history, image memory with
 *   thumbnails and media files, commands) with Basic or cloud bearer authorisation, and its event websocket
 *   /remote/events/ that publishes the com/welvera/doorphone/runtime/rest/... topics when the state changes;
 * - kind ISS300 (RTD113): the API under /cgi-bin/luci/doorcom/ (isalive, software version, login, pairing,
 *   provisioning, revoke), free devices, and the MJPEG stream of its camera.
 * It rings the app through the SIP engine's stand-in (stubs.sip.SipUserAgent) and announces itself, with no
 * network traffic, to the host's service discovery (StationNsdShadow) and to the UPnP registry of the Cling
 * stand-in (whose devices the legacy screens reach at the descriptor's host, without port: start such a station
 * on port 80). Its state (accounts, free slots, pairings, provisioning,
 * call history, archive) comes from the seed's "stations" entry with its serial number and changes with the
 * requests; the methods below let tests read and drive it (ring, endCall, takeSnapshot, revoke...).
 */
public final class DoorStation {

    private static final String TOPIC = "com/welvera/doorphone/runtime/rest/";
    private static final String GUEST = "GUEST";
    private static final String ISS = "/cgi-bin/luci/doorcom";
    private static final Map<String, DoorStation> RUNNING = new ConcurrentHashMap<>();

    private final JsonObject seed;
    private final boolean tja;
    private final String serial;
    private final MockWebServer server = new MockWebServer();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "door-station-calls");
        t.setDaemon(true);
        return t;
    });
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private String address;
    private int version;
    private int nextId;
    private int currentOrder;
    private boolean busy;
    private JsonObject call;
    private ScheduledFuture<?> callWatch;

    private DoorStation(JsonObject seed) {
        this.seed = seed;
        this.serial = seed.get("serialNumber").getAsString();
        this.tja = "TJA510".equals(seed.get("kind").getAsString());
        this.version = seed.get("provisioningVersion").getAsInt();
        for (String list : new String[]{"callHistory", "archive"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        List<JsonObject> switchable = switchable();
        currentOrder = switchable.isEmpty() ? -1 : switchable.get(0).get("order").getAsInt();
    }

    // region start, stop, lookup

    /** Starts the seed's station with this serial number on 127.0.0.1 and a free port. */
    public static DoorStation start(String serialNumber) throws IOException {
        return start(serialNumber, "127.0.0.1", 0);
    }

    /** As start(serialNumber), on a given loopback address and port (port 80 for a station found by UPnP). */
    public static synchronized DoorStation start(String serialNumber, String host, int port) throws IOException {
        DoorStation running = RUNNING.get(serialNumber);
        if (running != null) {
            return running;
        }
        InetAddress bind = InetAddress.getByName(host);
        // Only a loopback address is accepted, unlike a real station on the local network, which
        // answers at its own LAN address.
        if (!bind.isLoopbackAddress()) {
            throw new IllegalArgumentException("Door stations stand in on loopback only: " + host);
        }
        JsonObject seed = null;
        for (JsonElement e : StandIns.seed().getAsJsonArray("stations")) {
            if (serialNumber.equals(e.getAsJsonObject().get("serialNumber").getAsString())) {
                seed = e.getAsJsonObject();
            }
        }
        if (seed == null) {
            throw new IllegalArgumentException("No station " + serialNumber + " in the seed");
        }
        DoorStation station = new DoorStation(seed);
        station.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return station.dispatch(request, false);
            }
        });
        station.server.start(bind, port);
        station.address = bind.getHostAddress() + ":" + station.server.getPort();
        RUNNING.put(serialNumber, station);
        station.announceUpnp();
        return station;
    }

    public static Collection<DoorStation> running() {
        return RUNNING.values();
    }

    /** The running station whose remote-access host (https://<serial>.tja510.com or <serial>.eu.ngrok.io) this is. */
    public static DoorStation byRemoteHost(String host) {
        for (DoorStation s : RUNNING.values()) {
            if (s.seed.has("remoteHost") && s.seed.get("remoteHost").getAsString().equalsIgnoreCase(host)
                    || (s.serial + ".eu.ngrok.io").equalsIgnoreCase(host)) {
                return s;
            }
        }
        return null;
    }

    public static void stopAll() {
        for (DoorStation s : new ArrayList<>(RUNNING.values())) {
            s.stop();
        }
    }

    public synchronized void stop() {
        RUNNING.remove(serial);
        timer.shutdownNow();
        for (WebSocket ws : sockets) {
            ws.close(1001, "station stopped");
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** "127.0.0.1:port", the address the app reaches this station at. */
    public String address() {
        return address;
    }

    public String serialNumber() {
        return serial;
    }

    /** The live state: accounts ("users"), "slots", "pairings", "provisioning", "callHistory", "archive". */
    public JsonObject state() {
        return seed;
    }

    /** The commands the app sent (e.g. "doorrelease 11", "relay 31 31", "lightcontrol 31"), oldest first. */
    public List<String> commands() {
        return commands;
    }

    // endregion

    // region discovery

    /** The DNS-SD service this station announces: name and type, and when resolved host, port and TXT attributes. */
    NsdServiceInfo nsdService(boolean resolved) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(seed.get("hostname").getAsString());
        info.setServiceType(seed.get("nsdType").getAsString());
        if (resolved) {
            try {
                info.setHost(InetAddress.getByName(address.substring(0, address.lastIndexOf(':'))));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            info.setPort(server.getPort());
            for (Map.Entry<String, JsonElement> a : seed.getAsJsonObject("nsdAttributes").entrySet()) {
                info.setAttribute(a.getKey(), a.getValue().getAsString().replace("${address}", address));
            }
        }
        return info;
    }

    /** Tells the UPnP registry (the Cling stand-in's) about this station, as its SSDP "alive" would. */
    private void announceUpnp() throws IOException {
        String[] urn = seed.get("upnpType").getAsString().split(":");
        DeviceType type = new DeviceType(urn[1], urn[3], urn.length > 4 ? Integer.parseInt(urn[4]) : 1);
        Registry.getDefault().addDevice(new RemoteDevice(new RemoteDeviceIdentity("uuid:" + serial,
                new URL("http://" + address + "/upnp/description.xml")), type,
                new DeviceDetails(seed.get("friendlyName").getAsString(), serial)));
    }

    boolean announces(String serviceType) {
        return trimType(seed.get("nsdType").getAsString()).equals(trimType(serviceType));
    }

    static String trimType(String type) {
        String t = type.endsWith(".") ? type.substring(0, type.length() - 1) : type;
        return t.endsWith(".local") ? t.substring(0, t.length() - 6) : t;
    }

    static DoorStation byServiceName(String name) {
        for (DoorStation s : RUNNING.values()) {
            if (s.seed.get("hostname").getAsString().equals(name)) {
                return s;
            }
        }
        return null;
    }

    // endregion

    // region state changes a test (or the person at the door) makes

    /**
     * Someone presses the call button of this called element: the station rings the app (a SIP call from the
     * element's SIP id) and, on a TJA510, publishes INCOMINGCALL and takes a picture when the element has video.
     * The call ends when the app hangs up or rejects, when endCall is called, or unanswered after the seed's
     * ringTimeoutSeconds; it then goes to the call history. False when the app's SIP engine is not registered
     * or busy.
     */
    public synchronized boolean ring(int calledElementId) {
        JsonObject element = element("id", String.valueOf(calledElementId));
        if (call != null || element == null || !element.has("sipId")) {
            return false;
        }
        String sipId = element.get("sipId").getAsString();
        if (!SipUserAgent.getInstance().incomingCall(sipId)) {
            return false;
        }
        call = new JsonObject();
        call.add("element", element);
        call.addProperty("since", System.currentTimeMillis());
        call.addProperty("date", now());
        call.addProperty("answered", false);
        if (tja) {
            publish("INCOMINGCALL", props("callzoneid", zone(), "callersipid", sipId));
            if (element.get("outdoorAudioVideo").getAsInt() == 1) {
                call.addProperty("mediaId", takeSnapshot(element));
            }
        }
        callWatch = timer.scheduleAtFixedRate(this::watchCall, 200, 200, TimeUnit.MILLISECONDS);
        return true;
    }

    private synchronized void watchCall() {
        if (call == null) {
            return;
        }
        SipUserAgent.CallStatus status = SipUserAgent.getInstance().getStatus();
        if (status == SipUserAgent.CallStatus.ESTABLISHED) {
            call.addProperty("answered", true);
            call.addProperty("answeredBy", SipUserAgent.getInstance().getAccount());
        }
        boolean unanswered = !call.get("answered").getAsBoolean() && System.currentTimeMillis()
                - call.get("since").getAsLong() > seed.get("ringTimeoutSeconds").getAsLong() * 1000;
        if (status == SipUserAgent.CallStatus.IDLE || unanswered) {
            endCall();
        }
    }

    /** The person at the door goes away: the call ends (answered or missed) and is written to the history. */
    public synchronized void endCall() {
        if (call == null) {
            return;
        }
        callWatch.cancel(false);
        JsonObject element = call.getAsJsonObject("element");
        String sipId = element.get("sipId").getAsString();
        SipUserAgent agent = SipUserAgent.getInstance();
        if (sipId.equals(agent.getPeer()) && agent.getStatus() != SipUserAgent.CallStatus.IDLE) {
            if (agent.getStatus() == SipUserAgent.CallStatus.ESTABLISHED) {
                call.addProperty("answered", true);
                call.addProperty("answeredBy", agent.getAccount());
            }
            agent.remoteHangUp(null);
        }
        boolean answered = call.get("answered").getAsBoolean();
        if (tja) {
            JsonObject answeredBy = answered ? find(seed.getAsJsonArray("slots"), "sipId", str(call, "answeredBy")) : null;
            JsonObject entry = new JsonObject();
            entry.addProperty("id", nextId++);
            entry.addProperty("callingOutdoorName", element.get("name").getAsString());
            entry.addProperty("dateString", call.get("date").getAsString());
            entry.addProperty("datetime", call.get("date").getAsString());
            entry.addProperty("status", answered ? 1 : 0);
            entry.addProperty("read", 0);
            entry.add("mediaId", call.get("mediaId"));
            entry.addProperty("mediaType", call.has("mediaId") ? "IMAGE" : "");
            entry.addProperty("answeredBy", answeredBy == null ? "" : answeredBy.get("name").getAsString());
            entry.addProperty("callzoneId", Integer.parseInt(zone()));
            entry.addProperty("callingOutdoorId", element.get("id").getAsInt());
            entry.addProperty("destinationDeviceId", answeredBy == null ? 0 : answeredBy.get("id").getAsInt());
            seed.getAsJsonArray("callHistory").add(entry);
            int id = entry.get("id").getAsInt();
            publish("callhistory/CREATED", props("callhistoryid", id));
            publish("callhistory/UPDATED", props("callhistoryid", id, "callzoneid", Integer.parseInt(zone())));
            if (!answered) {
                publish("MISSEDCALL", props("callzoneid", zone(), "callersipid", sipId));
            }
        }
        call = null;
    }

    /** A picture of this element's camera goes to the image memory; returns its media id. */
    public synchronized int takeSnapshot(JsonObject element) {
        JsonObject media = new JsonObject();
        int id = nextId++;
        String date = now();
        media.addProperty("id", id);
        media.addProperty("type", "IMAGE");
        media.addProperty("callZoneId", Integer.parseInt(zone()));
        media.addProperty("cameraName", element.get("name").getAsString());
        media.addProperty("datetime", date);
        media.addProperty("duration", 0);
        media.addProperty("dateString", date);
        seed.getAsJsonArray("archive").add(media);
        publish("archive/CREATED", props("callzoneid", Integer.parseInt(zone()), "mediaid", id));
        return id;
    }

    /** Pairs a phone (its uid) to a free slot for an account, as the pairing request does. */
    public synchronized boolean pair(String uid, int slotId, String login) {
        JsonObject slot = tja ? slot(slotId) : account("login", login);
        if (uid == null || uid.isEmpty() || slot == null || pairingOf("slot", String.valueOf(slotId)) != null) {
            return false;
        }
        JsonObject pairing = new JsonObject();
        pairing.addProperty("slot", slotId);
        pairing.addProperty("login", login);
        seed.getAsJsonObject("pairings").add(uid, pairing);
        return true;
    }

    /** The installer removes a phone: its pairing goes and, on a TJA510, device/REVOKED/<uid> is published. */
    public synchronized boolean revoke(String uid) {
        boolean removed = seed.getAsJsonObject("pairings").remove(uid) != null;
        if (removed && tja) {
            publish("device/REVOKED/" + uid, new JsonObject());
        }
        return removed;
    }

    /** After a change to state().provisioning: a new version, and provisioning/UPDATED is published. */
    public synchronized void provisioningChanged() {
        version++;
        publish("provisioning/UPDATED", new JsonObject());
    }

    /** The phone's network goes away under it: its open connections to this station (event websockets too) break. */
    public void dropConnections() throws ReflectiveOperationException, IOException {
        java.lang.reflect.Field open = MockWebServer.class.getDeclaredField("openClientSockets");
        open.setAccessible(true);
        for (Object socket : ((Collection<?>) open.get(server)).toArray()) {
            ((java.net.Socket) socket).close();
        }
    }

    /** How many event websockets the app has open to this station (directly or through the cloud's relay). */
    public int eventSockets() {
        return sockets.size();
    }

    /** While busy (e.g. during an update), provisioning and revoke answer 503. */
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    // endregion

    // region HTTP

    /** Answers one request; remote is true when it came through the remote-access host (CloudServer). */
    public synchronized MockResponse dispatch(RecordedRequest r, boolean remote) {
        String host = remote || r.getHeader("Host") == null ? address : r.getHeader("Host");
        try {
            return tja ? tja(r, host) : iss300(r, host);
        } catch (RuntimeException e) {
            return json(400, props("error", String.valueOf(e)));
        }
    }

    private MockResponse tja(RecordedRequest r, String host) {
        String path = path(r);
        boolean post = "POST".equals(r.getMethod());
        boolean delete = "DELETE".equals(r.getMethod());
        String caller = caller(r);
        switch (path) {
            case "/API/runtime/platform/isalive":
                return isAlive(r);
            case "/API/manifest":
                return caller == null ? unauthorized() : json(200, manifest(host));
            case "/API/runtime/platform/softwareversion":
                return caller == null ? unauthorized() : json(200, props("softwareVersion", seed.get("softwareVersion").getAsString()));
            case "/v1/system/platform/softwareversion": // the app asks it with no station credentials
                return json(200, props("softwareversion", seed.get("globalSoftwareVersion").getAsString()));
            case "/system/http/login":
                return post ? login(form(r)) : status(405);
            default:
        }
        if (path.startsWith("/API/administration/users/isclouduser/")) {
            JsonObject user = account("login", decode(path.substring(path.lastIndexOf('/') + 1)));
            return caller == null ? unauthorized() : user == null ? status(404) : json(200, isCloud(user));
        }
        if (caller == null || GUEST.equals(caller)) {
            return unauthorized();
        }
        if (path.startsWith("/remote/events")) {
            return events();
        }
        if (!path.startsWith("/API/runtime/")) {
            return status(404);
        }
        String[] p = path.substring("/API/runtime/".length()).split("/");
        String last = p[p.length - 1];
        switch (p[0] + (p.length > 1 ? "/" + p[1] : "")) {
            case "provisioning":
                JsonObject body = jsonBody(r);
                return provisioning(str(body, "uid"), str(body, "version"), caller,
                        "true".equals(r.getHeader("forcemyhager")), host);
            case "provisioning/freedevices":
                return json(200, freeDevices());
            case "provisioning/turnIp":
                return new MockResponse().setHeader("Content-Type", "text/plain")
                        .setBody(seed.getAsJsonObject("provisioning").getAsJsonObject("remoteAccess").get("stunTurnHostname").getAsString());
            case "pairing/setuid":
                JsonObject pairing = jsonBody(r);
                return pair(str(pairing, "uid"), pairing.get("id").getAsInt(), caller) ? status(204) : status(409);
            case "pairing/revokeuid":
                return revoke(last) ? status(204) : status(404);
            case "platform/date": // ISO-8601, as DebugActivity parses it
                return new MockResponse().setHeader("Content-Type", "text/plain")
                        .setBody(java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            default:
        }
        switch (p[0]) {
            case "callhistory":
                if (!isPaired(p[1])) {
                    return status(404);
                }
                return callHistory(p, delete);
            case "imagememory":
                return imageMemory(p, delete);
            case "command":
                return post || p[1].equals("camera") ? command(p) : status(405);
            default:
                return status(404);
        }
    }

    private MockResponse iss300(RecordedRequest r, String host) {
        String path = path(r);
        Map<String, String> q = query(r);
        JsonObject camera = element("camMjpg", path);
        if (camera != null) {
            return mjpeg(r, camera);
        }
        if (path.equals("/API/runtime/provisioning/freedevices")) {
            return json(200, freeDevices());
        }
        switch (path.startsWith(ISS) ? path.substring(ISS.length()) : "") {
            case "/API/runtime/platform/isalive":
                return isAlive(r);
            case "/API/runtime/platform/softwareversion/":
                return json(200, props("softwareVersion", seed.get("softwareVersion").getAsString()));
            case "/system/http/login":
                return login(q);
            case "/API/runtime/pairing/setuid":
                JsonObject user = account("login", q.get("sipid"));
                return user != null && pair(q.get("uuid"), user.get("login").getAsInt(), q.get("sipid")) ? status(200) : status(404);
            case "/API/runtime/pairing/revokeuid":
                return busy ? status(503) : revoke(q.get("uuid")) ? status(200) : status(404);
            case "/API/runtime/provisioning":
                return provisioning(q.get("uuid"), q.get("version"), null, false, host);
            default:
                return status(404);
        }
    }

    private MockResponse isAlive(RecordedRequest r) {
        String asked = query(r).get("serialNumber");
        return json(200, props("match", asked == null || serial.equals(asked)));
    }

    private JsonObject manifest(String host) {
        JsonObject m = new JsonObject();
        m.addProperty("app", seed.get("app").getAsString());
        m.addProperty("fw", seed.get("softwareVersion").getAsString());
        m.addProperty("ref", seed.get("model").getAsString());
        m.addProperty("application", seed.get("application").getAsString());
        m.addProperty("auth", "basic");
        m.addProperty("host", seed.get("hostname").getAsString());
        m.addProperty("man", seed.get("manufacturer").getAsString());
        m.addProperty("sn", serial);
        m.addProperty("addr", host);
        m.addProperty("remote", seed.has("remoteHost") ? seed.get("remoteHost").getAsString() : "");
        m.addProperty("mac", seed.get("mac").getAsString());
        return m;
    }

    /** u/p of the form: an account's password, or for a cloud account an ID token the sign-in issued to it. */
    private MockResponse login(Map<String, String> form) {
        JsonObject user = account("login", form.get("u"));
        String p = form.get("p");
        boolean ok = user != null && p != null && (user.has("password") ? user.get("password").getAsString().equals(p)
                : isCloud(user) && user.get("login").getAsString().equalsIgnoreCase(CloudServer.userOfIdToken(p)));
        return ok ? status(200) : unauthorized();
    }

    private MockResponse provisioning(String uid, String version, String caller, boolean myWelvera, String host) {
        if (busy) {
            return status(503);
        }
        if (myWelvera && !seed.getAsJsonObject("provisioning").has("installationId")) {
            return status(412);
        }
        JsonObject pairing = uid == null ? null : seed.getAsJsonObject("pairings").getAsJsonObject(uid);
        if (pairing == null) {
            boolean limited = seed.has("devicesPerAccount") && caller != null
                    && pairingOf("login", caller) != null && countPairings(caller) >= seed.get("devicesPerAccount").getAsInt();
            return status(limited ? 406 : 404);
        }
        if (caller != null && !caller.equalsIgnoreCase(pairing.get("login").getAsString())) {
            return status(410);
        }
        if (String.valueOf(version).equals(String.valueOf(this.version))) {
            return status(304);
        }
        JsonObject slot = tja ? slot(pairing.get("slot").getAsInt()) : account("login", pairing.get("login").getAsString());
        JsonObject prov = seed.getAsJsonObject("provisioning").deepCopy();
        String sipId = tja ? slot.get("sipId").getAsString() : slot.get("login").getAsString();
        String sipPassword = tja ? slot.get("sipPassword").getAsString() : slot.get("password").getAsString();
        prov.addProperty("version", String.valueOf(this.version));
        prov.addProperty("name", slot.get("name").getAsString());
        // An ISS300 names no SIP account (the phone registers with its login): the app then numbers
        // the elements' order itself and keeps it over updates (GetProvisioning).
        if (tja) {
            prov.addProperty("sipId", Integer.parseInt(sipId));
            prov.addProperty("sipPassword", sipPassword);
        }
        prov.addProperty("boxSerialNumber", serial);
        prov.addProperty("localIpAddress", host);
        prov.getAsJsonObject("remoteAccess").addProperty("sipId", sipId);
        prov.getAsJsonObject("remoteAccess").addProperty("sipPassword", sipPassword);
        for (JsonElement e : prov.getAsJsonArray("calledElements")) {
            JsonObject element = e.getAsJsonObject();
            if (element.has("camMjpg")) {
                int colon = host.lastIndexOf(':');
                element.addProperty("camIpAddress", colon < 0 ? host : host.substring(0, colon));
                element.addProperty("camPort", colon < 0 ? "80" : host.substring(colon + 1));
            }
        }
        return json(200, prov);
    }

    private JsonArray freeDevices() {
        JsonArray free = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(tja ? "slots" : "users")) {
            JsonObject slot = e.getAsJsonObject();
            String id = tja ? slot.get("id").getAsString() : slot.get("login").getAsString();
            if (pairingOf("slot", id) == null) {
                JsonObject device = new JsonObject();
                device.addProperty("id", Integer.parseInt(id));
                device.addProperty("name", slot.get("name").getAsString());
                device.addProperty("description", slot.has("description") ? slot.get("description").getAsString() : "");
                free.add(device);
            }
        }
        return free;
    }

    private MockResponse callHistory(String[] p, boolean delete) {
        JsonArray history = seed.getAsJsonArray("callHistory");
        if (p.length == 2) {
            if (!delete) {
                return json(200, history);
            }
            return deleteEntries(history, ids(history), "callhistory/DELETED", 204);
        }
        List<Integer> ids = ids(p[2]);
        if (delete) {
            return deleteEntries(history, ids, "callhistory/DELETED", 204);
        }
        JsonObject entry = byId(history, ids.get(0));
        return entry == null ? status(404) : json(200, entry);
    }

    private MockResponse imageMemory(String[] p, boolean delete) {
        JsonArray archive = seed.getAsJsonArray("archive");
        switch (p[1]) {
            case "uid":
                return isPaired(p[2]) ? json(200, archive) : status(404);
            case "clear":
                return isPaired(p[2]) ? deleteEntries(archive, ids(archive), "archive/DELETED", 204) : status(404);
            case "thumbnail":
                return byId(archive, Integer.parseInt(p[2])) == null ? status(500) : media("snapshot.jpg", "image/jpeg");
            case "media":
                JsonObject media = byId(archive, Integer.parseInt(p[3]));
                if (media == null) {
                    return status(404);
                }
                return "VIDEO".equals(media.get("type").getAsString()) ? media("clip.mp4", "video/mp4") : media("snapshot.jpg", "image/jpeg");
            default:
                List<Integer> ids = ids(p[1]);
                if (delete) {
                    return deleteEntries(archive, ids, "archive/DELETED", 200);
                }
                JsonObject entry = byId(archive, ids.get(0));
                return entry == null ? status(404) : json(200, entry);
        }
    }

    private MockResponse command(String[] p) {
        String last = p[p.length - 1];
        switch (p[1]) {
            case "doorrelease":
            case "lightcontrol":
                commands.add(p[1] + " " + last);
                return status(204);
            case "relay":
                commands.add("relay " + p[3] + " " + p[4]);
                return status(204);
            case "imagememory":
                JsonObject element = element("sipId", last);
                takeSnapshot(element != null ? element : element("order", String.valueOf(currentOrder)));
                commands.add("takesnapshot " + last);
                return status(204);
            case "camera":
                if (!isPaired(last)) {
                    return status(404);
                }
                if (!p[2].equals("current")) {
                    List<JsonObject> switchable = switchable();
                    int at = 0;
                    for (int i = 0; i < switchable.size(); i++) {
                        if (switchable.get(i).get("order").getAsInt() == currentOrder) {
                            at = i;
                        }
                    }
                    int step = p[2].equals("switch") ? 1 : switchable.size() - 1;
                    currentOrder = switchable.get((at + step) % switchable.size()).get("order").getAsInt();
                    JsonObject value = props("order", currentOrder);
                    publish("currentDevice/UPDATED", props("value", value));
                }
                return json(200, props("order", currentOrder));
            default:
                return status(404);
        }
    }

    private MockResponse events() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.add(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(webSocket);
            }
        });
    }

    /** The called element's camera as multipart MJPEG (a few seconds of frames), behind its camUser/camPass. */
    private MockResponse mjpeg(RecordedRequest r, JsonObject camera) {
        String expected = "Basic " + Base64.getEncoder().encodeToString((camera.get("camUser").getAsString() + ":"
                + camera.get("camPass").getAsString()).getBytes(StandardCharsets.ISO_8859_1));
        if (!expected.equals(r.getHeader("Authorization"))) {
            return unauthorized();
        }
        byte[] jpeg = StandIns.media("snapshot.jpg");
        Buffer body = new Buffer();
        // Unlike a live camera stream, which keeps sending frames while the client reads, this
        // body is the same JPEG repeated 50 times and then ends. The throttle lets out about one
        // frame per 200 ms: jpeg.length plus 80 bytes, which covers the part headers. The stream
        // therefore lasts roughly 10 seconds.
        for (int i = 0; i < 50; i++) {
            body.writeUtf8("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                    .write(jpeg).writeUtf8("\r\n");
        }
        return new MockResponse().setHeader("Content-Type", "multipart/x-mixed-replace; boundary=frame")
                .setBody(body).throttleBody(jpeg.length + 80, 200, TimeUnit.MILLISECONDS);
    }

    // endregion

    // region helpers

    private void publish(String topic, JsonObject properties) {
        JsonObject message = new JsonObject();
        message.addProperty("topic", TOPIC + topic);
        message.add("properties", properties);
        for (WebSocket ws : sockets) {
            ws.send(message.toString());
        }
    }

    /** The login the request is authorised as (an account by Basic or a cloud bearer token), GUEST, or null. */
    private String caller(RecordedRequest r) {
        String found = null;
        for (String value : r.getHeaders().values("Authorization")) {
            int space = value.indexOf(' ');
            String scheme = space < 0 ? "" : value.substring(0, space);
            String credentials = value.substring(space + 1).trim();
            if (scheme.equalsIgnoreCase("Basic")) {
                String pair;
                try {
                    pair = new String(Base64.getDecoder().decode(credentials), StandardCharsets.ISO_8859_1);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                String login = pair.substring(0, Math.max(pair.indexOf(':'), 0));
                String password = pair.substring(pair.indexOf(':') + 1);
                JsonObject user = account("login", login);
                if (user != null && user.has("password") && user.get("password").getAsString().equals(password)) {
                    return login;
                }
                if (GUEST.equals(login) && "guest".equals(password)) {
                    found = GUEST;
                }
            } else if (scheme.equalsIgnoreCase("Bearer")) {
                JsonObject user = account("login", CloudServer.userOfAccessToken(credentials));
                if (user != null && isCloud(user)) {
                    return user.get("login").getAsString();
                }
            }
        }
        return found;
    }

    private static MockResponse unauthorized() {
        return status(401).setHeader("WWW-Authenticate", "Basic realm=\"door station\"");
    }

    private MockResponse media(String name, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(StandIns.media(name)));
    }

    private MockResponse deleteEntries(JsonArray list, List<Integer> ids, String topic, int code) {
        List<Integer> deleted = new ArrayList<>();
        for (Integer id : ids) {
            JsonObject entry = byId(list, id);
            if (entry != null) {
                list.remove(entry);
                deleted.add(id);
                if (topic.startsWith("archive")) {
                    publish(topic, props("mediaid", id));
                }
            }
        }
        if (topic.startsWith("callhistory") && !deleted.isEmpty()) {
            JsonObject properties = new JsonObject();
            properties.add("callhistoryids", GSON.toJsonTree(deleted));
            publish(topic, properties);
        }
        return status(code);
    }

    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String id : list.split("[,;]")) {
            ids.add(Integer.parseInt(id.trim()));
        }
        return ids;
    }

    private static List<Integer> ids(JsonArray list) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : list) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject element(String field, String value) {
        return find(seed.getAsJsonObject("provisioning").getAsJsonArray("calledElements"), field, value);
    }

    private JsonObject account(String field, String value) {
        return value == null ? null : find(seed.getAsJsonArray("users"), field, value);
    }

    private JsonObject slot(int id) {
        return find(seed.getAsJsonArray("slots"), "id", String.valueOf(id));
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject pairingOf(String field, String value) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pairings").entrySet()) {
            if (e.getValue().getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private int countPairings(String login) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pairings").entrySet()) {
            n += e.getValue().getAsJsonObject().get("login").getAsString().equalsIgnoreCase(login) ? 1 : 0;
        }
        return n;
    }

    private boolean isPaired(String uid) {
        return seed.getAsJsonObject("pairings").has(uid);
    }

    private static boolean isCloud(JsonObject user) {
        return user.has("cloud") && user.get("cloud").getAsBoolean();
    }

    private String zone() {
        return seed.getAsJsonObject("provisioning").getAsJsonArray("callZones").get(0).getAsJsonObject()
                .get("callZoneId").getAsString();
    }

    /** The elements the camera switch goes through: with video, or cameras, in their order. */
    private List<JsonObject> switchable() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("provisioning").getAsJsonArray("calledElements")) {
            JsonObject o = e.getAsJsonObject();
            String category = o.get("category").getAsString();
            if (o.get("outdoorAudioVideo").getAsInt() == 1 || category.equals("CAMERA") || category.equals("ADDITIONAL_CAMERA")) {
                list.add(o);
            }
        }
        list.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
        return list;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static JsonObject props(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return GSON.toJsonTree(map).getAsJsonObject();
    }

    // endregion
}
