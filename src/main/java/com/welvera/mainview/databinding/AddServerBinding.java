/*
 * Binds the add_server layout, giving typed access to seven children under a RelativeLayout root.
 * The children are an app bar, an ImageView, an EditText, two LinearLayouts, a FrameLayout and a
 * TextView. The inflate overloads create the tree and pass it to bind. bind looks up each child by
 * ID in a fixed order and builds the final binding only if all exist. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.welvera.mainview.R;

public final class AddServerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout2;

    @NonNull
    public final ImageView btCancelEdit;

    @NonNull
    public final EditText enterIp;

    @NonNull
    public final LinearLayout lnrBack;

    @NonNull
    public final LinearLayout lnrSignInButton;

    @NonNull
    public final FrameLayout loaderContainer;

    @NonNull
    public final TextView txtBack;

    /**
     * Private, so instances come only from bind once all seven lookups have succeeded.
     */
    private AddServerBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout2,
            @NonNull ImageView btCancelEdit, @NonNull EditText enterIp, @NonNull LinearLayout lnrBack,
            @NonNull LinearLayout lnrSignInButton, @NonNull FrameLayout loaderContainer, @NonNull TextView txtBack) {
        this.rootView = rootView;
        this.appBarLayout2 = appBarLayout2;
        this.btCancelEdit = btCancelEdit;
        this.enterIp = enterIp;
        this.lnrBack = lnrBack;
        this.lnrSignInButton = lnrSignInButton;
        this.loaderContainer = loaderContainer;
        this.txtBack = txtBack;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddServerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root is returned detached, without a
        // parent's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the layout root itself is returned. Attaching happens
        // manually, and only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.add_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddServerBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by name.
        int id;
        // A break leaves the block with id set to the failed lookup. If enter_ip and txt_back are
        // both absent, the message names only enter_ip, because that lookup comes first.
        missingId: {
            id = R.id.appBarLayout2;
            AppBarLayout appBarLayout2 = rootView.findViewById(id);
            if (appBarLayout2 == null) {
                break missingId;
            }

            id = R.id.bt_cancel_edit;
            ImageView btCancelEdit = rootView.findViewById(id);
            if (btCancelEdit == null) {
                break missingId;
            }

            id = R.id.enter_ip;
            EditText enterIp = rootView.findViewById(id);
            if (enterIp == null) {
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

            // Reached only when every lookup found its view. The root must be a RelativeLayout or
            // this cast throws ClassCastException.
            return new AddServerBinding((RelativeLayout) rootView, appBarLayout2, btCancelEdit, enterIp, lnrBack,
                    lnrSignInButton, loaderContainer, txtBack);
        }
        // getResourceName gives the readable name of the failed ID for the message. It throws
        // Resources.NotFoundException if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
