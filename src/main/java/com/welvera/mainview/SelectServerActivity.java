/*
 * Shows a list of doorphone servers that the user picks one from, then checks that the chosen
 * server answers before opening the login screen. Servers come from three places: a JSON server in
 * the launching intent, UPnP discovery through the shared BrowseRegistryListenerWrapper (its
 * cached list on bind, then observer callbacks), and a JSON server returned by AddServerActivity.
 * Every path goes through addServer, which drops a repeat IP address, and then updateServersList,
 * which rebuilds the adapter rows on the UI thread and marks the row whose IP matches
 * selectedServer. Selection arrives as a local broadcast, received only between onResume and
 * onPause, and makes the sign-in button clickable.
 */
package com.welvera.mainview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomActivity;
import com.welvera.doorphone.item.ServerItem;
import com.welvera.doorphone.viewmodel.ServerItemViewModel;
import com.welvera.mainview.databinding.ActivitySelectServerBinding;
import com.welvera.settings.SettingsManager;
import com.welvera.upnp.BrowseRegistryListenerWrapper;
import com.welvera.upnp.IUPnPObserver;
import com.xwray.groupie.Group;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Registered as an observer in onServiceConnected, so the wrapper calls update for each discovered
 * server until onDestroy deletes the observer.
 */
public class SelectServerActivity extends ElcomActivity implements IUPnPObserver {

    /* CONSTANTS */
    public static final String SELECT_SERVER_ACTION = "selectServerAction";
    /**
     * The broadcast carries the picked server as a Serializable extra under this key.
     */
    public static final String SELECT_SERVER_EXTRA = "selectServerExtra";
    /**
     * Set while a refresh is unbinding and rebinding, so a second refresh tap is ignored; cleared
     * when the rebind is posted or the service disconnects.
     */
    protected boolean willUnbind = false;
    /**
     * Holds the most recently created instance, assigned at the start of onCreate.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        SelectServerActivity.activity = activity;
    }

    /* ATTRIBUTES */
    private static Activity activity;
    /**
     * A copy-on-write list, so every for-each loop over it works on a snapshot and an add during
     * the loop does not disturb it.
     */
    private final List<Server> servers = new CopyOnWriteArrayList<>();
    private ActivitySelectServerBinding binding;
    private final GroupAdapter<GroupieViewHolder> serverAdapter = new GroupAdapter<>();
    /**
     * Replaced with a fresh list on each rebuild; the empty initial list is what the adapter
     * starts with.
     */
    private List<Group> items = new CopyOnWriteArrayList<>();
    /**
     * Stays null until a broadcast or an add-server result sets it; it drives the sign-in button
     * state and the highlighted row.
     */
    private Server selectedServer;

