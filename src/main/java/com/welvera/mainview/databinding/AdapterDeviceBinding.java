/*
 * Binds the adapter_device layout, whose RelativeLayout root holds two TextViews. inflate builds
 * the tree and passes it to bind. bind looks up the two text views by ID and reuses the root as
 * deviceFriendlyNameContainer, so that field and getRoot return the same object. A missing text
 * view ends bind with a NullPointerException naming its ID.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvera.mainview.R;

public final class AdapterDeviceBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView deviceDescription;

    @NonNull
    public final RelativeLayout deviceFriendlyNameContainer;

    @NonNull
    public final TextView deviceName;

    private AdapterDeviceBinding(@NonNull RelativeLayout rootView, @NonNull TextView deviceDescription,
            @NonNull RelativeLayout deviceFriendlyNameContainer, @NonNull TextView deviceName) {
        this.rootView = rootView;
        this.deviceDescription = deviceDescription;
        this.deviceFriendlyNameContainer = deviceFriendlyNameContainer;
        this.deviceName = deviceName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false, so the returned View is the layout root that bind
        // casts and searches.
        View root = inflater.inflate(R.layout.adapter_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterDeviceBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by name.
        int id;
        missingId: {
            // Both lookups use IDs from com.welvera.doorphone.R. The inflated view must carry views
            // with those same ID values, or bind throws.
            id = com.welvera.doorphone.R.id.deviceDescription;
            TextView deviceDescription = rootView.findViewById(id);
            if (deviceDescription == null) {
                break missingId;
            }

            // Taken from the root by cast, with no lookup, so it can never be missing. A root that
            // is not a RelativeLayout throws ClassCastException here, after deviceDescription was
            // found and before deviceName is looked up.
            RelativeLayout deviceFriendlyNameContainer = (RelativeLayout) rootView;

            id = com.welvera.doorphone.R.id.deviceName;
            TextView deviceName = rootView.findViewById(id);
            if (deviceName == null) {
                break missingId;
            }

            return new AdapterDeviceBinding((RelativeLayout) rootView, deviceDescription, deviceFriendlyNameContainer,
                    deviceName);
        }
        // id holds the deviceDescription or the deviceName value, whichever lookup failed first.
        // getResourceName resolves it against this view's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
