/*
 * Binds the callhistory_list layout, whose root is a LinearLayout, to typed fields for its text
 * views and nested layouts. inflate builds the view tree and passes it to bind. bind looks up each
 * child in the order the fields are declared and stops at the first one not found. Otherwise it
 * casts the root and hands every reference to the private constructor. The fields are final and
 * assigned once, so a binding keeps pointing at the views of the tree it was made from; inflating
 * again gives a new tree and a new binding.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class CallhistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView keyposition;

  @NonNull
  public final LinearLayout lnrDay;

  @NonNull
  public final LinearLayout lnrDel;

  @NonNull
  public final LinearLayout lnrDellOne;

  /**
   * Typed as RelativeLayout, unlike the other layout fields, matching the type its lookup in bind
   * is assigned to.
   */
  @NonNull
  public final RelativeLayout lnrLigne;

  @NonNull
  public final LinearLayout more;

  @NonNull
  public final TextView station;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView txtDeleteOne;

  /**
   * Arguments follow the same order as the call at the end of bind. Several share a type, so
   * swapping two TextViews would still compile but bind the wrong views.
   */
  private CallhistoryListBinding(@NonNull LinearLayout rootView, @NonNull TextView day,
      @NonNull TextView keyposition, @NonNull LinearLayout lnrDay, @NonNull LinearLayout lnrDel,
      @NonNull LinearLayout lnrDellOne, @NonNull RelativeLayout lnrLigne,
      @NonNull LinearLayout more, @NonNull TextView station, @NonNull TextView status,
      @NonNull TextView time, @NonNull TextView txtDeleteOne) {
    this.rootView = rootView;
    this.day = day;
    this.keyposition = keyposition;
    this.lnrDay = lnrDay;
    this.lnrDel = lnrDel;
    this.lnrDellOne = lnrDellOne;
    this.lnrLigne = lnrLigne;
    this.more = more;
    this.station = station;
    this.status = status;
    this.time = time;
    this.txtDeleteOne = txtDeleteOne;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallhistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, the caller adds getRoot() to a container itself. When it is
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static CallhistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.callhistory_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallhistoryListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block so the code after it can read which lookup failed.
    // Each break leaves id set to the ID of that missing view.
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.keyposition;
      TextView keyposition = ViewBindings.findChildViewById(rootView, id);
      if (keyposition == null) {
        break missingId;
      }

      id = R.id.lnr_day;
      LinearLayout lnrDay = ViewBindings.findChildViewById(rootView, id);
      if (lnrDay == null) {
        break missingId;
      }

      id = R.id.lnrDel;
      LinearLayout lnrDel = ViewBindings.findChildViewById(rootView, id);
      if (lnrDel == null) {
        break missingId;
      }

      id = R.id.lnrDellOne;
      LinearLayout lnrDellOne = ViewBindings.findChildViewById(rootView, id);
      if (lnrDellOne == null) {
        break missingId;
      }

      id = R.id.lnrLigne;
      RelativeLayout lnrLigne = ViewBindings.findChildViewById(rootView, id);
      if (lnrLigne == null) {
        break missingId;
      }

      id = R.id.more;
      LinearLayout more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.station;
      TextView station = ViewBindings.findChildViewById(rootView, id);
      if (station == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.txt_delete_one;
      TextView txtDeleteOne = ViewBindings.findChildViewById(rootView, id);
      if (txtDeleteOne == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new CallhistoryListBinding((LinearLayout) rootView, day, keyposition, lnrDay, lnrDel,
          lnrDellOne, lnrLigne, more, station, status, time, txtDeleteOne);
    }
    // getResourceName gives the "package:type/entry" form, e.g. "com.welvera.mainview:id/time".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers that want to recover must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