    /*---------- Listener definition ---------- */
    private final BroadcastReceiver selectServerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SELECT_SERVER_ACTION.equals(intent.getAction())) {
                // A missing extra casts to null, and only a non-null server refreshes the rows and
                // enables the button.
                selectedServer = (Server) intent.getSerializableExtra(SELECT_SERVER_EXTRA);
                Timber.d("Click on the server : \'" + selectedServer + "\'");
                if(selectedServer != null) {
                    updateServersList();
                    binding.lnrSignInButton.setClickable(true);
                    binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next);
                }
            }
        }
    };

    private AndroidUpnpService upnpService;
    /**
     * A shared singleton that keeps servers found earlier, so a new binding can show them at once.
     */
    private BrowseRegistryListenerWrapper browseRegistryListenerWrapper = BrowseRegistryListenerWrapper.getInstance();

    // binding with the UPnP Service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Lancement de la découverte
        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService) service;

            // Attaching the service to the wrapper comes before observing it, so discovery events
            // have a registry to come from.
            browseRegistryListenerWrapper.addListener(upnpService);
            browseRegistryListenerWrapper.addObserver(SelectServerActivity.this);

            // Servers already known to the wrapper are shown right away; newly found ones arrive
            // later through update.
            List<Server> serversList = browseRegistryListenerWrapper.getServersList();
            if((serversList != null) && (!serversList.isEmpty())) {
                addServers(serversList);
            }

            // Starts a fresh UPnP search whose results reach update.
            upnpService.getControlPoint().search();
        }

        public void onServiceDisconnected(ComponentName className) {
            upnpService = null;
            willUnbind = false;
        }
    };

    /**
     * Result from the add server activity
     *
     * @param requestCode the request code
     * @param resultCode  the ResultCode
     * @param data        the data coming with the intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one addServerClick uses for AddServerActivity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String jsonSelectedServer = data.getStringExtra("server");

                Gson gson = new Gson();
                selectedServer = gson.fromJson(jsonSelectedServer, Server.class);
                // With selected true, a server whose IP is already listed makes selectedServer
                // point to the listed entry, so the highlight check by IP still finds one row.
                addServer(selectedServer, true);
                updateServersList();
                binding.lnrSignInButton.setClickable(true);
                binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next);
                // A newly added server is connected to at once, without a separate tap.
                signInClick();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);

        binding = ActivitySelectServerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.cardview_dark_background));


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is blanked so only the custom txt_title_bar text shows.
        getSupportActionBar().setTitle("");

        TextView titleView = toolbar.findViewById(R.id.txt_title_bar);
        titleView.setText(R.string.title_activity_select_server);

        final ImageView refresh = toolbar.findViewById(R.id.refresh_server);
        // Refresh clears the list, shows the loader, unbinds on a worker thread and rebinds after
        // 2000 ms; onServiceConnected then re-adds cached servers and searches again.
        refresh.setOnClickListener(v -> {
            if (upnpService != null && !willUnbind) {
                servers.clear();
                updateServersList();
                showLoader();
                willUnbind = true;
                unBindUpnpService();
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    bindService(new Intent(SelectServerActivity.this, AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
                    willUnbind = false;
                }, 2000);
            }
        });

        // Stable ids let the adapter match rows across rebuilds.
        serverAdapter.setHasStableIds(true);
        serverAdapter.addAll(items);

        binding.serverListView.setHasFixedSize(true);
        binding.serverListView.setAdapter(serverAdapter);
        binding.serverListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A server passed by the caller is listed but not selected.
        if (bundle != null) {
            String jsonServer = bundle.getString("server");
            if (jsonServer != null) {
                Gson gson = new Gson();
                Server server = gson.fromJson(jsonServer, Server.class);
                addServer(server, false);
                updateServersList();
            }
        }

        // Binding is what starts discovery, through onServiceConnected.
        bindService(new Intent(this, AndroidUpnpServiceImpl.class), serviceConnection,
                 Context.BIND_AUTO_CREATE);

        // Sign-in stays disabled until a server is selected.
        binding.lnrSignInButton.setClickable(false);
        binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);

        binding.lnrSignInButton.setOnClickListener(v -> signInClick());
        binding.lnrAddServer.setOnClickListener(v -> addServerClick());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Button state is reapplied on each resume because selectedServer may have changed while
        // the activity was hidden.
        if(selectedServer != null)
        {
            binding.lnrSignInButton.setClickable(true);
            binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next);
        }
        else
        {
            binding.lnrSignInButton.setClickable(false);
            binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);
        }

        // The receiver is registered only while resumed, so a selection broadcast sent while
        // paused is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(selectServerReceiver,
                new IntentFilter(SELECT_SERVER_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectServerReceiver);
    }

    @Override
    public void onDestroy() {
        // The observer is removed before unbinding so no update reaches a destroyed activity;
        // unbindService throws IllegalArgumentException when nothing is bound.
        browseRegistryListenerWrapper.deleteObserver(this);
        if (upnpService != null) {
            browseRegistryListenerWrapper.removeListener(upnpService);
        }
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // service was not bound
        }
        unBindUpnpService();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof BrowseRegistryListenerWrapper) {
            Server server = (Server) arg;
            // Accepts three exact device types, ignoring case, plus any type containing the RTD113
            // prefix after lowercasing; for example a type ending in "device:rtd113:2" passes
            // through the contains test.
            if ((server.getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:rtd610a:1") == 0)
                    || (server.getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:tja510:1") == 0)
                    || (server.getServerType().compareToIgnoreCase("urn:schemas-elcom-de:device:iss-300:1") == 0)
                    || (server.getServerType().toLowerCase().contains("urn:schemas-elcom-de:device:RTD113".toLowerCase()))) {
                // A server whose IP is already listed is ignored; only a new one rebuilds the rows
                // and hides the loader.
                Server sAlreadyDiscoveredEquivalence = null;
                servers.listIterator();
                List<Server> serversCopy = new ArrayList<>(servers);
                for(Server s:serversCopy) {
                    if((server != null)&&(s!=null)) {
                        if(s.getIpAddress().equals(server.getIpAddress())){
                            sAlreadyDiscoveredEquivalence = s;
                            break;
                        }
                    }
                }
                if (sAlreadyDiscoveredEquivalence == null) {
                    addServer(server, false);
                    updateServersList();
                    hideLoader();
                }
            }
            // Logged for every server the wrapper reports, including ones the type filter
            // rejected.
            Timber.d("update: recieved a new server  name:%s", server.getFriendlyName());
        }
    }

    /* METHODS ABSTRACT REDEFINITION */
    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        return toolbar;
    }

    /* METHODS FOR ACTIVITY */

    /**
     * display a loader to hide the UI
     */
    public void showLoader() {
        final FrameLayout frameLayout = findViewById(R.id.loader_container);

        // The visibility check keeps repeated calls from stacking spinners or timer threads.
        if (frameLayout.getVisibility() != View.VISIBLE) {


            frameLayout.setVisibility(View.VISIBLE);
            ProgressBar progressBar = new ProgressBar(this);
            frameLayout.addView(progressBar);
            progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // Acts as a timeout: after 10000 ms the loader is hidden whatever happened, and the
            // finally block hides it even if the sleep is interrupted.
            new Thread(() -> {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    Timber.w(e, "showLoader try to sleep thread");
                } finally {
                    runOnUiThread(this::hideLoader);
                }
            }).start();
        }
    }

    /**
     * hide the loader
     */
    public void hideLoader() {
        FrameLayout frameLayout = findViewById(R.id.loader_container);
        // The visibility is read on the calling thread and the change is posted to the UI thread,
        // so this can be called from network callbacks.
        if (frameLayout.getVisibility() != View.GONE) {
            runOnUiThread(() -> {
                frameLayout.removeAllViews();
                frameLayout.setVisibility(View.GONE);
            });
        }
    }

    /**
     * unbind all UPnP service and kill all cling threads
     */
    protected void unBindUpnpService() {
        // Runs on its own thread: it clears upnpService, interrupts every live thread whose name
        // starts with "cling", then unbinds only when the automatic_addserver setting equals the
        // empty string, and always resets that setting to the empty string.
        Thread th = new Thread() {
            @Override
            public void run() {
                upnpService = null;
                Thread[] listThreadActive = Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
                for (Thread t : listThreadActive) {
                    String currentThName = t.getName();
                    if (currentThName.startsWith("cling")) {
                        Timber.d("pnpServiceConfiguration Killing thread #" + t.getId() + " " + t.getName());
                        t.interrupt();
                    }
                }

                try {
                    boolean isAutomaticServerDefine = (SettingsManager.getInstance().getSettingStringValue("automatic_addserver").equals(""));
                    if (isAutomaticServerDefine) {
                        Timber.d("testUnBInd : pnpServiceConfiguration unbindService:");
                        unbindService(serviceConnection);
                    }
                    SettingsManager.getInstance().setSettingStringValue("automatic_addserver", "");
                } catch (IllegalArgumentException e) {
                    // service was not bound
                }
            }
        };
        th.start();
    }

    /**
     * Matches by IP address; a null server, or one with an empty IP, skips the check and is added
     * anyway, and updateServersList later skips null entries.
     */
    private void addServer(Server server, boolean selected) {
        boolean doAdd = true;
        if(servers !=null && server != null && !TextUtils.isEmpty(server.getIpAddress())) {
            for (Server s : servers) {
                if (s.getIpAddress().equals(server.getIpAddress())) {
                    doAdd = false;
                    if(selected)
                        selectedServer = s;
                    break;
                }
            }
        }
        if(doAdd)
            servers.add(server);
    }

    /**
     * The lock only covers posting the rebuild; the actual rebuild runs later on the UI thread,
     * where a row counts as selected when its IP equals selectedServer's non-null IP.
     */
    private synchronized void updateServersList()
    {
        runOnUiThread(() -> {
            items = new CopyOnWriteArrayList<>();
            for(Server s : servers) {
                if(s!=null) {
                    items.add(new ServerItem(new ServerItemViewModel(s, ((selectedServer != null)&&(selectedServer.getIpAddress() != null)&&(selectedServer.getIpAddress().equals(s.getIpAddress())))
                        )));
                }
            }
            serverAdapter.update(items);
        });
    }

    /**
     * go to pop error screen
     *
     * @param errorMsg the error message
     */
    private void goToErrorPop(String errorMsg) {
        // The tag "SelectServer" tells the error screen which screen opened it.
        Intent intent = new Intent(this, PopErrActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("errMessage",errorMsg);
        bundle.putString("whereICome", "SelectServer");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Applies the same type filter and IP check as update to the wrapper's cached list, skipping
     * nulls; each new server triggers its own row rebuild.
     */
    private void addServers(List<Server> serversNew) {
        int nbServer = serversNew.size();
        for(int i=0; i < nbServer; i++) {
            Server server = serversNew.get(i);
            if (server != null && ((server.getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:rtd610a:1") == 0) || (server.getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:tja510:1") == 0) || (server.getServerType().compareToIgnoreCase("urn:schemas-elcom-de:device:iss-300:1") == 0)
                || (server.getServerType().toLowerCase().contains("urn:schemas-elcom-de:device:RTD113".toLowerCase())))) {
                Server sAlreadyDiscoveredEquivalence = null;
                servers.listIterator();
                List<Server> serversCopy = new ArrayList<>(servers);
                for(Server s:serversCopy) {
                    if((server != null)&&(s!=null)) {
                        if(s.getIpAddress().equals(server.getIpAddress())){
                            sAlreadyDiscoveredEquivalence = s;
                            break;
                        }
                    }
                }
                if (sAlreadyDiscoveredEquivalence == null) {
                    addServer(server, false);
                    Timber.d("addServers: add a new server  name:%s", server.getFriendlyName());
                    updateServersList();
                }
            }
        }
    }

    /**
     * launch a connection to the server
     * @param server Server to connect to
     */
    private void connect(Server server) {
        // The Connector gets empty credentials because only the availability check runs here; the
        // callback runs on an OkHttp thread.
        showLoader();
        Connector connector = new Connector(server, "", "");
        connector.rest().isAvailable(server.getIpAddress(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.w(e, "onFailure: Test if server is alive ");
                hideLoader();
                goToErrorPop(SelectServerActivity.this.getString(R.string.text_err_pb_conect_server));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-2xx response is closed and sent to onFailure, which hides the loader and
                // shows the error screen.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                // Only a 200 body with a "match" key leads on to login; a 200 without it leaves
                // the loader until its 10 s timeout.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.has("match")) {
                            SelectServerActivity.this.runOnUiThread(() -> {
                                final Handler handler = new Handler();
                                // After a 500 ms delay, LoginActivity gets the server as JSON
                                // under "server", the same key this activity reads from its own
                                // intent.
                                handler.postDelayed(() -> {
                                    Intent intent = new Intent(SelectServerActivity.this,
                                        LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    Gson gson = new Gson();
                                    bundle.putString("server", gson.toJson(server));
                                    intent.putExtras(bundle);
                                    Timber.d("starting LoginActivity");
                                    SelectServerActivity.this.startActivity(intent);
                                    SelectServerActivity.this.overridePendingTransition(R.anim.right_to_left_next, R.anim.left_to_right_next);
                                    SelectServerActivity.this.runOnUiThread(SelectServerActivity.this::hideLoader);
                                }, 500);
                            });
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged; the loader is left to its timeout.
                        Timber.w(e, "onResponse: error while parsing JSON");
                    }
                }
                else {
                    // Reached by 2xx codes other than 200, since failures were sent to onFailure
                    // above.
                    Timber.d(" isalive request --> FAILED: " + response.code());
                    response.close();
                    SelectServerActivity.this.runOnUiThread(SelectServerActivity.this::hideLoader);
                    goToErrorPop(SelectServerActivity.this.getString(R.string.text_err_pb_conect_server));
                }
            }
        });
    }

    /* CALLBACKS */

    /**
     * Sign in click listener
     */
    private void signInClick() {
        Timber.d("signInClick");
        // Does nothing without a selection; the button is disabled for 2000 ms against double
        // taps, and the second showLoader call inside connect does nothing because the loader is
        // already visible.
        if (selectedServer != null) {
            Timber.d("signInClick with selectedServer found : \'" + selectedServer + "\'");

            binding.lnrSignInButton.setClickable(false);
            final Handler handler = new Handler();
            handler.postDelayed(() -> binding.lnrSignInButton.setClickable(true), 2000);

            showLoader();

            connect(selectedServer);
        }
    }

    /**
     * Add a server click listener
     */
    private void addServerClick() {
        Intent intent = new Intent(this, AddServerActivity.class);
        Bundle bundle = new Bundle();
        // The current server count goes to AddServerActivity as "nbServer".
        if(servers!=null)
            bundle.putInt("nbServer", servers.size());
        intent.putExtras(bundle);
        // Request code 1 sends the result to the matching branch of onActivityResult.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.left_to_right_back, R.anim.right_to_left_back);
    }

}
