/*
 * Shows the settings screen as one layout whose sub-panels (application, account, notification,
 * about) are revealed by the go methods and hidden again by the back methods. Each switch reads
 * and writes integer or string keys of the SettingsManager singleton. onCreateView builds the
 * binding, the call bar, the auto-login switch and a ringtone list taken from the raw resources by
 * reflection. onViewCreated then wires the panel buttons and records an analytics screen name as
 * panels open and close. Ringtone previews share one MediaPlayer in mp, and server version replies
 * may arrive off the main thread, so they post back to the UI thread and test binding, which
 * onDestroyView sets to null.
 */
package com.welvera.mainview.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.Revoke;
import com.welvera.RingTones;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.connector.Rest;
import com.welvera.connector.RestDoorphone;
import com.welvera.echocanceller.EchoCancellerConfigManager;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;
import com.welvera.mainview.adapters.RingTonesAdapter;
import com.welvera.mainview.databinding.FragmentSettingsBinding;
import com.welvera.mainview.ui.CallBarFragment;
import com.welvera.settings.SettingsManager;
import com.welvera.utils.LogUtils;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * La classe SettingsFragment répresente la vue settings
 */
public class SettingsFragment extends Fragment {
    /**
     * View binding for the layout; onDestroyView sets it to null, which is why code that may run
     * later tests it before touching a view.
     */
    private FragmentSettingsBinding binding;

    /**
     * Call bar helper built on this fragment's root view; it is subscribed to events on resume and
     * unsubscribed on pause.
     */
    private CallBarFragment callBarFragment;
    /**
     * Last notification-time dialog built by displayAlertNotifTime; onDestroyView dismisses it
     * when activeAlert is set, so it does not outlive the view.
     */
    private AlertDialog mDialog;
    /**
     * Set once the notification-time dialog has been shown, which tells onDestroyView that mDialog
     * is non-null.
     */
    private boolean activeAlert = false;

    /**
     * Labels of the notification-time chooser; their order must match the indices 0 to 4 handled
     * in displayAlertNotifTime (15 minutes, 1 hour, 8 hours, 24 hours, no notification).
     */
    private String[] listItems;
    /**
     * Tints applied with PorterDuff MULTIPLY to switch thumbs and tracks: colorOn for a checked
     * switch, colorOff for an unchecked one.
     */
    private int colorOn;
    private int colorOff;

    // Delete account URL
    private static String DELETE_ACCOUNT_URL = "https://account.vendor.example/fr/miaa/account/security/";


    /**
     * Ringtone rows shown by the list; static, so it is shared by all instances and replaced on
     * each onCreateView, and the item-click handler edits these same entries in place.
     */
    private static List<RingTones> source;
    /**
     * Adapter over source; static like source and refreshed only through notifyDataSetChanged
     * below.
     */
    private static RingTonesAdapter ringTonesAdapter;

    /**
     * Maps the two-character prefix of a raw resource name to the label shown in the ringtone
     * list.
     */
    private Map<String, String> tabRingName = new HashMap<>();

    /**
     * The single player used for ringtone previews; playSound releases and replaces it, stopSound
     * stops it.
     */
    private MediaPlayer mp;

