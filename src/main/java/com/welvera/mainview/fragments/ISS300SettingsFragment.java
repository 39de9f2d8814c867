/*
 * Builds and drives the settings screen of the main activity, with panels for application
 * behaviour, account, notifications, ringtones, door cameras and version information, all opened
 * from one root layout. onCreateView inflates the binding, fills the shared static ringtone list
 * from the raw resources and wires the ringtone and auto-login controls, and onViewCreated
 * attaches the panel open and close handlers. The go* methods make a panel visible and sync its
 * switches from SettingsManager, and the back* methods hide it again. Every change a user makes is
 * written straight to SettingsManager, which is the single source of truth read back when a panel
 * reopens. Late callbacks (dialogs, the REST reply) check binding because onDestroyView sets it to
 * null.
 */
package com.welvera.mainview.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.CalledElement;
import com.welvera.DBAdapter;
import com.welvera.ProvisionningSearcher;
import com.welvera.Revoke;
import com.welvera.RingTones;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.connector.RestISS300;
import com.welvera.echocanceller.EchoCancellerConfigManager;
import com.welvera.mainview.ISS300MainActivity;
import com.welvera.mainview.R;
import com.welvera.mainview.SplashscreenActivity;
import com.welvera.mainview.adapters.DoorCamAdapter;
import com.welvera.mainview.adapters.RingTonesAdapter;
import com.welvera.mainview.databinding.FragmentSettingsBinding;
import com.welvera.mainview.ui.CallBarFragment;
import com.welvera.settings.SettingsManager;
import com.welvera.storage.Storage;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment with no arguments; all state comes from SettingsManager, ServerSearcher and
 * ProvisionningSearcher when the view is created or a panel is opened.
 */
public class ISS300SettingsFragment extends Fragment {

    /**
     * Labels for the notification pause dialog, loaded in onCreateView; their order must match the
     * index-to-duration mapping in displayAlertNotifTime.
     */
    private String[ ] listItems;

    /**
     * Static, so the list and its adapter outlive a single fragment instance; onCreateView clears
     * and refills the list each time, so entries never accumulate across recreations.
     */
    private static final List<RingTones> source = new ArrayList<RingTones>() ;
    private static RingTonesAdapter ringTonesAdapter;
    private int positionSelected = -1;

    /**
     * Maps the first two characters of a raw resource name to the display name shown in the
     * ringtone list; a prefix not present here yields an empty display name.
     */
    private Map<String, String> tabRingName = new HashMap<>();

    private FragmentSettingsBinding binding;
    private CallBarFragment callBarFragment;
        
    /**
     * Resolved in onCreateView; every check and uncheck helper tints with these, so those helpers
     * must not run before the view is created.
     */
    private int colorOn, colorOff;
    /**
     * Single player shared by playSound and stopSound; playSound releases the previous instance
     * before creating the next one so only one sound plays at a time.
     */
    private MediaPlayer mp;


