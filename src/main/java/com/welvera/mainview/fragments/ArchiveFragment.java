/*
 * Shows the locally stored archive of images and videos as a grid, grouped either by the datelist
 * column or by camera name, and keeps that local store in step with the server. Database rows are
 * read into mListArchive, and updateListArchives turns that map into header and media items for
 * the adapter; every path that changes rows ends by rebuilding it, from the UI thread or from
 * network callback threads. A server listing is merged into the database, then AsynGetImageMemory
 * fetches media for rows still without it, with at most five requests in flight, and reruns itself
 * a bounded number of times. Local broadcasts drive checking of archives in edit mode and report
 * archives created or deleted elsewhere. Checked archives can be deleted locally and on the
 * server, or shared.
 */
package com.welvera.mainview.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.welvera.DBAdapter;
import com.welvera.ImageMemory;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.connector.Connector;
import com.welvera.doorphone.item.ArchiveHeaderItem;
import com.welvera.doorphone.item.ArchiveMediaItem;
import com.welvera.doorphone.viewmodel.ArchiveHeaderItemViewModel;
import com.welvera.doorphone.viewmodel.ArchiveMediaItemViewModel;
import com.welvera.mainview.InterfaceArchiveToMain;
import com.welvera.mainview.R;
import com.welvera.mainview.databinding.FragmentArchiveBinding;
import com.welvera.mainview.ui.CallBarFragment;
import com.welvera.settings.SettingsManager;
import com.welvera.storage.Storage;
import com.meltevik.elcomaccess.core.adapter.ElcomAccessAdapter;
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerLegacyAnnotation;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;
import com.xwray.groupie.Group;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Screen fragment whose state is the grouping mode (ongletClick), the edit flag (editOrNot), the
 * checked ids and the grouped rows. The hosting activity is expected to implement
 * InterfaceArchiveToMain.
 */
@AnalyticsTagLoggerLegacyAnnotation(screenName = "archive")
public class ArchiveFragment extends Fragment {

    /**
     * Actions and extra of the local broadcasts handled by selectArchiveReceiver; a missing id
     * extra reads as -1, which the receiver ignores.
     */
    public static final String SELECT_ARCHIVE_ACTION = "selectArchiveAction";
    public static final String UNSELECT_ARCHIVE_ACTION = "unselectArchiveAction";
    public static final String ARCHIVE_ID_EXTRA = "archiveIdExtra";
    /**
     * Values of ongletClick: with ongletDate rows are keyed by the datelist column, with
     * ongletLieu by cameraName.
     */
    private static final int ongletDate = 0;
    private static final int ongletLieu = 1;
    /**
     * Values of editOrNot; whether it equals editOn is passed to every media item view model when
     * the list is rebuilt.
     */
    private static final int editOff = 0;
    private static final int editOn = 1;
    /**
     * Rows grouped by date or camera name, depending on ongletClick. The populate methods clear
     * and refill it and are synchronized with updateListArchives, since network callbacks rebuild
     * it too.
     */
    private final Map<String, List<ImageMemory>> mListArchive = new HashMap<>();
    /**
     * Ids checked in edit mode, in the order they were checked; they drive the delete and share
     * lists and each item's checked state.
     */
    private final List<Integer> selectedArchives = new ArrayList<>();
    private FragmentArchiveBinding binding;
    private ElcomAccessAdapter archivesAdapter;
    private List<Group> items = new ArrayList<>();
    private InterfaceArchiveToMain listener;
    private CallBarFragment callBarFragment;
    private DBAdapter db;
    private int ongletClick = ongletDate;
    private int editOrNot = editOff;
    /**
     * Media-file requests issued and not yet answered. The download loop waits while it is above 4
     * and each callback decrements it; atomic because the loop and the callbacks run on different
     * threads.
     */
    private final AtomicInteger nbReturnApi = new AtomicInteger();
    /**
     * Cap on automatic reruns of the download pass; nbRelaunch counts them and is reset to 0
     * whenever a new pass is started from a server reply.
     */
    private int nbFailureMax = 5;
    private int nbRelaunch = 0;
    private BroadcastReceiver messageReceiver;

