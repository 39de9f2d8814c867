/*
 * Singleton that holds the current call, speaker, open and video states and turns call-state
 * changes into audio settings. setState drives the audio side: an incoming call requests ring
 * focus, switches to ringtone mode and starts the ringer; a call in progress stops the ringer,
 * requests voice focus, enters communication mode and may start Bluetooth SCO; a call ending
 * undoes this and turns the speakerphone off. The open and video states are plain fields with no
 * side effects.
 */
package com.welvera.call;

import android.content.Context;
import android.media.AudioManager;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import com.welvera.network.NetworkUtils;
import com.welvera.signaling.RingerManager;

import timber.log.Timber;

public class CallManager
{
    /**
     * Shared by both focus requests; focus changes are ignored, so losing focus leaves the stored
     * call state unchanged.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
        // nothing to do here !
    };

    //instance of this singleton class
    private static volatile CallManager instance = null;

    private CallState callState;
    private CallStateOpen callStateOpen;
    private CallStateSpeaker callStateSpeaker;
    private CallStateVideo callStateVideo;

    /**
     * Thread-safe instance
     *
     * @return the instance.
     */
    public static CallManager getInstance()
    {
        // Double-checked locking on the volatile field, so only one CallManager is created even
        // when threads race here.
        if (instance == null)
        {
            synchronized (CallManager.class)
            {
                if (instance == null)
                {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private Constructor
     */
    private CallManager()
    {
        // A new manager starts idle: call ended, not open, speaker off, no video.
        callState = CallState.CALL_ENDED;
        callStateOpen = CallStateOpen.NOT_OPEN;
        callStateSpeaker = CallStateSpeaker.OFF;
        callStateVideo = CallStateVideo.NO_VIDEO;
    }

    /**
     * get call state
     *
     * @return call state
     */
    public CallState getState()
    {
        return this.callState;
    }

    /**
     * set call state
     *
     * @param callState the state of the call
     */
    public void setState(Context context, CallState callState)
    {
        // With a null context or no AudioManager nothing happens, not even the stored state
        // changes, so getState keeps returning the previous value.
        if(context != null)
        {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (am != null)
            {
                // Both focus requests are rebuilt on every call: the ring request uses the ring
                // stream and ringtone usage, the call request the voice-call stream and
                // voice-communication usage; each case below uses the one or both it needs.
                AudioAttributesCompat.Builder audioAttributesRing = new AudioAttributesCompat.Builder();
                audioAttributesRing.setLegacyStreamType(AudioManager.STREAM_RING);
                audioAttributesRing.setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH);
                audioAttributesRing.setUsage(AudioAttributesCompat.USAGE_NOTIFICATION_RINGTONE);
                AudioFocusRequestCompat.Builder audioFocusRequestBuilderRing = new AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN);
                audioFocusRequestBuilderRing.setOnAudioFocusChangeListener(afChangeListener);
                audioFocusRequestBuilderRing.setAudioAttributes(audioAttributesRing.build());
                audioFocusRequestBuilderRing.setWillPauseWhenDucked(false);

                AudioAttributesCompat.Builder audioAttributesCall = new AudioAttributesCompat.Builder();
                audioAttributesCall.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
                audioAttributesCall.setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH);
                audioAttributesCall.setUsage(AudioAttributesCompat.USAGE_VOICE_COMMUNICATION);
                AudioFocusRequestCompat.Builder audioFocusRequestBuilderCall = new AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN);
                audioFocusRequestBuilderCall.setOnAudioFocusChangeListener(afChangeListener);
                audioFocusRequestBuilderCall.setAudioAttributes(audioAttributesCall.build());
                audioFocusRequestBuilderCall.setWillPauseWhenDucked(false);

                // The state is stored only here, after the requests are built; a value with no
                // case below only updates this field.
                this.callState = callState;
                Timber.d("TESTTTT CALLSTATE = %s", this.callState);
                switch (this.callState)
                {
                    case INCOMING_CALL:
                        //incoming call
                        AudioManagerCompat.requestAudioFocus(am, audioFocusRequestBuilderRing.build());
                        am.setMode(AudioManager.MODE_RINGTONE);
                        RingerManager.getInstance().startRinging(context);
                        break;
                    case CALL_IN_PROGRESS:
                        //call in progress
                        RingerManager.getInstance().stopRinging(context);
                        AudioManagerCompat.requestAudioFocus(am, audioFocusRequestBuilderCall.build());
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);   
                        NetworkUtils utils = new NetworkUtils();
                        // Bluetooth SCO is started only when NetworkUtils reports that Ethernet is
                        // not connected.
                        if(!utils.isEthernetConnected(context))
                        {
                            am.startBluetoothSco();
                        }
                        break;
                    case CALL_ENDED:
                        //call ended
                        RingerManager.getInstance().stopRinging(context);

                        // Both requests are abandoned because either may be held: ring focus if
                        // the call ended while ringing, and ring and voice focus if it was
                        // answered first.
                        AudioManagerCompat.abandonAudioFocusRequest(am, audioFocusRequestBuilderRing.build());
                        AudioManagerCompat.abandonAudioFocusRequest(am, audioFocusRequestBuilderCall.build());

                        am.setMode(AudioManager.MODE_NORMAL);
                        // The speaker is reset while SCO is still on, and changeSpeakerMode leaves
                        // the speakerphone unchanged when SCO or a wired headset is active.
                        setStateSpeaker(context, CallStateSpeaker.OFF);
                        am.stopBluetoothSco();
                        break;
                }
            }
        }
    }

    /**
     * get the state of the speaker
     *
     * @return the state of the speaker
     */
    public CallStateSpeaker getStateSpeaker()
    {
        return this.callStateSpeaker;
    }

    /**
     * set the state of the speaker
     *
     * @param callStateSpeaker the state of the speaker
     */
    public void setStateSpeaker(Context context, CallStateSpeaker callStateSpeaker)
    {
        // The requested state is recorded even when changeSpeakerMode changes nothing, e.g. ON
        // with a wired headset plugged in stores ON but leaves the speakerphone as it was.
        this.callStateSpeaker = callStateSpeaker;

        switch (this.callStateSpeaker)
        {
            case OFF:
                changeSpeakerMode(context, CallStateSpeaker.OFF);
                break;
            case ON:
                changeSpeakerMode(context, CallStateSpeaker.ON);
                break;
        }
    }

    public CallStateOpen getStateOpen()
    {
        return callStateOpen;
    }

    public void setStateOpen(CallStateOpen callStateOpen)
    {
        this.callStateOpen = callStateOpen;
    }

    public CallStateVideo getStateVideo()
    {
        return callStateVideo;
    }

    public void setStateVideo(CallStateVideo callStateVideo)
    {
        this.callStateVideo = callStateVideo;
    }

    private void changeSpeakerMode(Context context, CallStateSpeaker speakerMode)
    {
        if (context != null)
        {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null)
            {
                // The speakerphone is switched only when audio is going neither to a Bluetooth SCO
                // link nor to a wired headset.
                if (!am.isBluetoothScoOn() && !am.isWiredHeadsetOn())
                {
                    am.setSpeakerphoneOn(speakerMode == CallStateSpeaker.ON);
                }
            }
        }
    }
}
