/*
 * Turns push broadcasts into call notifications for the doorphone app. onReceive first applies the
 * timed mute setting, then deletes idle per-call channels, then dispatches on the numeric "type"
 * extra: 0 incoming call, 1 someone answered, 2 missed call, 7 floor call. When a call is already
 * active, a second caller's data is kept in the *2 fields and a "waiting" notification is shown. A
 * WaitForLaunchNewIncomingCall task then polls CallManager until the state is CALL_ENDED and
 * replays incomingCall 3 s later, unless the "someoneAnswered" setting was set meanwhile. Missed
 * calls update a counter and an id list in SettingsManager, and the first one with a thumbnail is
 * fetched over REST before its notification is posted; subclasses supply onIncomingCall and
 * onSomeoneAnswered.
 */
package com.welvera.notifications;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.authentification.Credential;
import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.call.CallStateVideo;
import com.welvera.call.IncomingCaller;
import com.welvera.connector.Connector;
import com.welvera.connector.InterfaceWebsocketToNotification;
import com.welvera.doorphone.ElcomAccessApplication;
import com.welvera.mainview.ISS300MainActivity;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;
import com.welvera.videomanager.VideoManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Handles the receiving and displaying of the notifications, on top of the usual notification handling system.
 */
public abstract class BaseNotificationsBroadcastReceiver extends BroadcastReceiver implements InterfaceWebsocketToNotification {

    /**
     * A prefix, not a full id: simpleNotificationIncoming appends the current epoch second, so
     * each incoming call gets a fresh channel that carries the current "sound" setting, since
     * Android keeps a channel's sound once created; onReceive deletes idle channels whose id
     * contains this prefix.
     */
    public static final String CHANNEL_ID_INCOMMING= "incomming_channel";
    /**
     * One fixed channel shared by the answered, waiting, floor-call and missed-call notifications;
     * created by createDefautNotificationChannel.
     */
    public static final String CHANNEL_ID_NORMAL = "simple_notification_channel";
    /**
     * Incoming-call extras (localIP, caller, callerId, ringing, video), filled by incomingCall
     * before the notification or subclass hook runs, and merged into the content intent by
     * simpleNotificationIncoming.
     */
    protected Bundle b;
    /**
     * Reassigned from the system service by each method that posts a notification; the delayed
     * cancel in notificationIncomingWait reads whatever this field holds 8 s later.
     */
    private NotificationManager mNotificationManager;
    /**
     * callerName2, callerId2, hasVideo2 and localIp2 hold a caller who rang while a call was in
     * progress; checkIncomingCall writes them, and the waiter task reads them after that call
     * ends.
     */
    String callerName2;
    int callerId2;
    boolean hasVideo2;
    String localIp2;
    boolean notifInWait;
    /**
     * Static, so every receiver instance shares it; each new waiter overwrites it in its
     * constructor, and only the waiter still stored here rings in onPostExecute.
     */
    private static WaitForLaunchNewIncomingCall latestWait;
    /**
     * Values compared with ProvisionningSearcher.getOutDoorAudioVideo in incomingCall; they are
     * boxed, so comparison goes through equals.
     */
    public static final Integer AUDIO = 0;
    public static final Integer AUDIOVIDEO = 1;

