/*
 * Lists the devices a server offers for pairing, lets the user pick one and pair this phone with
 * it, then opens the main screen. onCreate builds a Connector from the launching intent's extras
 * and requests the free devices. CallbackGetFreeDevices fills the devices list on the UI thread
 * and updateDevicesList rebuilds the rows, marking the selected one. A local broadcast carrying
 * the picked Device sets selectedDevice and enables the sign-in button, whose click sends the
 * pairing request. A 204 pairing reply triggers provisioning, credential storage, notification
 * registration, closing of earlier setup screens and a new task rooted at MainActivity.
 */
package com.welvera.mainview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.welvera.AbstractICallbackProvisioning;
import com.welvera.Device;
import com.welvera.GetProvisioning;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Revoke;
import com.welvera.Server;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomActivity;
import com.welvera.doorphone.item.DeviceItem;
import com.welvera.doorphone.viewmodel.DeviceItemViewModel;
import com.welvera.mainview.databinding.ActivitySelectDeviceBinding;
import com.welvera.notifications.RegistrationIntentService;
import com.welvera.settings.SettingsManager;
import com.xwray.groupie.Group;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class SelectDeviceActivity extends ElcomActivity {
    /**
     * Used in checkPlayServices as the minimum installed Play Services versionCode.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9452440;
    public static final String SELECT_DEVICE_ACTION = "selectDeviceAction";
    public static final String SELECT_DEVICE_EXTRA = "selectDeviceExtra";
    /**
     * These static fields are shared by every instance of the activity and outlive it. uuid is set
     * in signInClick and reused for snUuid once pairing succeeds; login and password are null when
     * the intent carried only a server.
     */
    private static String uuid;
    private static String snUuid;
    private static String login;
    private static String password;
    private static Connector connector;


    /**
     * Filled only from CallbackGetFreeDevices and cleared on refresh, both on the UI thread.
     */
    private final List<Device> devices = new ArrayList<>();


    private final GroupAdapter<GroupieViewHolder> deviceAdapter = new GroupAdapter<>();
    private Server server;
    private ActivitySelectDeviceBinding binding;
    /**
     * Null until a device is picked through selectDeviceReceiver; the sign-in button is clickable
     * only while this is set.
     */
    private Device selectedDevice;
    /**
     * Replaced with a fresh list on every updateDevicesList call, then diffed by the adapter.
     */
    private List<Group> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySelectDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = this.getWindow();

        // The status bar colour set below only applies once the translucent flag is cleared and
        // the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.cardview_dark_background));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar's own title is blanked so that only txt_title_bar in the toolbar layout
        // shows a title.
        this.getSupportActionBar().setTitle("");
        TextView ttBar = toolbar.findViewById(R.id.txt_title_bar);
        ttBar.setText(R.string.title_activity_select_device);

        ImageView refreshServer = toolbar.findViewById(R.id.refresh_server);

        // The selection and the list are cleared before re-fetching. Sign-in stays disabled until
        // a device is picked again.
        refreshServer.setOnClickListener(view -> {
            showLoader();
            selectedDevice = null;
            devices.clear();
            updateDevicesList();
            if (binding != null) {
                binding.lnrSignInButton.setClickable(false);
            }
            if (binding != null) {
                binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);
            }
            // Uses the static connector built below from the intent extras; the reply comes back
            // through CallbackGetFreeDevices on an OkHttp thread.
            connector.rest().getFreeDevices(new CallbackGetFreeDevices());
        });

        Bundle bundle = getIntent().getExtras();
        // The server arrives as a JSON string and is parsed with Gson. If there is no "server" key
        // at all, neither branch runs and connector keeps the value a previous instance left.
        if (bundle.containsKey("server") && bundle.containsKey("login") && bundle.containsKey("password")) {
            server = (new Gson()).fromJson(bundle.getString("server"), Server.class);
            login = bundle.getString("login");
            password = bundle.getString("password");
            connector = new Connector(server, login, password);

        } else if (bundle.containsKey("server")) {
            server = (new Gson()).fromJson(bundle.getString("server"), Server.class);
            login = null;
            password = null;
            connector = new Connector(server);

        }

        // The list is fetched only on a fresh start. After a recreation, devices is a new empty
        // list, so rows reappear only after a refresh tap.
        if (savedInstanceState == null) {
            getFreeDevice();
        }

        // Stable ids let the adapter match rows across the update calls in updateDevicesList.
        deviceAdapter.setHasStableIds(true);
        deviceAdapter.addAll(items);
        if (binding != null)
            binding.deviceListView.setHasFixedSize(true);
        if (binding != null) binding.deviceListView.setAdapter(deviceAdapter);
        if (binding != null)
            binding.deviceListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        if (binding != null) binding.lnrSignInButton.setClickable(false);
        if (binding != null)
            binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);
        if (binding != null)
            binding.lnrSignInButton.setOnClickListener(view -> SelectDeviceActivity.this.signInClick());
        if (binding != null) binding.lnrBack.setOnClickListener(view -> SelectDeviceActivity.this.backClick());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The button state is derived again from selectedDevice each time the screen comes back,
        // so it matches any selection made earlier.
        if (selectedDevice != null) {
            if (binding != null) binding.lnrSignInButton.setClickable(true);
            if (binding != null)
                binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next);
        } else {
            if (binding != null) binding.lnrSignInButton.setClickable(false);
            if (binding != null)
                binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);
        }

        // The receiver is registered only between onResume and onPause; a selection broadcast
        // while the screen is paused is not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(selectDeviceReceiver, new IntentFilter(SELECT_DEVICE_ACTION));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectDeviceReceiver);
    }

    @Override
    protected Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void registerWithNotificationHubs(String snUuid) {
        // The snUuid is the box serial number joined to the phone uuid; registration goes ahead
        // only if checkPlayServices returns true, otherwise nothing is started.
        Timber.d(" Registering with Notification Hubs snUuid: " + snUuid);
        if (checkPlayServices()) {
            // Start the registration service with the phone specific id.
            Bundle bundleData = new Bundle();
            bundleData.putString("snUuid", snUuid);
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtras(bundleData);
            startService(intent);
        }
    }

    public void showLoader() {
        FrameLayout layout = findViewById(R.id.loader_container);
        // Returning early while the container is visible keeps a second ProgressBar from being
        // added. This touches views directly, so it must be called on the UI thread.
        if (layout.getVisibility() == View.VISIBLE) return;
        layout.setVisibility(View.VISIBLE);
        ProgressBar progressBar = new ProgressBar(this);
        layout.addView(progressBar);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void hideLoader() {
        final FrameLayout layout = findViewById(R.id.loader_container);
        if (layout.getVisibility() == View.GONE) return;
        // The views are removed and hidden on the UI thread, so hideLoader can be called from
        // OkHttp callback threads.
        runOnUiThread(() -> {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        });

    }

    /* *****************
     *
     *  PRIVATE
     */

    private synchronized void updateDevicesList() {
        // Each row's view model gets a flag that is true only for the device whose getId() matches
        // selectedDevice. For example, with devices 3, 7 and 9 and device 7 selected, only the
        // second row is marked.
        runOnUiThread(() -> {
            items = new ArrayList<>();
            for (Device device : devices) {
                DeviceItem dItem = new DeviceItem(new DeviceItemViewModel(device,
                        selectedDevice != null && selectedDevice.getId() == device.getId()));
                items.add(dItem);
            }
            deviceAdapter.update(items);
        });

    }

    private void getFreeDevice() {

        // Same request as the toolbar refresh, sent through the static connector.
        connector.rest().getFreeDevices(new CallbackGetFreeDevices());
    }


    /**
     * Check that the device has Google Play Services and store the result
     * in the "googlePlayService" setting. Finishes the activity when the
     * installed Google Play Services version is too old.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // When the availability check does not report SUCCESS, the Play Services package is looked
        // up directly and its versionCode is compared against PLAY_SERVICES_RESOLUTION_REQUEST.
        if (resultCode != ConnectionResult.SUCCESS) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo("com.google.android.gms", 0);
                if (pi.versionCode < PLAY_SERVICES_RESOLUTION_REQUEST) {
                    Timber.d("This device is not supported by Google Play Services.");
                    SettingsManager.getInstance().setSettingIntValue("googlePlayService", 0);
                    finish();
                }
                SettingsManager.getInstance().setSettingIntValue("googlePlayService", 1);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                Timber.w(e, "checkPlayServices version: ");
                SettingsManager.getInstance().setSettingIntValue("googlePlayService", 0);
                return false;
            }

        }
        SettingsManager.getInstance().setSettingIntValue("googlePlayService", 1);
        return true;
    }

    private void goToErrorPop(String error) {
        // PopErrActivity receives the message and "SelectDevice" as its origin under the keys
        // "errMessage" and "whereICome".
        Intent myIntent = new Intent(this, PopErrActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("errMessage", error);
        bundle.putString("whereICome", "SelectDevice");
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    private void signInClick() {
        showLoader();
        // The button is clickable only once selectedDevice is set, so a device is present here.
        // uuid is stored in the static field because CallBackPairing builds snUuid from it later.
        uuid = SettingsManager.getInstance().getSettingStringValue("uuid");

        connector.rest().pairing(uuid, selectedDevice.getId(), selectedDevice.getDescription(),
                new CallBackPairing(this));

    }

    private void backClick() {
        finish();
        // The transition must be set right after finish() so the back animations replace the
        // default exit animation.
        overridePendingTransition(R.anim.left_to_right_back,
                R.anim.right_to_left_back);

    }


    /* **********************
     *
     *  LOCAL BROAD CAST
     */

    private final BroadcastReceiver selectDeviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SELECT_DEVICE_ACTION.equals(intent.getAction())) {

                // The Device travels as a Serializable extra. A null extra leaves the selection
                // cleared and does not touch the button.
                selectedDevice = (Device) intent.getSerializableExtra(SELECT_DEVICE_EXTRA);
                Timber.d("Click on the device : '" + selectedDevice + "'");
                if (selectedDevice != null) {
                    updateDevicesList(); //selection de la box
                    if (binding != null) binding.lnrSignInButton.setClickable(true);
                    if (binding != null)
                        binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next);
                }
            }
        }
    };

    /* ***********************
     *
     *  CALLBACK SUCCESS / FAIL
     */

    private class CallbackGetFreeDevices implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            // This runs on an OkHttp thread. The loader is hidden and the error popup is started.
            runOnUiThread(() -> hideLoader());
            // The error popup is started directly from the network thread; only the loader change
            // is posted.
            goToErrorPop(getString(R.string.text_err_no_server));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.code() == 200) {
                // string() reads the whole body and closes it.
                final String json = response.body().string();
                Timber.d("Get Free Devices onResponse: success (200) " + json);
                try {
                    JSONArray jsonArray = new JSONArray(json);

                    // Each array element is parsed separately with Gson, then the parsed devices
                    // replace the contents of devices on the UI thread.
                    List<Device> parsed = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        parsed.add(new Gson().fromJson(jsonArray.get(i).toString(), Device.class));
                    }
                    runOnUiThread(() -> {
                        devices.clear();
                        devices.addAll(parsed);
                        hideLoader();
                        updateDevicesList();
                    });
                } catch (JSONException e) {
                    // A parse failure is only logged; devices and the displayed list stay as they
                    // were.
                    Timber.w(e, "onResponse of CallbackGetFreeDevices: ");
                }
            } else {
                // Non-200 replies are closed unread because their body is never used.
                response.close();
                goToErrorPop(getString(R.string.text_err_no_server));
                runOnUiThread(() -> hideLoader());
                Timber.d("onResponse code: " + response.code());
            }
        }
    }

    private class CallBackPairing implements Callback {
        /**
         * Kept as the context for GetProvisioning, Revoke and the MainActivity intent.
         */
        private final Activity activity;

        private CallBackPairing(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            goToErrorPop(getString(R.string.text_err_pb_pairing));
            runOnUiThread(() -> hideLoader());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            response.close();
            // Only 204 counts as a successful pairing; any other code shows the pairing error and
            // hides the loader.
            if (response.code() == 204) {

                // Provisioning is fetched with the same server and credentials that built the
                // connector. The result is then read from ProvisionningSearcher rather than passed
                // into onSuccess.
                new GetProvisioning(activity, server, login, password, new AbstractICallbackProvisioning() {
                    @Override
                    public void onSuccess(int mode) {
                        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                        AuthentificationSecureStorage auth = AuthentificationSecureStorage.getInstance();
                        // The credential is keyed by the box serial number from provisioning,
                        // together with the login and password from the intent, which may be null.
                        Credential credential = new Credential();
                        credential.setServerSN(provisioning.getBoxSerialNumber());
                        credential.setLogin(login);
                        credential.setPassword(password);
                        auth.addCredential(credential);

                        /* Register server with phone specific id */
                        snUuid = provisioning.getBoxSerialNumber() + "-" + uuid;
                        server.setSerialNumber(provisioning.getBoxSerialNumber());
                        // The server, now carrying the box serial number, is saved as JSON under
                        // the "server" setting.
                        SettingsManager.getInstance().setSettingStringValue("server", new Gson().toJson(server));
                        registerWithNotificationHubs(snUuid);


                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // Only the first of up to ten running tasks is inspected. An earlier setup
                        // screen is finished only when that task holds exactly one activity whose
                        // top class name matches.
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);

                        if (taskInfo.get(0).numActivities == 1 && "AddServer".equals(taskInfo.get(0).topActivity.getClassName()) &&
                                AddServerActivity.getActivity() != null) {
                            AddServerActivity.getActivity().finish();
                        }
                        if (taskInfo.get(0).numActivities == 1 && "SelectServerActivity".equals(taskInfo.get(0).topActivity.getClassName()) &&
                                SelectServerActivity.getActivity() != null) {
                            SelectServerActivity.getActivity().finish();
                        }
                        // The login screen is finished whenever it still exists, with no task
                        // check.
                        if (LoginActivity.getActivity() != null) {
                            LoginActivity.getActivity().finish();
                        }
                        // A new Connector with empty login and password is created only to call
                        // clearCredential; this local hides the static connector field.
                        Connector connector = new Connector(new Server("", "", "", "urn:schemas-welvera-com:device:tja510:1"), "", "");
                        connector.clearCredential();

                        Intent myIntent = new Intent(activity, com.welvera.mainview.MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the current task, so
                        // MainActivity becomes its root and back cannot return to the setup
                        // screens.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.right_to_left_next,
                                R.anim.left_to_right_next);
                        finish();
                        runOnUiThread(() -> hideLoader());
                    }

                    @Override
                    public void onDevicePairedButBadProvisionning() {
                        // The device was paired but provisioning was unusable, so the pairing is
                        // revoked before the provisioning error is shown.
                        Revoke.revoke(activity, true);
                        goToErrorPop(getString(R.string.text_err_pb_pairing_prov));
                        runOnUiThread(() -> hideLoader());

                    }
                });


            } else {
                Timber.d("failed when pairing (code:" + response.code() + ")");
                goToErrorPop(getString(R.string.text_err_pb_pairing));
                runOnUiThread(() -> hideLoader());

            }
        }

    }
}
