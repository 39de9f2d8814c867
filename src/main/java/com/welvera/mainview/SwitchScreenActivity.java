/*
 * Startup screen that finds a server and then opens the login screen, the server selection screen
 * or an error popup. The "automatic_addserver" setting picks the path. If it holds a value, a
 * Server is built from it and checked at once by connect, while ManageLoadingEmpty animates the
 * dots and shows a timeout error after 10 s unless toLate has been set. If it is empty, the UPnP
 * service is bound, and serviceConnection, addServer and update fill the shared static source list
 * with matching, address-unique servers. Meanwhile ManageLoading polls that list every 500 ms and,
 * depending on how many entries it holds, connects, opens selection or reports an error. onDestroy
 * detaches from the registry wrapper, interrupts threads named "cling…", unbinds on the discovery
 * path and clears the setting.
 */
package com.welvera.mainview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomActivity;
import com.welvera.settings.SettingsManager;
import com.welvera.upnp.BrowseRegistryListenerWrapper;
import com.welvera.upnp.IUPnPObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SwitchScreenActivity extends ElcomActivity implements IUPnPObserver {

    /**
     * Set when the service binds; cleared on disconnect and by onDestroy's background thread.
     */
    private AndroidUpnpService upnpService;
    /**
     * Shared registry listener singleton; this activity registers with it as an observer only on
     * the discovery path.
     */
    private BrowseRegistryListenerWrapper browseRegistryListenerWrapper = BrowseRegistryListenerWrapper.getInstance();
    /**
     * Created only on the discovery path. update and addServer write it, and ManageLoading reads
     * it from a worker thread, hence the synchronized wrapper. The direct path never touches it.
     */
    private static List<Server> source;
    /**
     * Holds the current instance so that connect's network callback can reach the UI thread
     * through getActivity().
     */
    private static Activity activity;
    /**
     * Written from the network callback thread and the UI thread, and read in a UI runnable posted
     * by ManageLoadingEmpty, so it is volatile to make each write visible across threads.
     */
    private volatile boolean toLate = false;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so getActivity() already returns this instance during any
        // later callback.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchsrceen);
        // An empty value selects UPnP discovery; any other value is used as the address of one
        // server to reach directly.
        String ipAddress = SettingsManager.getInstance().getSettingStringValue("automatic_addserver");


        if (!ipAddress.equals("")) {
            ManageLoadingEmpty managePop = new ManageLoadingEmpty(this);
            // THREAD_POOL_EXECUTOR lets the dot animation run in parallel instead of queuing
            // behind other tasks on the default serial executor.
            managePop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            try {
                // Blocks the UI thread for one second before the check starts; the animation task
                // keeps counting meanwhile.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Timber.w(e, "on thread sleep: ");
            }
            // The address serves both as the IP and as the base of the host name, the third field
            // is empty, and the type is fixed to tja510.
            Server server = new Server(ipAddress, ipAddress + ".eu.ngrok.io", "", "urn:schemas-welvera-com:device:tja510:1");
            connect(server);
            Timber.d("SwitchScreenActivity#122 - SettingsManager.KEY_REMOTE_ACCESS,\"true\"");
            // Marks the session as remote access for code that reads this setting later.
            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "true");

        } else {
            //server || upnp
            ManageLoading managePop = new ManageLoading(this);
            managePop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // ManageLoading reads source only after its first 500 ms sleep, so creating the list
            // after starting the task still happens before the first read.
            source = Collections.synchronizedList(new ArrayList<>());
            Intent upnpService = new Intent(this, AndroidUpnpServiceImpl.class);

            // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives in
            // serviceConnection.
            bindService(upnpService, serviceConnection, BIND_AUTO_CREATE);

        }
    }

    @Override
    public void onDestroy() {
        // Stops further update calls before the service is torn down.
        browseRegistryListenerWrapper.deleteObserver(this);
        if (upnpService != null) {
            browseRegistryListenerWrapper.removeListener(upnpService);
        }

        // The slow teardown (thread interrupts and unbinding) runs off the UI thread.
        Thread stopUtilsUPNP = new Thread() {
            @Override
            public void run() {
                upnpService = null;

                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().startsWith("cling")) {
                        Timber.d("pnpServiceConfiguration Killing thread #" + t.getId() + " " + t.getName());
                        t.interrupt();
                    }
                }

                try {
                    // Only the discovery path called bindService; the catch below swallows the
                    // IllegalArgumentException unbindService throws when nothing is bound.
                    if (SettingsManager.getInstance().getSettingStringValue("automatic_addserver").equals("")) {
                        Timber.d("OnDestroy : pnpServiceConfiguration unbindService:");
                        unbindService(serviceConnection);
                    }

                    // Cleared so the next launch falls back to discovery unless the setting is
                    // written again.
                    SettingsManager.getInstance().setSettingStringValue("automatic_addserver","");
                } catch (IllegalArgumentException e) {
                }
            }
        };
        stopUtilsUPNP.start();
        super.onDestroy();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService) service;

            // Attaches the wrapper's listener to the service registry, so it is wired in before
            // the search below sends results.
            browseRegistryListenerWrapper.addListener(upnpService);
            browseRegistryListenerWrapper.addObserver(SwitchScreenActivity.this);

            // Servers the wrapper already knows are merged at once, because update reports only
            // detections made from now on.
            List<Server> res = browseRegistryListenerWrapper.getServersList();

            if (res != null && !res.isEmpty()) {
                addServer(res);
            }

            // Starts a fresh discovery; each detected device later reaches update.
            upnpService.getControlPoint().search();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            upnpService = null;
        }
    };

    /**
     * update from a server detection
     */
    @Override
    public void update(Observable o, Object arg) {
        // Accepts three device types by exact case-insensitive match, plus any type that contains
        // the RTD113 prefix. Other types are ignored but still logged below.
        if (o instanceof BrowseRegistryListenerWrapper) {
            Server res = (Server) arg;

            //get verify that the arg type is known
            if ((res).getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:rtd610a:1") == 0
                    || (res).getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:tja510:1") == 0
                    || (res).getServerType().compareToIgnoreCase("urn:schemas-elcom-de:device:iss-300:1") == 0
                    || (res).getServerType().toLowerCase().contains("urn:schemas-elcom-de:device:RTD113".toLowerCase())) {

                //Verify that the server is not already in the list (origin same ip )
                Server serverInServerList = null;
                source.listIterator();
                // Iterates over a copy so that concurrent adds from other callbacks cannot break
                // the loop.
                for (Server server : new ArrayList<>(source)) {

                    if (res == null) {
                        continue;
                    }

                    if (server == null) {
                        Timber.d("DEBUGG AP : ");
                        continue;
                    }

                    // Duplicates are detected by IP address only: a second announcement from an
                    // address already listed is dropped even if its name differs. Both add sites
                    // require a non-null address, so stored entries are safe to call equals on.
                    if (server.getIpAddress().equals(res.getIpAddress())) {
                        serverInServerList = server;
                        break;
                    }


                }

                //Add the server only if "he" (*-*) is not already here
                if (serverInServerList == null && res.getIpAddress() != null) {
                    source.add(res);
                }
            }
            // Logged for every notification, including rejected types.
            Timber.d("update: recieved a new server  name:" + res.getFriendlyName());
        }
    }

    /**
     * Applies the same type filter and address-based deduplication as update to a whole batch.
     * Because each accepted entry is added before the next one is checked, duplicates inside the
     * batch are also removed.
     */
    private void addServer(List<Server> server) {
        Server serverInServerList = null;
        int size = server.size();

        for (int i = 0; i < size; i++) {
            if (server.get(i) == null) {
                continue;
            }

            if (server.get(i).getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:rtd610a:1") == 0
                    || server.get(i).getServerType().compareToIgnoreCase("urn:schemas-welvera-com:device:tja510:1") == 0
                    || server.get(i).getServerType().compareToIgnoreCase("urn:schemas-elcom-de:device:iss-300:1") == 0
                    || server.get(i).getServerType().toLowerCase().contains("urn:schemas-elcom-de:device:RTD113".toLowerCase())) {

                //Verify that the server is not already in the list (origin same ip )
                serverInServerList = null;

                for (Server serverList : new ArrayList<>(source)) {

                    if (server.get(i) == null) {
                        continue;
                    }

                    if (serverList == null) {
                        Timber.d("DEBUGG AP : ");
                        continue;
                    }

                    if (serverList.getIpAddress().equals(server.get(i).getIpAddress())) {
                        serverInServerList = serverList;
                        break;
                    }
                }

                //Add the server only if "he" (*-*) is not already here
                if (serverInServerList == null && server.get(i).getIpAddress() != null) {
                    source.add(server.get(i));
                }

            }
        }
    }

    /**
     * Timeout watchdog for the direct path: 20 ticks of 500 ms gives 10 s, with no early exit.
     */
    private class ManageLoadingEmpty extends AsyncTask<Void, Void, Boolean> {
        public ManageLoadingEmpty(@SuppressWarnings("unused") SwitchScreenActivity activity) {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            int run = 0;
            while (run < 20) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Timber.w(e, "doInBackground: ");
                }
                run++;

                // Cycles the dot count: run 1 gives 2 dots, 2 gives 3, 3 gives 1, 4 gives 2 again.
                // run is always positive, so abs changes nothing.
                displayNumberOfPoint(Math.abs(run % 3) + 1);

            }

            // Always true here, because the loop only ends when run reaches 20.
            if (run == 20) {
                runOnUiThread(() -> {
                    // toLate is set once the login screen opens or the check reports an error, so
                    // this timeout popup is suppressed if the direct connection already finished
                    // within the 10 seconds.
                    if (!toLate) {
                        goToErrorPop(getString(R.string.text_err_no_server));
                    }
                });
            }


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

        }
    }

    /**
     * Discovery watchdog: polls source every 500 ms for up to 10 s and stops early once at least
     * two servers are listed.
     */
    private class ManageLoading extends AsyncTask<Void, Void, Boolean> {
        public ManageLoading(@SuppressWarnings("unused") SwitchScreenActivity activity) {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isFinished = false;
            int run = 0;
            while (!isFinished && run < 20) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Timber.w(e, "doInBackground: ");
                }
                run++;
                displayNumberOfPoint(Math.abs(run % 3) + 1);
                // More than one server means the user has to choose, so waiting longer is
                // pointless.
                if (source.size() > 1) {
                    isFinished = true;
                }
            }

            // After the full 10 s, an empty list shows the error and a single entry is connected
            // to directly. With two or more, neither branch fires and isFinished handles it.
            if (run == 20) {
                if (source.isEmpty()) {
                    runOnUiThread(() -> goToErrorPop(getString(R.string.text_err_no_server)));
                }
                if (source.size() == 1) {
                    runOnUiThread(() -> {
                        // Read on the UI thread when the runnable executes, not at the moment it
                        // was posted.
                        Server server = source.get(0);


                        connect(server);
                    });

                }
            }

            // Reached only when more than one server was found by the 20th tick. The user then
            // picks one on the selection screen.
            if (isFinished) {
                runOnUiThread(() -> {
                    //go to selectserver
                    Intent myIntent = new Intent(SwitchScreenActivity.this, SelectServerActivity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);
                    // Finishes this screen so that going back does not return to the search.
                    finish();
                });
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

        }
    }


    /**
     * Finds the three dot views on the calling worker thread and posts only the visibility changes
     * to the UI thread. Values outside 1–3 leave the dots unchanged.
     */
    private void displayNumberOfPoint(int pointNb) {
        final TextView img1 = (TextView) findViewById(R.id.img_load_1);
        final TextView img2 = (TextView) findViewById(R.id.img_load_2);
        final TextView img3 = (TextView) findViewById(R.id.img_load_3);
        runOnUiThread(() -> {
            switch (pointNb) {
                case 1:
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        });
    }

    /**
     * Passes the message under "errMessage" and may be called from network callback threads. This
     * activity stays open underneath.
     */
    private void goToErrorPop(String errMsg) {
        Intent myIntent = new Intent(SwitchScreenActivity.this, PopErrActivity.class);
        Bundle b = new Bundle();
        b.putString("errMessage", errMsg);
        myIntent.putExtras(b);
        SwitchScreenActivity.this.startActivity(myIntent);

    }


    /**
     * Asks the server at its IP whether it is available; the callback runs on the HTTP client's
     * thread. Every failing outcome sets toLate and shows the same connection error, and only a
     * 200 body containing "match" opens the login screen.
     */
    private void connect(Server server) {
        new Connector(server, "", "").rest().isAvailable(server.getIpAddress(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.w(e, "onFailure: Test if server is alive ");
                toLate = true;
                goToErrorPop(getString(R.string.text_err_pb_conect_server));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx status is closed explicitly, because its body is never read.
                if (!response.isSuccessful()) {
                    toLate = true;
                    response.close();
                    goToErrorPop(getString(R.string.text_err_pb_conect_server));
                    return;

                } else {
                    //if status code ==200 (all ok)
                    if (response.code() == 200) {
                        //analyse request

                        try {
                            // Reading the body as a string consumes it and closes the response.
                            JSONObject obj = new JSONObject(response.body().string());

                            // A 200 body without "match", or one that fails to parse, opens no
                            // screen and shows the error popup here.
                            if (obj.has("match")) {
                                SwitchScreenActivity.getActivity().runOnUiThread(() -> {
                                    toLate = true;
                                    Intent myIntent = new Intent(SwitchScreenActivity.this, LoginActivity.class);
                                    Bundle b = new Bundle();

                                    // The server travels to the login screen as Gson JSON, with
                                    // nbServer fixed at 1 for this single-server route.
                                    b.putString("server", new Gson().toJson(server));
                                    b.putInt("nbServer", 1);
                                    myIntent.putExtras(b);
                                    SwitchScreenActivity.this.startActivity(myIntent);
                                    overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);
                                    // Finished so that back navigation skips this loading screen.
                                    finish();

                                });
                            } else {
                                toLate = true;
                                goToErrorPop(getString(R.string.text_err_pb_conect_server));
                            }
                        } catch (JSONException e) {
                            Timber.w(e, "onResponse: error while parsing JSON");
                            toLate = true;
                            goToErrorPop(getString(R.string.text_err_pb_conect_server));
                        }

                    } else {
                        Timber.d(" isalive request --> FAILED: " + response.code());
                        toLate = true;
                        response.close();
                        goToErrorPop(getString(R.string.text_err_pb_conect_server));
                    }
                }
            }
        });
    }
}