    /**
     * Builds a high-importance channel with the configured sound, a red light and vibration; below
     * API 26 it does nothing, and the settings on the notification builder apply instead. Called
     * with a timestamped id just before the incoming notification is posted.
     */
    public static void createIncommingNotificationChannel(Context context, String channelId) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        Timber.d("Dans createNotificationChannel: with ID '" + channelId + "'");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);

            // The sound is read from settings at channel creation, so a later change of the
            // "sound" setting only reaches channels created afterwards.
            Uri incomingCallSound = getSound(context);

            // Set up custom sound.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Set up LED
            channel.enableLights(true);
            // The vibration pattern below is read as 1 s delay, 1 s vibrate, 1 s pause, 1 s
            // vibrate, 1 s pause.
            channel.setLightColor(Color.RED);

            //set up vibration
            channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});

            // Channel sound needs AudioAttributes; notification usage with sonification content is
            // set above.
            channel.setSound(incomingCallSound, audioAttributes);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Always uses CHANNEL_ID_NORMAL with lights and the platform's default sound; calling it again
     * with the same id does not create a second channel, so missCall can call it on every missed
     * call.
     */
    public static void createDefautNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        Timber.d("Dans createNotificationChannel: with ID '" + CHANNEL_ID_NORMAL + "'");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_NORMAL, name, importance);

            // Set up LED
            channel.enableLights(true);
            channel.setLightColor(Color.RED);


            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    private static Uri getSound(Context context) {
        String sound = SettingsManager.getInstance().getSettingStringValue("sound");
        String packageName = context.getPackageName();
        Uri incomingCallSound = Uri.parse("android.resource://" + packageName + "/raw/" + sound);
        return incomingCallSound;
    }

    /**
     * Scans this app's status-bar notifications for one posted on the given channel id; it is only
     * called inside the API 26+ branch of onReceive, where getActiveNotifications is available.
     */
    private static boolean hasActiveNotification(NotificationManager notificationManager, String channelId) {
        for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            if (channelId.equals(NotificationCompat.getChannelId(sbn.getNotification()))) {
                return true;
            }
        }
        return false;
    }


    /**
     * A missing or non-numeric "type" extra leaves type at -1, which falls to the default case and
     * only logs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.d("NOTIFICATION RECEIVED");
        int type = -1;

        try {
            type = Integer.parseInt(intent.getStringExtra("type"));
        } catch (Exception e) {
            //ignore
        }

        // A "notification" value of 0 means muted. A "notif_until_time" of "0" mutes with no end;
        // any other value is read as an epoch-millisecond deadline. Once now is past it, e.g.
        // deadline 1000 and now 2000, notifications are switched back on and handling continues;
        // an unparsable value stays 0 and so re-enables at once.
        if(SettingsManager.getInstance().getSettingIntValue("notification") == 0){

            String notif_until_time = SettingsManager.getInstance().getSettingStringValue("notif_until_time");
            if("0".equals(notif_until_time)){
                Timber.d("onReceive: type %s", type);
                Timber.d("Notification disable ");
                return;
            }
            long nowTime = System.currentTimeMillis();
            long notifUntilTime = 0;
            try{
                notifUntilTime = Long.parseLong(notif_until_time);
            } catch (Exception e) {
                Timber.w(e, "Cannot parse notif_time_until1");
            }

            if(nowTime > notifUntilTime){
                SettingsManager.getInstance().setSettingIntValue("notification", 1);
            }else{
                Timber.d("onReceive: type %s", type);
                Timber.d("Notification disable ");
                return;
            }

        }

        Timber.d("onReceive: type %s", type);

        // Every channel whose id contains CHANNEL_ID_INCOMMING and has no notification showing is
        // deleted on each broadcast, before the switch runs. This stops the per-call timestamped channels from piling up. The
        // next incoming notification then recreates its own channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if(notificationManager!=null) {
                List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
                for (int i = 0; channelList!=null && i < channelList.size(); i++) {
                    if (channelList.get(i).getId().contains(CHANNEL_ID_INCOMMING)
                            && !hasActiveNotification(notificationManager, channelList.get(i).getId())) {
                        Timber.d("Channel de notification = %s", channelList.get(i).getId());
                        notificationManager.deleteNotificationChannel(channelList.get(i).getId());
                    }
                }
            }
        }


        // Types 0 and 2 take the type only for logging; types 1 and 7 need no extras beyond
        // callerId for type 1.
        switch (type) {
            case 0:

                checkIncomingCall(context, intent, type);
                break;
            case 1:
                checkSomeoneAnswered(context, intent);
                break;
            case 2:

                checkMissedCall(context, intent, type);
                break;
            case 7:
                notificationFloorCall(context);
                break;
            default:
                Timber.d("onReceive: unknow type: %s", type);
                break;
        }
    }

    @Override
    public void checkIncomingCall(Context context, Intent m, int type) {
        // Clearing this flag lets a waiter started for this call ring later; someoneAnswered sets
        // it back to 1.
        SettingsManager.getInstance().setSettingIntValue("someoneAnswered", 0);
        notifInWait = false;
        Timber.d("checkIncomingCall: incomingCall ");
        // All four extras must be present, or nothing happens but a log line; callerId falls back
        // to -1 and hasVideo to false when they don't parse.
        if (m.hasExtra("callerName") && m.hasExtra("callerId") && m.hasExtra("hasVideo") && m.hasExtra("localIp")) {
            String callerName = m.getStringExtra("callerName");

            int callerId = -1;
            try {
                callerId = Integer.parseInt(m.getStringExtra("callerId"));
            } catch (Exception e) {
                //ignore
            }

            boolean hasVideo = false;
            try {
                if (Integer.parseInt(m.getStringExtra("hasVideo")) == 1) {
                    hasVideo = true;
                }
            } catch (Exception e) {
                //ignore
            }

            String localIp = m.getStringExtra("localIp");

            // A second caller: a call is still active, this push names a different caller than
            // IncomingCaller, and the id is not 999.
            if (!CallManager.getInstance().getState().equals(CallState.CALL_ENDED) &&
                    IncomingCaller.getInstance().getCallerId() != callerId && callerId != 999) {
                // Double call notification
                Timber.d("onMessage: notification double call");
                // While the active call is not yet in progress, the new caller is only forwarded
                // in-process as a TAG_NOTIF_INCOMING local broadcast, and no notification is
                // posted.
                if (!CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
                    Intent broadcastIntent = new Intent("TAG_NOTIF_INCOMING");
                    broadcastIntent.putExtra("localIP", localIp);
                    broadcastIntent.putExtra("caller", callerName);
                    broadcastIntent.putExtra("callerId", callerId);
                    broadcastIntent.putExtra("ringing", true);
                    broadcastIntent.putExtra("video", hasVideo);
                    broadcaster.sendBroadcast(broadcastIntent);
                } else if (CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
                    // With the app in front, it is still treated as background when CallActivity
                    // is the base of a running task.
                    boolean appIsInBackground = appInBackOrNot(context);

                    if (!appIsInBackground) {
                        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(10);
                        // The last task checked decides unless CallActivity is first, e.g. [Call,
                        // Main] breaks at i=0 with true, [Main, Call] ends true, and [Call, Main,
                        // Other] ends false.
                        for (int i = 0; i < task.size(); i++) {
                            if (task.get(i).baseActivity.getClassName().equals("com.welvera.mainview.CallActivity")) {
                                appIsInBackground = true;
                                if (i == 0) {
                                    break;
                                }
                            } else {
                                appIsInBackground = false;
                            }
                        }

                        // The second caller is stored, the waiting notification is shown, and a
                        // waiter is started that rings this caller once the current call ends.
                        if (appIsInBackground) {
                            callerName2 = m.getStringExtra("callerName");
                            try {
                                callerId2 = Integer.parseInt(m.getStringExtra("callerId"));
                            } catch (Exception e) {
                                callerId2 = -1;
                            }

                            try {
                                hasVideo2 = Integer.parseInt(m.getStringExtra("hasVideo")) == 1;
                            } catch (Exception e) {
                                hasVideo2 = false;
                            }

                            localIp2 = m.getStringExtra("localIp");
                            notificationIncomingWait(context);
                            WaitForLaunchNewIncomingCall waitForLaunchNewIncomingCall = new WaitForLaunchNewIncomingCall(context);
                            waitForLaunchNewIncomingCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // App in front and not on the call screen: only the short waiting
                            // notification, with no waiter, so this caller is not replayed.
                            notificationIncomingWait(context);
                        }
                    } else {
                        // App in background or device locked: same storing and waiting as above.
                        callerName2 = m.getStringExtra("callerName");
                        try {
                            callerId2 = Integer.parseInt(m.getStringExtra("callerId"));
                        } catch (Exception e) {
                            callerId2 = -1;
                        }

                        try {
                            hasVideo2 = Integer.parseInt(m.getStringExtra("hasVideo")) == 1;
                        } catch (Exception e) {
                            hasVideo2 = false;
                        }

                        localIp2 = m.getStringExtra("localIp");
                        notificationIncomingWait(context);
                        WaitForLaunchNewIncomingCall waitForLaunchNewIncomingCall = new WaitForLaunchNewIncomingCall(context);
                        waitForLaunchNewIncomingCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    notificationIncomingWait(context);
                }

            } else if (CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
                if (appInBackOrNot(context)) {
                    callerName2 = m.getStringExtra("callerName");
                    try {
                        callerId2 = Integer.parseInt(m.getStringExtra("callerId"));
                    } catch (Exception e) {
                        callerId2 = -1;
                    }

                    try {
                        hasVideo2 = Integer.parseInt(m.getStringExtra("hasVideo")) == 1;
                    } catch (Exception e) {
                        hasVideo2 = false;
                    }

                    localIp2 = m.getStringExtra("localIp");
                    notificationIncomingWait(context);
                    WaitForLaunchNewIncomingCall waitForLaunchNewIncomingCall = new WaitForLaunchNewIncomingCall(context);
                    waitForLaunchNewIncomingCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Reached when the call state is CALL_ENDED, or when the caller matches the
                // current one or is 999 and no call is in progress.
                incomingCall(context, callerName, callerId, hasVideo, localIp);
            }
        } else {
            Timber.d("onReceive: failed to get fields. type: %s", type);
        }
    }

    @Override
    public void checkMissedCall(Context context, Intent m, int type) {
        // Needs the same four extras as an incoming call, though only callerName is used;
        // callHistoryId may be null, and an unparsable thumbnailId leaves null, which skips the
        // image fetch.
        if (m.hasExtra("callerName") && m.hasExtra("callerId") && m.hasExtra("hasVideo") && m.hasExtra("localIp")) {
            String callerName = m.getStringExtra("callerName");
            String callHistoryId = m.getStringExtra("callHistoryId");

            Integer thumbnailId = null;
            if (m.hasExtra("thumbnailId")) {
                try {
                    thumbnailId = Integer.parseInt(m.getStringExtra("thumbnailId"));
                } catch (Exception e) {
                    //ignore
                }
            }

            missCall(context, callerName, thumbnailId, callHistoryId);

        } else {
            Timber.d("onReceive: failed to get fields. type: %s", type);
        }
    }

    /**
     * The content intent opens ISS300MainActivity or MainActivity by server type, carrying
     * callactivity=true plus b. The later setFlags replaces the SINGLE_TOP flag added first, so
     * the activity starts in a new, cleared task.
     */
    protected void simpleNotificationIncoming(Context context, String callerName) {

        Server server = ServerSearcher.getServer();
        Bundle bundle = new Bundle();
        bundle.putBoolean("callactivity", true);


        Intent notificationIntent;
        if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            notificationIntent = new Intent(context, ISS300MainActivity.class);
        } else {
            notificationIntent = new Intent(context, MainActivity.class);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtras(bundle);
        // b must have been assigned before this call; incomingCall fills it just before calling
        // here.
        notificationIntent.putExtras(b);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT: PendingIntents for the same activity class in
        // this file resolve to one shared PendingIntent, and the newest extras replace the older
        // ones.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri incomingCallSound = getSound(context);
        // E.g. at epoch second 1234 the id is "incomming_channel1234"; two calls in the same
        // second share one channel.
        String ts = CHANNEL_ID_INCOMMING + System.currentTimeMillis() / 1000;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, ts);

        int priority = NotificationCompat.PRIORITY_HIGH;
        mBuilder.setPriority(priority);

        mBuilder.setCategory(Notification.CATEGORY_CALL);

        mBuilder.setSmallIcon(R.drawable.ic_notification3) // notification icon
                .setContentTitle(context.getString(R.string.Call_state_calling) + " : " + callerName)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setColor(ContextCompat.getColor(context, R.color.doorphone_blue))
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.YELLOW, 500, 5000)
                .setSound(incomingCallSound);
        Notification n = mBuilder.build();

        // The channel must exist before notify on API 26+; building the notification first is
        // fine, because only the id is stored in it.
        createIncommingNotificationChannel(context, ts);

        // Uses NOTIFICATION_ID, the same id as the answered and missed-call notifications, which
        // therefore replace this one.
        mNotificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID, n);

        // Marks an incoming notification as shown; missCall resets it to 0.
        SettingsManager.getInstance().setSettingIntValue("notif_in_progress", 1);
    }

    /**
     * Replaces the incoming-call notification, sharing NOTIFICATION_ID, with a "someone answered"
     * one on the normal channel; the tap opens the activity chosen by server type.
     */
    protected void simpleNotificationSomeoneAnswered(Context context) {

        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);

        Server server = ServerSearcher.getServer();
        Bundle bundle = new Bundle();

        Intent notificationIntent;
        if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            notificationIntent = new Intent(context, ISS300MainActivity.class);
        } else {
            notificationIntent = new Intent(context, MainActivity.class);
        }


        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID_NORMAL)
                        .setSmallIcon(R.drawable.ic_notification3) // notification icon
                        .setColor(ContextCompat.getColor(context, R.color.doorphone_blue))
                        .setContentTitle(context.getString(R.string.Notification_someone_answered));

        int priority = NotificationCompat.PRIORITY_HIGH;

        mBuilder.setPriority(priority);

        mBuilder.setContentIntent(contentIntent);
        Notification n = mBuilder.build();

        // LED fields set directly on the built Notification: cyan (alpha FF, red 00, green FF,
        // blue FF), on for 750 ms and off for 500 ms; on API 26+ the channel settings govern
        // lights instead.
        n.ledARGB = 0xFF00FFFF;
        n.ledOnMS = 750; //Turning on.
        n.ledOffMS = 500; //Turning off.

        n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;

        mBuilder.setPriority(priority);

        mNotificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID, n);


    }


    /**
     * OkHttp callback for the missed-call thumbnail; it runs on OkHttp's thread and posts either
     * the image notification or the text fallback with the stored count.
     */
    private class CallBackGetImageMemoryThumbnail implements Callback {

        private final String callerName;
        private final Context context;

        public CallBackGetImageMemoryThumbnail(String callerName, Context context) {
            this.callerName = callerName;
            this.context = context;
        }


        @Override
        public void onFailure(Call call, IOException e) {
            Timber.w(e, "imagememoryThumbnail for notif failed");
            int nbNotif = SettingsManager.getInstance().getSettingIntValue("nb_notification");
            sendNotification(context, callerName, nbNotif);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Non-200 responses are closed here; on 200, body().bytes() reads and closes the body.
            int statusCode = response.code();
            if (statusCode != 200) {
                response.close();
            }


            // A 304 reply logs only, so no missed-call notification is posted for it.
            if (statusCode == 304) {
                Timber.d("imagememoryThumbnail : success en 304");
            } else if (statusCode == 200) {
                byte[] bytes = response.body().bytes();

                Timber.d("imagememoryThumbnail for notif : success en 200" + bytes);

                // decodeByteArray returns null when the bytes are not a decodable image, and that
                // null is passed on as the large icon.
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                sendNotificationWithImage(context, callerName, bm);

            } else if (statusCode == 500) {
                Timber.d("imagememoryThumbnail  for notif : fail with 500");
                int nbNotif = SettingsManager.getInstance().getSettingIntValue("nb_notification");
                sendNotification(context, callerName, nbNotif);
            } else {
                int nbNotif = SettingsManager.getInstance().getSettingIntValue("nb_notification");
                sendNotification(context, callerName, nbNotif);
                Timber.d("failed when imagememoryThumbnail for notif (code:" + statusCode + ")");
            }
        }
    }

    /**
     * Hook for non-ISS300 servers, called after the screen wake with b already filled.
     */
    protected abstract void onIncomingCall(Context context, String callerName);

    /**
     * Hook run after the answered notification is posted.
     */
    protected abstract void onSomeoneAnswered(Context context);


    /**
     * Posts a "waiting for 2nd call" notification under NOTIFICATION_ID_DOUBLE_CALL, first
     * cancelling any earlier one; the tap passes waitIncoming=true.
     */
    private void notificationIncomingWait(Context context) {
        Intent notificationIntent;
        if (ServerSearcher.getServer().getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            notificationIntent = new Intent(context, ISS300MainActivity.class);
        } else {
            notificationIntent = new Intent(context, MainActivity.class);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("waitIncoming", true);
        notificationIntent.putExtras(bundle);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_DOUBLE_CALL);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID_NORMAL)
                        .setSmallIcon(R.drawable.ic_notification3) // notification icon
                        .setColor(ContextCompat.getColor(context, R.color.doorphone_blue))
                        .setContentTitle(context.getResources().getString(R.string.waiting_2nd_call));
        int priority = NotificationCompat.PRIORITY_HIGH;

        mBuilder.setPriority(priority);

        mBuilder.setContentIntent(contentIntent);
        Notification n = mBuilder.build();

        n.ledARGB = 0xFF00FFFF;
        n.ledOnMS = 750; //Turning on.
        n.ledOffMS = 500; //Turning off.

        n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
        mBuilder.setPriority(priority);

        mNotificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID_DOUBLE_CALL, n);
        // new Handler() binds to the calling thread's Looper; callers here run in onReceive, so
        // the cancel after 8000 ms is posted to the main thread.
        new Handler().postDelayed(() -> {
            mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_DOUBLE_CALL);
        }, 8000);

    }

    /**
     * Always opens MainActivity with floorcall=true, whatever the server type; its own id keeps it
     * from replacing call notifications.
     */
    private void notificationFloorCall(Context context) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("floorcall", true);
        notificationIntent.putExtras(bundle);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_FLOORCALL);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID_NORMAL)
                        .setSmallIcon(R.drawable.ic_notification3) // notification icon
                        .setColor(ContextCompat.getColor(context, R.color.doorphone_blue))
                        .setContentTitle(context.getResources().getString(R.string.floor_call));
        int priority = NotificationCompat.PRIORITY_HIGH;

        mBuilder.setPriority(priority);

        mBuilder.setContentIntent(contentIntent);
        Notification n = mBuilder.build();

        n.ledARGB = 0xFF00FFFF;
        n.ledOnMS = 750; //Turning on.
        n.ledOffMS = 500; //Turning off.

        n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
        mBuilder.setPriority(priority);

        mNotificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID_FLOORCALL, n);

    }


    /**
     * A locked keyguard counts as background even when the app's activity is in front; otherwise
     * ElcomAccessApplication decides.
     */
    private boolean appInBackOrNot(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            return true;
        } else {
            boolean isAppIsInBackground = ElcomAccessApplication.isAppIsInBackground(context);
            return isAppIsInBackground;
        }

    }

    /**
     * Acts only when the app is in the background or locked, and only for a caller id that
     * ProvisionningSearcher knows; anything else is dropped silently.
     */
    private void incomingCall(Context context, String callerName, int callerId, boolean hasVideo, String localIp) {
        Timber.d("incomingCall: ");
        if (appInBackOrNot(context)) { // Si l'application est en arriere-plan
            b = new Bundle();
            if (ProvisionningSearcher.getCalledElementBySipId(callerId) != null) {
                // Provisioning value 0 gives NO_VIDEO, 1 or null gives VIDEO, and any other value
                // leaves the video state unchanged.
                Integer audioOrVideo = ProvisionningSearcher.getOutDoorAudioVideo(callerId);
                if (audioOrVideo != null) {
                    if (audioOrVideo.equals(AUDIO)) {
                        CallManager.getInstance().setStateVideo(CallStateVideo.NO_VIDEO);
                    } else if (audioOrVideo.equals(AUDIOVIDEO)) {
                        CallManager.getInstance().setStateVideo(CallStateVideo.VIDEO);
                    }
                } else {
                    CallManager.getInstance().setStateVideo(CallStateVideo.VIDEO);
                }
                IncomingCaller.getInstance().setCallerId(callerId);
                String nameSIP = ProvisionningSearcher.getNameSipIN(callerId);
                // IncomingCaller gets the provisioned SIP name, while the notification and b use
                // the name from the push.
                IncomingCaller.getInstance().setCallerName(nameSIP);

                b.putString("localIP", localIp);
                b.putString("caller", callerName);
                b.putInt("callerId", callerId);
                b.putBoolean("ringing", true);
                b.putBoolean("video", hasVideo);


                // ISS300 servers get this class's own incoming notification; others go to the
                // subclass hook; both wake the screen first.
                if ("urn:schemas-elcom-de:device:iss-300:1".equals(ServerSearcher.getServer().getServerType())) {
                    wakeupScreen(context);
                    simpleNotificationIncoming(context, callerName);
                } else {
                    wakeupScreen(context);
                    onIncomingCall(context, callerName);
                }
            }
        }
    }


    /**
     * Only when the screen is off: a bright-screen lock that forces wake-up and a partial CPU
     * lock, each released automatically after 5000 ms; ON_AFTER_RELEASE keeps the screen on
     * briefly after release.
     */
    private void wakeupScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        Boolean screenOn = pm.isInteractive();
        Timber.d("screen on.................................%s", screenOn);
        if (!screenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "elcomaccess:app");
            wl.acquire(5000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "elcomaccess:cpu");
            wl_cpu.acquire(5000);
        }
    }

    /**
     * Setting the flag first means a waiting WaitForLaunchNewIncomingCall sees it in its delayed
     * check and does not ring.
     */
    private void someoneAnswered(Context context) {

        Timber.d("someoneAnswered: ");

        SettingsManager.getInstance().setSettingIntValue("someoneAnswered", 1);
        simpleNotificationSomeoneAnswered(context);
        onSomeoneAnswered(context);

    }


    /**
     * E.g. a stored count of 2 becomes 3, and list "12," plus history id 15 becomes "12,15,"; a
     * null id appends "null,". TAG_REFRESH_NOTIF tells in-app screens to reload.
     */
    private void missCall(Context context, String callerName, Integer thumbnailId, String callHistoryId) {
        Timber.d("missCall: ");

        SettingsManager.getInstance().setSettingIntValue("notif_in_progress", 0);

        int nbr_notif = SettingsManager.getInstance().getSettingIntValue("nb_notification") + 1;
        SettingsManager.getInstance().setSettingIntValue("nb_notification", nbr_notif);


        String list_notif = SettingsManager.getInstance().getSettingStringValue("list_notification");
        list_notif = list_notif + callHistoryId + ",";
        SettingsManager.getInstance().setSettingStringValue("list_notification", list_notif);

        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        Intent broadcastIntent;
        broadcastIntent = new Intent("TAG_REFRESH_NOTIF");
        broadcaster.sendBroadcast(broadcastIntent);

        boolean isCallActivityOnTop;
        // Only the top task is checked, by the text of its top activity name.
        final List<ActivityManager.RunningTaskInfo> taskList = activityManager(context).getRunningTasks(1);
        if (taskList.size() > 0) {
            isCallActivityOnTop = taskList.get(0).topActivity.toString().contains("CallActivity");
        } else {
            isCallActivityOnTop = false;
        }

        boolean isAppIsInBackground = ElcomAccessApplication.isAppIsInBackground(context);
        Timber.d("Notifications app background :%s", isAppIsInBackground);

        // With the app in front and not on the call screen, only the counter, list and broadcast
        // change; no notification is posted.
        if (isAppIsInBackground || isCallActivityOnTop) {

            createDefautNotificationChannel(context);

            // Only the first missed call in the count, and only one with a thumbnail, fetches an
            // image; the notification is then posted asynchronously from the callback. Later calls
            // show the count text at once.
            if (nbr_notif == 1 && thumbnailId != null) {
                Timber.d("nbNotif: %s", nbr_notif);
                Timber.d("thumbnailId: %s", thumbnailId);
                Connector connector = new Connector(ServerSearcher.getServer());
                connector.rest().imagememoryThumbnail(thumbnailId, ServerSearcher.getServer().getSerialNumber(), new CallBackGetImageMemoryThumbnail(callerName, context));
            } else {
                Timber.d("nbNotif: %s", nbr_notif);
                Timber.d("thumbnailId: null");
                sendNotification(context, callerName, nbr_notif);
            }

        }
    }

    private ActivityManager activityManager(Context c) {
        return (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
    }


    /**
     * Title is "begin N end" from two string resources with the count between them, e.g. N=3; the
     * caller name is the text and the expanded text. It replaces whatever is under
     * NOTIFICATION_ID.
     */
    private void sendNotification(Context context, String callerName, int nbr_notif) {
        Intent notificationIntent2;
        if (ServerSearcher.getServer().getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            notificationIntent2 = new Intent(context, ISS300MainActivity.class);
        } else {
            notificationIntent2 = new Intent(context, MainActivity.class);
        }
        notificationIntent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("notif", true);
        notificationIntent2.putExtras(bundle);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String message = context.getResources().getString(R.string.text_notif_begin) + " " + nbr_notif + " " + context.getResources().getString(R.string.text_notif_end);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID_NORMAL)
                        .setSmallIcon(R.drawable.ic_notification3) // notification icon
                        .setColor(ContextCompat.getColor(context, R.color.doorphone_blue))
                        .setContentTitle(message)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(callerName))
                        .setContentText(callerName);


        int priority = NotificationCompat.PRIORITY_HIGH;

        mBuilder.setPriority(priority);

        mBuilder.setContentIntent(contentIntent);
        Notification n = mBuilder.build();

        n.ledARGB = 0xFF00FFFF;
        n.ledOnMS = 750; //Turning on.
        n.ledOffMS = 500; //Turning off.

        n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
        mBuilder.setPriority(priority);

        mNotificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID, n);

    }

    /**
     * Always opens MainActivity with notif=true and shows the thumbnail as the large icon; it
     * replaces whatever is under NOTIFICATION_ID.
     */
    private void sendNotificationWithImage(Context context, String callerName, Bitmap bm) {

        Intent notificationIntent = new Intent(context, MainActivity.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putBoolean("notif", true);
        notificationIntent.putExtras(bundle);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Timber.d("sendNotificationWithImage: About to build the notif");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID_NORMAL)
                        .setLargeIcon(bm)
                        .setSmallIcon(R.drawable.ic_notification3) // notification icon
                        .setColor(ContextCompat.getColor(context, R.color.doorphone_blue))
                        .setContentTitle(context.getResources().getString(R.string.Notification_call_missed))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(callerName))
                        .setContentText(callerName);

        int priority = NotificationCompat.PRIORITY_HIGH;

        mBuilder.setPriority(priority);


        mBuilder.setContentIntent(contentIntent);
        Notification n = mBuilder.build();

        n.ledARGB = 0xFF00FFFF;
        n.ledOnMS = 750; //Turning on.
        n.ledOffMS = 500; //Turning off.

        n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID, n);

        Timber.d("sendNotificationWithImage: notified");
    }

    /**
     * Compares the answering callerId with this device's own id: the credential login for ISS300
     * servers, otherwise the SIP id from the provisioning JSON. A match means this device
     * answered, so nothing happens; e.g. callerId "42" with login "17" triggers someoneAnswered.
     * If both fail to parse, both are -1 and count as a match.
     */
    private void checkSomeoneAnswered(Context context, Intent m) {
        int callID = -1;
        try {
            callID = Integer.parseInt(m.getStringExtra("callerId"));
        } catch (Exception e) {
            //ignore
        }
        Timber.d("checkSomeoneAnswered || callerId: '" + callID + "'");
        Server server = ServerSearcher.getServer();
        if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            Connector connector = new Connector(server);
            Credential credential = connector.getCredential();
            int credentialLogin = -1;
            try {
                credentialLogin = Integer.parseInt(credential.getLogin());
            } catch (Exception e) {
                //ignore
            }
            Timber.d("checkSomeoneAnswered || credentialLogin: '" + credentialLogin + "'");
            if (credentialLogin != callID) {
                someoneAnswered(context);
            }
        } else {
            Gson gson = new Gson();
            String provisionJson = SettingsManager.getInstance().getSettingStringValue("provisioning");
            Provisioning provisioning = gson.fromJson(provisionJson, Provisioning.class);
            Timber.d("checkSomeoneAnswered || provisioning.getSipId: '" + (provisioning != null ? provisioning.getSipId() : null) + "'");
            // A missing or unparsable provisioning setting gives null, and then nothing happens.
            if (provisioning != null && provisioning.getSipId().intValue() != callID) {
                someoneAnswered(context);
            }
        }
    }

    /**
     * The constructor records itself in latestWait and starts GetCurrentVideo; doInBackground runs
     * on the thread pool, and onPostExecute runs on the main thread.
     */
    private class WaitForLaunchNewIncomingCall extends AsyncTask<Void, Void, Boolean> {

        private final Context context;

        public WaitForLaunchNewIncomingCall(Context context) {
            this.context = context;
            latestWait = this;
            new GetCurrentVideo().execute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            notifInWait = true;
            // Polls every second with no time limit; an interrupt is logged and polling continues.
            while (!CallManager.getInstance().getState().equals(CallState.CALL_ENDED)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Timber.w(e, "on thread sleep: ");
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only the most recently started waiter rings.
            if (latestWait != this) {
                return;
            }

            // Waits 3000 ms after the call ends, then rings the stored second caller only if
            // nobody answered meanwhile; incomingCall still applies its background and
            // known-caller checks.
            new Handler().postDelayed(() -> {
                if (SettingsManager.getInstance().getSettingIntValue("someoneAnswered") == 0) {
                    b = new Bundle();
                    b.putString("localIP", localIp2);
                    b.putString("caller", callerName2);
                    b.putInt("callerId", callerId2);
                    b.putBoolean("ringing", true);
                    b.putBoolean("video", hasVideo2);

                    incomingCall(context, callerName2, callerId2, hasVideo2, localIp2);
                }
            }, 3000);
        }
    }

    /**
     * Calls VideoManager.getCurrentOutDoorAudioVideo off the main thread and ignores the result;
     * it is started with execute(), so it runs on AsyncTask's serial executor.
     */
    private class GetCurrentVideo extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            VideoManager.getCurrentOutDoorAudioVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }
}
