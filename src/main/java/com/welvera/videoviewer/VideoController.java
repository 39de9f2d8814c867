/*
 * Singleton that drives a native GStreamer playback pipeline through JNI and reports video state
 * as local broadcasts. The static block loads the native libraries and caches callback IDs once
 * per class load. The calls are meant to run in this order: init with a context, setVideoUrl, then
 * videoInit with a SurfaceView. videoInit builds the pipeline if none exists and attaches
 * SurfaceCallback, which hands the surface to native code on change and tears everything down on
 * destroy. Native code reports pipeline states through setMessage. READY restarts playback,
 * PLAYING broadcasts "video" and requests a camera sync over REST, and errors broadcast "no_video"
 * and schedule a retry one second later.
 */
package com.welvera.videoviewer;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.settings.SettingsManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.freedesktop.gstreamer.GStreamer;

import timber.log.Timber;

public class VideoController {

    public static final String VIDEO_EVENT = "video_event";
    public static final String VIDEO_STATE = "video_state";
    private volatile static VideoController instance;
    private Context context;
    private String videoUrl;
    private long native_custom_data;
    private SurfaceHolder vidHolder;
    private SurfaceCallback surfaceCallback = new SurfaceCallback();
    private boolean isInit = false;
    /**
     * True while no native pipeline exists; videoInit builds one only then, and finalise and
     * surfaceDestroyed set it back to true.
     */
    private boolean isfinalise = true;
    private boolean surfaceCreated = false;
    /**
     * Set by the error retry so that the next READY state is ignored once instead of restarting
     * playback again.
     */
    private boolean tryReplay = false;
    /**
     * Set when the stream fails, so the next PLAYING state asks for a forced camera sync rather
     * than a normal one.
     */
    private boolean fail = false;

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }


    /**
     * The context is replaced on every call because the broadcasts need it, but GStreamer is
     * initialized only once. If initialization throws, isInit stays false and the next call tries
     * again.
     */
    public void init(Context context) {
        this.context = context;
        if (!isInit) {
            try {
                GStreamer.init(context);
                isInit = true;
            } catch (Exception e) {
                Timber.w(e, "onCreate: try to init gstreamer ");
            }
        }
    }

    public void setVideoUrl(String urlvideo) {
        this.videoUrl = urlvideo;
    }

    /**
     * On the first call vidHolder is still null, so removeCallback throws and the catch logs it.
     * After that, the callback is moved from the old holder to the new one, so only one surface
     * drives the pipeline.
     */
    public void videoInit(SurfaceView Vidsurface, boolean split) {
        if (isfinalise) {
            nativeInit(split);
            isfinalise = false;
        }
        try {
            vidHolder.removeCallback(surfaceCallback);
        } catch (Exception e) {
            Timber.w(e, "videoInit: no callback to remove");
        }
        vidHolder = Vidsurface.getHolder();
        vidHolder.addCallback(surfaceCallback);
    }

    public void setUriInNative() {
        // Without a URL nothing is sent to native code.
        if (videoUrl != null) {
            Timber.d("setUriInNative: " + videoUrl );
            this.nativeSetUri(videoUrl);
        }
    }

    public void setsurface() {
        if (vidHolder != null)
            this.nativeSurfaceInit(vidHolder.getSurface());
    }

    public void play() {
        this.nativePlay();
    }

    public void pause() {
        this.nativePause();
    }


    /**
     * Pauses before destroying the pipeline and the surface. Resetting isfinalise makes the next
     * videoInit rebuild the pipeline.
     */
    public void finalise() {
        this.nativePause();
        this.nativeFinalize();
        this.nativeSurfaceFinalize();
        isInit = false;
        isfinalise=true;
    }

    public void seekToMillisecond(int millisecond) {
        this.nativeSetPosition(millisecond);
    }

    // Called from native code with pipeline state and error messages
    private void setMessage(final String message) {
        Timber.d("setMessage: " + message);
            // The Runnable is invoked directly with run(), so it executes at once on the thread
            // that called setMessage and not on another thread.
            if ("State changed to READY".equals(message)) {
                new Runnable() {
                    @Override
                    public void run() {
                        // After an error retry the READY state is consumed once and resets the
                        // flag. Otherwise the URI is reapplied and the pipeline is paused and
                        // played to restart it.
                        if(tryReplay)
                            tryReplay=false;
                        else {
                            setUriInNative();
                            nativePause();
                            nativePlay();
                        }
                    }
                }.run();

            }

        if ("State changed to PLAYING".equals(message)) {
            Timber.d("setMessage: Video came back");
            if (fail) {
                Connector connector = new Connector(ServerSearcher.getServer());
                connector.rest().getCurrentCameraSynchForced(SettingsManager.getInstance().getSettingStringValue("uuid"));
                fail=false;
            } else {
                Connector connector = new Connector(ServerSearcher.getServer());
                connector.rest().getCurrentCameraSynch(SettingsManager.getInstance().getSettingStringValue("uuid"));
            }

            Intent intent = new Intent(VIDEO_EVENT);
            intent.putExtra(VIDEO_STATE, "video");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        // A substring match because error messages carry further detail after this prefix.
        if (message.contains("Error received from element")) {
            Timber.d("setMessage: problem with video flow");
            fail=true;
            Intent intent = new Intent(VIDEO_EVENT);
            intent.putExtra(VIDEO_STATE, "no_video");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // A new Timer is made for each error, and it cancels itself after its single run so
            // its thread ends.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Set before reapplying the URI so that a READY state reported during the
                    // retry does not start a second restart in setMessage.
                    tryReplay=true;
                    setUriInNative();
                    nativePlay();

                    Timber.d("setMessage: nativePlay");
                    timer.cancel();
                }
            }, 1000);
        }


    }

    static { // called one time
        // The libraries must be loaded before nativeClassInit, since that native method lives in
        // them.
        System.loadLibrary("c++_shared");
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("gstreamernative");
        nativeClassInit();
    }

    // Methods implemented in the gstreamernative library.
    private native void nativeInit(boolean split);     // Initialize native code, build pipeline, etc

    private native void nativeSetUri(String uri);


    private native void nativeSetUriCredential(String uri, String username, String password);


    private native void nativeFinalize(); // Destroy pipeline and other native data structures

    private native void nativePlay();      // Set pipeline to PLAYING

    private native void nativePause();     // Set pipeline to PAUSED


    private native void nativeSetPosition(int milliseconds); // Seek to the indicated position, in milliseconds


    private native static boolean nativeClassInit(); // Initialize native class: cache Method IDs for callbacks


    private native void nativeSurfaceInit(Object surface);

    private native void nativeSurfaceFinalize();


    // The native code calls some Java methods through these callbacks.

    // Called when GStreamer is done initializing; nothing to do here
    private void onGStreamerInitialized() { }


    // Called with the current playback position and duration; not used
    private void setCurrentPosition(int millisec, int dur) {
    }

    // Called when the media size changes; not used
    private void onMediaSizeChanged(int width, int height) {
    }


    private class SurfaceCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            Timber.d("surfaceCreated: ");
        }

        // Called when surface size changes
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Timber.d("surfaceChanged: ");
            // EGL is initialized on the default display before the surface is passed to native
            // code on each size change.
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            egl.eglInitialize(dpy, null);
            // Uses the stored vidHolder rather than the holder argument, which is the same object
            // while videoInit has registered this callback on it.
            nativeSurfaceInit(vidHolder.getSurface());
            surfaceCreated = true;
        }

        // Called when surface is destroyed
        public void surfaceDestroyed(SurfaceHolder holder) {
            Timber.d("surfaceDestroyed: ");
            // Runs the same teardown as finalise and also clears surfaceCreated, so a new surface
            // needs videoInit to build the pipeline again.
            nativePause();
            nativeFinalize();
            nativeSurfaceFinalize();
            isInit = false;
            isfinalise = true;
            surfaceCreated = false;
        }
    }

}