    public static ISS300SettingsFragment newInstance() {
        return new ISS300SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to container; the fragment manager attaches the returned
        // root.
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // The call bar is built on this fragment's root view and is subscribed here, then again in
        // onResume and unsubscribed in onPause, so its event subscription follows the visible
        // lifecycle.
        callBarFragment = new CallBarFragment(getActivity(), getContext(), root);
        callBarFragment.subscribeEvent();
        callBarFragment.initUI();
        // Recuperation du tableau de traduction
        tabRingName.put("aa", "Ring (Default)");
        tabRingName.put("ab", "Ambient mallet");
        tabRingName.put("ac", "Asbsynth harp");
        tabRingName.put("ad", "Muffledmallet");
        tabRingName.put("ae", "Phone Ringtone 1");
        tabRingName.put("af", "Phone Ringtone 2");
        tabRingName.put("ag", "Technology cell 1");
        tabRingName.put("ah", "Technology cell 2");
        tabRingName.put("ai", "Planet pretty girl");
        tabRingName.put("aj", "Vintage doorbell buzz");
        tabRingName.put("ak", "Dickens doorbell old");
        tabRingName.put("al", "Short twotone doorbell");
        tabRingName.put("am", "Short doorbell");
        tabRingName.put("an", "Short tim kahn doorbell");
        tabRingName.put("ao", "Short mechanical doorbell");

        // Loaded before any dialog can be shown, since displayAlertNotifTime passes this array
        // directly as its choices.
        listItems = getResources().getStringArray(R.array.notif_time_item);

        colorOn = ContextCompat.getColor(getContext(), R.color.doorphone_green);
        colorOff = ContextCompat.getColor(getContext(), R.color.doorphone_grey_border);

        // Only the checked state is restored here; when the stored value is not 1 the switch keeps
        // its default state and tint.
        if(SettingsManager.getInstance().getSettingIntValue("autologin") == 1) {
            if (binding != null) {
                binding.autoLoginSwitch.setChecked(true);
            }
            if (binding != null) {
                binding.autoLoginSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
            }
            if (binding != null) {
                binding.autoLoginSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
            }
        }

        if (binding != null) {
            // Registered after the initial setChecked above, so restoring the saved state does not
            // write the setting back; later toggles store 1 or 0 and retint thumb and track green
            // or grey.
            binding.autoLoginSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                SettingsManager.getInstance().setSettingIntValue("autologin", isChecked ? 1 : 0);

                if (isChecked) {
                    if (binding != null) {
                        binding.autoLoginSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
                    }
                    if (binding != null) {
                        binding.autoLoginSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
                    }
                } else {
                    if (binding != null) {
                        binding.autoLoginSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
                    }
                    if (binding != null) {
                        binding.autoLoginSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
                    }
                }
            });
        }
        
        // Adapter is bound to the static source list, so refilling that list and calling
        // notifyDataSetChanged is how the ringtone rows are updated.
        ringTonesAdapter = new RingTonesAdapter(getContext(), source);
        if (binding != null) {
            binding.ringtonesListView.setAdapter(ringTonesAdapter);
        }
        if (binding != null) {
            binding.ringtonesListView.setClickable(true);
        }

        // Récupération des ringTones dans les fichiers ressources
        String str = SettingsManager.getInstance().getSettingStringValue("sound");
        // Enumerates the raw resources by reflection on the generated R.raw class, so every sound
        // file added to the raw folder appears in the list without code changes; the resource
        // named config is excluded.
        Field[] fields = R.raw.class.getFields();

        // Cleared before refilling because the list is static and would otherwise keep rows from a
        // previous view.
        source.clear();
        for (int i = 0; i < fields.length - 1; i++) {
            Timber.d(fields[i].getName());
            if(!fields[i].getName().equals("config")) {

                // Takes the two-character prefix as lookup key, which requires each raw resource
                // name to be at least two characters long; for a name starting with ab the display
                // name becomes the value stored under ab.
                String t = fields[i].getName().substring(0, 2);
                String nameSound = "";

                Timber.d("Parcours de l'objet HashMap : ");
                for (Map.Entry<String, String> entry : tabRingName.entrySet()) {
                    if (entry.getKey().equals(t)) {
                        nameSound = entry.getValue();
                    }
                }

                // Marks as selected the row whose resource name equals the stored sound setting;
                // if nothing matches, no row starts selected.
                boolean select = str.equals(fields[i].getName());

                RingTones ringTones = new RingTones(i, fields[i].getName(), nameSound, select);
                source.add(ringTones);
            }
        }

        notifyDataSetChanged();

        if (binding != null) {
            // The clicked position indexes source directly, which holds because the adapter
            // displays source in order.
            binding.ringtonesListView.setOnItemClickListener((parent, view, position, id) -> {

                // Position 0 is not reported to analytics; any other row logs a ringtone
                // selection.
                if (position != 0) {
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_ringtone");
                }

                positionSelected = position;

                // Clears every selection before setting the new one, stopping the player when the
                // previously selected row is met, so exactly one row ends up selected.
                for (ListIterator<RingTones> iterator = source.listIterator(); iterator.hasNext(); ) {
                    final RingTones rTones = iterator.next();
                    if (rTones.getSelected())
                        stopSound(rTones.getRealNameSound());
                    rTones.setSelected(false);
                    iterator.set(rTones);
                }

                // Marks the clicked row, plays it as a preview, refreshes the list and persists
                // its resource name as the sound setting, which onCreateView reads to preselect it
                // next time.
                RingTones rTones = source.get(position);
                rTones.setSelected(true);
                source.set(position, rTones);
                playSound(rTones.getRealNameSound());
                notifyDataSetChanged();
                SettingsManager.getInstance().setSettingStringValue("sound", rTones.getRealNameSound());
            });
        }

        // The door camera entry is hidden by default and only shown when the current server
        // reports the exact device type string compared here.
        if (ServerSearcher.getServer().getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            if (binding != null) {
                binding.doorCam.setVisibility(View.VISIBLE);
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers the click handlers for every panel; open handlers also report a screen name to
        // analytics and close handlers mostly report the main settings screen again.
        AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());

        if (binding != null) {
            binding.disconnectButton.setOnClickListener(v -> onDisconnect());
        }

        if (binding != null) {
            binding.revokeDeviceButton.setOnClickListener(v -> onRevoke());
        }

        if (binding != null) {
            binding.application.setOnClickListener(v -> {
                goApplication();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_app", getClassName());
            });
        }

        if (binding != null) {
            binding.myaccount.setOnClickListener(v -> {
                goMyAccount();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_account", getClassName());
            });
        }

        if (binding != null) {
            binding.notification.setOnClickListener(v -> {
                goNotification();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_notifications", getClassName());
            });
        }

        if (binding != null) {
            binding.about.setOnClickListener(v -> {
                goAbout();
                AnalyticsWrapper.INSTANCE.setScreenName("settings_about", getClassName());
            });
        }

        if (binding != null) {
            binding.licenses.setOnClickListener(v -> goLicences());
        }

        if (binding != null) {
            binding.policy.setOnClickListener(v -> goPolicy());
        }

        if (binding != null) {
            binding.doorCam.setOnClickListener(v -> goDoorCam());
        }

        if (binding != null) {
            // Closes the about panel through backSetting, which hides only the version container.
            binding.aboutSettingBar.setOnClickListener(v -> {
                backSetting();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
        }

        if (binding != null) {
            binding.applicationSettingBar.setOnClickListener(v -> {
                backSettingApplication();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
        }

        if (binding != null) {
            binding.myaccountSettingBar.setOnClickListener(v -> {
                backSettingMyAccount();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
        }

        if (binding != null) {
            binding.doorcamSettingBar.setOnClickListener(v -> backDoorCam());
        }

        if (binding != null) {
            binding.notificationSettingBar.setOnClickListener(v -> {
                backSettingNotification();
                AnalyticsWrapper.INSTANCE.setScreenName("settings", getClassName());
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-subscribes the call bar after onPause unsubscribed it, and collapses the version and
        // door camera panels so the screen reopens at its top level.
        callBarFragment.subscribeEvent();
        callBarFragment.initUI();
        backSetting();
        backDoorCam();
    }

    @Override
    public void onPause() {
        // Collapses the version panel before the call bar unsubscribes, and stops any ringtone
        // preview so it does not keep playing while the fragment is not in the foreground.
        super.onPause();
        backSetting();
        callBarFragment.unsubscribeEvent();
        stopSound(SettingsManager.getInstance().getSettingStringValue("sound"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding turns every later binding access guarded by a null check into a
        // no-op, which covers dialog and network callbacks that arrive after the view is gone.
        binding = null;
        stopSound(SettingsManager.getInstance().getSettingStringValue("sound"));
    }

    /**
     * Pauses notifications for the given number of seconds: stores the end time in epoch
     * milliseconds under notif_until_time, sets notification to 0 and unchecks the switch;
     * goNotification later compares that stored time with the clock.
     */
    public void calcDateUntil(final Integer seconds){
        // Zero means notifications stay off with no end time, stored as the string 0, which
        // goNotification recognises to show the no-notification text instead of an end time.
        if(seconds == 0){
            SettingsManager.getInstance().setSettingIntValue("notification", 0);
            SettingsManager.getInstance().setSettingStringValue("notif_until_time", Long.toString(0));
            if (binding != null) {
                binding.notificationSwitch.setChecked(false);
            }
            if (binding != null) {
                binding.textUntilTime.setText(getResources().getString(R.string.no_notif_text));
            }
        } else{
            long currentTime = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String stringCurrentTime = sdf.format(new Date(currentTime));
            Timber.d(stringCurrentTime);

            // Example: the one-hour choice passes 3600, giving currentTime plus 3,600,000 ms, so
            // at 10:15 the text reads the until label followed by 11:15; the largest choice,
            // 86,400 seconds, is 86,400,000 ms and fits in the int product before the long
            // addition.
            long result = currentTime + seconds * 1000 ;
            String readableResult = sdf.format(new Date(result));

            String text = getResources().getString(R.string.notif_time_until) + " " + readableResult;
            if (binding != null) {
                binding.textUntilTime.setText(text);
            }
            SettingsManager.getInstance().setSettingStringValue("notif_until_time", Long.toString(result));
            // Setting notification to 0 together with a future end time is the paused state that
            // goNotification turns back on once the time has passed.
            SettingsManager.getInstance().setSettingIntValue("notification" , 0);
            if (binding != null) {
                binding.notificationSwitch.setChecked(false);
            }
        }
    }

    /*
     * Permet de jouer un son venant de la source passé en argument
     * */
    public void playSound(String nameSound) {
        // Looks the sound up by resource name in the raw folder of this package; the name is the
        // raw field name stored in the sound setting.
        String name = nameSound ;
        Integer sound = getResources().getIdentifier(name, "raw", getContext().getPackageName());
        // Releases the previous player first so switching between previews frees its resources.
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(getContext(), sound);
        try {

            // A freshly created player is normally not playing yet, so this restart branch only
            // matters if it is; any exception from creation or start is caught and printed,
            // leaving the screen usable.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(getContext(), sound);
            }

            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Permet de stopper le son en cours
     * */
    public void stopSound(String nameSound) {
        // Stops and releases the shared player when it is playing; exceptions are swallowed so
        // callers in lifecycle methods and closers never fail because of it.
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Notify that data contained by adapter is changed on UI thread.
     */
    private synchronized void notifyDataSetChanged() {
        // Adapter notifications are posted to the UI thread and skipped when the fragment has no
        // activity or it is finishing.
        final FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> ringTonesAdapter.notifyDataSetChanged());
        }
    }


    /**
     * Shown when the notification switch is turned off; the user picks how long notifications stay
     * off, or cancels to switch them back on.
     */
    private void displayAlertNotifTime() {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(getResources().getString(R.string.notif_time_title));
        // Maps the chosen index to seconds: 0 gives 900 (15 min), 1 gives 3600, 2 gives 28800 (8
        // h), 3 gives 86400 (24 h) and 4 gives 0 for no end; any other index only dismisses the
        // dialog.
        builder.setSingleChoiceItems(listItems, -1, (dialog, which) -> {
            if (which == 0) {
                calcDateUntil(15 * 60); // Send current time + number seconds , how many minutes you want
            } else if (which == 1) {
                calcDateUntil(60 * 60);
            } else if (which == 2) {
                calcDateUntil(480 * 60);
            } else if (which == 3) {
                calcDateUntil(1440 * 60);
            } else if (which == 4) {
                calcDateUntil(0); // until 0 , no notification
            }
            dialog.dismiss();
        });

        // Cancel reverts the toggle: notification is stored as 1 and the switch is rechecked,
        // which also fires its listener and restores the green tint.
        builder.setNegativeButton(getResources().getString(R.string.annul), (dialog, which) -> {

            SettingsManager.getInstance().setSettingIntValue("notification",1);
            if (binding != null) {
                binding.notificationSwitch.setChecked(true);
            }
        });

        // Not cancelable, so the user must choose a duration or press cancel, keeping the stored
        // state consistent with the switch.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Each uncheck helper sets the switch off, tints thumb and track grey and resets its label
     * colour; setChecked fires the switch listener only when the state actually changes, so
     * calling it on an already unchecked switch stores nothing.
     */
    private void uncheckNeverSwitch() {
        if (binding != null) {
            binding.neverSwitch.setChecked(false);
        }
        if (binding != null) {
            binding.neverSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.neverSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.never.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
        }
    }

    /**
     * Checks the never option and unchecks the other two; unchecking a switch that was on fires
     * its listener, which stores 0 for that option, keeping the three stored values mutually
     * exclusive.
     */
    private void checkNeverSwitch() {
        if (binding != null) {
            binding.neverSwitch.setChecked(true);
        }
        if (binding != null) {
            binding.neverSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.neverSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.never.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
        }

        // These two calls run even when the caller unchecks the same switches again afterwards,
        // which is harmless because unchanged switches do not refire their listeners.
        uncheckAlwaysSwitch();
        uncheckJustInRemoteSwitch();
    }

    private void uncheckAlwaysSwitch() {
        if (binding != null) {
            binding.alwaysSwitch.setChecked(false);
        }
        if (binding != null) {
            binding.alwaysSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.alwaysSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.always.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
        }
    }

    private void checkAlwaysSwitch() {
        if (binding != null) {
            binding.alwaysSwitch.setChecked(true);
        }
        if (binding != null) {
            binding.alwaysSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.alwaysSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.always.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
        }
    }

    private void uncheckJustInRemoteSwitch() {
        if (binding != null) {
            binding.justInRemoteSwitch.setChecked(false);
        }
        if (binding != null) {
            binding.justInRemoteSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.justInRemoteSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.justInRemote.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
        }
    }

    private void checkJustInRemoteSwitch() {
        if (binding != null) {
            binding.justInRemoteSwitch.setChecked(true);
        }
        if (binding != null) {
            binding.justInRemoteSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.justInRemoteSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.justInRemote.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
        }
    }

    /**
     * Same tint and label pattern as the open-door switches, but this switch is independent and
     * does not affect any other option.
     */
    private void uncheckCloseCallAfterOpenDoorSwitch() {
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.setChecked(false);
        }
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.closeCallAfterOpenDoor.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_button));
        }
    }

    private void checkCloseCallAfterOpenDoorSwitch() {
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.setChecked(true);
        }
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        }
        if (binding != null) {
            binding.closeCallAfterOpenDoor.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_background_blue_slider));
        }
    }

    // Permet de delete toutes les photos / video archivees et la base
    private void deleteRowDb() {
        // Opens the database, deletes archived media through Storage with arguments 1 and 2, then
        // drops the table, so on disconnect both stored files and rows are removed.
        DBAdapter db = DBAdapter.getInstance(getContext());
        db.open(db.getDb());
        Storage.deleteAllMediaArchive(getContext(), 1);
        Storage.deleteAllMediaArchive(getContext(), 2);

        db.dropTable();
    }

    private void onDisconnect() {
        // Logs the user out after confirmation; nothing runs until the positive button is pressed,
        // and cancel does nothing.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(getResources().getString(R.string.popup_title_disconnect));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_logout");
            // enleve la notif
            SettingsManager.getInstance().setSettingIntValue("nb_notification", 0);
            // enleve Auto login
            SettingsManager.getInstance().setSettingIntValue("autologin", 0);
            Timber.d("ISS300SettingsFragment#415 - SettingsManager.KEY_REMOTE_ACCESS,\"false\"");
            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "false");
            // Remise a false du local echoCanceller
            new EchoCancellerConfigManager().reInitValue(getContext());
            //raccroche si en cours d'appel
            ((ISS300MainActivity) getActivity()).getSip().hangUp();
            // Effacement de la base de donne
            deleteRowDb();

            // retour dans l'activity home -> hors de l'activity Main
            Intent startLoginIntent = new Intent(getContext(), SplashscreenActivity.class);
            // The splash activity is started before the current activity finishes so the app
            // returns to the start screen rather than closing.
            startLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(startLoginIntent);

            // Builds a connector with empty address and credentials but the current server type,
            // only to clear stored credentials for that type.
            Connector connector = new Connector(new Server("", "", "", ServerSearcher.getServer().getServerType()), "", "");
            connector.clearCredential();

            // Finishing last ensures the reset steps above complete while the activity and its SIP
            // stack are still available.
            getActivity().finish();
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {});

        builder.show();
    }

    private void onRevoke() {
        // Asks for confirmation, then hangs up any call and resets the echo canceller before
        // handing over to Revoke, which receives the activity both as context and as activity.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(getResources().getString(R.string.popup_title_revoke));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_revoke");
            //raccroche si en cours d'appel
            ((ISS300MainActivity) getActivity()).getSip().hangUp();
            // Remise a false du local echoCanceller
            new EchoCancellerConfigManager().reInitValue(getContext());

            // Unlike disconnect, this path does not clear local settings or the database here;
            // that is left to Revoke.
            Revoke.revoke(getActivity(), getActivity());
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
        });

        builder.show();
    }

    /**
     * Shows the application panel, syncs the three mutually exclusive open-door switches and the
     * close-after-open switch from settings, and attaches their listeners afterwards so the
     * restore does not write settings back.
     */
    private void goApplication() {
        if (binding != null) {
            binding.applicationContainer.setVisibility(View.VISIBLE);
        }

        // If the stored values conflict, the later block wins, because each block overwrites the
        // switch states set by the earlier ones.
        if(SettingsManager.getInstance().getSettingIntValue("never") == 1) {
            checkNeverSwitch();
            uncheckAlwaysSwitch();
            uncheckJustInRemoteSwitch();
        }

        if(SettingsManager.getInstance().getSettingIntValue("always") == 1) {
            uncheckNeverSwitch();
            checkAlwaysSwitch();
            uncheckJustInRemoteSwitch();
        }

        if(SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 1) {
            uncheckNeverSwitch();
            uncheckAlwaysSwitch();
            checkJustInRemoteSwitch();
        }

        if (binding != null) {
            // Stores the new value first, then retints; when unchecked and neither other option is
            // stored as 1, never is rechecked at once, so at least one of the three options always
            // stays on.
            binding.neverSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                SettingsManager.getInstance().setSettingIntValue("never", isChecked ? 1 : 0);

                if(isChecked) {
                    checkNeverSwitch();
                    uncheckAlwaysSwitch();
                    uncheckJustInRemoteSwitch();

                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", "never", "settings_opendoor_always");
                } else {
                    // Unchecking never by hand with always and just_in_remote both 0 immediately
                    // flips it back on, so never can only be left by choosing one of the other
                    // two.
                    uncheckNeverSwitch();

                    if(SettingsManager.getInstance().getSettingIntValue("always") == 0 &&
                            SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 0) {
                        checkNeverSwitch();
                    }
                }
            });
        }

        if (binding != null) {
            // Checking always unchecks the other two switches, whose listeners then store 0 for
            // them.
            binding.alwaysSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                SettingsManager.getInstance().setSettingIntValue("always", isChecked ? 1 : 0);

                if(isChecked) {
                    checkAlwaysSwitch();
                    uncheckJustInRemoteSwitch();
                    uncheckNeverSwitch();

                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", "always", "settings_opendoor_always");
                } else {
                    uncheckAlwaysSwitch();

                    // When always is turned off and just_in_remote is 0, never is checked, which
                    // fires its listener, stores never as 1 and retints the others.
                    if(SettingsManager.getInstance().getSettingIntValue("always") == 0 &&
                            SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 0) {
                        checkNeverSwitch();
                    }
                }
            });
        }

        if (binding != null) {
            // Mirrors the always listener for the remote-only option, falling back to never when
            // the other two are both off.
            binding.justInRemoteSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                SettingsManager.getInstance().setSettingIntValue("just_in_remote", isChecked ? 1 : 0);

                if(isChecked) {
                    uncheckAlwaysSwitch();
                    checkJustInRemoteSwitch();
                    uncheckNeverSwitch();

                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", "remote", "settings_opendoor_always");
                } else {
                    uncheckJustInRemoteSwitch();

                    if(SettingsManager.getInstance().getSettingIntValue("always") == 0 &&
                            SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 0) {
                        checkNeverSwitch();
                    }
                }
            });
        }

        // Restores this independent switch from settings before its listener is registered, so the
        // restore writes nothing.
        if (SettingsManager.getInstance().getSettingIntValue("close_call_after_open_door") == 1) {
            checkCloseCallAfterOpenDoorSwitch();
        } else {
            uncheckCloseCallAfterOpenDoorSwitch();
        }

        // Each toggle stores 1 or 0 and updates the tint and label colour to match.
        if (binding != null) {
            binding.closeCallAfterOpenDoorSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                SettingsManager.getInstance().setSettingIntValue("close_call_after_open_door", isChecked ? 1 : 0);

                if(isChecked) {
                    checkCloseCallAfterOpenDoorSwitch();
                } else {
                    uncheckCloseCallAfterOpenDoorSwitch();
                }
            });
        }
    }

    private void goMyAccount() {
        if (binding != null) {
            binding.myaccountContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the notification panel; first re-enables notifications when a stored pause end time
     * has passed, then attaches the switch listener, then syncs switch and text with the stored
     * state.
     */
    private void goNotification() {
        if (binding != null) {
            binding.notificationContainer.setVisibility(View.VISIBLE);
        }

        String stringNotifUntilTime = SettingsManager.getInstance().getSettingStringValue("notif_until_time");
        // The string 0 means paused with no end, and an empty string means no pause recorded; both
        // skip the expiry check.
        if(!stringNotifUntilTime.equals("0") && !stringNotifUntilTime.equals("")) {
            long notifUntilTime = Long.valueOf(stringNotifUntilTime);
            long currentTime = System.currentTimeMillis();

            // Example: with a pause stored until 14:30 and the panel opened at 15:00, notification
            // is stored as 1 again, so the block below shows the switch on.
            if(currentTime > notifUntilTime) {
                SettingsManager.getInstance().setSettingIntValue("notification", 1);
            }
        }

        if (binding != null) {
            // Registered before the state sync below so that checking the switch from a stored 1
            // runs the same path as a user tap, clearing the until text and tinting it green.
            binding.notificationSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                SettingsManager.getInstance().setSettingIntValue("notification", (isChecked ? 1 : 0));

                if(isChecked) {
                    if (binding != null) {
                        binding.textUntilTime.setText("");
                    }
                    if (binding != null) {
                        binding.notificationSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
                    }
                    if (binding != null) {
                        binding.notificationSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
                    }
                } else {
                    AnalyticsWrapper.INSTANCE.selectContentButton("settings", null, "settings_notification");
                    // Turning the switch off opens the duration dialog; the dialog result decides
                    // the stored pause, and cancelling it switches notifications back on.
                    displayAlertNotifTime();
                    if (binding != null) {
                        binding.notificationSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
                    }
                    if (binding != null) {
                        binding.notificationSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOff, PorterDuff.Mode.MULTIPLY));
                    }
                }
            });
        }

        // On state clears the until text; off state shows either the stored end time as HH:mm or,
        // for the string 0, the no-notification text.
        if (SettingsManager.getInstance().getSettingIntValue("notification") == 1) {
            if (binding != null) {
                binding.notificationSwitch.setChecked(true);
            }
            if (binding != null) {
                if (binding != null) {
                    binding.textUntilTime.setText("");
                }
            }
            if (binding != null) {
                binding.notificationSwitch.getThumbDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
            }
            binding.notificationSwitch.getTrackDrawable().setColorFilter(new PorterDuffColorFilter(colorOn, PorterDuff.Mode.MULTIPLY));
        } else {
            // An empty stored value leaves the until text unchanged.
            String StringNotifUntilTime = SettingsManager.getInstance().getSettingStringValue("notif_until_time");
            if(!StringNotifUntilTime.equals("0") && !StringNotifUntilTime.equals("")) {
                long longTime = Long.valueOf(StringNotifUntilTime);
                String stringCurrentTime = new SimpleDateFormat("HH:mm").format(new Date(longTime));

                if (binding != null) {
                    binding.textUntilTime.setText(getResources().getString(R.string.notif_time_until) + " " + stringCurrentTime);
                }
            }
            else if(StringNotifUntilTime.equals("0")) {
                if (binding != null) {
                    binding.textUntilTime.setText(getResources().getString(R.string.no_notif_text));
                }
            }
        }
    }

    /**
     * Shows the version panel with the version label followed by a dash while the device version
     * is requested; the reply replaces the dash with the reported value.
     */
    private void goAbout() {
        if (binding != null) {
            binding.advertissement.setVisibility(View.VISIBLE);

            String boldText = getString(R.string.access_gate_version);
            // Only the label part is bold; the span ends at the label length, so the suffix stays
            // in the normal style.
            SpannableStringBuilder boldSpannable = new SpannableStringBuilder(boldText+" -");
            boldSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.accessGate.setText(boldSpannable);
        }

        Server server = ServerSearcher.getServer();
        // The connector's REST client is cast to RestISS300, so this path assumes the current
        // server uses that client.
        RestISS300 restISS300 = (RestISS300)new Connector(server).rest();

        restISS300.softwareVersionISS300(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any non-200 reply just closes the response; a 200 body is parsed as JSON, and
                // JSONObject.get throws JSONException when softwareVersion is absent, which lands
                // in the outer catch.
                if (response.code() == 200) {
                    String jsonData = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);

                        final FragmentActivity activity = getActivity();
                        // The UI update is posted to the activity's UI thread because the callback
                        // runs on the HTTP client's thread, and it is skipped when the fragment is
                        // detached.
                        if (jsonObject.get("softwareVersion") != null && activity != null) {
                            activity.runOnUiThread(() -> {

                                try {
                                    if (binding != null) {
                                        String boldText = getString(R.string.access_gate_version);
                                        SpannableStringBuilder boldSpannable = new SpannableStringBuilder(boldText+" "+jsonObject.get("softwareVersion"));
                                        boldSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        binding.accessGate.setText(boldSpannable);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Closing releases the unread response body on the error path.
                    response.close();
                }
            }

            // Network failures are ignored, leaving the dash placeholder in place.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });

        // The app version shown here is a fixed string set on each open, independent of the
        // network reply.
        if (binding != null) {
            binding.elcomAccess.setText(getString(R.string.elcom_access_version) + " 2.1.0 (70)");
        }

        if (binding != null) {
            binding.versionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void goLicences() {
        // Opens the licence page in the external browser through openExternalLink.
        String url = "https://licences.vendor.example/ISS300/v1/licences.html";
        openExternalLink(url);
    }

    private void goPolicy() {
        String url = "https://privacy.vendor.example";
        openExternalLink(url);
    }

    /**
     * Hands the address to whatever activity handles ACTION_VIEW; startActivity throws if no such
     * activity exists.
     */
    private void openExternalLink(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Lists door cameras from the provisioning data and shows the door camera panel.
     */
    private void goDoorCam() {
        ArrayList<CalledElement> listCalElemtTmp = new ArrayList<>();
        // Only called elements with a non-null order are shown; the others are dropped from the
        // adapter's list.
        for(CalledElement c : ProvisionningSearcher.getProvisioning().getCalledElements()) {
            if(c.getOrder() != null) {
                listCalElemtTmp.add(c);
            }
        }

        DoorCamAdapter adapter = new DoorCamAdapter(getContext(), listCalElemtTmp);
        if (binding != null) {
            binding.lvDoorcam.setAdapter(adapter);
        }
        if (binding != null) {
            binding.doorCamContainer.setVisibility(View.VISIBLE);
        }
    }

    private void backSetting() {
        // Hides the version panel only while the fragment is visible; when it is not, the call
        // does nothing, as with each back method.
        if(isVisible()) {
            if (binding != null) {
                binding.versionContainer.setVisibility(View.GONE);
            }
        }
    }

    private void backSettingApplication() {
        if(isVisible()) {
            if (binding != null) {
                binding.applicationContainer.setVisibility(View.GONE);
            }
        }
    }

    private void backSettingMyAccount() {
        if(isVisible()) {
            if (binding != null) {
                binding.myaccountContainer.setVisibility(View.GONE);
            }
        }
    }

    private void backDoorCam() {
        if(isVisible()) {
            if (binding != null) {
                binding.doorCamContainer.setVisibility(View.GONE);
            }
        }
    }

    private void backSettingNotification() {
        if(isVisible()) {
            if (binding != null) {
                binding.notificationContainer.setVisibility(View.GONE);
            }
        }
        // Stops any ringtone preview when leaving the notification panel, even when the fragment
        // is not visible.
        stopSound(SettingsManager.getInstance().getSettingStringValue("sound"));
    }

    /**
     * Fixed class name passed with every screen name report to analytics.
     */
    private String getClassName() {
        return "ISS300SettingsFragment";
    }
}
