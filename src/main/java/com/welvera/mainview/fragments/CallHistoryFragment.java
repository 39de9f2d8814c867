/*
 * Shows the call history as a list with an "all" tab and a missed-calls tab, keeping a local store
 * reached through DBAdapter in step with the server's REST API and with pushed "WS_event"
 * broadcasts. Server replies and push events write rows into db. chargeUICallHistoryByOnglet then
 * reads the current tab's rows through a Cursor into calls, and updateListCallhistory turns calls
 * into Groupie items for the adapter. Edit mode and the selected id are passed into every item's
 * view model, while local broadcasts from the items drive selection and deletion. onCreate opens
 * the database before onViewCreated reads it, and both receivers are registered in onResume and
 * removed in onPause.
 */
package com.welvera.mainview.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.welvera.CallHistory;
import com.welvera.DBAdapter;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.doorphone.item.CallHistoryItem;
import com.welvera.doorphone.viewmodel.CallHistoryItemViewModel;
import com.welvera.mainview.R;
import com.welvera.mainview.databinding.FragmentCallhistoryBinding;
import com.welvera.mainview.ui.CallBarFragment;
import com.welvera.settings.SettingsManager;
import com.meltevik.elcomaccess.core.adapter.ElcomAccessAdapter;
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerLegacyAnnotation;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;
import com.xwray.groupie.Group;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

/**
 * The current tab is kept by comparing ongletClick with ongletAll, which is 0; any other value,
 * set to 1 by clickMissed, means the missed tab. The screen name "calllog" is the same one passed
 * to AnalyticsWrapper when the edit button is pressed.
 */
@AnalyticsTagLoggerLegacyAnnotation(screenName = "calllog")
public class CallHistoryFragment extends Fragment {

    /**
     * These actions are handled by selectCallHistoryReceiver. SELECT clears the selection, DELETE
     * marks one id as selected, and CONFIRM_DELETE marks it and sends the delete request. The
     * extra carries the call id as an int, and -1 is read when it is absent.
     */
    public static final String SELECT_CALL_HISTORY_ACTION = "selectCallHistoryAction";
    public static final String DELETE_CALL_HISTORY_ACTION = "deleteCallHistoryAction";
    public static final String CONFIRM_DELETE_CALL_HISTORY_ACTION = "confirmDeleteCallHistoryAction";
    public static final String SELECT_CALL_HISTORY_EXTRA = "selectCallHistoryExtra";

    /**
     * Holds the rows of the current tab, newest datetime first. populateCallHistory adds to it,
     * depopulateCallHistoryNotExistInDB prunes it, and each tab reload clears it first.
     */
    private final List<CallHistory> calls = new ArrayList<>();
    private FragmentCallhistoryBinding binding;
    private ElcomAccessAdapter callsAdapter;
    private boolean imageMemoryAccess;
    private CallBarFragment callBarFragment;
    private BroadcastReceiver messageReceiver;
    /**
     * -1 means nothing is selected; the item whose id equals this value is built with its selected
     * flag set.
     */
    private int selectedCallId = -1;
    /**
     * Replaced by a new list on each rebuild; the update posted to the UI thread reads whichever
     * list this field holds when the post runs.
     */
    private List<Group> items = new ArrayList<>();
    private int ongletAll = 0, ongletClick = 0;
    private DBAdapter db;
    /**
     * True only while the edit bar is shown; every item view model is built with this flag.
     */
    private boolean editOrNot = false;

    public static CallHistoryFragment newInstance() {
        return new CallHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared adapter is opened and the H_CallHistory table is created if missing here,
        // because onViewCreated counts and lists rows right away.
        db = DBAdapter.getInstance(getContext());
        db.open(db.getDb());
        if (!db.isTableExists(db.getDb(), "H_CallHistory")) {
            db.createTable();
        }
        // Read once per fragment instance and passed unchanged to every item view model.
        imageMemoryAccess = ProvisionningSearcher.getProvisioning().getImageMemoryAccess();
        ongletClick = ongletAll;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCallhistoryBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // The call bar is a plain object built on the root view; it subscribes here and again in
        // onResume, and unsubscribes in onPause.
        callBarFragment = new CallBarFragment(getActivity(), getContext(), root);
        callBarFragment.subscribeEvent();
        callBarFragment.initUI();
        // Opens the database again, because a view can be recreated after onDestroyView without
        // onCreate running again.
        db.open(db.getDb());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding != null) {
            binding.ongletAll.setOnClickListener(v -> clickAll());
        }
        if (binding != null) {
            binding.ongletMissed.setOnClickListener(v -> clickMissed());
        }