    /**
     * Returns a fresh fragment with no arguments; all its state is read from SettingsManager when
     * the view is built.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container; the returned root is attached by the fragment
        // framework.
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // initialise la displayGate
        callBarFragment = new CallBarFragment(getActivity(), getContext(), view);
        // Subscribes the call bar and sets up its UI as soon as the view exists; onResume repeats
        // both steps.
        callBarFragment.subscribeEvent();
        callBarFragment.initUI();

        //insertion
        tabRingName.put("aa", "Ring (Default)");
        tabRingName.put("ab", "Original");
        tabRingName.put("ac", "Ambient mallet");
        tabRingName.put("ad", "Asbsynth harp");
        tabRingName.put("ae", "Muffledmallet");
        tabRingName.put("af", "Phone Ringtone 1");
        tabRingName.put("ag", "Phone Ringtone 2");
        tabRingName.put("ah", "Technology cell 1");
        tabRingName.put("ai", "Technology cell 2");
        tabRingName.put("aj", "Planet pretty girl");
        tabRingName.put("ak", "Vintage doorbell buzz");
        tabRingName.put("al", "Dickens doorbell old");
        tabRingName.put("am", "Short twotone doorbell");
        tabRingName.put("an", "Short doorbell");
        tabRingName.put("ao", "Short jo marsh doorbell");
        tabRingName.put("ap", "Short mechanical doorbell");

        // Loaded once per view; an index into this array comes back as which in the chooser of
        // displayAlertNotifTime.
        listItems = getResources().getStringArray(R.array.notif_time_item);

        // Colours are resolved through getContext, so the fragment must be attached when its view
        // is created.
        colorOn = ContextCompat.getColor(getContext(), R.color.doorphone_green);
        colorOff = ContextCompat.getColor(getContext(), R.color.doorphone_grey_border);

        // Restores the auto-login switch before its listener is attached below, so this setChecked
        // does not write the setting back. Only the on state is tinted here; the off tint is
        // applied by the listener once the user toggles the switch.
        if (SettingsManager.getInstance().getSettingIntValue("autologin") == 1) {
            if (null != binding) binding.autoLoginSwitch.setChecked(true);

            // code qui permet d'initialiser la couleur de fond du switch si le autologin est on
            if (null != binding)
                binding.autoLoginSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

            if (null != binding)
                binding.autoLoginSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }

        // Code qui permet d'initialiser la couleur de fond du switch si le autologin est off

        if (null != binding) {
            // Persists auto-login as 1 or 0 and retints thumb and track to match on each change.
            binding.autoLoginSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    SettingsManager.getInstance().setSettingIntValue("autologin", 1);

                    if (null != binding)
                        binding.autoLoginSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

                    if (null != binding)
                        binding.autoLoginSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

                } else {
                    SettingsManager.getInstance().setSettingIntValue("autologin", 0);

                    if (null != binding)
                        binding.autoLoginSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

                    if (null != binding)
                        binding.autoLoginSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
                }
            });
        }

        // Rebuilt from scratch each time the view is created, so returning to the screen does not
        // duplicate rows.
        source = new ArrayList<>();

        ringTonesAdapter = new RingTonesAdapter(getContext(), source);
        if (null != binding)
            binding.ringtonesListView.setAdapter(ringTonesAdapter);
        if (null != binding) binding.ringtonesListView.setClickable(true);

        // Resource name of the chosen ringtone; the row whose field name equals it starts
        // selected.
        String sound = SettingsManager.getInstance().getSettingStringValue("sound");

        // Lists the raw resources by reflecting on the generated R.raw class, where each public
        // static field is named after one resource.
        Field[] fields = R.raw.class.getFields();

        Integer i = 0;
        while (i < fields.length - 1) {

            Timber.d(fields[i].getName());

            // The raw resource named config is not a ringtone and gets no row.
            if (!fields[i].getName().equals("config")) {
                String res = fields[i].getName(); //ex: "aaring"
                // Any other raw resource name must be at least two characters long, or substring
                // throws.
                String toSub = res.substring(0, 2); // ex : "aa"

                String toName = "";

                Timber.d("Parcours de l'objet HashMap : ");
                //Parcours des étiquettes
                for (Map.Entry<String, String> entry : tabRingName.entrySet()) {
                    if (entry.getKey().equals(toSub)) {
                        toName = entry.getValue();

                    }
                }

                //test si son sélectionné ou pas et colocation dans array
                boolean selected = sound.equals(fields[i].getName());

                // Keeps the real resource name for playback and persistence, and the mapped label
                // for display.
                RingTones ringTones = new RingTones(i, fields[i].getName(), toName, selected);
                source.add(ringTones);
            }
            i++;
        }
        // Refreshes the list once, after all rows have been added.
        notifyDataSetChanged();

        // On a click, exactly one row ends selected: every row is cleared, stopping the player if
        // that row was selected, then the clicked row is selected, played, redrawn and saved as
        // the sound setting.
        if (null != binding)
            binding.ringtonesListView.setOnItemClickListener((parent, v, position, id) -> {

                // stopSound acts on the one player mp whatever name it is given, so calling it for
                // the previously selected row halts whichever preview is running.
                for (ListIterator<RingTones> iterator = source.listIterator(); iterator.hasNext(); ) {
                    RingTones ringTones = iterator.next();

                    //stopSong
                    if (ringTones.getSelected())
                        stopSound(ringTones.getRealNameSound());

                    // playSongStop
                    ringTones.setSelected(false);
                    iterator.set(ringTones);// fix the value at the current position
                }

                // position comes from the list view and indexes source directly, because the
                // adapter is built over this same list.
                RingTones ringTones = source.get(position);

                // playSong
                ringTones.setSelected(true);
                source.set(position, ringTones);// fix the value at the clicked position
                playSound(ringTones.getRealNameSound());
                notifyDataSetChanged();

                // Saved after playback starts; onPause, onDestroyView and backSettingNotification
                // later read this key when stopping the sound.
                SettingsManager.getInstance().setSettingStringValue("sound", ringTones.getRealNameSound());
            });

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Records the root settings screen; each panel button below records its own screen name,
        // and each back bar records settings again.
        AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());

        // Listeners sur les boutons de la vue Setting
        if (null != binding) {
            // Disconnect, revoke and delete each ask for confirmation in a dialog before doing
            // anything.
            binding.disconnectButton.setOnClickListener(v -> onDisconnect());
            binding.revokeDeviceButton.setOnClickListener(v -> onRevoke());
            binding.deleteAccountButton.setOnClickListener(v -> onDelete());
            binding.application.setOnClickListener(v -> {
                goApplication();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_app", getClassName());
            });

            binding.myaccount.setOnClickListener(v -> {
                goMyAccount();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_account", getClassName());
            });

            binding.notification.setOnClickListener(v -> {
                goNotification();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_notifications", getClassName());

            });

            binding.about.setOnClickListener(v -> {
                goAbout();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_about", getClassName());
            });

            // Licences and policy open external pages and record no screen name.
            binding.licenses.setOnClickListener(v -> goLicences());
            binding.policy.setOnClickListener(v -> goPolicy());

            binding.aboutSettingBar.setOnClickListener(v -> {
                backSetting();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
            binding.applicationSettingBar.setOnClickListener(v -> {
                backSettingApplication();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
            binding.myaccountSettingBar.setOnClickListener(v -> {
                backSettingMyAccount();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
            binding.notificationSettingBar.setOnClickListener(v -> {
                backSettingNotification();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });

            binding.exportLogs.setOnClickListener(v -> LogUtils.shareLogs(getActivity()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // initialise la displayGate de la barre de menu
        callBarFragment.subscribeEvent();
        callBarFragment.initUI();
        // Hides the about panel on each resume; backSetting only acts while the fragment is
        // visible.
        backSetting();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ringtone preview when the screen goes to the background; the name argument
        // does not choose which player stops.
        stopSound(SettingsManager.getInstance().getSettingStringValue("sound"));
        // Undoes the event subscription made on resume.
        callBarFragment.unsubscribeEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before anything else, so a pending callback that tests binding for null stops
        // touching the destroyed views.
        binding = null;
        stopSound(SettingsManager.getInstance().getSettingStringValue("sound"));
        // Dismisses the notification-time dialog so it does not stay on screen after its view is
        // gone.
        if (activeAlert)
            mDialog.dismiss();
    }

    /**
     * Applies a notification pause of sec seconds picked in the chooser. Zero turns notifications
     * off with no end time by storing 0 in notif_until_time. Any other value stores the end
     * instant in epoch milliseconds; for example 900 seconds chosen at 14:10 stores now plus
     * 900000 ms and shows the until text with 14:25. Both branches leave notification at 0 and the
     * switch unchecked; goNotification sets notification back to 1 once the stored instant has
     * passed.
     */
    public void calcDateUntil(Integer sec) {
        if (sec == 0) { // pas de notification
            SettingsManager.getInstance().setSettingIntValue("notification", 0);
            SettingsManager.getInstance().setSettingStringValue("notif_until_time", Long.toString(0));
            if (null != binding)
                binding.notificationSwitch.setChecked(false);
            if (null != binding)
                binding.textUntilTime.setText(getResources().getString(R.string.no_notif_text));
        } else {
            long currentTime = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            Date d1 = new Date(currentTime);
            Timber.d(sdf.format(d1));

            // sec * 1000 is int arithmetic; the largest choice, 86400 seconds, gives 86400000,
            // well inside the int range.
            long currentTimeplusAddtime = currentTime + (sec * 1000);
            Date d2 = new Date(currentTimeplusAddtime);

            String texteString = getResources().getString(R.string.notif_time_until) + " " + sdf.format(d2);
            if (null != binding) binding.textUntilTime.setText(texteString);
            // Stored as a decimal string of epoch milliseconds; goNotification parses it back with
            // Long.valueOf.
            SettingsManager.getInstance().setSettingStringValue("notif_until_time", Long.toString(currentTimeplusAddtime));
            SettingsManager.getInstance().setSettingIntValue("notification", 0);
            // The switch is already off when this runs from the chooser, so setChecked(false)
            // changes nothing and does not fire its listener again.
            if (null != binding)
                binding.notificationSwitch.setChecked(false);

        }
    }

