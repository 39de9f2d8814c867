/*
 * Implements the Rest interface for a door station, over HTTP and over SIP. HTTP calls build their
 * URL from serverUrl, so setServerUrl must run before them. They go through the shared client,
 * asynchronously via FirebasePerfOkHttpClient.enqueue to the caller's Callback, except loginSync,
 * which blocks. Door release and light control send DTMF tones on the SIP session held by the main
 * activity, guarded by the call state from CallManager. Availability checks build their own client
 * that answers auth challenges. softwareVersion answers locally with a built response.
 */
package com.welvera.connector;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.welvera.CalledElement;
import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.mainview.ISS300MainActivity;
import com.welvera.sip.SipService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import timber.log.Timber;

public class RestISS300 implements Rest {

    /**
     * Used for the shared client's connect and read timeouts, and as the deadline for waiting on a
     * call before DTMF is sent.
     */
    private static final long TIMEOUT_IN_SECONDS = 15;

    /**
     * Stays null until setServerUrl runs; string concatenation would then put the text "null" in
     * front of every path.
     */
    private String serverUrl = null;

    private final OkHttpClient client;
    /**
     * Level NONE, so nothing is logged. The same instance is also added as a network interceptor
     * on each availability client, so one level change affects both kinds of client.
     */
    private final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

