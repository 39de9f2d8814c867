/*
 * Wraps the device's HTTP API behind the Rest interface. Most methods append a fixed path to the
 * base set by setServerUrl, add a Serial-Number header when one is given, and pass the call to an
 * OkHttp callback through the Firebase Performance wrapper; loginSync and getCurrentCameraSynch
 * instead block and return a value. One shared client, built in the constructor, carries the
 * authentication chosen from a preference plus HttpsInterceptor, which upgrades tunnel URLs to
 * https. Availability probes build their own clients from a raw IP with a fixed basic-auth
 * authenticator, and isAvailableCall also schedules a cancellation three seconds later on a
 * one-thread executor. setServerUrl must be called before any method that uses the server base.
 */
package com.welvera.connector;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.welvera.CalledElement;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.authentification.Credential;
import com.welvera.doorphone.ws.ElcomTJAHeadersInterceptor;
import com.meltevik.elcomaccess.core.provider.PreferencesProvider;
import com.meltevik.sweetdiscover.ws.TJAAuthenticator;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RestDoorphone implements Rest {

    /**
     * Not used for logging: isAvailableCall attaches it to its request as an OkHttp tag so the
     * scheduled task can find and cancel that call by tag.
     */
    private static final String TAG = "API REST";

    /**
     * Every JSON body in this class uses this type, including the empty "{}" bodies sent with
     * command POSTs and clear-list DELETEs.
     */
    private static final String JSON_MEDIATYPE = "application/json; charset=utf-8";

    /**
     * Shared by every server-base call; availability probes use their own clients. It is built
     * once, so the authentication mode read from preferences is fixed for the life of this
     * instance.
     */
    private final OkHttpClient client;

    /**
     * Kept as a field so the probe clients reuse the same logging interceptor; at level NONE it
     * logs nothing.
     */
    private final HttpLoggingInterceptor httpLoggingInterceptor;

    /**
     * One thread, used only to run the delayed cancellations scheduled by isAvailableCall, so
     * those tasks run one after another.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * Null until setServerUrl runs. A method using it before then builds a URL starting with
     * "null", and Request.Builder.url rejects that with IllegalArgumentException.
     */
    private String serverUrl = null;

    /**
     * Host suffix that makes HttpsInterceptor switch a plain http request to https, even when
     * provisioning holds no remote-access URL.
     */
    public static final String DEFAULT_NGROK_URL = ".eu.ngrok.io";

    /**
     * Sent with value "true" on provisioning requests only when the caller asks for it.
     */
    public final static String FORCE_MY_WELVERA_HEADER = "forcemyhager";
    /**
     * Added to a request only when the serial number is non-empty, so requests without one carry
     * no such header.
     */
    public final static String SERIAL_NUMBER_HEADER = "Serial-Number";

    /**
     * Applied to connect and read on the shared client and to connect, read and write on the
     * isAvailableCall probe client.
     */
    private static final long TIMEOUT_IN_SECONDS = 15;

    /**
     * Builds the shared client. OkHttp runs application interceptors in the order they are added:
     * logging, then basic auth when the preference is off, then HttpsInterceptor, then the header
     * interceptor when it is on.
     */
    public RestDoorphone(Credential credential) {
        httpLoggingInterceptor = new HttpLoggingInterceptor();

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor);
        // The preference picks between a challenge-driven authenticator, which only acts when a
        // response asks for authentication, and an interceptor that handles every request from the
        // credential.
        if(PreferencesProvider.INSTANCE.shouldLogWithNewAPI()){
            builder.authenticator(new TJAAuthenticator());
        }else {
            builder.addInterceptor(new BasicAuthInterceptor(credential.getLogin(),credential.getPassword()));
        }
        // Added after the basic-auth interceptor, so that interceptor sees the URL before any http
        // to https rewrite.
        builder.addInterceptor(new HttpsInterceptor());

        // The same preference is read a second time; together the two checks decide both the auth
        // style and whether the extra header interceptor joins the chain.
        if(PreferencesProvider.INSTANCE.shouldLogWithNewAPI()){
            builder.addInterceptor(new ElcomTJAHeadersInterceptor());
        }

        // Write timeout is not set here, so it keeps OkHttp's default.
        client = builder
                .readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void setServerUrl(String serverUrl) {
        // Paths are appended starting with "/", so the base is expected without a trailing slash.
        this.serverUrl = serverUrl;
    }

    //doorphone : http://192.168.1.4:80/system/http/login, synchronous form login, true on a 2xx answer
    @Override
    public boolean loginSync(String login, String password) {
        // The referer field carries serverUrl unchanged; when the base is a tunnel URL,
        // HttpsInterceptor rewrites this field's scheme to https along with the request URL.
        RequestBody requestBody = new FormBody.Builder()
                .add("u", login)
                .add("p", password)
                .add("referer", serverUrl)
                .add("r", "true")
                .build();
        Request request = new Request.Builder()
                .url(serverUrl + "/system/http/login")
                .post(requestBody)
                .build();
        // Blocks the calling thread for up to the connect plus read timeouts, so it must not run
        // on Android's main thread. The try-with-resources closes the response and frees the
        // connection.
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
            return response.isSuccessful();
        } catch (IOException e) {
            Timber.w(e, "loginSync: Failed");
            // Network errors and timeouts both end here, so the caller cannot tell a refused login
            // from an unreachable device.
            return false;
        }
    }

    //doorphone : http://192.168.1.4:80/API/runtime/provisioning
    @Override
    public void getFreeDevices(Callback callback) {
        // No method is set, so OkHttp sends a GET.
        String url = serverUrl + "/API/runtime/provisioning/freedevices";
        Request request = new Request.Builder()
                .url(url)
                .build();

        // The callback runs on an OkHttp dispatcher thread, not the UI thread, and receives the
        // response whatever its status code.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //url exemple doorphone : http://192.168.1.4:80/API/runtime/pairing/setuid
    @Override
    public void pairing(String uid, int id, String description, Callback callback) {
        // Logs the uid and description at debug level before the request is built.
        Timber.d("pairing: uid:" + uid + " id:" + id + " description:" + description);
        String url = serverUrl + "/API/runtime/pairing/setuid";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("id", id);
            // A null description is sent as an empty string, so the key is always present in the
            // body.
            if (description == null)
                jsonObject.put("description", "");
            else
                jsonObject.put("description", description);
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whatever keys were
            // added before the failure.
            Timber.w(e,"pairing: failed when try to create json: ");
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/provisioning
    @Override
    public void provisionning(String uid, String serialNumber, String version, boolean forceMyWelvera, Callback callback) {
        // This overload adds "version" to the body; the one without a version parameter sends only
        // "uid".
        Timber.d("provisionning uid:%s",uid);
        String url = serverUrl + "/API/runtime/provisioning";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            Timber.w(e,"provisionning: failed when try to create json: ");
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        // When the flag is false the header is left out entirely rather than sent as "false".
        if(forceMyWelvera) {
            builder.header(FORCE_MY_WELVERA_HEADER, "true");
        }
        // TextUtils.isEmpty is true for both null and "", so either case skips the header.
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/provisioning
    @Override
    public void provisionning(String uid, String serialNumber, boolean forceMyWelvera, Callback callback) {
        // Same request as the overload above except the JSON body holds only the uid.
        Timber.d("provisionning uid:%s",uid);
        String url = serverUrl + "/API/runtime/provisioning";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            Timber.w(e,"provisionning: failed when try to create json: ");
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if(forceMyWelvera) {
            builder.header(FORCE_MY_WELVERA_HEADER, "true");
        }
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void pairing(String uid, String serialNumber, Callback callback) {

    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/callhistory/62eb368c23c3b21b
    @Override
    public void callhistoryAll(String uid, String serialNumber, Callback callback) {
        Timber.d("callhistoryAll uid:" + uid);
        // The uid is concatenated as-is, so it must already be valid as a single URL path segment.
        String url = serverUrl + "/API/runtime/callhistory/" + uid;

        Request.Builder builder = new Request.Builder()
                .url(url);
        // Call-history reads are plain GETs; the serial number travels only as a header.
        if(!TextUtils.isEmpty(serialNumber)){
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        }
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/callhistory/62eb368c23c3b21b/3
    @Override
    public void callhistoryId(String uid, String serialNumber, int id, Callback callback) {
        Timber.d("callhistory id:" + id);
        // With uid U and id 3 the path ends in "/callhistory/U/3"; the all-entries variant stops
        // after U.
        String url = serverUrl + "/API/runtime/callhistory/" + uid + "/" + id;

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber)){
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        }
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/callhistory/62eb368c23c3b21b/3
    @Override
    public void callhistoryClearList(String uid, String serialNumber, String id, Callback callback) {
        Timber.d("callhistoryClearList uid:" + uid);
        // Unlike callhistoryId, the entry id here is a String and is appended without conversion.
        String url = serverUrl + "/API/runtime/callhistory/" + uid + "/" + id;

        JSONObject jsonObject = new JSONObject();
        // An empty JSON object is sent as the DELETE body rather than sending no body.
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .delete(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/callhistory/62eb368c23c3b21b
    @Override
    public void callhistoryClearAll(String uid, String serialNumber, Callback callback) {
        Timber.d("callhistoryClearAll uid:" + uid);
        // Same URL as callhistoryAll; only the DELETE method separates clearing from reading.
        String url = serverUrl + "/API/runtime/callhistory/" + uid;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .delete(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/imagememory/uid/abcdef0123456789
    @Override
    public void imageMemoryUid(String uid, String serialNumber, Callback callback) {
        Timber.d("imageMemoryUid uid:" + uid);
        // Looks images up by uid under "/uid/", while imageMemoryId uses the bare numeric path.
        String url = serverUrl + "/API/runtime/imagememory/uid/" + uid;

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber)){
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        }
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/imagememory/3
    @Override
    public void imageMemoryId(Integer id, String serialNumber, Callback callback) {
        Timber.d("imageMemoryId id:" + id);
        // The Integer is turned into text by string concatenation, so 3 yields "/imagememory/3".
        String url = serverUrl + "/API/runtime/imagememory/" + id;

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/imagememory/thumbnail/abcdef0123456789
    @Override
    public void imagememoryThumbnail(Integer mediaId, String serialNumber, Callback callback) {
        Timber.d("imagememory Thumbnail mediaId:" + mediaId);
        // Thumbnail and full media file share the media id but hit different sub-paths.
        String url = serverUrl + "/API/runtime/imagememory/thumbnail/" + mediaId;

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple https://192.168.1.4:443/API/runtime/imagememory/media/file/abcdef0123456789
    @Override
    public void imagememoryMediaFile(Integer mediaId, String serialNumber, Callback callback) {
        Timber.d("imagememory Media File mediaId:" + mediaId);
        // Response body handling, such as reading the file bytes, is left entirely to the
        // callback.
        String url = serverUrl + "/API/runtime/imagememory/media/file/" + mediaId;

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/imagememory/1
    @Override
    public void imagememoryClearList(String cameraIds, String serialNumber, Callback callback) {
        Timber.d("imagememoryClearList ids:"+ cameraIds);
        // cameraIds is used whole as the last path segment; this method does no splitting or
        // joining.
        String url = serverUrl + "/API/runtime/imagememory/"+cameraIds;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .delete(requestBody);

        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);

        Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/imagememory/clear/62eb368c23c3b21b
    @Override
    public void imagememoryClearAll(String uid, String serialNumber, Callback callback) {
        Timber.d("imagememoryClearAll uid:" + uid);
        // Clearing everything goes through the "/clear/" sub-path with the uid, not the numeric id
        // path used by imagememoryClearList.
        String url = serverUrl + "/API/runtime/imagememory/clear/" + uid;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .delete(requestBody);

        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);

        Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/imagememory/takesnapshot/11
    //11 =  sip id
    @Override
    public void takesnapshot(int sipId, String serialNumber, Callback callback) {
        Timber.d("takesnapshot sipid:" + sipId);
        // Commands are addressed by SIP id in the path; the example in the comment above shows id
        // 11.
        String url = serverUrl + "/API/runtime/command/imagememory/takesnapshot/" + sipId;

        JSONObject jsonObject = new JSONObject();
        // OkHttp rejects a POST without a request body, so commands with no parameters send "{}".
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);

        Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/pairing/revokeuid/62eb368c23c3b21b
    @Override
    public void revoke(String uid, String serialNumber, Callback callback) {
        Timber.d("revoke uid:" + uid);
        // Revocation is a POST to the pairing area with the uid in the path and an empty JSON
        // body.
        String url = serverUrl + "/API/runtime/pairing/revokeuid/" + uid;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/doorrelease/11
    //11 =  sip id
    @Override
    public void doorrelease(int sipId, String serialNumber, Callback callback) {
        Timber.d("doorrelease sipid:" + sipId);
        // Opening a door is a POST with no parameters beyond the SIP id in the path.
        String url = serverUrl + "/API/runtime/command/doorrelease/" + sipId;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/lightcontrol/11
    //11 =  sip id
    @Override
    public void lightControl(int sipId, String serialNumber, Callback callback) {
        Timber.d("doorrelease sipid:" + sipId);
        // Same shape as doorrelease, aimed at the lightcontrol command path.
        String url = serverUrl + "/API/runtime/command/lightcontrol/" + sipId;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/relay/switch/11/30
    //11 =  sip id
    //30 =  relay id
    @Override
    public void switchRelay(int sipId, String serialNumber, int relayId, Callback callback) {
        Timber.d("doorrelease sipid:" + sipId);
        // The path takes the SIP id first and the relay id second, although relayId comes after
        // serialNumber in the parameter list.
        String url = serverUrl + "/API/runtime/command/relay/switch/" + sipId + "/" + relayId;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/camera/switch/1050
    // 1050 corresponding for example to uid of camera1
    @Override
    public void switchCamera(String uid, String serialNumber, Callback callback) {
        Timber.d("switch camera:" + uid);
        // The uid selects the target camera in the path.
        String url = serverUrl + "/API/runtime/command/camera/switch/" + uid;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/camera/switchprevious/previous
    @Override
    public void switchPreviousCamera(String uid, String serialNumber, Callback callback) {
        Timber.d("switch camera:" + uid);
        // The uid becomes the last path segment under "switchprevious".
        String url = serverUrl + "/API/runtime/command/camera/switchprevious/" + uid;

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIATYPE), jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple doorphone : http://192.168.1.4:80/API/runtime/command/camera/current/current
    //synchronous call, returns the "order" of the current camera or -1 on failure
    @Override
    public int getCurrentCameraSynch(String uid, String serialNumber) {
        // Synchronous counterpart of the camera commands; it blocks like loginSync and shares its
        // main-thread rule.
        String url = serverUrl + "/API/runtime/command/camera/current/" + uid;

        Request.Builder builder = new Request.Builder()
                .url(url);
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();

        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {

            // Only an exact 200 is parsed; any other status, including other 2xx codes, falls
            // through to -1.
            if (response.code() == 200) {
                String jsonResponse = response.body().string();
                JSONObject json = new JSONObject(jsonResponse);
                // org.json's get throws JSONException for a missing key, so a body without "order"
                // ends in the catch and returns -1.
                if (json.get("order") != null) {
                    // The value is read through toString, so both a number 2 and a string "2" come
                    // back as 2.
                    return Integer.parseInt(json.get("order").toString());
                }
            }
        } catch (IOException | JSONException e) {
            Timber.w(e,"getCurrentCameraSynch: Failed");
        }
        // -1 covers a non-200 status, an IO failure and malformed JSON alike.
        return -1;
    }

    //doorphone : URL exemple http://192.168.1.4:80/API/runtime/platform/softwareversion
    @Override
    public void softwareVersion(String serialNumber, Callback callback) {
        // Device firmware version, read with a GET through the shared client.
        String url = serverUrl + "/API/runtime/platform/softwareversion";

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //URL exemple http://192.168.1.4:80/API/runtime/platform/date
    public void getDate(String serialNumber, Callback callback) {
        // Device date read from the platform path with the same optional header rule.
        String url = serverUrl + "/API/runtime/platform/date";

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //doorphone : URL exemple http://192.168.1.4:80/API/runtime/platform/isalive?serialNumber=SN00000
    @Override
    public void isAvailable(String ip, String serialNumber, Callback callback) {
        // Built from the given ip rather than serverUrl, so it works before setServerUrl is
        // called; the ip may carry a port. The serial number goes both in the query and, when
        // non-empty, in a header.
        String url = "http://" + ip + "/API/runtime/platform/isalive?serialNumber="+serialNumber;

        // The shared probe helper adds the three-second cancellation.
        isAvailableCall(url,serialNumber,callback);
    }

    @Override
    public void isAvailableOnNetworkChanged(String ip, String serialNumber, Callback callback) {
        // Same URL as isAvailable, but this variant neither tags the request nor schedules a
        // cancellation.
        String url = "http://" + ip + "/API/runtime/platform/isalive?serialNumber=" + serialNumber;
        // A throwaway client with one-second timeouts and no connection retry, so a device that
        // has gone away after a network change fails fast.
        OkHttpClient clientIsAvailable = new OkHttpClient.Builder()
                .authenticator((route, response) -> {
                    // Stops after three answers: the first challenge counts 1 and retries, the
                    // second counts 2 and retries, the third counts 3 and returns null, so the
                    // last challenge response goes to the callback.
                    if(responseCount(response) >= 3)
                        return null;
                    // Fixed basic credentials, unrelated to the Credential given to the
                    // constructor.
                    String credential = Credentials.basic("GUEST", "guest");
                    return response.request().newBuilder().header("Authorization", credential).build();
                })
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new HttpsInterceptor())
                .readTimeout(1, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .connectTimeout(1, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        Request.Builder builder = new Request.Builder()
                .url(url);
        if (!TextUtils.isEmpty(serialNumber)) {
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        }
        Request request = builder.build();
        // Runs on the probe client, so the shared client's auth setup and header interceptor do
        // not apply here.
        FirebasePerfOkHttpClient.enqueue(clientIsAvailable.newCall(request), callback);
    }

    @Override
    public void isAvailable(String ip, Callback callback) {
        // No serial number, so the query string is omitted and no header is added.
        String url = "http://" + ip + "/API/runtime/platform/isalive";
        // Passing null makes isAvailableCall skip the Serial-Number header.
        isAvailableCall(url,null,callback);
    }

    //URL exemple HT+ : http://192.168.1.4:80/API/runtime/provisioning/turnIp
    @Override
    public void turnIp(String serialNumber, Callback callback) {
        // Reads a TURN server address from the provisioning area of the device.
        String url = serverUrl + "/API/runtime/provisioning/turnIp";
        // The log line includes the full request URL.
        Timber.d("AbstractSipService: get turnIP calling '" + url + "'");

        Request.Builder builder = new Request.Builder().url(url).get();
        if (!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    //cloud : URL exemple <serverUrl>/v1/system/platform/softwareversion
    public void globalSoftwareVersion(Callback callback) {
        // Uses the "/v1/system" path family instead of "/API/runtime" and never sends a
        // Serial-Number header.
        String url = serverUrl + "/v1/system/platform/softwareversion";
        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    /**
     * Shared by both isAvailable overloads. A new client is built per probe with the standard
     * 15-second timeouts, while a scheduled task cancels the call after three seconds.
     */
    private void isAvailableCall(String url, String serialNumber, Callback callback) {
        // Building a fresh client per call keeps the probe's authenticator and no-retry setting
        // off the shared client.
        OkHttpClient clientIsAvailable = new OkHttpClient.Builder()
                .authenticator((route, response) -> {
                    if(responseCount(response) >= 3)
                        return null;
                    String credential = Credentials.basic("GUEST", "guest");
                    return response.request().newBuilder().header("Authorization", credential).build();
                })
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new HttpsInterceptor())
                .readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        Request.Builder builder = new Request.Builder()
                .url(url);
        if(!TextUtils.isEmpty(serialNumber))
            builder.header(SERIAL_NUMBER_HEADER, serialNumber);
        // The tag is what links this request to the cancellation task below.
        Request request = builder.tag(TAG).build();
        // The call is enqueued before the timer is scheduled, so the three seconds count from the
        // start of the request.
        FirebasePerfOkHttpClient.enqueue(clientIsAvailable.newCall(request), callback);
        // Start time in nanoseconds, used only to print elapsed seconds in the log lines below.
        final long t0 = System.nanoTime();
        // cancel the availability check after 3 seconds
        executor.schedule(() -> {
            // The nanoseconds are divided by 1e9, so 3,000,000,000 ns prints as 3.00.
            Timber.d("%.2f Canceling call.%n", (System.nanoTime() - t0) / 1e9f);
            // Targets the probe's own client with TAG, so calls on the shared client are not
            // touched.
            OkHttpUtils.cancelCallWithTag(clientIsAvailable, TAG);
            Timber.d("%.2f Canceled call.%n", (System.nanoTime() - t0) / 1e9f);
        }, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Counts how many responses the current request chain has produced by walking back through
     * earlier responses.
     */
    private int responseCount(Response response) {
        int result = 1;
        // Each priorResponse is the answer to an earlier attempt; with two earlier attempts the
        // loop adds two and returns 3.
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    /**
     * Upgrades plain http requests aimed at a tunnel host to https, and rewrites the login form's
     * referer to match.
     */
    private static final class HttpsInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request currentRequest = chain.request();
            HttpUrl currentUrl = currentRequest.url();
            String urlString = currentUrl.toString();
            // Only non-https requests are candidates, so a request already on https passes through
            // unchanged.
            boolean isHttps = currentUrl.isHttps();

            // Provisioning is fetched again on every request, so a tunnel URL learned later takes
            // effect without rebuilding the client.
            Provisioning provisioning = ProvisionningSearcher.getProvisioning();
            // Rewrites when the URL contains the provisioned tunnel main URL, or DEFAULT_NGROK_URL
            // when provisioning or its remote access is null.
            if ((provisioning != null && provisioning.getRemoteAccess() != null &&
                    urlString.contains(provisioning.getRemoteAccess().getNgrokMainUrl()) && !isHttps) ||
                    (urlString.contains(DEFAULT_NGROK_URL) && !isHttps)) {
                //in case of remote connection with ngrok, force the https
                //or use default value if none are present inside the provisioning
                Request.Builder builder = currentRequest.newBuilder();
                //specify the good referer to ngrok
                if (currentRequest.body() instanceof FormBody) {
                    // FormBody cannot be edited in place, so every field is copied into a new
                    // builder in its original order.
                    FormBody lastRequestBody = (FormBody) currentRequest.body();
                    FormBody.Builder newRequestBody = new FormBody.Builder();
                    for (int i = 0; i < lastRequestBody.size(); i++) {
                        String name = lastRequestBody.name(i);
                        String value = lastRequestBody.value(i);
                        if ("referer".equals(name)) {
                            newRequestBody.add(name, value.replace("http://", "https://"));
                        } else {
                            newRequestBody.add(name, value);
                        }
                    }
                    // post() also sets the method to POST, which matches the only form request
                    // this class builds, loginSync.
                    builder = builder.post(newRequestBody.build());
                }
                currentRequest = builder.url(urlString.replace("http://", "https://")).build();
            } else {
                // Non-tunnel requests go on unchanged, rebuilt from the same builder state.
                currentRequest = currentRequest.newBuilder().build();
            }
            // Later interceptors and the network receive the possibly rewritten request.
            return chain.proceed(currentRequest);
        }
    }

    @Override
    public void lightControl(String cameraUid, CalledElement module) {
    }
}