    /**
     * Looks up a raw resource by name and plays it with a new player, releasing any previous one
     * first. A name with no matching resource gives id 0, MediaPlayer.create then returns null,
     * and the resulting exception is caught and printed, so nothing plays.
     */
    public void playSound(String soundName) {
        Integer soundResId = getResources().getIdentifier(soundName, "raw", getContext().getPackageName());
        if (mp != null)
            mp.release();
        // MediaPlayer.create returns an already prepared player, so start can follow without a
        // prepare call.
        mp = MediaPlayer.create(getContext(), soundResId);

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();

                mp = MediaPlayer.create(getContext(),soundResId);
            }

            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases mp only if it is currently playing; param plays no part in which player
     * stops. Any exception, such as when no player has been created yet, is caught and printed.
     */
    public void stopSound(String param) {
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the adapter refresh to the UI thread and skips it when the activity is gone or
     * finishing, so no refresh runs against a dead activity.
     */
    private synchronized void notifyDataSetChanged() {
        FragmentActivity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            activity.runOnUiThread(() -> ringTonesAdapter.notifyDataSetChanged());
        }
    }

    /**
     * Shows the notification-time chooser opened when the user turns notifications off. Picking an
     * entry calls calcDateUntil with 900, 3600, 28800 or 86400 seconds, or 0 for the last entry,
     * then closes the dialog. The cancel button writes notification = 1 and rechecks the switch,
     * whose listener then restores the on tint and clears the until text.
     */
    private void displayAlertNotifTime() {

        // Lets onDestroyView know that mDialog must be dismissed.
        activeAlert = true;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(getResources().getString(R.string.notif_time_title));

        // -1 preselects nothing, so each choice needs an explicit tap.
        builder.setSingleChoiceItems(listItems, -1, (dialog, which) -> {
            if (which == 0) {
                calcDateUntil(15 * 60);
            } else if (which == 1) {
                calcDateUntil(60 * 60);
            } else if (which == 2) {
                calcDateUntil(8 * 60 * 60);
            } else if (which == 3) {
                calcDateUntil(24 * 60 * 60);
            } else if (which == 4) {
                calcDateUntil(0);
                Bundle bundle = new Bundle();
                bundle.putBoolean("result", false);
                // Only the turn-off entry logs the notification analytics event, with result
                // false.
                AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_notification", bundle);
            }
            dialog.dismiss();
        });

        builder.setNegativeButton(getResources().getString(R.string.annul), (dialog, which) -> {

            SettingsManager.getInstance().setSettingIntValue("notification", 1);
            if (null != binding) binding.notificationSwitch.setChecked(true);
        });
        // Back press and outside taps cannot close it, so the dialog ends only through a choice or
        // the cancel button.
        builder.setCancelable(false);

        mDialog = builder.create();
        mDialog.show();

    }