    /**
     * Adds or removes one id in selectedArchives, refreshes the count bar, then rebuilds the list
     * so the item shows its new checked state.
     */
    private final BroadcastReceiver selectArchiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SELECT_ARCHIVE_ACTION.equals(intent.getAction())) {
                // An intent without the extra yields -1 and changes nothing.
                int archiveId = intent.getIntExtra(ARCHIVE_ID_EXTRA, -1);
                if (archiveId != -1) {
                    selectedArchives.add(archiveId);
                    updateNbArchiveSelected();
                    Timber.d("SELECT_ARCHIVE_ACTION#updateListArchives()");
                    updateListArchives();
                }

            } else if (UNSELECT_ARCHIVE_ACTION.equals(intent.getAction())) {
                int archiveId = intent.getIntExtra(ARCHIVE_ID_EXTRA, -1);
                if (archiveId != -1) {
                    // Cast to Integer so List.remove removes by value; remove(int) would treat the
                    // id as an index.
                    selectedArchives.remove((Integer) archiveId);
                    updateNbArchiveSelected();
                    Timber.d("UNSELECT_ARCHIVE_ACTION#updateListArchives()");
                    updateListArchives();
                }
            }
        }
    };

    public static ArchiveFragment newInstance() {
        return new ArchiveFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement InterfaceArchiveToMain only a warning is logged
            // and listener stays null, while later code calls it without a check.
            listener = (InterfaceArchiveToMain) context;
        } catch (ClassCastException e) {
            Timber.w(e, "onAttach: ClassCastException");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DBAdapter.getInstance(getContext());
        db.open(db.getDb());

        // When the H_Archive table does not exist, all stored archive media is deleted before the
        // table is created, so no media files are left without rows.
        if (!db.isTableExists(db.getDb(), "H_Archive")) {
            Storage.deleteAllMediaArchive(getContext(), 1);
            db.createTable();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentArchiveBinding.inflate(inflater, container, false);
        RelativeLayout mainRelativeLayout = binding.getRoot();
        // The call bar is built over this root view; subscribeEvent and initUI run again in
        // onResume, and onPause unsubscribes.
        callBarFragment = new CallBarFragment(getActivity(), getContext(), mainRelativeLayout);
        callBarFragment.subscribeEvent();
        callBarFragment.initUI();
        return mainRelativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The option bar stays hidden until updateNbArchiveSelected sees exactly one checked
        // archive.
        hideOptImgSelected();
        if (binding != null) {
            binding.deleteListArchive.setOnClickListener(v -> clickDelListArchive());
            binding.shareListMedia.setOnClickListener(v -> shareListMedia());
            // onglet Date
            binding.lnrOngletDate.setOnClickListener(v -> clickDate());
            binding.lnrOngletLieu.setOnClickListener(v -> clickPlace());
            binding.lnrOngletSelect.setOnClickListener(v -> clickEdit());
            binding.lnrCancelEditMode.setOnClickListener(v -> clickCancelEdit());
            binding.txtDelAll.setOnClickListener(v -> clickDelAll());
        }

        archivesAdapter = new ElcomAccessAdapter(getViewLifecycleOwner());
        archivesAdapter.setHasStableIds(true);
        // Twelve columns; the span size lookup taken from the adapter lets headers and media items
        // take different widths.
        archivesAdapter.setSpanCount(12);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 12, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanCount(archivesAdapter.getSpanCount());
        gridLayoutManager.setSpanSizeLookup(archivesAdapter.getSpanSizeLookup());

        if (binding != null) {
            binding.listviewArchive.setHasFixedSize(true);
            binding.listviewArchive.setAdapter(archivesAdapter);
            binding.listviewArchive.setLayoutManager(gridLayoutManager);
            ((SimpleItemAnimator) binding.listviewArchive.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        loadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        callBarFragment.subscribeEvent();
        // A fresh WS receiver is registered on every resume and unregistered in onPause; the
        // selection receiver below is paired the same way.
        subscribeIntentEvent();
        callBarFragment.initUI();
        // Local rows show at once and a server refresh is requested; changeUIClickCancelEdit then
        // restores the non-edit bars.
        loadData();
        changeUIClickCancelEdit();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SELECT_ARCHIVE_ACTION);
        filter.addAction(UNSELECT_ARCHIVE_ACTION);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(selectArchiveReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        callBarFragment.unsubscribeEvent();
        unsubscribeIntentEvent();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(selectArchiveReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends edit mode, clears checked ids and shows the tab layout again.
        clickCancelEdit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every UI helper checks binding for null, because callbacks from network threads can
        // arrive after the view is gone.
        binding = null;
        editOrNot = editOff;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the list so media items re-read archives_number_items, a resource that can vary
        // with the configuration.
        updateListArchives();
    }

    /* ******************************************************************************************************* */
    /* ****************************************** my Method *************************************************** */
    /* ******************************************************************************************************* */

    // called in onViewCreated method
    // called in onResume method
    private void loadData(){
        // With stored rows the map is filled for the current grouping mode; with none the empty
        // state is shown. The server request is made in both cases, and its reply corrects the
        // list and the empty state later.
        if (db.getCountArchive() > 0) {
            Cursor cursor = db.getListArchive();
            if (ongletClick == ongletDate) {
                Timber.d("onViewCreated#populateListDateArchive#updateListArchives()");
                populateListDateArchive(cursor);
            } else {
                populateListCameraArchive(cursor);
            }
            cursor.close();
        } else {
            initUINoArchive();
        }
        getAPIImageMemoryUid();

    }

    private void updateNbArchiveSelected() {
        // Zero checked hides the count bar and option bar and shows the tabs; one shows the
        // singular text, hides the tabs and shows the options; more than one only changes the
        // text, leaving the tab and option state set at one.
        if (selectedArchives.size() == 0) {
            if (binding != null) {
                binding.lnrNbArchiveSelected.setVisibility(View.GONE);
            }
            listener.showTabLayout();
            hideOptImgSelected();
        } else if (selectedArchives.size() == 1) {
            if (binding != null) {
                binding.lnrNbArchiveSelected.setVisibility(View.VISIBLE);
                binding.txtNbArchiveSelected.setText(selectedArchives.size() + " " + getResources().getString(R.string.archive_single));
            }
            listener.hideTabLayout();
            showOptImgSelected();
        } else if (selectedArchives.size() > 1) {
            if (binding != null) {
                binding.lnrNbArchiveSelected.setVisibility(View.VISIBLE);
                binding.txtNbArchiveSelected.setText(selectedArchives.size() + " " + getResources().getString(R.string.archive_many));
            }
        }
    }


    /**
     * Creates the broadcast receiver for WS events
     */
    private void subscribeIntentEvent() {
        // A new receiver object is created per call and kept in messageReceiver, so subscribe and
        // unsubscribe must alternate, as onResume and onPause do.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();

                if ("WS_event".equals(intent.getAction()) && bundle != null) {
                    if (bundle.get("WS_archive_created") != null) {
                        // Ids arrive as string extras and are parsed to int here.
                        int callZoneId = Integer.parseInt(intent.getStringExtra("WS_call_history_zone"));
                        int idArchive = Integer.parseInt(intent.getStringExtra("WS_archive_created"));
                        getArchiveId(callZoneId, idArchive);
                    } else if (bundle.get("WS_archive_deleted") != null) {
                        int idArchive = Integer.parseInt(intent.getStringExtra("WS_archive_deleted"));
                        delArchiveId(idArchive);
                    }
                }
            }
        };

        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction("WS_event");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, messageFilter);
    }


    /**
     * Unsubscribes this broadcast receiver from WS events
     */
    private void unsubscribeIntentEvent() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
    }

    private void getArchiveId(int callZoneId, int idArchive) {
        // An archive created in a call zone the user is not in is ignored.
        if (ProvisionningSearcher.userIsInCallZone(String.valueOf(callZoneId))) {
            Gson gson = new Gson();
            String newSever = SettingsManager.getInstance().getSettingStringValue("server");
            Server server = gson.fromJson(newSever, Server.class);
            Connector connector = new Connector(server);
            connector.rest().imageMemoryId(idArchive, server.getSerialNumber(), new CallBackGetArchiveId());
        }
    }

    // called in callBackgetArchiveId
    private void changeArchive(ImageMemory imageMemory) {
        // Deleting then inserting replaces the local row with the server's version; the counters
        // are reset and a new download pass fetches its media.
        db.delArchive(imageMemory.getId());
        db.insertOneArchive(imageMemory);
        nbReturnApi.set(0);
        nbRelaunch = 0;
        new AsynGetImageMemory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // called in subcribeIntentEvent()
    private void delArchiveId(int archiveId) {
        // Local delete only, followed by a rebuild for the current grouping mode; no server call
        // is made.
        db.delArchive(archiveId);
        if (ongletClick == ongletDate) {
            chargeUIArchiveDate();
        } else {
            chargeUIArchiveLieu();
        }
    }

    // called in loadData
    private void getAPIImageMemoryUid() {
        // Server details are parsed from the JSON stored in settings on every call; the uuid
        // setting and serial number select the listing.
        Gson gson = new Gson();
        String newSever = SettingsManager.getInstance().getSettingStringValue("server");
        Server server = gson.fromJson(newSever, Server.class);
        String uid = SettingsManager.getInstance().getSettingStringValue("uuid");
        Connector connector = new Connector(server);
        connector.rest().imageMemoryUid(uid, server.getSerialNumber(), new CallBackGetImageMemoryUid());
    }

    /**
     * Groups every cursor row under its datelist value, e.g. rows with datelist X, X, Y give two
     * keys, X holding two archives. Called on the UI thread and on network threads, hence
     * synchronized; it ends by rebuilding the list.
     */
    private synchronized void populateListDateArchive(Cursor curCall) {
        mListArchive.clear();
        String dateList;
        ImageMemory imageMemory;
        if (curCall.moveToFirst()) {
            do {
                dateList = curCall.getString(curCall.getColumnIndex("datelist"));
                imageMemory = buildImageMemory(curCall);
                // A key's list is created on the first row that carries it.
                if (!mListArchive.containsKey(dateList)) mListArchive.put(dateList, new ArrayList<>());
                mListArchive.get(dateList).add(imageMemory);
            } while (curCall.moveToNext());
        }

        Timber.d("populateListDateArchive#updateListArchives()");
        updateListArchives();
    }

    /**
     * Reads the cursor's current row without moving it; the media path is fetched from the
     * database by the row id.
     */
    private ImageMemory buildImageMemory(Cursor curCall) {
        int id = curCall.getInt(curCall.getColumnIndex("id"));
        int id_callZone = curCall.getInt(curCall.getColumnIndex("callZoneId"));
        String type = curCall.getString(curCall.getColumnIndex("type"));
        String name = curCall.getString(curCall.getColumnIndex("cameraName"));
        String dateTime = curCall.getString(curCall.getColumnIndex("datetime"));
        String DateString = curCall.getString(curCall.getColumnIndex("dateString"));
        int duration = curCall.getInt(curCall.getColumnIndex("duration"));
        return new ImageMemory(Integer.valueOf(id), type, Integer.valueOf(id_callZone), name, dateTime, Integer.valueOf(duration), DateString, db.getSrcImageMediaArchive(String.valueOf(id)));
    }

    /**
     * Same as the date grouping but keyed by cameraName, so each camera gets one header.
     */
    private synchronized void populateListCameraArchive(Cursor curCall) {
        mListArchive.clear();
        String cameraName;
        ImageMemory imageMemory;
        if (curCall.moveToFirst()) {
            do {
                cameraName = curCall.getString(curCall.getColumnIndex("cameraName"));
                imageMemory = buildImageMemory(curCall);
                if (!mListArchive.containsKey(cameraName)) mListArchive.put(cameraName, new ArrayList<>());
                mListArchive.get(cameraName).add(imageMemory);
            } while (curCall.moveToNext());
        }

        Timber.d("populateListCameraArchive#updateListArchives()");
        updateListArchives();
    }

    private synchronized void updateListArchives() {
        Timber.d("#updateListArchives()");
        // Recounts archives for analytics on its own thread each time the list is rebuilt.
        updateVideosUserProperty();
        // Resources and the activity are needed below; without a live activity the map is left as
        // is and the adapter is not updated.
        if (getActivity() != null && !getActivity().isFinishing()) {
            int archiveItems = getResources().getInteger(R.integer.archives_number_items);
            items = new ArrayList<>();
            // The TreeSet sorts the keys and descendingSet returns them in descending string
            // order, e.g. B before A.
            TreeSet<String> dateKey = new TreeSet<>(mListArchive.keySet());
            for (String elt : dateKey.descendingSet()) {
                // The header is told whether it shows a date key or a camera name.
                items.add(new ArchiveHeaderItem(new ArchiveHeaderItemViewModel(elt, ongletClick == ongletDate)));
                // Each group is sorted in place by descending datetime string, so the map stays
                // sorted for later rebuilds.
                Collections.sort(mListArchive.get(elt), (imgm1, imgm2) -> imgm2.getDatetime().compareTo(imgm1.getDatetime()));
                for (ImageMemory archive : mListArchive.get(elt)) {
                    // Each item gets its checked state, the edit flag and the per-configuration
                    // item count.
                    items.add(new ArchiveMediaItem(new ArchiveMediaItemViewModel(archive, selectedArchives.contains(archive.getId()), editOrNot == editOn, archiveItems)));
                }
            }
            // The adapter is updated on the UI thread because callers include network callback
            // threads.
            getActivity().runOnUiThread(() -> {
                archivesAdapter.update(items);
            });
        }
        Timber.d("end of #updateListArchives()");
    }

    // from onResponse of callBackGetImageMemoryUid
    private void chargeUIArchive(ImageMemory[] allMemo) {
        // Merge of the server listing: rows not stored yet are inserted, local rows absent from
        // the listing are deleted, and rows without a camera name are removed. The list is rebuilt
        // only when any count is above zero, so an unchanged listing leaves it as is.
        int nbAdd = db.insertArchiveNotExist(allMemo);
        int nbRemove0 = db.deleteArchiveNotExist(allMemo);
        int nbRemove1 = db.deleteArchiveWithNoCameraName(allMemo);
        if (nbRemove0 > 0 || nbAdd > 0 || nbRemove1 > 0) {
            if (ongletClick == ongletDate) {
                chargeUIArchiveDate();
            } else {
                chargeUIArchiveLieu();
            }
        }
        // A download pass is started after every listing with counters reset, so media missing
        // from earlier passes is requested again.
        nbReturnApi.set(0);
        nbRelaunch = 0;
        new AsynGetImageMemory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // called after archives have been deleted
    private void chargeUIArchive() {
        // Runs after deletions: hides the options, shows the tabs and rebuilds for the current
        // grouping mode.
        hideOptImgSelected();
        listener.showTabLayout();
        if (ongletClick == ongletDate) {
            chargeUIArchiveDate();
        } else if (ongletClick == ongletLieu) {
            chargeUIArchiveLieu();
        }
    }

    private void updateVideosUserProperty() {
        Timber.d("updateVideosUserProperty");
        new Thread(() -> {
            Timber.d("updateVideosUserProperty#Thread");
            if (db != null && db.isTableExists(db.getDb(), "H_Archive")) {
                Timber.d("updateVideosUserProperty#db");
                Cursor cursor = db.getListArchive();
                Timber.d("updateVideosUserProperty#getListArchive");
                int numberVideo = 0;
                // A fresh cursor starts before the first row, so moveToNext visits each row once.
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if ("VIDEO".equals(type)) {
                        numberVideo++;
                    }
                }
                // archive_number is the total row count, videos included.
                int nbImage = cursor.getCount();
                Timber.d("updateVideosUserProperty#AnalyticsWrapper");
                AnalyticsWrapper.INSTANCE.setUserProperty("archive_number", String.valueOf(nbImage));
                AnalyticsWrapper.INSTANCE.setUserProperty("video_number", String.valueOf(numberVideo));
                cursor.close();
            }
        }).start();
    }

    // called in chargeUIArchive()
    private void chargeUIArchiveDate() {
        Cursor curCall = db.getListArchive();
        Timber.d("chargeUIArchiveDate#populateListDateArchive#updateListArchives()");
        populateListDateArchive(curCall);
        // The empty state is chosen after the rebuild, from the same cursor's count.
        if (curCall.getCount() == 0) initUINoArchive();
        curCall.close();
    }

    private void chargeUIArchiveLieu() {
        Cursor curCall = db.getListArchive();
        populateListCameraArchive(curCall);
        if (curCall.getCount() == 0) initUINoArchive();
        curCall.close();
    }

    // called in clickDelListArchive()
    private String createListArchiveToDel() {
        // For each selected row the media file and the row are deleted, and the ids are returned
        // comma-separated, e.g. selected 7 and 12 give "7,12". selectedArchives must still hold
        // the ids when this runs.
        Cursor cursor = db.getListArchiveByIds(selectedArchives);
        Integer archiveId;
        int i = 0;
        int nbArchiveToDel = selectedArchives.size();
        StringBuilder listArchive = new StringBuilder();
        if (cursor.moveToFirst()) {
            do {
                archiveId = cursor.getInt(cursor.getColumnIndex("id"));
                String dateString = String.valueOf(archiveId);
                String src = db.getSrcMediaArchive(dateString);
                i++;
                listArchive.append(archiveId);
                // A comma follows every row except the nbArchiveToDel-th.
                if (i != nbArchiveToDel) listArchive.append(",");
                new File(src).delete();
                db.delArchive(archiveId);

            } while (cursor.moveToNext());
        }
        return listArchive.toString();
    }

    // called in clickDelAll()
    private void clickDelAllArchive() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        // The title uses the plural string when more than one archive is stored.
        if (db.getCountArchive() > 1) {
            builder.setTitle(getResources().getString(R.string.delarchive));
        } else {
            builder.setTitle(getResources().getString(R.string.delonearchive));
        }

        // Requests the server clear-all, wipes local rows without waiting for the reply, switches
        // back to date grouping and rebuilds, then clears the selection.
        builder.setPositiveButton(getResources().getString(R.string.delete), (dialog, which) -> {
            Gson gson = new Gson();
            String newSever = SettingsManager.getInstance().getSettingStringValue("server");
            Server server = gson.fromJson(newSever, Server.class);
            String uid = SettingsManager.getInstance().getSettingStringValue("uuid");
            Connector connector = new Connector(server);
            connector.rest().imagememoryClearAll(uid, server.getSerialNumber(), new CallBackDeleteAllImageMemory());
            db.delArchive();
            ongletClick = ongletDate;
            chargeUIArchive();
            selectedArchives.clear();
            AnalyticsWrapper.INSTANCE.selectContentButton("archive", null, "archive_deleted");
        });
        builder.setNegativeButton(getResources().getString(R.string.annul), (dialog, which) -> {

        });
        builder.show();
    }

    // called in clickDate()
    private void changeUIClickDate() {
        FragmentActivity activity = getActivity();
        // Each UI helper returns early without a live activity and posts its view changes to the
        // UI thread.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (binding != null) {
                binding.lnrOngletDate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_recent_left_selected));
            }
            if (binding != null) {
                binding.lnrOngletLieu.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_recent_right_unselected));
            }
            if (binding != null) {
                binding.txtOngletDate.setTextColor(ContextCompat.getColor(getContext(), R.color.doorphone_blue_activate_button));
            }
            if (binding != null) {
                binding.txtOngletLieu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            if (binding != null) {
                // txtDelAll is made clickable here and in edit mode, and unclickable when edit
                // mode is cancelled.
                binding.txtDelAll.setClickable(true);
            }
        });
    }

    // called in clickPlace()
    private void changeUIClickLieu() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (binding != null) {
                binding.lnrOngletDate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_recent_left_unselected));
            }
            if (binding != null) {
                binding.lnrOngletLieu.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_recent_right_selected));
            }
            if (binding != null) {
                binding.txtOngletDate.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            if (binding != null) {
                binding.txtOngletLieu.setTextColor(ContextCompat.getColor(getContext(), R.color.doorphone_blue_activate_button));
            }
        });
    }

    // called in clickEdit()
    private void changeUIClickEdit() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (binding != null) {
                // The tab bar and the edit bar are swapped through alpha and elevation, not
                // visibility; the tabs are also made unclickable.
                binding.rlvOnglet.setAlpha(0);
                binding.rlvOnglet.setElevation(0);
                binding.rlvEditMode.setAlpha(1);
                binding.rlvEditMode.setElevation(5);
                binding.lnrOngletDate.setClickable(false);
                binding.lnrOngletLieu.setClickable(false);
                binding.lnrOnglet.setClickable(false);
                binding.txtDelAll.setClickable(true);
                binding.lnrNbArchiveSelected.setVisibility(View.GONE);
            }

            // Set inside the runnable; runOnUiThread runs it at once when already on the UI
            // thread, so after a click editOrNot is editOn before clickEdit rebuilds the list.
            editOrNot = editOn;
        });
    }

    // called in clickCancelEdit()
    private void changeUIClickCancelEdit() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (binding != null) {
                binding.rlvOnglet.setAlpha(1);
                binding.rlvOnglet.setElevation(5);
                binding.rlvEditMode.setAlpha(0);
                binding.rlvEditMode.setElevation(0);
                binding.lnrOngletDate.setClickable(true);
                binding.lnrOngletLieu.setClickable(true);
                binding.txtDelAll.setClickable(false);
            }
            // Reset inside the runnable, so a rebuild posted before it sees the old value.
            editOrNot = editOff;
        });
    }

    private void changeUINoArchive() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (binding != null) {
                binding.listviewArchive.setVisibility(View.GONE);
                binding.lnrnoarchive.setVisibility(View.VISIBLE);
            }
            // Called on the UI thread, so the nested runOnUiThread in changeUIClickCancelEdit runs
            // immediately.
            changeUIClickCancelEdit();
            if (binding != null) {
                binding.lnrOngletSelect.setVisibility(View.GONE);
            }
        });
    }

    // called in callBackGetImageMemoryUid
    private void changeUIWithArchive() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (binding != null) {
                binding.listviewArchive.setVisibility(View.VISIBLE);
                // The empty view is made INVISIBLE here and GONE nowhere; the select button is
                // shown again.
                binding.lnrnoarchive.setVisibility(View.INVISIBLE);
            }
            if (binding != null) {
                binding.lnrOngletSelect.setVisibility(View.VISIBLE);
            }
        });
    }

    // called in loadData
    private void initUINoArchive() {
        // Shows the empty state, leaves edit mode and restores the date tab look.
        changeUINoArchive();
        changeUIClickCancelEdit();
        changeUIClickDate();
    }

    private void hideOptImgSelected() {
        if (binding != null) {
            binding.lnrOptImgSelected.setVisibility(View.GONE);
        }
    }

    private void showOptImgSelected() {
        if (binding != null) {
            binding.lnrOptImgSelected.setVisibility(View.VISIBLE);
        }
    }

    /* **************** ONCLICK ************ */


    private void clickDelListArchive() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        if (selectedArchives.size() > 1) {
            builder.setTitle(getResources().getString(R.string.delselectedarchives));
        } else {
            builder.setTitle(getResources().getString(R.string.delonearchive));
        }

        // Local files and rows are deleted first and the returned id list is sent to the server;
        // the selection is cleared only after the list is built, and a count of zero shows the
        // tabs again.
        builder.setPositiveButton(getResources().getString(R.string.delete), (dialog, which) -> {
            String mListArchivesStr = createListArchiveToDel();
            Gson gson = new Gson();
            String newSever = SettingsManager.getInstance().getSettingStringValue("server");
            Server server = gson.fromJson(newSever, Server.class);
            Connector connector = new Connector(server);
            connector.rest().imagememoryClearList(mListArchivesStr, server.getSerialNumber(), new CallBackDeleteImageMemory());
            chargeUIArchive();
            selectedArchives.clear();
            updateNbArchiveSelected();
        });
        builder.setNegativeButton(getResources().getString(R.string.annul), (dialog, which) -> {

        });
        builder.show();
    }

    private void shareListMedia() {
        // Each selected file is exported to a copy and a URI to that copy is collected; nothing is
        // deleted.
        Cursor cursor = db.getListArchiveByIds(selectedArchives);
        Integer archiveId;
        ArrayList<Uri> uris = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                archiveId = cursor.getInt(cursor.getColumnIndex("id"));
                String dateString = String.valueOf(archiveId);
                String src = db.getSrcMediaArchive(dateString);
                File file = new File(src);
                File tempFile = new File(Storage.exportFile(getContext(), file));


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", tempFile);
                    uris.add(uri);
                } else {
                    uris.add(Uri.fromFile(tempFile));
                }

            } while (cursor.moveToNext());
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // ACTION_SEND_MULTIPLE with a wildcard type, since a selection can mix images and videos.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Intent shareIntent = Intent.createChooser(intent, "Share Multiple Media");
        ShareActionProvider shareActionProvider = new ShareActionProvider(getContext());
        shareActionProvider.setShareIntent(shareIntent);
        shareActionProvider.setOnShareTargetSelectedListener((source, xintent) -> false);
        // The chooser starts with request code 1; the selection is cleared right after starting
        // it, not when a result comes back.
        startActivityForResult(shareIntent, 1);
        hideOptImgSelected();
        selectedArchives.clear();
        updateListArchives();
    }

    private void clickDate() {
        // ongletClick is set before the rebuild because updateListArchives reads it for the header
        // flag.
        ongletClick = ongletDate;
        changeUIClickDate();
        chargeUIArchiveDate();
    }

    private void clickPlace() {
        ongletClick = ongletLieu;
        changeUIClickLieu();
        chargeUIArchiveLieu();
        AnalyticsWrapper.INSTANCE.selectContentButton("archive", null, "archive_location");
    }

    private void clickEdit() {
        // Entering edit mode starts with no archive checked.
        selectedArchives.clear();
        changeUIClickEdit();
        Timber.d("clickEdit#updateListArchives()");
        updateListArchives();
    }

    private void clickCancelEdit() {
        selectedArchives.clear();
        // Shows the tabs and hides the options even when nothing was checked.
        listener.showTabLayout();
        hideOptImgSelected();
        changeUIClickCancelEdit();
        Timber.d("clickCancelEdit#updateListArchives()");
        updateListArchives();
    }

    private void clickDelAll() {
        clickDelAllArchive();
    }

    /* ****************************************************************************************************** */
    /* ************************************** callBack API ************************************************** */
    /* ****************************************************************************************************** */

    // from imageMemoryUid()
    private class CallBackGetImageMemoryUid implements Callback {
        @Override
        public void onFailure(Call arg0, IOException arg1) {
        }

        @Override
        public void onResponse(Call arg0, Response response) throws IOException {
            int code = response.code();
            // Non-200 responses are closed at once; a 200 body is read with string(), which
            // consumes it.
            if (code != 200) response.close();
            // 304 means the listing is unchanged, so nothing is done.
            if (code == 304) {
                Timber.d("imagememory : success en 304");
            } else if (code == 200) {
                String reply = response.body().string();
                Timber.d("imagememory : success en 200" + reply);
                Gson gson = new Gson();
                try {
                    // Gson returns null for an empty body, in which case allMemo.length throws and
                    // the catch below logs it.
                    ImageMemory[] allMemo = gson.fromJson(reply, ImageMemory[].class);
                    if (allMemo.length == 0) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            // The empty or non-empty UI is posted before the merge, which is also
                            // posted to the UI thread.
                            activity.runOnUiThread(() -> changeUINoArchive());
                        }
                    } else {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> changeUIWithArchive());
                        }
                    }
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> chargeUIArchive(allMemo));
                    }
                } catch (Exception e) {
                    Timber.w(e, "failed when image memory");
                }
            } else {
                Timber.d("failed when imagememory (code:" + code + ")");
            }
        }
    }

    // from getArchiveId during ws action
    private class CallBackGetArchiveId implements Callback {

        @Override
        public void onFailure(Call arg0, IOException arg1) {
        }

        /**
         * Handles one archive fetched after a creation event; a null parse result is dropped.
         */
        @Override
        public void onResponse(Call arg0, Response response) throws IOException {
            ImageMemory imageMemory;
            int code = response.code();
            if (code != 200) response.close();
            if (code == 304) {
                Timber.d("callhistory : success en 304");
            } else if (code == 200) {
                String reply = response.body().string();
                Timber.d("imageMemory : success en 200" + reply);
                Gson gson = new Gson();
                imageMemory = gson.fromJson(reply, ImageMemory.class);
                if (imageMemory != null) {
                    changeArchive(imageMemory);
                }
            } else {
                Timber.d("failed when callhistory (code:" + code + ")");
            }
        }

    }

    // from AsynGetImageMemory
    private class CallBackGetImageMemoryMediaFile implements Callback {

        int id;
        Server server;

        public CallBackGetImageMemoryMediaFile(int archiveId) {
            super();
            id = archiveId;
            Gson gson = new Gson();
            String newSever = SettingsManager.getInstance().getSettingStringValue("server");
            server = gson.fromJson(newSever, Server.class);
        }

        @Override
        public void onFailure(Call arg0, IOException e) {
            Timber.w(e, "imagememoryMediaFile : Failure for id = " + id);
            // Decremented on failure as well as on response, so the download loop always gets its
            // slot back.
            nbReturnApi.decrementAndGet();
        }

        @Override
        public void onResponse(Call arg0, Response response) throws IOException {
            boolean saveSuccess = true;
            nbReturnApi.decrementAndGet();
            int code = response.code();
            if (code != 200) response.close();
            if (code == 304) {
                Timber.d("imagememoryMediaFile : success en 304");
            } else if (code == 200) {
                byte[] reply = response.body().bytes();
                String dateString = String.valueOf(id);
                Timber.d("imagememoryMediaFile : success en 200" + ((reply != null) ? reply : "null") + " for id = " + dateString);
                Bitmap thumbnail;
                File file, fileThumbnail;
                // Nothing is saved if the table has gone, for example after it was recreated in
                // onCreate.
                if (db.isTableExists(db.getDb(), "H_Archive")) {
                    //set icone thumbnail
                    String type = db.getMediaTypeArchive(dateString);
                    if ("VIDEO".equals(type)) {
                        try {
                            // A video is saved, one frame is taken as its thumbnail, and both
                            // paths are kept.
                            file = Storage.saveVideo(getContext(), reply, id, 1);
                            thumbnail = Storage.retriveVideoFrameFromVideo(file.toString());
                            fileThumbnail = Storage.saveImage(getContext(), thumbnail, id, 1);

                            Uri uri = Uri.parse(file.toString());
                            // MediaPlayer.create returns null for a file it cannot open, so
                            // release then throws and the catch marks the save as failed.
                            MediaPlayer mp = MediaPlayer.create(getActivity(), uri);
                            mp.release();
                        } catch (Exception e) {
                            Timber.w(e, "saveVideo: " );
                            saveSuccess = false;
                            file = null;
                            fileThumbnail = null;
                        }
                    } else {
                        // For an image the saved image is both the media file and the thumbnail.
                        thumbnail = BitmapFactory.decodeByteArray(reply, 0, reply.length);
                        try {
                            fileThumbnail = Storage.saveImage(getContext(), thumbnail, id, 1);

                        } catch (IOException e) {
                            Timber.w(e, "saveImage: " );
                            fileThumbnail = null;
                        }
                        // for an image the media file is the saved image itself
                        file = fileThumbnail;

                    }

                    // Only a failed video skips the rebuild. A failed image save still rebuilds,
                    // but inserts nothing, so the row stays without media and the next pass asks
                    // for it again.
                    if (saveSuccess) {
                        if (file != null && fileThumbnail != null) {
                            db.insertArchiveMedia(id, type, file.toString(), fileThumbnail.toString());
                        }
                        Cursor curCall = db.getListArchive();
                        if (ongletClick == ongletDate) {
                            Timber.d("onResponse#populateListDateArchive#updateListArchives()");
                            populateListDateArchive(curCall);
                        } else {
                            populateListCameraArchive(curCall);
                        }
                        curCall.close();
                    }
                }
            } else if (code == 500) {
                Timber.d("imagememoryMediaFile : fail with 500");
            } else {
                Timber.d("failed when imagememoryMediaFile (code:" + code + ")");
            }
        }
    }

    // from clickDelListArchive
    private class CallBackDeleteImageMemory implements Callback {
        @Override
        public void onFailure(Call arg0, IOException arg1) {
        }

        @Override
        public void onResponse(Call arg0, Response response) throws IOException {
            int code = response.code();
            if (code != 200) response.close();
            if (code == 304) {
                Timber.d("ImageMemoryClear : success en 304");
            } else if (code == 200) {
                Timber.d("ImageMemoryClear : success en 200 :" + response.body().string());
            } else {
                Timber.d("failed when ImageMemoryClear (code:" + code + ")");
            }
        }
    }

    // from clickDelAllArchive
    private class CallBackDeleteAllImageMemory implements Callback {
        @Override
        public void onFailure(Call arg0, IOException arg1) {
        }

        @Override
        public void onResponse(Call arg0, Response response) throws IOException {
            int code = response.code();
            // Clear-all expects 204; a 204 response has no body, so string() yields an empty
            // string.
            if (code != 204) response.close();
            if (code == 304) {
                Timber.d("ImageMemoryClear : success en 304");
            } else if (code == 204) {
                Timber.d("ImageMemoryClear : success en 204 :" + response.body().string());
            } else {
                Timber.d("failed when ImageMemoryClear (code:" + code + ")");
            }
        }
    }

    /**
     * One download pass over rows without media; onPostExecute may schedule another.
     */
    private class AsynGetImageMemory extends AsyncTask<String, Void, String[]> {
        public AsynGetImageMemory() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String[] doInBackground(String... uname) {
            Integer archiveId;
            String[] result = new String[50];
            Gson gson = new Gson();
            String newSever = SettingsManager.getInstance().getSettingStringValue("server");
            Server server = gson.fromJson(newSever, Server.class);
            try {
                // Rows without media at the start of the pass; rows added later wait for the next
                // pass.
                Cursor curList = db.getListArchiveNoMedia();
                if (curList.moveToFirst()) {
                    while (true) {
                        // While more than 4 requests are outstanding the loop polls every 500 ms;
                        // e.g. at 5 outstanding it sleeps until a callback brings the count to 4,
                        // then issues the next request.
                        if (nbReturnApi.get() > 4) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                        } else {
                            archiveId = curList.getInt(curList.getColumnIndex("id"));
                            if (db.isTableExists(db.getDb(), "H_Archive")) {
                                Connector connector = new Connector(server);
                                connector.rest().imagememoryMediaFile(archiveId, server.getSerialNumber(), new CallBackGetImageMemoryMediaFile(archiveId));
                            }
                            nbReturnApi.incrementAndGet();
                            // The cursor moves on only after a request is issued, so no row is
                            // skipped while waiting.
                            if (!curList.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the pass early; onPostExecute still runs and can relaunch.
                Timber.w(e, "AsynGetSnapShot : ");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // A rerun is scheduled while nbRelaunch differs from nbFailureMax; with the
                    // cap of 5, nbRelaunch 0 to 4 allow a rerun and at 5 they stop until a server
                    // reply resets the count.
                    if (nbRelaunch != nbFailureMax) {
                        // The check runs one second after the pass ends, on a Handler bound to the
                        // main looper since this code runs on the UI thread.
                        new Handler().postDelayed(() -> {
                            int nbImageNotSaved = 0;
                            if (db.isTableExists(db.getDb(), "H_Archive")) {
                                nbImageNotSaved = db.getCountListArchiveNoMedia();
                            }
                            //S'il y toujours des images non enregistré, on relance.
                            if (nbImageNotSaved > 0) {
                                nbReturnApi.set(0);
                                nbRelaunch++;
                                new AsynGetImageMemory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }, 1000);
                    }
                });
            }
        }

    }

}
