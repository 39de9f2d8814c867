package com.welvera.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.welvera.CallHistory;
import com.welvera.ImageMemory;
import com.welvera.Server;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import stubs.StandIns;
import stubs.station.DoorStation;
import testsupport.AppTest;

/** A paired phone reads the station's call history and image memory with its stored credential. */
public class RestDoorphoneTest extends AppTest {


    @After
    public void stopStandIns() {
        StandIns.stopAll();
    }

    /** The status code and body bytes of one call. */
    private static Object[] call(Consumer<Callback> request) throws Exception {
        CompletableFuture<Object[]> answer = new CompletableFuture<>();
        request.accept(new Callback() {
            public void onFailure(Call call, IOException e) {
                answer.completeExceptionally(e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                answer.complete(new Object[]{response.code(), response.body().bytes()});
            }
        });
        return answer.get(20, TimeUnit.SECONDS);
    }

    private static String body(Object[] answer) {
        assertEquals(200, answer[0]);
        return new String((byte[]) answer[1]);
    }

    @Test
    public void readsCallHistoryAndImageMemory() throws Exception {
        DoorStation station = DoorStation.start("21300042");
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
        station.pair(uuid, 1, "admin");
        Credential credential = new Credential();
        credential.setLogin("admin");
        credential.setPassword("admin1234");
        credential.setServerSN("21300042");
        AuthentificationSecureStorage.getInstance().addCredential(credential);
        Rest rest = new Connector(new Server("Front entrance", station.address(), "21300042", Server.TYPE_TJA510)).rest();

        CallHistory[] calls = new Gson().fromJson(body(call(cb -> rest.callhistoryAll(uuid, "21300042", cb))), CallHistory[].class);
        assertEquals(2, calls.length);
        assertEquals(Integer.valueOf(CallHistory.STATUS_CALL_HISTORY_MISSED), calls[0].getStatus());
        assertEquals("Garden gate", calls[1].getCallingOutdoorName());
        assertEquals(404, call(cb -> rest.callhistoryAll("android-unpaired", "21300042", cb))[0]);

        ImageMemory[] archive = new Gson().fromJson(body(call(cb -> rest.imageMemoryUid(uuid, "21300042", cb))), ImageMemory[].class);
        assertEquals(2, archive.length);
        assertEquals("VIDEO", archive[1].getType());
        ImageMemory one = new Gson().fromJson(body(call(cb -> rest.imageMemoryId(102, "21300042", cb))), ImageMemory.class);
        assertEquals("Drive camera", one.getCameraName());

        Object[] thumbnail = call(cb -> rest.imagememoryThumbnail(101, "21300042", cb));
        assertEquals(200, thumbnail[0]);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf((byte[]) thumbnail[1], 2));
        Object[] video = call(cb -> rest.imagememoryMediaFile(102, "21300042", cb));
        assertEquals(200, video[0]);
        assertEquals("ftyp", new String((byte[]) video[1], 4, 4, StandardCharsets.US_ASCII));
    }
}
