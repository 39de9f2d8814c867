/*
 * Lets the user type a server's IPv4 address or host name, works out which kind of device answers
 * there, and returns it to the calling activity. Typing turns the next button on or off. A click
 * on it either uses a valid address directly or first tries to resolve the text as a NetBIOS name.
 * If that fails, it uses an ngrok host and switches on remote access. connect then sends two
 * availability probes in parallel and counts the answers on a latch. When both have answered, it
 * finishes with RESULT_OK and the server as JSON under "server", or opens the error popup.
 */
package com.welvera.mainview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomActivity;
import com.welvera.mainview.databinding.AddServerBinding;
import com.welvera.settings.SettingsManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

import jcifs.netbios.NbtAddress;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AddServerActivity extends ElcomActivity {

    private String serverReturn;
    int nbServer = 0;
    private AddServerBinding binding;
    /**
     * Static and written from the resolver thread, then read on the UI thread after that thread
     * has been joined, which is what makes the resolved address visible there.
     */
    private static String uri;
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddServerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Clearing translucency and asking the window to draw the system bar backgrounds are both
        // needed before setStatusBarColor has any visible effect.
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.cardview_dark_background));

        Toolbar toolbar = findViewById(R.id.toolbar_login);

        setSupportActionBar(toolbar);
        // The title stays empty because the toolbar's own TextView shows the screen title, which
        // avoids showing it twice.
        getSupportActionBar().setTitle("");

        TextView txt = toolbar.findViewById(R.id.txt_bar_log);
        txt.setText(R.string.title_activity_add_server);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nbServer = extras.getInt("nbServer");
        }

        if (binding != null)
            binding.btCancelEdit.setOnClickListener(view -> {
                if (binding != null)
                    binding.enterIp.setText("");
            });

        operatingEditText();

        // The listener goes first: setOnClickListener makes the view clickable again.
        if (binding != null)
            binding.lnrSignInButton.setOnClickListener(view -> addClick());

        if (binding != null)
            binding.lnrSignInButton.setClickable(false);

        if (binding != null)
            binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);

        if (binding != null)
            binding.lnrBack.setOnClickListener(view -> backClick());
    }

    @Override
    protected Toolbar getToolbar() {
        // Returns the same toolbar that onCreate installs as the support action bar.
        return findViewById(com.welvera.mainview.R.id.toolbar_login);
    }

    /**
     * Each call adds a fresh centered ProgressBar to the loader container and disables the next
     * button while a request runs.
     */
    public void showLoader() {
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.loader_container);
        if (binding != null)
            binding.lnrSignInButton.setClickable(false);
        frameLayout.setVisibility(View.VISIBLE);

        ProgressBar progressBar = new ProgressBar(this); // here we are defining progressBar
        frameLayout.addView(progressBar);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Can be called from OkHttp and worker threads, so every view change goes through
     * runOnUiThread. The button is re-enabled before the early return, so even a hide with no
     * loader showing makes it clickable again.
     */
    public void hideLoader() {
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.loader_container);
        if (binding != null)
            runOnUiThread(() -> binding.lnrSignInButton.setClickable(true));
        if (frameLayout.getVisibility() == View.GONE)
            return;

        runOnUiThread(() -> {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        });
    }

    private boolean validator(String ip) {
        boolean _return = false;
        try {
            if (ip == null || ip.isEmpty()) {
                return false;
            }
            String[] parts = ip.split("\\.");
            for (String s : parts) {
                int i = Integer.parseInt(s);
                if (i < 0 || i > 255) {
                    return false;
                }
            }
            // split drops trailing empty strings, so "10.0.0.1." passes the loop as four parts;
            // this check is what rejects the trailing dot.
            if (ip.endsWith(".")) {
                return false;
            }
            _return = true;
        } catch (NumberFormatException nfe) {
            //NOP
        }
        Timber.d("validator: " + _return);
        return _return;
    }

    /**
     * The popup receives the message and an origin tag of "AddServer" under "whereICome".
     */
    private void goToErrorPop(String errMessage) {
        Intent popOfError = new Intent(this, PopErrActivity.class);
        Bundle bundleOfError = new Bundle();
        bundleOfError.putString("errMessage", errMessage);
        bundleOfError.putString("whereICome", "AddServer");
        popOfError.putExtras(bundleOfError);
        startActivity(popOfError);
    }

    /**
     * Decides the server type by probing the address for two device types at once; the caller's
     * Server only gets its type and is returned if exactly one probe reports a match.
     */
    private void connect(Server s300) {
        try {
            showLoader();

            // One-element arrays let the anonymous callbacks set flags that the waiting thread
            // reads later, since captured locals must be effectively final.
            boolean[] tja510 = new boolean[]{false};
            boolean[] iss300 = new boolean[]{false};
            // Set to two, one per probe. Every path through each callback counts down exactly once
            // (failure, 200 with or without a parse error, other status codes), so await cannot
            // block forever because of a missing answer.
            CountDownLatch doneSignal = new CountDownLatch(2);
            Server s = new Server("", "", "", "urn:schemas-welvera-com:device:tja510:1");
            new Connector(s, "", "").rest().isAvailable(s300.getIpAddress(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    doneSignal.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            if (json.has("match"))
                                tja510[0] = true;
                        } catch (JSONException e) {
                            Timber.w(e, "onResponse: error while parsing JSON");
                        } finally {
                            doneSignal.countDown();
                        }
                    } else {
                        // Closing the unread response releases its connection; on the 200 path,
                        // reading the body string closes it.
                        response.close();
                        doneSignal.countDown();
                    }
                }
            });
            s = new Server("", "", "", "urn:schemas-elcom-de:device:iss-300:1");
            new Connector(s, "", "").rest().isAvailable(s300.getIpAddress(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    doneSignal.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            if (json.has("match")) {
                                // Hides the loader early on an ISS-300 match; the waiting thread
                                // later calls hideLoader again, which by then only re-enables the
                                // button.
                                hideLoader();
                                iss300[0] = true;
                            }
                        } catch (JSONException e) {
                            Timber.w(e, "onResponse: error while parsing JSON");
                        } finally {
                            doneSignal.countDown();
                        }
                    } else {
                        response.close();
                        doneSignal.countDown();
                    }
                }
            });
            // Waits on a separate thread so that neither the UI thread nor the OkHttp callback
            // threads block on the latch.
            new Thread(() -> {
                try {
                    // Blocks this background thread until both probes have answered.
                    doneSignal.await();
                    hideLoader();
                    runOnUiThread(() -> {
                        // A match from tja510 alone or from iss-300 alone gives a result. If both
                        // match or neither does, the type is unclear, and the error popup is shown
                        // instead.
                        if (tja510[0] && !iss300[0]) {
                            s300.setServerType("urn:schemas-welvera-com:device:tja510:1");
                            serverReturn = new Gson().toJson(s300);
                            Intent result = new Intent();
                            result.putExtra("server", serverReturn);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                            overridePendingTransition(R.anim.right_to_left_next, R.anim.left_to_right_next);
                        } else if (iss300[0] && !tja510[0]) {
                            s300.setServerType("urn:schemas-elcom-de:device:iss-300:1");
                            serverReturn = new Gson().toJson(s300);
                            Intent result = new Intent();
                            result.putExtra("server", serverReturn);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                            overridePendingTransition(R.anim.right_to_left_next, R.anim.left_to_right_next);
                        } else {
                            goToErrorPop(getString(R.string.text_err_add_server));
                        }
                    });
                } catch (InterruptedException e) {
                    Timber.w(e, "connect: InterruptedException");
                }
            }).start();
        } catch (Exception e) {
            // Any exception while setting up the probes hides the loader and shows the same error
            // popup as an unclear result.
            Timber.w(e);
            hideLoader();
            goToErrorPop(getString(R.string.text_err_add_server));
        }
    }

    private void operatingEditText() {

        if (binding != null) {
            binding.enterIp.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Timber.d("IP: onTextChanged");
                    // The next button is clickable and uses the active drawable only while the
                    // field has at least one character.
                    if (s.length() > 0) {
                        Timber.d("IP: count > 0");
                        if (binding != null)
                            binding.lnrSignInButton.setClickable(true);
                        if (binding != null)
                            binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next);
                    } else {
                        Timber.d("IP: else");
                        if (binding != null)
                            binding.lnrSignInButton.setClickable(false);
                        if (binding != null)
                            binding.lnrSignInButton.setBackgroundResource(R.drawable.custom_button_next_unclickable);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A trailing space is trimmed away and the cursor moved to the end. For
                    // example, "nas " becomes "nas". The setText call runs this watcher again, but
                    // the second pass ends because the text no longer ends in a space.
                    if (s.length() > 0 && s.toString().substring(s.toString().length() - 1).equals(" ")) {
                        if (binding != null) {
                            binding.enterIp.setText(s.toString().trim());
                            int position = binding.enterIp.getText().length();
                            binding.enterIp.setSelection(position);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }
            });
        }
    }

    /**
     * Closes the screen with no result, using the same transition as a successful add.
     */
    private void backClick() {
        finish();
        overridePendingTransition(R.anim.right_to_left_next, R.anim.left_to_right_next);
    }

    /**
     * The loader is shown right away, even while a name is still being resolved, and connect shows
     * it again when probing starts.
     */
    private void addClick() {
        showLoader();
        Timber.d("addClick: click");
        String ip = binding.enterIp.getText().toString();
        uri = null;

        // A valid numeric address skips name resolution and is probed at once.
        if (validator(ip)) {
            uri = ip;
            if (ip != null)
                connect(new Server(ip, ip, "", ""));
        } else {
            // resolve the NetBIOS name in the background, waiting at most 5 seconds
            final Thread resolveThread = new Thread(() -> {
                InetAddress hostId = null;
                try {
                    // NetBIOS lookup may block for a long time, which is why it runs on its own
                    // thread with a separate watcher.
                    hostId = NbtAddress.getByName(ip).getInetAddress();
                } catch (UnknownHostException e) {
                    Timber.w(e, "exception resolve hostname name: ");
                }
                if (hostId != null) {
                    uri = hostId.getHostAddress();
                }
            });
            resolveThread.start();
            new Thread(() -> {
                try {
                    // Waits at most 5000 ms; if the lookup is still running, the interrupt is sent
                    // and the result is read as it stands.
                    resolveThread.join(5_000);
                    resolveThread.interrupt();
                } catch (Exception e) {
                    Timber.w(e);
                }
                runOnUiThread(() -> {
                    // A resolved address is paired with the typed name for probing.
                    if (uri != null)
                        connect(new Server(ip, uri, "", ""));
                    else if (uri==null) {
                        // If nothing was resolved, the typed text becomes an ngrok host; for
                        // example "nas" is probed as "nas.eu.ngrok.io".
                        connect(new Server(ip, ip + ".eu.ngrok.io", "", ""));
                        Timber.d("AddServer#199 - SettingsManager.KEY_REMOTE_ACCESS,\"true\"");
                        // Remote access is stored as "true" whenever the ngrok fallback is taken,
                        // before it is known whether that host answers.
                        SettingsManager.getInstance().setSettingStringValue("remoteaccess","true");
                    }
                });
            }).start();
        }
    }

}
