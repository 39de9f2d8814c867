package com.welvera.connector;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    /**
     * Cancels the queued and running calls of the client whose request tag equals tag.
     */
    public static void cancelCallWithTag(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
