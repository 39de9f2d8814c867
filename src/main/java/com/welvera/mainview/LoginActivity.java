/*
 * Runs the login screen for one chosen Server, which arrives as JSON in the intent extras.
 * attemptLogin checks the terms checkbox and the two fields, then starts a UserLoginTask. The task
 * logs in through a Connector on a worker thread. For the server type that needs pairing, it also
 * sends a pairing request and blocks on a latch until the answer arrives. onPostExecute then
 * stores default settings and either sends the user to device selection or runs GetProvisioning,
 * whose callbacks save credentials, persist the server and open the main screen for that server
 * type. Errors open PopErrActivity, and showProgress swaps the form and the spinner throughout,
 * often reached through the static activity reference.
 */
package com.welvera.mainview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.welvera.GetProvisioning;
import com.welvera.ICallbackProvisioning;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Revoke;
import com.welvera.Server;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomActivity;
import com.welvera.mainview.databinding.ActivityLoginBinding;
import com.welvera.notifications.RegistrationIntentService;
import com.welvera.settings.SettingsManager;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends ElcomActivity {

    /**
     * Keep track of the login task to avoid starting it twice.
     */
    private UserLoginTask mAuthTask = null;

    /**
     * Rebuilt from the "server" extra in onCreate, handed to each UserLoginTask, and later stamped
     * with the box serial number and saved to settings in the provisioning success callback.
     */
    private Server server;

    /**
     * Assigned in onCreate before any listener is set; every later use is wrapped in a null check.
     */
    private ActivityLoginBinding binding;

    /**
     * Replaced with a new Connector on every doInBackground run and used only for the login call;
     * pairing builds its own separate Connector.
     */
    private Connector connector;

    /**
     * Read from the "nbServer" extra and stays 0 without extras. The value 1 makes both back paths
     * open SelectServerActivity before this screen finishes.
     */
    private int nbServer = 0;

    /**
     * Static reference set at the start of onCreate. Provisioning callbacks use it to post
     * showProgress onto the UI thread, and the busy dialog reads strings and resources through it.
     */
    private static Activity activity;

    /**
     * Returns whatever onCreate or setActivity stored last; it is null until either has run, which
     * is why every caller checks for null.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Lets other code replace or clear the shared reference that callbacks here use to reach the
     * UI thread.
     */
    public static void setActivity(Activity activityx) {
        activity = activityx;
    }

    // Minimal Google Play services version code
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9452440;




    /**
     * The static reference is set before super.onCreate, and Revoke.revoke runs with this activity
     * and false before the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activity = this;
        super.onCreate(savedInstanceState);

        Revoke.revoke(this, false);

        // Set up the login form.
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        // The layout must be attached before findViewById can find toolbar_login below.
        setContentView(binding.getRoot());

        //get information
        Bundle extras = getIntent().getExtras();

        //find toolbar top
        Toolbar toolbar_top = findViewById(R.id.toolbar_login);
        // Get your activity's window
        Window window = this.getWindow();

        // Translucent Status Bar flag "off"
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The activity must be drawn behind the system bars. Otherwise, the color set with setStatusBarColor() has no effect
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Finally the activity can be colored
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.cardview_dark_background));
        // The toolbar becomes the action bar and its built-in title is blanked, so the visible
        // title comes only from txt_bar_log. requireNonNull throws if no action bar is installed.
        setSupportActionBar(toolbar_top);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        TextView txt_top_title = toolbar_top.findViewById(R.id.txt_bar_log);
        txt_top_title.setText(R.string.title_activity_login);


        //if extras are used
        if (extras != null) {
            // Gson turns the JSON string back into a Server; goToSelectDevice and the provisioning
            // callback write it out again in the same Gson form.
            final String server_string = extras.getString("server");
            server = new Gson().fromJson(server_string, Server.class);
            // Bundle.getInt yields 0 when the "nbServer" key is missing.
            nbServer = extras.getInt("nbServer");

            // show the server name
            if (binding != null)
                binding.txtEnterLogin.setText(getResources().getString(R.string.title_enter_login, server.getDisplayName()));

            //go back button
            if (binding != null)
                binding.lnrSignInBack.setOnClickListener(view -> {

                    // With nbServer equal to 1, SelectServerActivity is opened first. In every
                    // case this screen then finishes with the backward slide, the same steps that
                    // onBackPressed runs.
                    if (nbServer == 1) {
                        Intent intent = new Intent(LoginActivity.this, SelectServerActivity.class);
                        startActivity(intent);
                    }
                    LoginActivity.this.finish();
                    overridePendingTransition(R.anim.left_to_right_back, R.anim.right_to_left_back);
                });
        }

        //checkbox GCU
        if (SettingsManager.getInstance().getSettingStringValue("accept_gcu").equals("true")) {
            // Once "accept_gcu" is "true" (onPostExecute stores it after a successful login), the
            // terms row is hidden and attemptLogin skips the checkbox check.
            if (binding != null)
                binding.linearGcu.setVisibility(View.GONE);
        } else {
            if (binding != null)
                binding.checkGCU.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Checking the box sets its tint to background_popup. Unchecking restores
                    // colorAccent, the same tint attemptLogin uses to flag a missing acceptance.
                    if (isChecked) {
                        if (binding != null)
                            binding.checkGCU.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_popup)));
                    } else {
                        if (binding != null)
                            binding.checkGCU.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                });
        }

        //cancel
        if (binding != null)
            binding.btCancelLogin.setOnClickListener(view -> binding.username.setText(""));

        // The two cancel buttons each empty only their own field.
        if (binding != null)
            binding.btCancelPassword.setOnClickListener(view -> binding.password.setText(""));

        //connection
        if (binding != null)
            binding.lnrSignInButton.setOnClickListener(view -> attemptLogin());

        // Both links go through openExternalLink: terms use a string resource, and the policy
        // address is fixed in goPolicy.
        if (binding != null)
            binding.terms.setOnClickListener(view -> goTerms());

        if (binding != null)
            binding.policy.setOnClickListener(view -> goPolicy());

    }


    /**
     * Mirrors the lnrSignInBack handler: it may open SelectServerActivity, finishes with the
     * backward slide, and then also hands the press to the superclass.
     */
    @Override
    public void onBackPressed() {

        if (nbServer == 1) {
            Intent intent = new Intent(LoginActivity.this, SelectServerActivity.class);
            startActivity(intent);
        }

        LoginActivity.this.finish();
        overridePendingTransition(R.anim.left_to_right_back, R.anim.right_to_left_back);
        super.onBackPressed();
    }

    /**
     * Supplies ElcomActivity with the same toolbar_login view that onCreate installs as the action
     * bar.
     */
    @Override
    protected Toolbar getToolbar() {
        return findViewById(R.id.toolbar_login);
    }


    // Google play services methods
    public void registerWithNotificationHubs(String snUuid) {
        // RegistrationIntentService is started with the "snUuid" extra only when checkPlayServices
        // returns true; otherwise nothing is registered. The provisioning callback passes serial +
        // "-" + uuid.
        Timber.d(" Registering with Notification Hubs snUuid: " + snUuid);
        if (checkPlayServices()) {
            // Start the registration service
            Bundle bundle = new Bundle();
            bundle.putString("snUuid", snUuid);
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtras(bundle);
            startService(intent);
        }
    }

    /**
     * Logs the URL, then hands it to whichever app handles ACTION_VIEW for the parsed URI.
     */
    private void openExternalLink(String url) {
        final String logMsg = "opening the URL : '" + url + "'";
        Timber.d(logMsg);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Validates the form and starts one UserLoginTask; the task's onPostExecute drives everything
     * after the login call.
     */
    private void attemptLogin() {

        // mAuthTask stays set from here until onPostExecute or onCancelled clears it, so taps
        // during a running login are ignored.
        if (mAuthTask != null) {
            return;
        }
        // Reset errors.
        if (binding != null)
            binding.username.setError(null);
        if (binding != null)
            binding.password.setError(null);

        //si en attente du check de gcu
        if (!SettingsManager.getInstance().getSettingStringValue("accept_gcu").equals("true")) { //utlilisateur n a pas encore accepte les gcu
            // Terms not yet accepted and the box is unchecked: the box turns colorAccent, its row
            // takes focus, and login stops without setting any field error.
            if (binding != null && !binding.checkGCU.isChecked()) { //la checkbox n est pas coche

                binding.checkGCU.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                binding.linearCheckBox.requestFocus();
                return;
            }
        }

        String username = "";
        String password = "";
        if (binding != null) {
            username = binding.username.getText().toString();
            password = binding.password.getText().toString();
        }

        // The password is checked before the username. When both are empty, both fields get the
        // required error, but focusView ends on username because it is assigned last.
        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (password.isEmpty()) {
            if (binding != null) {
                binding.password.setError(getString(R.string.error_field_required));
                focusView = binding.password;
                cancel = true;
            }
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(username)) {
            if (binding != null) {
                binding.username.setError(getString(R.string.error_field_required));
                focusView = binding.username;
                cancel = true;
            }
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The progress UI is posted through the static reference. The task receives the field
            // values read now, so later edits do not affect this attempt.
            Activity myActivity = getActivity();
            if (myActivity != null)
                myActivity.runOnUiThread(() -> showProgress(true));

            mAuthTask = new UserLoginTask(username, password, server);
            // An AsyncTask instance can run only once, so each attempt creates a new task; the
            // null argument fills the Void varargs.
            mAuthTask.execute((Void) null);
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    private void showProgress(final boolean show) {
        // Cross-fades rlvAll and loginProgress over the platform short animation time. Visibility
        // is set at once and again in onAnimationEnd, while alpha animates toward 1 or 0. For
        // example, show=true hides the form and fades the spinner in. Callers on other threads
        // post it through runOnUiThread.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (binding != null)
            binding.rlvAll.setVisibility(show ? View.GONE : View.VISIBLE);
        if (binding != null)
            binding.rlvAll.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (binding != null)
                        binding.rlvAll.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

        if (binding != null)
            binding.loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        if (binding != null)
            binding.loginProgress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (binding != null)
                        binding.loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
    }

    /**
     * use in case of error -> redirect user to popUpActivity
     *
     * @param errMessage : error message
     */
    private void goToErrorPop(String errMessage) {
        // Opens PopErrActivity with the message and "whereICome" set to "LoginActivity". This
        // screen stays open and its spinner is untouched, so callers hide the spinner themselves
        // when needed.
        Intent back_main = new Intent(LoginActivity.this, PopErrActivity.class);
        Bundle b_print = new Bundle();
        b_print.putString("errMessage", errMessage);
        b_print.putString("whereICome", "LoginActivity");
        back_main.putExtras(b_print);
        startActivity(back_main);
    }

    /**
     * use in case of ok for log and a non provisionned device -> redirect user to choice of action (scan)
     *
     * @param username : user name used
     * @param password : user password used
     */
    private void goToSelectDevice(String username, String password) {

        // Hides the spinner, then passes login, password and the server as JSON to
        // SelectDeviceActivity. This screen is not finished.
        runOnUiThread(() -> showProgress(false));

        Intent select_device = new Intent(LoginActivity.this, SelectDeviceActivity.class);
        Bundle selDev= new Bundle();
        selDev.putString("login", username);
        selDev.putString("password", password);
        selDev.putString("server", new Gson().toJson(server));
        select_device.putExtras(selDev);
        startActivity(select_device);
        overridePendingTransition(R.anim.right_to_left_next, R.anim.left_to_right_next);
    }

    /**
     * Represents an asynchronous login/registration task used to authenticate the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String mUsername;
        private final String mPassword;
        private final Server mserver;

        // A one-element array lets the pairing callback store its result where onPostExecute can
        // read it after await.
        private final boolean[] continueIss300 = {false};
        // Count 1. Every path in the pairing callback counts it down once, so await returns
        // whether pairing fails or answers with any status.
        private final CountDownLatch doneSignal = new CountDownLatch(1);

        /**
         * Captures the field values and server at the moment attemptLogin starts the task.
         */
        UserLoginTask(String username, String password, Server server) {
            mUsername = username;
            mPassword = password;
            mserver = server;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the worker thread. Login is synchronous, so its Boolean is known before the
            // optional pairing step.
            connector = new Connector(mserver);
            Boolean success = connector.rest().loginSync(mUsername, mPassword);

            // For iss-300 servers the pairing request also runs here, off the UI thread, and its
            // answer is waited for before onPostExecute runs.
            if (Boolean.TRUE.equals(success) && mserver.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
                // The device "uuid" setting identifies this phone for pairing; the same value
                // later forms part of the notification-hub id.
                String uuid = SettingsManager.getInstance().getSettingStringValue("uuid") ;

                // Pairing uses its own Connector and an asynchronous okhttp Callback; the latch
                // turns it into a blocking step for this worker thread.
                Connector pairingConnector = new Connector(mserver);
                pairingConnector.rest().pairing(mUsername, uuid, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        doneSignal.countDown();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        // Status 200 sets continueIss300[0], which lets onPostExecute go on to
                        // provisioning. 503 opens the busy message, 406 the
                        // linked-to-another-account message, and 401 or any other code the
                        // connection error. These error screens are started directly from the
                        // okhttp callback thread.
                        switch (response.code()) {
                            case 200:
                                continueIss300[0] = true;
                                break;
                            case 503:
                                goToErrorPop(LoginActivity.this.getString(R.string.busy));

                                break;
                            case 406:
                                goToErrorPop(LoginActivity.this.getString(R.string.error_mobile_linked_to_other_account));

                                break;
                            case 401:
                                goToErrorPop(LoginActivity.this.getString(R.string.text_err_pb_conect_server));

                                break;
                            default:
                                goToErrorPop(LoginActivity.this.getString(R.string.text_err_pb_conect_server));
                                break;
                        }
                        // The response is closed before the latch is released, so it is done with
                        // by the time doInBackground resumes.
                        response.close();
                        doneSignal.countDown();
                    }
                });

                try {
                    // Waits with no timeout until either onFailure or onResponse counts down.
                    doneSignal.await();
                } catch (final InterruptedException e) {
                    // On interrupt the trace is printed and the login result is still returned,
                    // with continueIss300[0] left as it was.
                    e.printStackTrace();
                }
            }
            return success;
        }


        @Override
        protected void onPostExecute(final Boolean success) {

            // Runs on the UI thread. Clearing mAuthTask first allows a new attempt even while
            // provisioning callbacks are still pending.
            mAuthTask = null;
            if (success) {
                try {
                    Timber.d("Login success");

                    //save settings
                    Integer preference = 1;

                    // An explicit stored 0 is kept and anything else becomes 1. For example,
                    // stored 0 stays 0, stored 2 becomes 1, and a missing key becomes 1.
                    if (SettingsManager.getInstance().exist("autologin") &&
                            SettingsManager.getInstance().getSettingIntValue("autologin") == 0)
                        preference = 0;

                    SettingsManager.getInstance().setSettingIntValue("autologin", preference);
                    // Every successful login resets these flags: notification and never become 1,
                    // always, just_in_remote and close_call_after_open_door become 0, and
                    // accept_gcu becomes "true".
                    preference = 1;
                    SettingsManager.getInstance().setSettingIntValue("notification", preference);
                    SettingsManager.getInstance().setSettingIntValue("never", preference);
                    SettingsManager.getInstance().setSettingIntValue("always", 0);
                    SettingsManager.getInstance().setSettingIntValue("just_in_remote", 0);
                    SettingsManager.getInstance().setSettingIntValue("close_call_after_open_door", 0);
                    SettingsManager.getInstance().setSettingStringValue("accept_gcu", "true");

                    //server name approved
                    SettingsManager.getInstance().setSettingStringValue("nameofbox", server.getFriendlyName());

                    // Provisioning is fetched when a "provisioning" setting already exists or the
                    // server needs pairing. Otherwise the phone is treated as new and goes to
                    // device selection.
                    if (SettingsManager.getInstance().exist("provisioning") || server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) { //provisionning in settings

                        if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
                            // Pairing already ran in doInBackground and counted the latch down,
                            // so this returns at once.
                            doneSignal.await();
                        }


                        // Pairing did not answer 200. Any error screen was already opened by the
                        // pairing callback, so only the spinner is hidden here.
                        if (!continueIss300[0] && (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1"))) {

                            Activity myActivity = getActivity();
                            if (myActivity != null)
                                myActivity.runOnUiThread(() -> showProgress(false));

                            return;
                        }

                        // GetProvisioning gets this activity, the server and the credentials, and
                        // reports back through ICallbackProvisioning. UI work in these callbacks
                        // is posted with runOnUiThread.
                        new GetProvisioning(LoginActivity.this, server, mUsername, mPassword,
                                new ICallbackProvisioning() {
                                    @Override
                                    public void onSuccess(int statusCode) {

                                        // For the pairing type, status 503 shows a busy dialog
                                        // whose OK button hides the spinner, and the callback
                                        // returns without storing anything. Any other status saves
                                        // a Credential with the box serial from
                                        // ProvisionningSearcher plus the login and password.
                                        if ((server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1"))) {
                                            if (statusCode == 503) {
                                                runOnUiThread(() -> {
                                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LoginActivity.this);
                                                    builder.setTitle(activity.getString(R.string.busy));
                                                    builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), (dialog, id1) -> {
                                                                showProgress(false);
                                                            }
                                                    );
                                                    builder.show();

                                                });
                                                return;
                                            }

                                            Provisioning provisionning = ProvisionningSearcher.getProvisioning();

                                            AuthentificationSecureStorage authentificationSecureStorage = AuthentificationSecureStorage.getInstance();
                                            Credential credential = new Credential();

                                            credential.setServerSN(provisionning.getBoxSerialNumber());
                                            credential.setLogin(mUsername);
                                            credential.setPassword(mPassword);
                                            authentificationSecureStorage.addCredential(credential);
                                        }

                                        // provisioning is assigned only inside the following
                                        // branch but is read unconditionally after it, so this
                                        // path expects the "provisioning" setting to exist.
                                        Provisioning provisioning = null;
                                        String jsonp;

                                        //read the provisioning

                                        //search in setting if provisioning present
                                        if (SettingsManager.getInstance().exist("provisioning")) {
                                            jsonp = SettingsManager.getInstance().getSettingStringValue("provisioning");
                                            provisioning = new Gson().fromJson(jsonp, Provisioning.class);

                                            AuthentificationSecureStorage authentificationSecureStorage = AuthentificationSecureStorage.getInstance();
                                            authentificationSecureStorage.updateCredentialServerSN("", provisioning.getBoxSerialNumber());
                                        }

                                        // The server gets the box serial and is saved as JSON
                                        // under "server", in the same Gson form used for intent
                                        // extras.
                                        server.setSerialNumber(provisioning.getBoxSerialNumber());
                                        SettingsManager.getInstance().setSettingStringValue("server", new Gson().toJson(server));

                                        //go to next acti
                                        Intent local_sel_serv = null;

                                        // The next screen depends on the server type: one URN
                                        // opens MainActivity, and the pairing type opens
                                        // ISS300MainActivity after extra cleanup and notification
                                        // registration.
                                        if (server.getServerType().equals("urn:schemas-welvera-com:device:tja510:1")) {
                                            local_sel_serv = new Intent(LoginActivity.this, MainActivity.class);

                                        } else if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {

                                            // Looks at up to ten running tasks. When a task's base
                                            // activity is SelectServerActivity or
                                            // AddServerActivity, the static instance of that
                                            // screen is finished if one is set.
                                            ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                                            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10);
                                            for (ActivityManager.RunningTaskInfo task : tasks) {
                                                if (task.baseActivity.getClassName().equals("com.welvera.mainview.SelectServerActivity")) {
                                                    if (SelectServerActivity.getActivity() != null)
                                                        SelectServerActivity.getActivity().finish();
                                                }
                                                if (task.baseActivity.getClassName().equals("com.welvera.mainview.AddServerActivity")) {
                                                    if (AddServerActivity.getActivity() != null)
                                                        AddServerActivity.getActivity().finish();
                                                }
                                            }

                                            //register to notification hub
                                            String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
                                            // Joins the box serial and the device uuid with a
                                            // hyphen; for example, "SN1" and "abc" give "SN1-abc".
                                            String snUuid = provisioning.getBoxSerialNumber() + "-" + uuid;
                                            registerWithNotificationHubs(snUuid);

                                            local_sel_serv = new Intent(LoginActivity.this, ISS300MainActivity.class);
                                        }

                                            // The chosen screen starts in a new task with the
                                            // forward slide, and this activity then hides its
                                            // spinner and finishes.
                                            local_sel_serv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(local_sel_serv);
                                            overridePendingTransition(R.anim.right_to_left_next, R.anim.left_to_right_next);


                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));

                                        finish();

                                    }

                                    @Override
                                    public void onFailure() {

                                        // The connection-error message covers both onFailure
                                        // overloads; the status passed to onFailure(int) is not
                                        // used.
                                        goToErrorPop(LoginActivity.this.getString(R.string.text_err_pb_conect_server));

                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));
                                    }

                                    @Override
                                    public void onFailure(int Status) {

                                        goToErrorPop(LoginActivity.this.getString(R.string.text_err_pb_conect_server));

                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));
                                    }

                                    @Override
                                    public void onDeviceNotPaired() {
                                        // Treated like a new phone: goToSelectDevice hides the
                                        // spinner itself and opens SelectDeviceActivity with the
                                        // same credentials.
                                        goToSelectDevice(mUsername, mPassword);
                                    }

                                    @Override
                                    public void onDevicePairedToOtherAccount() {
                                        // Both pairing conflicts, phone linked elsewhere and
                                        // account linked elsewhere, show the same
                                        // linked-to-another-account message.
                                        goToErrorPop(LoginActivity.this.getString(R.string.error_mobile_linked_to_other_account));

                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));
                                    }

                                    @Override
                                    public void onAccountPairedToOtherDevice() {
                                        goToErrorPop(LoginActivity.this.getString(R.string.error_mobile_linked_to_other_account));

                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));
                                    }

                                    @Override
                                    public void onNoInstalation() {
                                        // The installation case gets its own message; the spinner
                                        // is hidden as in the other error callbacks.
                                        goToErrorPop(LoginActivity.this.getString(R.string.no_installation));

                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));
                                    }

                                    @Override
                                    public void onDevicePairedButBadProvisionning() {
                                        // A paired device with unusable provisioning gets the
                                        // pairing/provisioning error text.
                                        goToErrorPop(LoginActivity.this.getString(R.string.text_err_pb_pairing_prov));

                                        final Activity myActivity = getActivity();
                                        if (myActivity != null)
                                            myActivity.runOnUiThread(() -> showProgress(false));
                                    }
                                }
                        );

                    } else { //new mobile
                        // There is no stored provisioning and no pairing is needed, so the user
                        // goes straight to device selection.
                        goToSelectDevice(mUsername, mPassword);
                    }
                } catch (final InterruptedException e) {
                    // Only doneSignal.await in this block throws this; the trace is printed and
                    // nothing else is done.
                    e.printStackTrace();
                }

            } else {
                // Any login failure is shown as an incorrect password on the password field, which
                // then takes focus.
                showProgress(false);
                if (binding != null)
                    binding.password.setError(getString(R.string.error_incorrect_password));

                if (binding != null)
                    binding.password.requestFocus();

            }
        }

        @Override
        protected void onCancelled() {
            // Clears the guard and restores the form, so a cancelled task leaves room for a new
            // attempt.
            mAuthTask = null;
            showProgress(false);
        }

    }

    /**
     * When GoogleApiAvailability reports SUCCESS, it stores googlePlayService=1 and returns true.
     * Otherwise the installed Play services version code decides: at or above
     * PLAY_SERVICES_RESOLUTION_REQUEST stores 1 and returns true; below it stores 0, finishes this
     * activity and returns false. A missing package stores 0 and returns false without finishing.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            try {
                // If google play services version is enough
                int versionCode;
                final PackageInfo info = getPackageManager().getPackageInfo("com.google.android.gms", 0);
                // Uses PackageInfo's int versionCode field for the comparison against the
                // threshold.
                versionCode = info.versionCode;
                if (versionCode >= PLAY_SERVICES_RESOLUTION_REQUEST) {
                    SettingsManager.getInstance().setSettingIntValue("googlePlayService", 1);
                    return true;
                } else {
                    Timber.d("This device is not supported by Google Play Services.");
                    SettingsManager.getInstance().setSettingIntValue("googlePlayService", 0);
                    finish();
                    return false;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                Timber.w(e, "checkPlayServices version: ");
                // something went wrong when looking for google play services
                SettingsManager.getInstance().setSettingIntValue("googlePlayService", 0);
                return false;
            }
        }

        SettingsManager.getInstance().setSettingIntValue("googlePlayService", 1);
        return true;
    }

    private void goTerms() {
        String url;
        // The terms address comes from a string resource, unlike the policy address, which is
        // fixed in goPolicy.
        url = getString(R.string.cgu_url);
        openExternalLink(url);
    }

    private void goPolicy() {
        String url;
        url = "https://privacy.iot-vendor.example";
        openExternalLink(url);
    }
}
