/*
 * Reads the saved device from the "server" setting with Gson, or returns null when none is stored;
 * Gson fills the fields directly, so the Server constructor's type mapping is not applied here.
 */
package com.welvera;

import com.google.gson.Gson;
import com.welvera.settings.SettingsManager;

public class ServerSearcher {

    private ServerSearcher() {
    }

    public static Server getServer() {
        if (SettingsManager.getInstance().exist("server")) {
            Gson gson = new Gson();
            Server server = gson.fromJson(SettingsManager.getInstance().getSettingStringValue("server"), Server.class);
            return server;
        }
        return null;
    }

}
