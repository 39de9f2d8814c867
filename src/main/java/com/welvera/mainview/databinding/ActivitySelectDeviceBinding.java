/*
 * Binds the activity_select_device layout. inflate creates the tree and passes it to bind, which
 * finds seven child views by ID in a fixed order and wraps them, with the root, in a final
 * binding. The root is exposed twice, through getRoot and as activitySelectDeviceActivity, because
 * that field is taken from the root itself rather than looked up. A missing child stops bind with
 * a NullPointerException naming the first absent ID.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.welvera.mainview.R;

public final class ActivitySelectDeviceBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout activitySelectDeviceActivity;

    @NonNull
    public final AppBarLayout appBarLayout2;

    @NonNull
    public final RecyclerView deviceListView;

    @NonNull
    public final LinearLayout lnrBack;

    @NonNull
    public final LinearLayout lnrSignInButton;

    @NonNull
    public final LinearLayout lnrTextSelectDevice;

    @NonNull
    public final FrameLayout loaderContainer;

    @NonNull
    public final TextView txtBack;

    /**
     * Called only from bind, after every lookup has succeeded.
     */
    private ActivitySelectDeviceBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout activitySelectDeviceActivity, @NonNull AppBarLayout appBarLayout2,
            @NonNull RecyclerView deviceListView, @NonNull LinearLayout lnrBack, @NonNull LinearLayout lnrSignInButton,
            @NonNull LinearLayout lnrTextSelectDevice, @NonNull FrameLayout loaderContainer,
            @NonNull TextView txtBack) {
        this.rootView = rootView;
        this.activitySelectDeviceActivity = activitySelectDeviceActivity;
        this.appBarLayout2 = appBarLayout2;
        this.deviceListView = deviceListView;
        this.lnrBack = lnrBack;
        this.lnrSignInButton = lnrSignInButton;
        this.lnrTextSelectDevice = lnrTextSelectDevice;
        this.loaderContainer = loaderContainer;
        this.txtBack = txtBack;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is returned detached and without a parent's layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false lets the root take the parent's layout params,
        // while the inflater still returns the root itself rather than the parent.
        View root = inflater.inflate(R.layout.activity_select_device, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true. parent must then be non-null, or this call
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectDeviceBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by name.
        int id;
        missingId: {
            // This cast comes before any lookup, so a root that is not a RelativeLayout fails with
            // ClassCastException before any missing-view check runs.
            RelativeLayout activitySelectDeviceActivity = (RelativeLayout) rootView;

            id = R.id.appBarLayout2;
            AppBarLayout appBarLayout2 = rootView.findViewById(id);
            if (appBarLayout2 == null) {
                break missingId;
            }

            id = R.id.deviceListView;
            // The RecyclerView is only located here. This class sets no adapter or layout manager
            // on it.
            RecyclerView deviceListView = rootView.findViewById(id);
            if (deviceListView == null) {
                break missingId;
            }

            id = R.id.lnr_back;
            LinearLayout lnrBack = rootView.findViewById(id);
            if (lnrBack == null) {
                break missingId;
            }

            id = R.id.lnr_sign_in_button;
            LinearLayout lnrSignInButton = rootView.findViewById(id);
            if (lnrSignInButton == null) {
                break missingId;
            }

            id = R.id.lnr_text_select_device;
            LinearLayout lnrTextSelectDevice = rootView.findViewById(id);
            if (lnrTextSelectDevice == null) {
                break missingId;
            }

            id = R.id.loader_container;
            FrameLayout loaderContainer = rootView.findViewById(id);
            if (loaderContainer == null) {
                break missingId;
            }

            id = R.id.txt_back;
            TextView txtBack = rootView.findViewById(id);
            if (txtBack == null) {
                break missingId;
            }

            // The root is cast again here. Since the earlier cast already succeeded, this one
            // cannot fail.
            return new ActivitySelectDeviceBinding((RelativeLayout) rootView, activitySelectDeviceActivity,
                    appBarLayout2, deviceListView, lnrBack, lnrSignInButton, lnrTextSelectDevice, loaderContainer,
                    txtBack);
        }
        // id still holds the value of the lookup that failed; for example, if only
        // loader_container is absent, it holds R.id.loader_container. Its resource name goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