        if (binding != null) {
            binding.ongletEdit.setOnClickListener(v -> clickEdit());
        }

        if (binding != null) {
            binding.lnrCancelEditMode.setOnClickListener(v -> clickCancelEdit());
        }

        if (binding != null) {
            binding.txtDellAll.setOnClickListener(v -> clickDellAll());
        }

        // A new adapter is made for each view and starts with the items built for the previous
        // view, if any.
        callsAdapter = new ElcomAccessAdapter(getViewLifecycleOwner());
        callsAdapter.setHasStableIds(true);
        callsAdapter.addAll(items);
        if (binding != null) {
            binding.callhistoryListView.setHasFixedSize(true);
            binding.callhistoryListView.setAdapter(callsAdapter);
            binding.callhistoryListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        // The first paint comes from the database alone, before any network reply arrives; an
        // empty table shows the no-history layout.
        if (db.getCountCallHistory() > 0) {
            populateCallHistory(db.getListCallHistory());
        } else {
            initUINoCallHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        callBarFragment.subscribeEvent();
        subscribeIntentEvent();
        callBarFragment.initUI();
        Timber.d("247#updateListCallhistory()");
        updateListCallhistory();

        changeUIClickCancelEdit();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SELECT_CALL_HISTORY_ACTION);
        intentFilter.addAction(DELETE_CALL_HISTORY_ACTION);
        intentFilter.addAction(CONFIRM_DELETE_CALL_HISTORY_ACTION);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(selectCallHistoryReceiver, intentFilter);

        getAPICallHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the selection here means a returning screen shows no highlighted row.
        selectedCallId = -1;
        callBarFragment.unsubscribeEvent();
        unsubscribeIntentEvent();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(selectCallHistoryReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is null once the view is gone, and every UI helper checks it, so late network
        // callbacks leave views alone. Tab and edit mode are reset so a recreated view starts on
        // the all tab.
        binding = null;
        ongletClick = ongletAll;
        editOrNot = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isReload", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * SELECT rebuilds only when a row was selected. DELETE stores the id and rebuilds so that row
     * shows as selected. CONFIRM_DELETE stores the id and sends the server delete without a
     * rebuild.
     */
    private final BroadcastReceiver selectCallHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SELECT_CALL_HISTORY_ACTION.equals(intent.getAction())) {
                if (selectedCallId != -1) {
                    selectedCallId = -1;
                    Timber.d("119#updateListCallhistory()");
                    updateListCallhistory();
                }
            } else if (DELETE_CALL_HISTORY_ACTION.equals(intent.getAction())) {
                selectedCallId = intent.getIntExtra(SELECT_CALL_HISTORY_EXTRA, -1);
                Timber.d("126#updateListCallhistory()");
                updateListCallhistory();
            } else if (CONFIRM_DELETE_CALL_HISTORY_ACTION.equals(intent.getAction())) {
                selectedCallId = intent.getIntExtra(SELECT_CALL_HISTORY_EXTRA, -1);
                deleteSelectedCallHistory();
            }
        }
    };

    /**
     * Sends the clear-list request for selectedCallId as a string, taking the server from
     * ServerSearcher and the auth id from the "uuid" setting.
     */
    private void deleteSelectedCallHistory() {
        Server server = ServerSearcher.getServer();
        String authUUID = SettingsManager.getInstance().getSettingStringValue("uuid");
        Connector rc = new Connector(server);
        rc.rest().callhistoryClearList(authUUID, server.getSerialNumber(), String.valueOf(selectedCallId),
                new CallBackDeleteCallHistory());
    }

    private class CallBackDeleteCallHistory implements Callback {
        /**
         * Taken when the callback object is built, which is when the request is sent, so a
         * selection change while it is in flight doesn't change which row the reply removes.
         */
        private final int callId = selectedCallId;

        @Override
        public void onFailure(Call call, IOException e) {
            Timber.w(e, "failed when DeleteCallHistory");
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    // On failure the selection is cleared only if it still points to this id; the
                    // rebuild uses calls unchanged, so the row stays in the list.
                    if (selectedCallId == callId) {
                        selectedCallId = -1;
                    }
                    updateListCallhistory();
                });
            }
        }

        /**
         * The id is selectedCallId as it was when the request was sent. A 204 removes the media
         * file, then the database row, resets the selection if it still points to that id and
         * reloads the current tab on the UI thread.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            // The body is not read, so the response is closed once the status code is taken.
            response.close();
            if (code == 304) {
                // Not modified: nothing to do
            } else if (code == 204) {
                // The media path comes from the row before the row is deleted; the File.delete
                // result is not checked.
                String path = db.getSrcMediaCallHistory(String.valueOf(callId));
                File file = new File(path);
                file.delete();
                db.delCallHistory(callId);
                if (selectedCallId == callId) {
                    selectedCallId = -1;
                }

                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // OkHttp delivers Callback methods on a background thread, so the tab reload
                    // is posted to the UI thread.
                    activity.runOnUiThread(() -> chargeUICallHistoryByOnglet());
                }
            } else {
                Timber.d("failed when DeleteCallHistory (code:" + code + ")");
            }
        }
    }

    /**
     * Fetches the whole list; CallBackGetCallHistoryAll writes it into the database and reloads
     * the current tab.
     */
    private void getAPICallHistory() {
        Server server = ServerSearcher.getServer();
        String authUUID = SettingsManager.getInstance().getSettingStringValue("uuid");
        Connector rc = new Connector(server);
        rc.rest().callhistoryAll(authUUID, server.getSerialNumber(), new CallBackGetCallHistoryAll());
    }

    /**
     * Each call registers a new receiver, and unsubscribeIntentEvent removes the one last stored
     * in messageReceiver. A deleted-ids extra such as "[3, 7]" loses its brackets and whitespace
     * to become "3,7", which splits into {3, 7}.
     */
    private void subscribeIntentEvent() {
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if ("WS_event".equals(intent.getAction()) && bundle != null) {
                    if (bundle.get("WS_call_history_updated") != null) {
                        // Both extras must be decimal strings, since Integer.parseInt is not
                        // guarded here.
                        int callZoneId = Integer.parseInt(intent.getStringExtra("WS_call_history_zone"));
                        int callHistoryId = Integer.parseInt(intent.getStringExtra("WS_call_history_updated"));
                        getCallHistoryId(callZoneId, callHistoryId);
                    } else if (bundle.get("WS_call_history_deleted") != null) {
                        String idsText = ((String) bundle.get("WS_call_history_deleted")).replaceAll("\\[", "")
                                .replaceAll("\\]", "").replaceAll("\\s", "");
                        String[] idParts = idsText.split(",");
                        // "[]" becomes "", which splits into one empty part, so nothing is
                        // deleted. A part that fails to parse leaves 0 in its slot: "[3, x]" gives
                        // {3, 0}.
                        if (idParts.length > 0 && !idParts[0].isEmpty()) {
                            int[] deletedIds = new int[idParts.length];
                            for (int i = 0; i < idParts.length; i++) {
                                try {
                                    int deletedId = Integer.parseInt(idParts[i]);
                                    deletedIds[i] = deletedId;
                                } catch (NumberFormatException e) {
                                    Timber.w(e);
                                }
                            }
                            Timber.d("onReceive: " + Arrays.toString(deletedIds));
                            delCallHistoryId(deletedIds);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WS_event");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, intentFilter);
    }

    private void unsubscribeIntentEvent() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
    }

    /**
     * Fetches the row only when provisioning says the user belongs to that call zone. The server
     * here is read from the "server" JSON setting rather than from ServerSearcher.
     */
    private void getCallHistoryId(int zone, int id) {
        if (ProvisionningSearcher.userIsInCallZone(String.valueOf(zone))) {
            Gson gson = new Gson();
            String serverGson = SettingsManager.getInstance().getSettingStringValue("server");
            Server server = gson.fromJson(serverGson, Server.class);
            String authUUID = SettingsManager.getInstance().getSettingStringValue("uuid");
            Connector rc = new Connector(server);
            rc.rest().callhistoryId(authUUID, server.getSerialNumber(), id, new CallBackGetCallHistoryId());
        }
    }

    /**
     * Runs on the network callback thread; list reloads are posted to the UI thread.
     */
    private class CallBackGetCallHistoryId implements Callback {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == 304) {
                Timber.d("callhistory : success en 304");
                response.close();
            } else if (code == 200) {
                // A 200 body holds one entry. It is upserted under the db lock that
                // chargeUICallHistory also takes, and then the tab reload is posted to the UI
                // thread.
                String body = response.body().string();
                Timber.d("callhistory : success en 200" + body);
                Gson gson = new Gson();
                CallHistory callHistory = gson.fromJson(body, CallHistory.class);
                if (callHistory != null) {
                    Timber.d("callhistory != null");
                    synchronized (db) {
                        newCallHistoryDb(callHistory);
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(() -> chargeUICallHistoryByOnglet());
                    }
                }
            } else {
                Timber.d("failed when callhistory (code:" + code + ")");
                response.close();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }
    }

    /**
     * For each id, every match in the comma-separated "list_notification" setting lowers
     * "nb_notification" by one and sends "TAG_REFRESH_NOTIF". With "4,9" and id 9, the count drops
     * once. The row is then deleted from the database.
     */
    private void delCallHistoryId(int[] ids) {
        for (int id : ids) {
            StringBuilder listNotificationRemaining = new StringBuilder();
            String notificationList = SettingsManager.getInstance().getSettingStringValue("list_notification");
            int nbNotification = SettingsManager.getInstance().getSettingIntValue("nb_notification");

            String[] list = notificationList.split(",");
            // An empty setting is skipped, because splitting "" yields a single empty part that
            // would fail to parse.
            if (!"".equals(notificationList)) {
                for (String indice : list) {
                    try {
                        int _id_notification = Integer.parseInt(indice);
                        if (_id_notification == id) {
                            nbNotification--;
                            SettingsManager.getInstance().setSettingIntValue("nb_notification", nbNotification);
                            LocalBroadcastManager.getInstance(getContext())
                                    .sendBroadcast(new Intent("TAG_REFRESH_NOTIF"));
                        } else {
                            listNotificationRemaining.append(indice).append(",");
                        }
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                }
            }
            db.delCallHistory(id);
        }
        // After all the deletions the current tab is reloaded once, the empty layout is shown if
        // no rows remain, and the items are rebuilt.
        chargeUICallHistoryByOnglet();
        checkRestOfCallHistory();
        Timber.d("426#updateListCallhistory()");
        updateListCallhistory();
    }

    /**
     * Uses calls as just reloaded, so it must run after chargeUICallHistoryByOnglet; the empty
     * layout is posted to the UI thread.
     */
    private void checkRestOfCallHistory() {
        if (calls.size() == 0) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(this::initUINoCallHistory);
            }
        }
    }

    /**
     * Rebuilds every item from calls with the current edit flag, whether its id matches
     * selectedCallId, and imageMemoryAccess. Nothing happens once the activity is gone or
     * finishing.
     */
    private synchronized void updateListCallhistory() {
        Timber.d("#updateListCallhistory()");
        if (getActivity() != null && !getActivity().isFinishing()) {
            items = new ArrayList<>();
            for (CallHistory item : calls) {
                items.add(new CallHistoryItem(new CallHistoryItemViewModel(item, editOrNot,
                        item.getId() == selectedCallId, imageMemoryAccess)));
            }
            getActivity().runOnUiThread(() -> callsAdapter.update(items));
        }
    }

    /**
     * On 200 it counts the entries whose status is not 2 and posts the empty or list layout. It
     * then posts chargeUICallHistory, so the database sync and reload run after the layout change.
     * Statuses {2, 2, 1} give a count of 1, so the list is shown.
     */
    private class CallBackGetCallHistoryAll implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == 304) {
                Timber.d("callhistoryALL : success en 304");
                response.close();
            } else if (code == 200) {
                String body = response.body().string();
                Timber.d("callhistoryALL : success en 200%s", body);
                Gson gson = new Gson();
                CallHistory[] callHistory;
                try {
                    // Parsing and the length read sit inside the try, so a body that doesn't parse
                    // is logged and the list is left as it was.
                    callHistory = gson.fromJson(body, CallHistory[].class);
                    Timber.d("callhistory : Number of callHistory :%s", callHistory.length);
                    int sizeNow = countRealCallHistory(callHistory);
                    if (sizeNow == 0) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> changeUINoCallHistory());
                        }
                    } else {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> changeUIWithCallHistory());
                        }
                    }

                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> chargeUICallHistory(callHistory));
                    }

                } catch (Exception e) {
                    Timber.w(e, "fialed when call history");
                }
            } else {
                Timber.d("failed when callhistory (code:" + code + ")");
                response.close();
            }
        }
    }

    /**
     * Deleting before inserting makes this an upsert by id. An entry with a null mediaType is only
     * deleted, so such an update removes the row.
     */
    private void newCallHistoryDb(CallHistory callHistory) {
        db.delCallHistory(callHistory.getId());
        if (callHistory.getMediaType() == null) {
            Timber.d("Ignore callHistory n°: " + callHistory.getId());
        } else {
            db.insertOneCallHistory(callHistory);
        }
    }

    /**
     * Removes every entry in calls whose id the database no longer has, which existCallHistory
     * reports with "". It then sorts newest first, comparing the datetime strings, and rebuilds.
     */
    private synchronized void depopulateCallHistoryNotExistInDB() {
        int nbCall = calls.size();
        List<CallHistory> remainingCallhistory = new ArrayList<>();
        for (int i = 0; i < nbCall; i++) {
            try {
                if (calls.get(i) != null) {
                    String idCallHistory = String.valueOf(calls.get(i).getId());
                    String existOrNot = db.existCallHistory(idCallHistory);
                    if ("".equals(existOrNot)) {
                        if (getPositionCallHistoryList(calls.get(i).getId()) > -1) {
                            remainingCallhistory.add(calls.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                Timber.w(e);
            }
        }
        if (!remainingCallhistory.isEmpty()) {
            calls.removeAll(remainingCallhistory);
            Timber.d("616#updateListCallhistory()");
            updateListCallhistory();
        }
        // Order follows String.compareTo on datetime, reversed, so it is chronological only when
        // the stored format sorts lexically.
        Collections.sort(calls, (o1, o2) -> o2.getDatetime().compareTo(o1.getDatetime()));
        Timber.d("623#updateListCallhistory()");
        updateListCallhistory();
    }

    /**
     * Linear scan under the calls monitor that returns at the first id match; null entries are
     * skipped.
     */
    private boolean existCallHistory(int id) {
        boolean resultat = false;
        synchronized (calls) {
            int longMax = calls.size();
            for (int i = 0; i < longMax; i++) {
                CallHistory callHistory = calls.get(i);
                if (callHistory != null) {
                    if (callHistory.getId() == id) {
                        resultat = true;
                        break;
                    }
                }
            }
        }
        return resultat;
    }

    /**
     * Returns the first index with that id, or -1 when no entry has it.
     */
    private int getPositionCallHistoryList(int id) {
        int nbCall = calls.size();
        for (int i = 0; i < nbCall; i++) {
            if (calls.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void chargeUICallHistory(CallHistory[] callHistory) {
        // A push update writes the same rows from a network thread, so the two do not interleave.
        synchronized (db) {
            // insert new items in database
            db.insertCallHistoryNotExist(callHistory);
            // remove items deleted
            db.deleteCallHistoryNotExist(callHistory);
        }
        // Reloads from the database only after both sync steps have finished and the lock is
        // released.
        chargeUICallHistoryByOnglet();
    }

    /**
     * The result only goes to the log; the local rows and media are already cleared in
     * clickDellAll when the request is sent, whatever the reply.
     */
    private class CallBackGetCallHistoryClearAll implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == 304) {
                Timber.d("callhistoryClearAll : success en 304");
                response.close();
            } else if (code == 204) {
                String body = response.body().string();
                Timber.d("callhistoryClearAll : success en 204%s", body);
            } else {
                Timber.d("failed when callhistoryClearAll (code:" + code + ")");
                response.close();
            }
        }
    }

    /**
     * Styles the all tab as selected. It only changes views; ongletClick is set by the callers.
     */
    private void changeUIClickAll() {
        if (binding != null) {
            binding.ongletAll.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.round_recent_left_selected));
        }
        if (binding != null) {
            binding.ongletMissed.setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.round_recent_right_unselected));
        }
        if (binding != null) {
            binding.txtongletAll
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.doorphone_blue_activate_button));
        }
        if (binding != null) {
            binding.txtongletMissed.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        if (binding != null) {
            binding.txtDellAll.setClickable(true);
        }
    }

    private void changeUIClickMissed() {
        if (binding != null) {
            binding.ongletAll.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.round_recent_left_unselected));
        }
        if (binding != null) {
            binding.ongletMissed
                    .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_recent_right_selected));
        }
        if (binding != null) {
            binding.txtongletAll.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        if (binding != null) {
            binding.txtongletMissed
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.doorphone_blue_activate_button));
        }
    }

    /**
     * The tab bar is hidden by alpha 0 and elevation 0 rather than by visibility, so it is also
     * made unclickable while the edit bar takes its place. The list is not rebuilt here; clickEdit
     * does that.
     */
    private void changeUIClickEdit() {
        if (binding != null) {
            binding.lnrOngletRecent.setAlpha(0.0f);
        }
        if (binding != null) {
            binding.lnrOngletRecent.setElevation(0.0f);
        }
        if (binding != null) {
            binding.lnrEditMode.setAlpha(1.0f);
        }
        if (binding != null) {
            binding.lnrEditMode.setElevation(5.0f);
        }
        if (binding != null) {
            binding.ongletAll.setClickable(false);
        }
        if (binding != null) {
            binding.ongletMissed.setClickable(false);
        }
        if (binding != null) {
            binding.lnrOngletRecent.setClickable(false);
        }
        if (binding != null) {
            binding.txtDellAll.setClickable(true);
        }
        editOrNot = true;
    }

    /**
     * Reverses changeUIClickEdit and makes delete-all unclickable outside edit mode. Callers
     * rebuild the list if they need the items to leave edit mode.
     */
    private void changeUIClickCancelEdit() {
        if (binding != null) {
            binding.lnrOngletRecent.setAlpha(1.0f);
        }
        if (binding != null) {
            binding.lnrOngletRecent.setElevation(5.0f);
        }
        if (binding != null) {
            binding.lnrEditMode.setAlpha(0.0f);
        }
        if (binding != null) {
            binding.lnrEditMode.setElevation(0.0f);
        }
        if (binding != null) {
            binding.ongletAll.setClickable(true);
        }
        if (binding != null) {
            binding.ongletMissed.setClickable(true);
        }
        if (binding != null) {
            binding.txtDellAll.setClickable(false);
        }
        editOrNot = false;
    }

    /**
     * Shows the no-history layout, leaves edit mode and hides the edit button, so edit mode can't
     * be entered on an empty list.
     */
    private void changeUINoCallHistory() {
        if (binding != null) {
            binding.callhistoryListView.setVisibility(View.GONE);
        }
        if (binding != null) {
            binding.lnrnocallhistory.setVisibility(View.VISIBLE);
        }
        changeUIClickCancelEdit();
        if (binding != null) {
            binding.ongletEdit.setVisibility(View.GONE);
        }
    }

    private void changeUIWithCallHistory() {
        if (binding != null) {
            binding.callhistoryListView.setVisibility(View.VISIBLE);
        }
        if (binding != null) {
            binding.lnrnocallhistory.setVisibility(View.GONE);
        }
        if (binding != null) {
            binding.ongletEdit.setVisibility(View.VISIBLE);
        }
    }

    private void initUINoCallHistory() {
        changeUINoCallHistory();
        changeUIClickCancelEdit();
        // Runs last, so delete-all ends up clickable again after changeUIClickCancelEdit turned it
        // off.
        changeUIClickAll();
    }

    /**
     * Deletes the files directly inside recent/image and recent/video under the app's files
     * directory (where PopUpMedia saves call media through Storage), then each folder.
     */
    private void deleteAllMedia() {
        String path_image = this.getContext().getFilesDir().getAbsolutePath() + File.separator
                + "recent/image";
        File folder = new File(path_image);
        if (folder.exists()) {
            // Files go first because deleting a directory with java.io.File only works once it is
            // empty; subfolders are not walked.
            for (String fichier : folder.list()) {
                File supprFic = new File(folder, fichier);
                supprFic.delete();
            }
            folder.delete();
        }

        String path_video = this.getContext().getFilesDir().getAbsoluteFile() + File.separator
                + "recent/video";
        File folderVideo = new File(path_video);
        if (folderVideo.exists()) {
            for (String fichier : folderVideo.list()) {
                File supprFic = new File(folderVideo, fichier);
                supprFic.delete();
            }
            folderVideo.delete();
        }
    }

    /**
     * Counts the entries other than status 2, which is the same filter populateCallHistory applies
     * to the display.
     */
    private int countRealCallHistory(CallHistory[] callHistory) {
        int count = 0;
        for (CallHistory ca : callHistory) {
            if (ca.getStatus() != 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reloads the all tab from the database, not from the server.
     */
    private void clickAll() {
        ongletClick = ongletAll;
        changeUIClickAll();
        chargeUICallHistoryAll();
    }

    private void clickMissed() {
        // 1 is the missed tab; any value other than ongletAll has the same effect in
        // chargeUICallHistoryByOnglet.
        ongletClick = 1;
        changeUIClickMissed();
        chargeUICallHistoryMissed();
    }

    /**
     * The rebuild is what makes each item view model receive editOrNot as true.
     */
    private void clickEdit() {
        changeUIClickEdit();
        Timber.d("889#updateListCallhistory()");
        updateListCallhistory();
        AnalyticsWrapper.INSTANCE.selectContentButton("calllog", null, "calllog_edit");
    }

    /**
     * Selection is cleared before the rebuild so no row stays highlighted after leaving edit mode.
     */
    private void clickCancelEdit() {
        selectedCallId = -1;
        changeUIClickCancelEdit();
        Timber.d("898#updateListCallhistory()");
        updateListCallhistory();
    }

    private void clickDellAll() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext());
        // The plural title is used only for more than one row; one row or none gets the singular
        // title.
        if (db.getCountCallHistory() > 1) {
            dialogBuilder.setTitle(getResources().getString(R.string.delarchive));
        } else {
            dialogBuilder.setTitle(getResources().getString(R.string.delonearchive));
        }
        // On confirm it sends clear-all using the server from the "server" setting, then deletes
        // local media, all rows and calls without waiting for the reply, and finally shows the
        // empty layout.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.delete), (dialogInterface, i) -> {
            Gson gson = new Gson();
            SettingsManager.getInstance().init(getContext());
            String serverGson = SettingsManager.getInstance().getSettingStringValue("server");
            Server server = gson.fromJson(serverGson, Server.class);
            String authUUID = SettingsManager.getInstance().getSettingStringValue("uuid");
            Connector rc = new Connector(server);
            rc.rest().callhistoryClearAll(authUUID, server.getSerialNumber(), new CallBackGetCallHistoryClearAll());
            deleteAllMedia();
            db.delCallHistory();
            calls.clear();
            Timber.d("930#updateListCallhistory()");
            updateListCallhistory();
            initUINoCallHistory();
        });

        dialogBuilder.setNegativeButton(getResources().getString(R.string.annul), (arg0, arg1) -> {
        });
        dialogBuilder.show();
    }

    /**
     * The list is cleared and shown empty before the missed query runs, so the missed rows fill an
     * empty list.
     */
    private void chargeUICallHistoryMissed() {
        calls.clear();
        Timber.d("507#updateListCallhistory()");
        updateListCallhistory();
        Cursor cursorDB = db.getListCallHistoryMissed();
        refreshListCallHistory(cursorDB);
    }

    /**
     * calls is cleared first so rows changed in the database are read again.
     */
    private void chargeUICallHistoryAll() {
        calls.clear();
        Cursor cursorDB = db.getListCallHistory();
        refreshListCallHistory(cursorDB);
    }

    /**
     * Refreshes the missed-count analytics property before reloading whichever tab is current.
     */
    private void chargeUICallHistoryByOnglet() {
        updateMissedCallUserProperty();
        if (ongletClick == ongletAll) {
            chargeUICallHistoryAll();
        } else {
            chargeUICallHistoryMissed();
        }
    }

    /**
     * populateCallHistory adds the rows that calls lacks, then the prune drops entries no longer
     * in the database; calls therefore ends up matching the cursor's rows.
     */
    private void refreshListCallHistory(Cursor cursorDB) {
        populateCallHistory(cursorDB);
        depopulateCallHistoryNotExistInDB();
    }

    /**
     * Ids already in calls are skipped, so existing entries are not re-read here; that is why the
     * reload methods clear calls first. The cursor is closed even when it has no rows.
     */
    private synchronized void populateCallHistory(Cursor cursorDB) {
        List<CallHistory> remainingCallhistory = new ArrayList<>();
        if (cursorDB.moveToFirst()) {
            do {
                Integer id = cursorDB.getInt(cursorDB.getColumnIndex("id"));
                if (!existCallHistory(id)) {
                    int status = cursorDB.getInt(cursorDB.getColumnIndex("status"));
                    String callingOutdoorName = cursorDB
                            .getString(cursorDB.getColumnIndex("callingOutdoorName"));
                    String dateString = cursorDB.getString(cursorDB.getColumnIndex("dateString"));
                    String datetime = cursorDB.getString(cursorDB.getColumnIndex("datetime"));
                    String answeredBy = cursorDB.getString(cursorDB.getColumnIndex("answeredBy"));
                    int read = cursorDB.getInt(cursorDB.getColumnIndex("read"));
                    int mediaID = cursorDB.getInt(cursorDB.getColumnIndex("mediaId"));
                    String mediaType = cursorDB.getString(cursorDB.getColumnIndex("mediaType"));
                    int callingOutdoorId = cursorDB.getInt(cursorDB.getColumnIndex("callingOutdoorId"));
                    int callzoneId = cursorDB.getInt(cursorDB.getColumnIndex("callzoneId"));
                    int destinationDeviceId = cursorDB.getInt(cursorDB.getColumnIndex("destinationDeviceId"));
                    // A null answeredBy becomes "", so the view model never gets null for that
                    // field.
                    if (answeredBy == null) {
                        answeredBy = "";
                    }
                    // entries with status 2 are not displayed
                    if (status != 2) {
                        CallHistory callHistory = new CallHistory(id, callingOutdoorName, dateString, datetime, answeredBy,
                                status, read, mediaID, mediaType, callingOutdoorId, callzoneId, destinationDeviceId);
                        remainingCallhistory.add(callHistory);
                    }
                }
            } while (cursorDB.moveToNext());

            if (!remainingCallhistory.isEmpty()) {
                calls.addAll(remainingCallhistory);
            }
        }
        cursorDB.close();
        // Pairs with a null entry compare as equal; all others sort by datetime string, newest
        // first.
        Collections.sort(calls, (obj1, obj2) -> {
            if (obj1 != null && obj2 != null) {
                return obj2.getDatetime().compareTo(obj1.getDatetime());
            }
            return 0;
        });
        Timber.d("574#updateListCallhistory()");
        updateListCallhistory();
    }

    /**
     * Counts missed rows on a new thread and sets "missed_calls_number"; it skips the count if db
     * is null or the table is missing.
     */
    private void updateMissedCallUserProperty() {
        new Thread(() -> {
            if (db != null && db.isTableExists(db.getDb(), "H_CallHistory")) {
                Cursor cursorDB = db.getListCallHistoryMissed();
                AnalyticsWrapper.INSTANCE.setUserProperty("missed_calls_number", String.valueOf(cursorDB.getCount()));
                cursorDB.close();
            }
        }).start();
    }
}
