/*
 * Gives typed access to the views of the activity_login layout, so callers can use them without
 * their own lookups. One of the inflate methods builds the tree and passes it to bind, or a caller
 * can pass an existing tree straight to bind. bind finds seventeen child views by ID in a fixed
 * order and builds the binding only if every one is found. If one is missing, it throws a
 * NullPointerException that names the first missing ID. All fields are final and set once in the
 * private constructor, so a binding always refers to the views of a single tree.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.welvera.mainview.R;

public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout2;

    @NonNull
    public final ImageView btCancelLogin;

    @NonNull
    public final ImageView btCancelPassword;

    @NonNull
    public final CheckBox checkGCU;

    @NonNull
    public final LinearLayout linearCheckBox;

    @NonNull
    public final LinearLayout linearGcu;

    @NonNull
    public final LinearLayout lnrEnterLogin;

    @NonNull
    public final LinearLayout lnrSignInBack;

    @NonNull
    public final LinearLayout lnrSignInButton;

    @NonNull
    public final ProgressBar loginProgress;

    @NonNull
    public final EditText password;

    @NonNull
    public final LinearLayout policy;

    @NonNull
    public final RelativeLayout rlvAll;

    @NonNull
    public final LinearLayout terms;

    @NonNull
    public final TextView txtBack;

    @NonNull
    public final TextView txtEnterLogin;

    @NonNull
    public final EditText username;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found. The constructor itself checks nothing.
     */
    private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout2,
            @NonNull ImageView btCancelLogin, @NonNull ImageView btCancelPassword, @NonNull CheckBox checkGCU,
            @NonNull LinearLayout linearCheckBox, @NonNull LinearLayout linearGcu,
            @NonNull LinearLayout lnrEnterLogin, @NonNull LinearLayout lnrSignInBack,
            @NonNull LinearLayout lnrSignInButton, @NonNull ProgressBar loginProgress, @NonNull EditText password,
            @NonNull LinearLayout policy, @NonNull RelativeLayout rlvAll, @NonNull LinearLayout terms,
            @NonNull TextView txtBack, @NonNull TextView txtEnterLogin, @NonNull EditText username) {
        this.rootView = rootView;
        this.appBarLayout2 = appBarLayout2;
        this.btCancelLogin = btCancelLogin;
        this.btCancelPassword = btCancelPassword;
        this.checkGCU = checkGCU;
        this.linearCheckBox = linearCheckBox;
        this.linearGcu = linearGcu;
        this.lnrEnterLogin = lnrEnterLogin;
        this.lnrSignInBack = lnrSignInBack;
        this.lnrSignInButton = lnrSignInButton;
        this.loginProgress = loginProgress;
        this.password = password;
        this.policy = policy;
        this.rlvAll = rlvAll;
        this.terms = terms;
        this.txtBack = txtBack;
        this.txtEnterLogin = txtEnterLogin;
        this.username = username;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root itself rather than
        // the parent, which is the view bind needs. Attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by name.
        int id;
        // A break leaves this labeled block, skips the return and falls through to the throw with
        // id still holding the failed ID. So only the first missing view in this order is
        // reported: if both password and username are absent, the message names password.
        missingId: {
            id = R.id.appBarLayout2;
            AppBarLayout appBarLayout2 = rootView.findViewById(id);
            if (appBarLayout2 == null) {
                break missingId;
            }

            id = R.id.bt_cancel_login;
            ImageView btCancelLogin = rootView.findViewById(id);
            if (btCancelLogin == null) {
                break missingId;
            }

            id = R.id.bt_cancel_password;
            ImageView btCancelPassword = rootView.findViewById(id);
            if (btCancelPassword == null) {
                break missingId;
            }

            id = R.id.checkGCU;
            CheckBox checkGCU = rootView.findViewById(id);
            if (checkGCU == null) {
                break missingId;
            }

            id = R.id.linearCheckBox;
            LinearLayout linearCheckBox = rootView.findViewById(id);
            if (linearCheckBox == null) {
                break missingId;
            }

            id = R.id.linear_Gcu;
            LinearLayout linearGcu = rootView.findViewById(id);
            if (linearGcu == null) {
                break missingId;
            }

            id = R.id.lnr_enter_login;
            LinearLayout lnrEnterLogin = rootView.findViewById(id);
            if (lnrEnterLogin == null) {
                break missingId;
            }

            id = R.id.lnr_sign_in_back;
            LinearLayout lnrSignInBack = rootView.findViewById(id);
            if (lnrSignInBack == null) {
                break missingId;
            }

            id = R.id.lnr_sign_in_button;
            LinearLayout lnrSignInButton = rootView.findViewById(id);
            if (lnrSignInButton == null) {
                break missingId;
            }

            id = R.id.login_progress;
            ProgressBar loginProgress = rootView.findViewById(id);
            if (loginProgress == null) {
                break missingId;
            }

            id = R.id.password;
            EditText password = rootView.findViewById(id);
            if (password == null) {
                break missingId;
            }

            id = R.id.policy;
            LinearLayout policy = rootView.findViewById(id);
            if (policy == null) {
                break missingId;
            }

            id = R.id.rlv_all;
            // rlvAll is found by ID like the other children. The root, by contrast, comes only
            // from the cast in the return below.
            RelativeLayout rlvAll = rootView.findViewById(id);
            if (rlvAll == null) {
                break missingId;
            }

            id = R.id.terms;
            LinearLayout terms = rootView.findViewById(id);
            if (terms == null) {
                break missingId;
            }

            id = R.id.txt_back;
            TextView txtBack = rootView.findViewById(id);
            if (txtBack == null) {
                break missingId;
            }

            id = R.id.txt_enter_login;
            TextView txtEnterLogin = rootView.findViewById(id);
            if (txtEnterLogin == null) {
                break missingId;
            }

            id = R.id.username;
            EditText username = rootView.findViewById(id);
            if (username == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups succeed, so every constructor argument is
            // non-null as its annotation requires. A root that is not a RelativeLayout throws
            // ClassCastException here, only after all lookups have passed.
            return new ActivityLoginBinding((RelativeLayout) rootView, appBarLayout2, btCancelLogin, btCancelPassword,
                    checkGCU, linearCheckBox, linearGcu, lnrEnterLogin, lnrSignInBack, lnrSignInButton, loginProgress,
                    password, policy, rlvAll, terms, txtBack, txtEnterLogin, username);
        }
        // getResourceName turns the numeric ID into its resource name for the message. It throws
        // Resources.NotFoundException if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns null, so every caller either gets a complete binding or this
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
