/*
 * Binds the activity_switchsrceen layout, exposing one ImageView and three TextViews under its
 * RelativeLayout root. inflate builds the tree and passes it to bind. bind finds the four children
 * by ID in a fixed order and constructs the final binding. The first missing child makes it throw
 * a NullPointerException naming that ID.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvera.mainview.R;

public final class ActivitySwitchsrceenBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imageView2;

    /**
     * imgLoad1, imgLoad2 and imgLoad3 are declared as TextView. The views with these IDs must be
     * TextView or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final TextView imgLoad1;

    @NonNull
    public final TextView imgLoad2;

    @NonNull
    public final TextView imgLoad3;

    private ActivitySwitchsrceenBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView2,
            @NonNull TextView imgLoad1, @NonNull TextView imgLoad2, @NonNull TextView imgLoad3) {
        this.rootView = rootView;
        this.imageView2 = imageView2;
        this.imgLoad1 = imgLoad1;
        this.imgLoad2 = imgLoad2;
        this.imgLoad3 = imgLoad3;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySwitchsrceenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the returned root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySwitchsrceenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the layout root itself is returned. When attachToParent
        // is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.activity_switchsrceen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySwitchsrceenBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by name.
        int id;
        // Lookups run in the order imageView2, img_load_1, img_load_2, img_load_3. A break at any
        // step jumps to the throw with that step's ID.
        missingId: {
            id = R.id.imageView2;
            ImageView imageView2 = rootView.findViewById(id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.img_load_1;
            TextView imgLoad1 = rootView.findViewById(id);
            if (imgLoad1 == null) {
                break missingId;
            }

            id = R.id.img_load_2;
            TextView imgLoad2 = rootView.findViewById(id);
            if (imgLoad2 == null) {
                break missingId;
            }

            id = R.id.img_load_3;
            TextView imgLoad3 = rootView.findViewById(id);
            if (imgLoad3 == null) {
                break missingId;
            }

            // All four children were found, so the constructor gets no nulls. The root must be a
            // RelativeLayout or this cast throws ClassCastException.
            return new ActivitySwitchsrceenBinding((RelativeLayout) rootView, imageView2, imgLoad1, imgLoad2, imgLoad3);
        }
        // id names the first failed lookup, so with both img_load_2 and img_load_3 absent, the
        // message names img_load_2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