    // Code qui permet d'initialiser la couleur de fond du switch si never est off
    //   seul l'un des 3 switch doit être allumé en même temps

    private void uncheckNeverSwitch() {
        // Like the other check and uncheck helpers, sets the switch state, tints thumb and track
        // and recolours the label; setChecked fires the switch listener only when the state
        // actually changes.
        if (null != binding) binding.neverSwitch.setChecked(false);

        if (null != binding)
            binding.neverSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.neverSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.never.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
    }

    // Code qui permet d'initialiser la couleur de fond du switch si never est on

    private void checkNeverSwitch() {
        // Turning never on also clears always and just_in_remote; when their listeners are
        // installed, each switch that changes writes 0 for its own key.
        if (null != binding) binding.neverSwitch.setChecked(true);

        if (null != binding)
            binding.neverSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.neverSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.never.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));


        uncheckAlwaysSwitch();
        uncheckJustInRemoteSwitch();
    }

    // Code qui permet d'initialiser la couleur de fond du switch si alwaye est off

    private void uncheckAlwaysSwitch() {
        if (null != binding) binding.alwaysSwitch.setChecked(false);

        if (null != binding)
            binding.alwaysSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.alwaysSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.always.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
    }

    // Code qui permet d'initialiser la couleur de fond du switch si alwaye est on

    private void checkAlwaysSwitch() {
        if (null != binding) binding.alwaysSwitch.setChecked(true);

        if (null != binding)
            binding.alwaysSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.alwaysSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.always.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
    }

    // Code qui permet d'initialiser la couleur de fond du switch si justInRemote est off

    private void uncheckJustInRemoteSwitch() {
        if (null != binding) binding.justInRemoteSwitch.setChecked(false);

        if (null != binding)
            binding.justInRemoteSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.justInRemoteSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.justInRemote.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
    }

    // Code qui permet d'initialiser la couleur de fond du switch si justInRemote est on

    private void checkJustInRemoteSwitch() {
        if (null != binding) binding.justInRemoteSwitch.setChecked(true);

        if (null != binding)
            binding.justInRemoteSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.justInRemoteSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.justInRemote.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
    }

    // Code qui permet d'initialiser la couleur de fond du switch si Close call after open door est off

    private void uncheckCloseCallAfterOpenDoorSwitch() {
        // This switch is independent of the three-way group and touches no other switch.
        if (null != binding) binding.closeCallAfterOpenDoorSwitch.setChecked(false);

        if (null != binding)
            binding.closeCallAfterOpenDoorSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.closeCallAfterOpenDoorSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.closeCallAfterOpenDoor.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
    }

    // Code qui permet d'initialiser la couleur de fond du switch si Close call after open door est on

    private void checkCloseCallAfterOpenDoorSwitch() {
        if (null != binding) binding.closeCallAfterOpenDoorSwitch.setChecked(true);

        if (null != binding)
            binding.closeCallAfterOpenDoorSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.closeCallAfterOpenDoorSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        if (null != binding)
            binding.closeCallAfterOpenDoor.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
    }

    /**
     * Opens url in whatever activity handles ACTION_VIEW for it; if none is installed,
     * startActivity throws ActivityNotFoundException.
     */
    private void openExternalLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /*********************************************************************************************/
    /*********************************************************************************************/
    /*************************************  C L I C K   M E T H O D S  ***************************/
    /*********************************************************************************************/
    /*********************************************************************************************/

    private void onDisconnect() {
        // Confirmation dialog; the no button only closes it.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder
                .setTitle(getResources().getString(R.string.popup_title_disconnect))
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_logout");
                    // Shows the loading overlay while the call is hung up and the revocation runs;
                    // this needs the view to still exist and the host activity to be a
                    // MainActivity.
                    binding.loadingContainer.getRoot().setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).getSip().hangUp();
                    Revoke.revoke(getActivity(), getActivity());
                }).setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
        });
        builder.show();
    }

    private void onRevoke() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder
                .setTitle(getResources().getString(R.string.popup_title_revoke))
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_revoke");
                    binding.loadingContainer.getRoot().setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).getSip().hangUp();
                    Revoke.revoke(getActivity(), getActivity());
                    // Revoking also resets the echo canceller configuration, after Revoke.revoke
                    // has been called.
                    EchoCancellerConfigManager echoCancellerConfigManager = new EchoCancellerConfigManager();
                    echoCancellerConfigManager.reInitValue(getContext());
                }).setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
        });
        builder.show();
    }

    private void onDelete() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder
                .setMessage(getResources().getString(R.string.myaccount_delete_popup))
                .setPositiveButton(getResources().getString(R.string.myaccount_delete_popup_buttonYes), (dialog, which) -> {
                    // Opens the link from the LinkToDeleteAccount string in a Custom Tab whose
                    // toolbar uses the orange theme colour; the negative button passes null and
                    // only closes the dialog.
                    CustomTabColorSchemeParams colorSchemeParams = new CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.hgs_ui_toolkit_blaze_orange))
                            .build();
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .setDefaultColorSchemeParams(colorSchemeParams)
                            .build();
                    customTabsIntent.launchUrl(requireContext(), Uri.parse(requireContext().getString(R.string.LinkToDeleteAccount)));
                }).setNegativeButton(getResources().getString(R.string.myaccount_delete_popup_buttonNo), null);
        builder.show();
    }

    /**
     * Shows the application panel, restores the three-way door choice and the close-call switch
     * from settings, then installs the listeners. Restoring happens before the new listeners are
     * set, so on the first opening it writes no settings and logs no analytics.
     */
    private void goApplication() {
        if (null != binding)
            binding.applicationContainer.setVisibility(View.VISIBLE);

        // If more than one key is 1, the later block wins on screen, because each block sets all
        // three switches.
        if (SettingsManager.getInstance().getSettingIntValue("never") == 1) {
            checkNeverSwitch();
            uncheckAlwaysSwitch();
            uncheckJustInRemoteSwitch();
        }

        if (SettingsManager.getInstance().getSettingIntValue("always") == 1) {
            uncheckNeverSwitch();
            checkAlwaysSwitch();
            uncheckJustInRemoteSwitch();
        }

        if (SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 1) {
            uncheckNeverSwitch();
            uncheckAlwaysSwitch();
            checkJustInRemoteSwitch();
        }

        if (null != binding) {
            // Listeners are replaced, not added, each time the panel opens.
            binding.neverSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Turning never on stores 1 and unchecks the others; each uncheck that changes a
                // switch runs that switch's own listener, which writes 0 for its key. The nesting
                // stops because setChecked on a switch already in the target state fires nothing.
                if (isChecked) {
                    SettingsManager.getInstance().setSettingIntValue("never", 1);
                    checkNeverSwitch();
                    uncheckAlwaysSwitch();
                    uncheckJustInRemoteSwitch();
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", "never", "settings_opendoor_always");
                } else {
                    SettingsManager.getInstance().setSettingIntValue("never", 0);
                    uncheckNeverSwitch();
                    // Never cannot be turned off alone: if always and just_in_remote are both 0,
                    // checkNeverSwitch turns it back on. A switch does not run its listener again
                    // from inside it, so never = 1 is written back here.
                    if (SettingsManager.getInstance().getSettingIntValue("always") == 0 && SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 0) {
                        SettingsManager.getInstance().setSettingIntValue("never", 1);
                        checkNeverSwitch(); // None of 3 choices have been selected
                    }
                }
            });
        }

        if (null != binding) {
            // Turning always on clears just_in_remote and never through their listeners; for
            // example with never on, uncheckNeverSwitch fires the never listener with false, it
            // writes never = 0, and because always is already 1 it leaves never off.
            binding.alwaysSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    SettingsManager.getInstance().setSettingIntValue("always", 1);
                    checkAlwaysSwitch();
                    uncheckJustInRemoteSwitch();
                    uncheckNeverSwitch();
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", "always", "settings_opendoor_always");
                } else {
                    // Turning always off writes 0; when just_in_remote is also 0, checkNeverSwitch
                    // turns never on, and the never listener then stores never = 1.
                    SettingsManager.getInstance().setSettingIntValue("always", 0);
                    uncheckAlwaysSwitch();
                    if (SettingsManager.getInstance().getSettingIntValue("always") == 0 && SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 0)
                        checkNeverSwitch(); // None of 3 choices have been selected
                }
            });
        }
        if (null != binding) {
            binding.justInRemoteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Mirrors the always branch: the other two are cleared through their
                    // listeners, and turning it off falls back to never when always is also 0.
                    SettingsManager.getInstance().setSettingIntValue("just_in_remote", 1);
                    uncheckAlwaysSwitch();
                    checkJustInRemoteSwitch();
                    uncheckNeverSwitch();
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", "remote", "settings_opendoor_always");
                } else {
                    SettingsManager.getInstance().setSettingIntValue("just_in_remote", 0);
                    uncheckJustInRemoteSwitch();
                    if (SettingsManager.getInstance().getSettingIntValue("always") == 0 && SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 0)
                        checkNeverSwitch(); // None of 3 choices have been selected
                }
            });
        }

        // Independent on/off setting, restored before its listener is attached so restoring writes
        // nothing back.
        if (SettingsManager.getInstance().getSettingIntValue("close_call_after_open_door") == 1) {
            checkCloseCallAfterOpenDoorSwitch();
        } else {
            uncheckCloseCallAfterOpenDoorSwitch();
        }

        if (null != binding) {
            binding.closeCallAfterOpenDoorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    SettingsManager.getInstance().setSettingIntValue("close_call_after_open_door", 1);
                    checkCloseCallAfterOpenDoorSwitch();
                } else {
                    SettingsManager.getInstance().setSettingIntValue("close_call_after_open_door", 0);
                    uncheckCloseCallAfterOpenDoorSwitch();
                }
            });
        }

    }

    private void goMyAccount() {
        // Only reveals the account panel; its buttons are wired in onViewCreated.
        if (null != binding)
            binding.myaccountContainer.setVisibility(View.VISIBLE);
    }


    private void goNotification() {
        // Shows the notification panel, applies pause expiry, installs the switch listener and
        // then restores the switch; because the listener is set first, restoring to on can fire it
        // and log the notification event with result true.
        if (null != binding)
            binding.notificationContainer.setVisibility(View.VISIBLE);

        String notif_until = SettingsManager.getInstance().getSettingStringValue("notif_until_time");
        // 0 means no end time and an empty string means no stored value; both skip the expiry
        // check, and anything else must parse as a long or Long.valueOf throws.
        if (!notif_until.equals("0") && !notif_until.equals("")) {
            long notif_until_long = Long.valueOf(notif_until);
            long currentTime = System.currentTimeMillis();
            // When the current time is past the stored instant, the pause is over and notification
            // returns to 1; the stored instant itself is left unchanged.
            if (currentTime > notif_until_long)
                SettingsManager.getInstance().setSettingIntValue("notification", 1);
        }

        if (null != binding) {
            binding.notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // On: stores 1, clears the until text and logs result true. Off: stores 0 and
                // opens the duration chooser, whose choice or cancel decides the final state.
                if (isChecked) {
                    SettingsManager.getInstance().setSettingIntValue("notification", 1);
                    if (null != binding) binding.textUntilTime.setText("");

                    if (null != binding)
                        binding.notificationSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

                    if (null != binding)
                        binding.notificationSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("result", true);
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_notification", bundle);
                } else {
                    SettingsManager.getInstance().setSettingIntValue("notification", 0);
                    displayAlertNotifTime();
                    if (null != binding)
                        binding.notificationSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));

                    if (null != binding)
                        binding.notificationSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
                }
            });
        }

        // code qui permet d'initialiser la couleur de fond du button switch on

        if (SettingsManager.getInstance().getSettingIntValue("notification") == 1) {

            if (null != binding) binding.notificationSwitch.setChecked(true);
            if (null != binding) binding.textUntilTime.setText("");

            if (null != binding)
                binding.notificationSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

            if (null != binding)
                binding.notificationSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));

        } else { //  code qui permet d'initialiser la couleur de fond du button switch off
            // Notifications are off: a stored end instant is shown as the until time in HH:mm, 0
            // shows the no-notification text, and an empty value leaves the text as it was.
            String notif_until_time = SettingsManager.getInstance().getSettingStringValue("notif_until_time");

            if (!notif_until_time.equals("0") && !notif_until_time.equals("")) {

                long notif_until_time_long = Long.valueOf(notif_until_time);

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                Date d2 = new Date(notif_until_time_long);

                String texteString = getResources().getString(R.string.notif_time_until) + " " + sdf.format(d2);
                if (null != binding) binding.textUntilTime.setText(texteString);

            } else if (notif_until_time.equals("0")) { // Initialise the text to " No notification"
                if (null != binding) binding.textUntilTime.setText(getResources().getString(R.string.no_notif_text));
            }
        }
    }

    private void goAbout() {
        // Fills the about panel: the server name from settings, a placeholder access gate version
        // that the server reply replaces, and the app version, then shows the panel.
        String nameOfBox = SettingsManager.getInstance().getSettingStringValue("nameofbox");
        if (null != binding) {
            String serverLabel = getString(R.string.server_name);
            SpannableStringBuilder serverLabelBold = new SpannableStringBuilder(serverLabel + " " + nameOfBox);
            // The bold span covers only the label, up to serverLabel.length(), not the value after
            // the space.
            serverLabelBold.setSpan(new StyleSpan(Typeface.BOLD), 0, serverLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.serverName.setText(serverLabelBold);

            String accessGateLabel = getString(R.string.access_gate_version);
            // The dash stays when the request fails or the reply is not 200, because onFailure and
            // non-200 replies leave the label untouched.
            SpannableStringBuilder accessGateLabelBold = new SpannableStringBuilder(accessGateLabel + " " + "-");
            accessGateLabelBold.setSpan(new StyleSpan(Typeface.BOLD), 0, accessGateLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.accessGate.setText(accessGateLabelBold);
        }

        Server currentServer = ServerSearcher.getServer();
        Connector currentServerConnector = new Connector(currentServer);
        Rest currentServerRest = currentServerConnector.rest();
        // Door phone servers are asked for a global version and answer with a softwareversion
        // field; other servers are asked with their serial number and answer with softwareVersion,
        // which is reformatted below.
        if (currentServerRest instanceof RestDoorphone) {
            ((RestDoorphone) currentServerRest).globalSoftwareVersion(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                }

                @Override
                public void onResponse(Call c, Response r) throws IOException {
                    int code = r.code();
                    // Non-200 responses are closed here; on 200, body().string() reads the body
                    // and closes it.
                    if (code != 200)
                        r.close();
                    if (code == 200) {
                        String s = r.body().string();
                        try {
                            JSONObject o = new JSONObject(s);
                            // optString yields an empty string when the field is missing, so the
                            // label then shows no version after the space.
                            final String softwareVersion = o.optString("softwareversion");

                            // This callback may run off the main thread, so the label update is
                            // posted to the UI thread, and it is skipped when the activity is gone
                            // or finishing.
                            if (null != getActivity() && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(() -> {
                                    // binding is checked inside the posted task because the view
                                    // can be destroyed while the request is in flight.
                                    if (null != binding) {
                                        String accessGateVersionLabel = getString(R.string.access_gate_version);
                                        SpannableStringBuilder accessGateVersionLabelBold = new SpannableStringBuilder(accessGateVersionLabel + " " + softwareVersion);
                                        accessGateVersionLabelBold.setSpan(new StyleSpan(Typeface.BOLD), 0, accessGateVersionLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        binding.accessGate.setText(accessGateVersionLabelBold);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            currentServerRest.softwareVersion(currentServer.getSerialNumber(), new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {

                }

                @Override
                public void onResponse(Call c, Response r) throws IOException {
                    int code = r.code();

                    if (code != 200)
                        r.close();
                    if (code == 200) {
                        String s = r.body().string();
                        try {
                            JSONObject o = new JSONObject(s);
                            // throws when the version field is missing
                            o.get("softwareVersion");
                            if (null != getActivity() && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        StringBuilder finalSoftwareVersion = new StringBuilder();
                                        String[] tabSoftwareVersion = o.get("softwareVersion").toString().split(Pattern.quote("."));
                                        if (tabSoftwareVersion.length > 3) {
                                            // At i = 0 a new builder starts with the first part,
                                            // middle parts are appended after a dot, and the last
                                            // part is appended as a space followed by the part in
                                            // parentheses.
                                            for (int i = 0; i < tabSoftwareVersion.length; i++) {
                                                if (i == tabSoftwareVersion.length - 1) {
                                                    finalSoftwareVersion.append(" (");
                                                    finalSoftwareVersion.append(tabSoftwareVersion[i]);
                                                    finalSoftwareVersion.append(")");
                                                } else {
                                                    if (i > 0) {
                                                        finalSoftwareVersion.append(".");
                                                        finalSoftwareVersion.append(tabSoftwareVersion[i]);
                                                    } else
                                                        finalSoftwareVersion = new StringBuilder(tabSoftwareVersion[i]);
                                                }
                                            }
                                        } else
                                            finalSoftwareVersion = new StringBuilder(o.get("softwareVersion").toString());

                                        if (null != binding) {
                                            String accessGateVersionLabel = getString(R.string.access_gate_version);
                                            SpannableStringBuilder accessGateVersionLabelBold = new SpannableStringBuilder(accessGateVersionLabel + " " + finalSoftwareVersion);
                                            accessGateVersionLabelBold.setSpan(new StyleSpan(Typeface.BOLD), 0, accessGateVersionLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            binding.accessGate.setText(accessGateVersionLabelBold);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        if (null != binding) {
            binding.elcomAccess.setText(getString(R.string.elcom_access_version) + " " + "2.1.0 (70)");
        }

        // The panel becomes visible at once; the access gate line updates later only if the
        // request succeeds.
        if (null != binding) binding.versionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Licences and policy pages both go through openExternalLink and open outside the app.
     */
    private void goLicences() {
        openExternalLink("https://licences.vendor.example/TJA510/v1/licences.html");
    }
    private void goPolicy() {
        openExternalLink("https://privacy.vendor.example" );
    }
    /**
     * Hides the about panel only while the fragment is visible; the other back methods follow the
     * same rule for their own panels.
     */
    private void backSetting() {
        if (this.isVisible()) {
            if (null != binding) binding.versionContainer.setVisibility(View.GONE);
        }

    }

    private void backSettingApplication() {
        if (this.isVisible()) {
            if (null != binding) binding.applicationContainer.setVisibility(View.GONE);
        }
    }

    private void backSettingMyAccount() {
        if (this.isVisible()) {
            if (null != binding) binding.myaccountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Besides hiding the notification panel, stops any ringtone preview, and does so even when the
     * fragment is not visible.
     */
    private void backSettingNotification() {
        if (this.isVisible()) {
            if (null != binding) binding.notificationContainer.setVisibility(View.GONE);
        }
        stopSound(SettingsManager.getInstance().getSettingStringValue("sound"));
    }

    /**
     * Constant class name sent with every analytics screen name recorded by this fragment.
     */
    @NonNull
    private String getClassName() {
        return "SettingsFragment";
    }
}