    public RestISS300() {
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Every serverUrl-based request shares this client, with 15 s connect and read timeouts.
        this.client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor)
                .readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS).build();
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    // synchronous login, the credentials going as the u and p query parameters; true on a 2xx answer
    @Override
    public boolean loginSync(String login, String password) {
        // HttpUrl.get throws IllegalArgumentException when the joined string is not a valid http
        // or https URL. addQueryParameter percent-encodes both values.
        HttpUrl url = HttpUrl.get(serverUrl + "/cgi-bin/luci/doorcom/system/http/login").newBuilder()
                .addQueryParameter("u", login)
                .addQueryParameter("p", password)
                .build();
        // The body is empty because everything travels in the query string, but the POST still
        // needs a body object.
        Request request = new Request.Builder().url(url).post(RequestBody.create(new byte[0])).build();
        // Try-with-resources closes the response. Any 2xx status gives true; other statuses, and
        // IOExceptions such as timeouts, give false.
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
            return response.isSuccessful();
        } catch (IOException e) {
            Timber.w(e, "loginSync: Failed");
            return false;
        }
    }

    @Override
    public void turnIp(String serialNumber, Callback callback) {

    }

    @Override
    public void getFreeDevices(Callback callback) {
        String url = serverUrl + "/API/runtime/provisioning/freedevices";
        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void pairing(String sipId, String uuid, Callback callback) {
        Timber.d("provisionning uid:" + uuid);
        // The values are joined into the query without encoding, so they must already be URL-safe.
        String url = serverUrl + "/cgi-bin/luci/doorcom/API/runtime/pairing/setuid?sipid=" + sipId + "&uuid=" + uuid;
        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void pairing(String uid, int id, String description, Callback callback) {

    }

    @Override
    public void provisionning(String uuid, String serialNumber, String version, boolean forceMyWelvera, Callback callback) {
        Timber.d("provisionning uid:" + uuid);
        // Same endpoint as the shorter overload below, with the version added as a second query
        // parameter.
        String url = serverUrl + "/cgi-bin/luci/doorcom/API/runtime/provisioning?uuid=" + uuid + "&version=" + version;
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void provisionning(String uuid, String serialNumber, boolean forceMyWelvera, Callback callback) {
        Timber.d("provisionning uid:" + uuid);
        String url = serverUrl + "/cgi-bin/luci/doorcom/API/runtime/provisioning?uuid=" + uuid;
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void revoke(String uuid, String serialNumber, Callback callback) {
        Timber.d("revoke uid:" + uuid);
        String url = serverUrl + "/cgi-bin/luci/doorcom/API/runtime/pairing/revokeuid?uuid=" + uuid;
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void doorrelease(int sipId, String serialNumber, Callback callback) {
        // Only acts while a call is in progress. In any other state nothing is sent and the
        // callback is not called.
        if (CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
            // The cast requires the current activity to be an ISS300MainActivity.
            SipService sip = ((ISS300MainActivity) ISS300MainActivity.getActivity()).getSip();
            sip.sendDTMF("96");
        }
    }

    @Override
    public void lightControl(String lightNumber, CalledElement calledElement) {

        CallState callState = CallManager.getInstance().getState();
        SipService sip = ((ISS300MainActivity) ISS300MainActivity.getActivity()).getSip();

        // Nothing happens unless the element has a DTMF light code. With an incoming call, it
        // answers and then sends the code once connected. With an active call, it sends the code
        // at once. In any other state, it dials the element's SIP id first. In the first and last
        // cases the background helper also hangs up afterwards.
        if(calledElement.getDtmfLight() != null) {
            if (callState.equals(CallState.INCOMING_CALL)) {
                sip.answer();
                DtmfSendAndHangUpWhenIsOnCall(calledElement);
            } else if (!(callState == CallState.CALL_IN_PROGRESS)) {
                sip.call(String.valueOf(calledElement.getSipId()));
                DtmfSendAndHangUpWhenIsOnCall(calledElement);
            } else {
                sip.sendDTMF(calledElement.getDtmfLight());
            }
        }
    }

    @Override
    public void softwareVersion(String serialNumber, Callback callback) {
        // Builds a fixed JSON-like body in memory; no network request is made.
        Buffer buffer = new Buffer();
        buffer.writeUtf8("{softwareVersion:2.1.0}");
        buffer.close();

        // The content length 23 equals the byte length of the UTF-8 body string. The URL exists
        // only because a Response needs a Request.
        Response response = new Response.Builder()
                .code(200)
                .request(new Request.Builder()
                        .url("http://test").build())
                .body(new RealResponseBody("application/json", 23, buffer))
                .message("OK")
                .protocol(Protocol.HTTP_2)
                .build();

        // The fresh client only supplies a Call object for the callback. The call is never
        // executed. onResponse runs synchronously on the caller's thread.
        Call call = new OkHttpClient().newCall(response.request());
        try {
            callback.onResponse(call, response);
        } catch (IOException e) {
            Timber.w(e, "fail simulate softwareVersion:");
        }
    }

    public void softwareVersionISS300(Callback callback) {
        String url = serverUrl + "/cgi-bin/luci/doorcom/API/runtime/platform/softwareversion/";
        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
    }

    @Override
    public void isAvailable(String ip, String serialNumber, Callback callback) {
        String url;
        // Goes straight to the given IP over plain http, bypassing serverUrl and the shared
        // client's timeouts.
        url = "http://" + ip + "/cgi-bin/luci/doorcom/API/runtime/platform/isalive?serialNumber=" + serialNumber;
        isAvailableCall(url, callback);
    }

    @Override
    public void isAvailableOnNetworkChanged(String ip, String serialNumber, Callback callback) {
        isAvailable(ip, serialNumber, callback);
    }

    @Override
    public void isAvailable(String ip, Callback callback) {
        String url;
        url = "http://" + ip + "/cgi-bin/luci/doorcom/API/runtime/platform/isalive";
        isAvailableCall(url, callback);
    }

    private void isAvailableCall(String url, Callback callback) {
        // A new client per check, so it uses OkHttp's default timeouts. On a 401 the authenticator
        // retries with fixed basic credentials. A null return stops retrying and hands the last
        // 401 to the callback. Trace: first 401, count 1, retry; second 401, count 2, retry; third
        // 401, count 3, stop.
        OkHttpClient _client = new OkHttpClient.Builder().authenticator((route, response) -> {
            if (responseCount(response) >= 3) {
                return null;
            }

            String credential = Credentials.basic("GUEST", "guest");
            return response.request().newBuilder().header("Authorization", credential).build();
        }).addNetworkInterceptor(httpLoggingInterceptor).build();

        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(_client.newCall(request), callback);
    }

    /**
     * Counts the responses in the redirect/auth chain, including the current one. For example, a
     * response with two prior responses gives 3.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    @Override
    public void callhistoryAll(String uid, String serialNumber, Callback callback) {

    }

    @Override
    public void callhistoryClearAll(String uid, String serialNumber, Callback callback) {

    }

    @Override
    public void callhistoryClearList(String uid, String serialNumber, String idList, Callback callback) {

    }

    @Override
    public void callhistoryId(String uid, String serialNumber, int id, Callback callback) {

    }

    @Override
    public void imageMemoryId(Integer id, String serialNumber, Callback callback) {

    }

    @Override
    public void imageMemoryUid(String uid, String serialNumber, Callback callback) {

    }

    @Override
    public void imagememoryClearAll(String uid, String serialNumber, Callback callback) {

    }

    @Override
    public void imagememoryClearList(String service, String serialNumber, Callback callback) {

    }

    @Override
    public void imagememoryMediaFile(Integer id, String serialNumber, Callback callback) {

    }

    @Override
    public void imagememoryThumbnail(Integer id, String serialNumber, Callback callback) {

    }

    @Override
    public void takesnapshot(int sipId, String serialNumber, Callback callback) {

    }

    @Override
    public void switchCamera(String uid, String serialNumber, Callback callback) {

    }

    @Override
    public void switchPreviousCamera(String uid, String serialNumber, Callback callback) {

    }

    @Override
    public int getCurrentCameraSynch(String uid, String serialNumber) {
        return -1;
    }

    @Override
    public void switchRelay(int sipId, String serialNumber, int relayId, Callback callback) {

    }

    @Override
    public void lightControl(int sipId, String serialNumber, Callback callback) {

    }

    /**
     * The SIP session is read on the calling thread; the background thread only polls CallManager.
     */
    void DtmfSendAndHangUpWhenIsOnCall(CalledElement calledElement) {
        SipService sip = ((ISS300MainActivity) ISS300MainActivity.getActivity()).getSip();
        new Thread(() -> {
            // The wait starts when the thread runs. It polls once a second, so the tone follows
            // the connection by up to about a second.
            long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(TIMEOUT_IN_SECONDS);
            while (!(CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS)) {
                if (System.currentTimeMillis() >= deadline) {
                    // If no call connects within 15 s, it gives up without sending or hanging up.
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during the wait also abandons the tone and hang-up.
                    return;
                }
            }
            sip.sendDTMF(calledElement.getDtmfLight());
            try {
                // Pause so the tone can be sent before the call ends. An interrupt here is only
                // printed, and the hang-up still happens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sip.hangUp();
        }).start();
    }

}
