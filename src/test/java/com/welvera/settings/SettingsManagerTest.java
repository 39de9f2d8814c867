package com.welvera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.AppTest;

public class SettingsManagerTest extends AppTest {

    @Test
    public void absentKeysReadAsEmptyZeroOrFalseAndStoredValuesReadBack() {
        SettingsManager settings = SettingsManager.getInstance();
        assertTrue(settings.getSettingStringValue("uuid").startsWith("android-"));
        assertFalse(settings.exist("server"));
        assertEquals("", settings.getSettingStringValue("server"));
        assertEquals(0, settings.getSettingIntValue("notification"));
        assertFalse(settings.getSettingBooleanValue("rgpdAccepted"));

        settings.setSettingStringValue("remoteaccess", "false");
        settings.setSettingIntValue("notification", 1);
        settings.setSettingBooleanValue("rgpdAccepted", true);
        assertEquals("false", settings.getSettingStringValue("remoteaccess"));
        assertEquals(1, settings.getSettingIntValue("notification"));
        assertTrue(settings.getSettingBooleanValue("rgpdAccepted"));

        settings.remove("remoteaccess");
        assertFalse(settings.exist("remoteaccess"));
    }
}
