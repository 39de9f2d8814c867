/*
 * Binds the adapter_server layout: a RelativeLayout root holding one TextView. bind needs only a
 * single lookup, so instead of a labeled block it throws right away if that view is absent. The
 * root also serves as serverFriendlyNameContainer.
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

public final class AdapterServerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView serverFriendlyName;

    @NonNull
    public final RelativeLayout serverFriendlyNameContainer;

    private AdapterServerBinding(@NonNull RelativeLayout rootView, @NonNull TextView serverFriendlyName,
            @NonNull RelativeLayout serverFriendlyNameContainer) {
        this.rootView = rootView;
        this.serverFriendlyName = serverFriendlyName;
        this.serverFriendlyNameContainer = serverFriendlyNameContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterServerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the layout root is returned. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterServerBinding bind(@NonNull View rootView) {
        // The ID is read from com.welvera.doorphone.R, while the layout comes from this package's
        // R. So the TextView in adapter_server must carry that same numeric ID, or this lookup
        // returns null.
        int id = com.welvera.doorphone.R.id.serverFriendlyName;
        TextView serverFriendlyName = rootView.findViewById(id);
        if (serverFriendlyName == null) {
            // Only one ID can fail, so the message always names serverFriendlyName.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Runs only after the TextView was found. A root that is not a RelativeLayout throws
        // ClassCastException here.
        RelativeLayout serverFriendlyNameContainer = (RelativeLayout) rootView;

        return new AdapterServerBinding((RelativeLayout) rootView, serverFriendlyName, serverFriendlyNameContainer);
    }
}
