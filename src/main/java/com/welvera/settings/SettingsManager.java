package com.welvera.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app settings, kept in SharedPreferences. init must run before any other
 * call; later calls keep the first store. Absent keys read as "", 0 or false.
 */
public class SettingsManager
{
    private static final String PREFERENCES_NAME = "settings";

    //instance of this singleton class
    private static volatile SettingsManager instance = null;

    private SharedPreferences preferences = null;

    /**
     * Thread-safe instance
     *
     * @return the instance.
     */
    public static SettingsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (SettingsManager.class)
            {
                if (instance == null)
                {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private SettingsManager()
    {
    }

    public void init(Context context)
    {
        if (preferences == null)
        {
            preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
    }

    public boolean exist(String key)
    {
        return preferences.contains(key);
    }

    public void remove(String key)
    {
        preferences.edit().remove(key).apply();
    }

    public String getSettingStringValue(String key)
    {
        return preferences.getString(key, "");
    }

    public void setSettingStringValue(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public int getSettingIntValue(String key)
    {
        return preferences.getInt(key, 0);
    }

    public void setSettingIntValue(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getSettingBooleanValue(String key)
    {
        return preferences.getBoolean(key, false);
    }

    public void setSettingBooleanValue(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }
}
