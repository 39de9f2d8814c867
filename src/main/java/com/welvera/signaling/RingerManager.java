/*
 * Plays or stops the incoming-call alert according to the device ringer mode. Vibrate mode gives a
 * looping vibration, normal mode a looping sound on the ring stream, and silent mode gives
 * nothing. One shared instance holds the MediaPlayer and a ringing flag, so startRinging and
 * stopRinging act as a pair, and a second start is ignored until a stop clears the flag.
 */
package com.welvera.signaling;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.welvera.settings.SettingsManager;

import timber.log.Timber;

public class RingerManager {

    private MediaPlayer player;
    private RingerState ringerState = RingerState.NOT_RINGING;

    /**
     * volatile, together with the second null check under the lock in getInstance, publishes one
     * instance without locking on every call.
     */
    private static volatile RingerManager instance;

    public static RingerManager getInstance() {
        if (instance == null) {
            synchronized (RingerManager.class) {
                if (instance == null) {
                    instance = new RingerManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void startRinging(Context context) {

        // Returning early while RINGING keeps a second player from being created over the first,
        // which stopRinging could then never release.
        if (context == null || ringerState == RingerState.RINGING) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        int currentRingerMode = audioManager.getRingerMode();
        switch (currentRingerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                Timber.d("Phone is in Silent mode");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Timber.d("Phone is in Vibrate mode");

                // The repeat index 0 makes the pattern loop from its start until cancel is called
                // in stopRinging.
                if (v != null) {
                    // Repeating pattern: 2s vibration, 0.5s pause
                    v.vibrate(new long[]{0, 2000, 500}, 0);
                }

                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Timber.d("Phone is in Normal mode");

                try {
                    player = new MediaPlayer();

                    String sound = SettingsManager.getInstance().getSettingStringValue("sound");
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound);

                    player.setDataSource(context, uri);
                    player.setAudioStreamType(AudioManager.STREAM_RING);
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    // A failure to load or prepare the sound is only printed, and the state still
                    // becomes RINGING below.
                    e.printStackTrace();
                }
                break;
        }

        // The flag is set in every mode, silent included, so any start can be followed by a stop
        // that runs the cleanup.
        ringerState = RingerState.RINGING;
    }

    public void stopRinging(Context context) {

        // A stop without a matching start is ignored.
        if (context == null || ringerState != RingerState.RINGING) {
            return;
        }

        try {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                } finally {
                    // release runs in finally even if stop or reset throws, and clearing the field
                    // keeps a later stop from touching a released player.
                    player.release();

                    player = null;
                }
            }

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.cancel();
            }
        } catch (IllegalStateException e) {
            // The state is reset even after this error, so a later start is not blocked.
            Timber.w(e, "stopRinging failed");
        }

        ringerState = RingerState.NOT_RINGING;
    }
}
