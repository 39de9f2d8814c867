/*
 * Gives typed access to the activity_select_server layout: seven children found by ID, plus the
 * RelativeLayout root. The inflate overloads build the tree from the layout and pass it to bind,
 * and bind can also wrap a tree inflated elsewhere. bind checks each ID in a fixed order and
 * builds the final binding only when all are present. The first absent view ends it with a
 * NullPointerException carrying that ID's resource name.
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

public final class ActivitySelectServerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout2;

    @NonNull
    public final LinearLayout lnrAddServer;

    @NonNull
    public final LinearLayout lnrSignInButton;

    @NonNull
    public final LinearLayout lnrTextSelectServer;

    @NonNull
    public final FrameLayout loaderContainer;

    @NonNull
    public final RecyclerView serverListView;

    @NonNull
    public final TextView txtBack;

    /**
     * Private, so the only way to get an instance is through bind, which has already confirmed
     * each view is non-null.
     */
    private ActivitySelectServerBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout2,
            @NonNull LinearLayout lnrAddServer, @NonNull LinearLayout lnrSignInButton,
            @NonNull LinearLayout lnrTextSelectServer, @NonNull FrameLayout loaderContainer,
            @NonNull RecyclerView serverListView, @NonNull TextView txtBack) {
        this.rootView = rootView;
        this.appBarLayout2 = appBarLayout2;
        this.lnrAddServer = lnrAddServer;
        this.lnrSignInButton = lnrSignInButton;
        this.lnrTextSelectServer = lnrTextSelectServer;
        this.loaderContainer = loaderContainer;
        this.serverListView = serverListView;
        this.txtBack = txtBack;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectServerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent is used, so the root comes back
        // detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout root rather than the
        // parent. That root is the view bind expects.
        View root = inflater.inflate(R.layout.activity_select_server, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because it receives the
            // root through addView.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectServerBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by name.
        int id;
        // The first failed lookup breaks out at once. If lnrAddServer and serverListView are both
        // absent, the break after lnrAddServer fires first, so the message names only
        // lnr_add_server.
        missingId: {
            id = R.id.appBarLayout2;
            AppBarLayout appBarLayout2 = rootView.findViewById(id);
            if (appBarLayout2 == null) {
                break missingId;
            }

            id = R.id.lnr_add_server;
            LinearLayout lnrAddServer = rootView.findViewById(id);
            if (lnrAddServer == null) {
                break missingId;
            }

            id = R.id.lnr_sign_in_button;
            LinearLayout lnrSignInButton = rootView.findViewById(id);
            if (lnrSignInButton == null) {
                break missingId;
            }

            id = R.id.lnr_text_select_server;
            LinearLayout lnrTextSelectServer = rootView.findViewById(id);
            if (lnrTextSelectServer == null) {
                break missingId;
            }

            id = R.id.loader_container;
            FrameLayout loaderContainer = rootView.findViewById(id);
            if (loaderContainer == null) {
                break missingId;
            }

            id = R.id.serverListView;
            RecyclerView serverListView = rootView.findViewById(id);
            if (serverListView == null) {
                break missingId;
            }

            id = R.id.txt_back;
            TextView txtBack = rootView.findViewById(id);
            if (txtBack == null) {
                break missingId;
            }

            // The RelativeLayout cast happens only after all lookups pass, so a missing view is
            // reported before a wrong root type would be.
            return new ActivitySelectServerBinding((RelativeLayout) rootView, appBarLayout2, lnrAddServer,
                    lnrSignInButton, lnrTextSelectServer, loaderContainer, serverListView, txtBack);
        }
        // getResourceName resolves id against the root view's resources. It throws
        // Resources.NotFoundException if the ID is unknown there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
