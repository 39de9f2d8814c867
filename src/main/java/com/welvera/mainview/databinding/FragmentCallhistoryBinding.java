/*
 * Binds the views of the fragment_callhistory layout to typed, final fields. inflate builds the
 * layout and passes its root to bind, which looks up each required child in a fixed order. bind
 * throws, naming the first ID it cannot find, and otherwise builds the binding through the private
 * constructor. The root must be a RelativeLayout.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

/**
 * Immutable: all fields are set once by the constructor, and no other state is kept.
 */
public final class FragmentCallhistoryBinding implements ViewBinding {
  /**
   * The root view handed to bind; unlike the call-screen binding, no public field also refers to
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView callhistoryListView;

  /**
   * Typed LinearLayout for this layout, while FragmentCallIss300Binding types its own
   * callingBarStatus as RelativeLayout; each binding follows its own layout, so code shared
   * between the two screens cannot assume one class.
   */
  @NonNull
  public final LinearLayout callingBarStatus;

  @NonNull
  public final TextView callingStatusTextView;

  @NonNull
  public final ImageView iconStatusBar;

  @NonNull
  public final LinearLayout lnrCancelEditMode;

  @NonNull
  public final LinearLayout lnrDelAll;

  @NonNull
  public final RelativeLayout lnrEditMode;

  @NonNull
  public final RelativeLayout lnrOngletRecent;

  @NonNull
  public final LinearLayout lnrnocallhistory;

  @NonNull
  public final LinearLayout onglet;

  @NonNull
  public final LinearLayout ongletAll;

  @NonNull
  public final LinearLayout ongletEdit;

  @NonNull
  public final LinearLayout ongletMissed;

  @NonNull
  public final TextView txtCancelEditMode;

  @NonNull
  public final TextView txtDellAll;

  @NonNull
  public final TextView txtEdit;

  @NonNull
  public final TextView txtNoHistory;

  @NonNull
  public final TextView txtongletAll;

  @NonNull
  public final TextView txtongletMissed;

  /**
   * Reached only through bind once every view is non-null; the argument order must match bind's
   * call exactly.
   */
  private FragmentCallhistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView callhistoryListView, @NonNull LinearLayout callingBarStatus,
      @NonNull TextView callingStatusTextView, @NonNull ImageView iconStatusBar,
      @NonNull LinearLayout lnrCancelEditMode, @NonNull LinearLayout lnrDelAll,
      @NonNull RelativeLayout lnrEditMode, @NonNull RelativeLayout lnrOngletRecent,
      @NonNull LinearLayout lnrnocallhistory, @NonNull LinearLayout onglet,
      @NonNull LinearLayout ongletAll, @NonNull LinearLayout ongletEdit,
      @NonNull LinearLayout ongletMissed, @NonNull TextView txtCancelEditMode,
      @NonNull TextView txtDellAll, @NonNull TextView txtEdit, @NonNull TextView txtNoHistory,
      @NonNull TextView txtongletAll, @NonNull TextView txtongletMissed) {
    this.rootView = rootView;
    this.callhistoryListView = callhistoryListView;
    this.callingBarStatus = callingBarStatus;
    this.callingStatusTextView = callingStatusTextView;
    this.iconStatusBar = iconStatusBar;
    this.lnrCancelEditMode = lnrCancelEditMode;
    this.lnrDelAll = lnrDelAll;
    this.lnrEditMode = lnrEditMode;
    this.lnrOngletRecent = lnrOngletRecent;
    this.lnrnocallhistory = lnrnocallhistory;
    this.onglet = onglet;
    this.ongletAll = ongletAll;
    this.ongletEdit = ongletEdit;
    this.ongletMissed = ongletMissed;
    this.txtCancelEditMode = txtCancelEditMode;
    this.txtDellAll = txtDellAll;
    this.txtEdit = txtEdit;
    this.txtNoHistory = txtNoHistory;
    this.txtongletAll = txtongletAll;
    this.txtongletMissed = txtongletMissed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallhistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallhistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent,
    // which bind requires.
    View root = inflater.inflate(R.layout.fragment_callhistory, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallhistoryBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so the throw below can name the first missing view.
    int id;
    // Any null lookup breaks out to the throw; only a complete set of views reaches the
    // constructor call.
    missingId: {
      id = R.id.callhistoryListView;
      // Searches only the descendants of rootView; a view whose ID matches but whose class is not
      // RecyclerView throws ClassCastException at this assignment instead of breaking out.
      RecyclerView callhistoryListView = ViewBindings.findChildViewById(rootView, id);
      if (callhistoryListView == null) {
        break missingId;
      }

      id = R.id.callingBarStatus;
      LinearLayout callingBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (callingBarStatus == null) {
        break missingId;
      }

      id = R.id.callingStatusTextView;
      TextView callingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (callingStatusTextView == null) {
        break missingId;
      }

      id = R.id.iconStatusBar;
      ImageView iconStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (iconStatusBar == null) {
        break missingId;
      }

      id = R.id.lnrCancelEditMode;
      LinearLayout lnrCancelEditMode = ViewBindings.findChildViewById(rootView, id);
      if (lnrCancelEditMode == null) {
        break missingId;
      }

      id = R.id.lnrDelAll;
      LinearLayout lnrDelAll = ViewBindings.findChildViewById(rootView, id);
      if (lnrDelAll == null) {
        break missingId;
      }

      id = R.id.lnrEditMode;
      RelativeLayout lnrEditMode = ViewBindings.findChildViewById(rootView, id);
      if (lnrEditMode == null) {
        break missingId;
      }

      id = R.id.lnrOngletRecent;
      RelativeLayout lnrOngletRecent = ViewBindings.findChildViewById(rootView, id);
      if (lnrOngletRecent == null) {
        break missingId;
      }

      id = R.id.lnrnocallhistory;
      LinearLayout lnrnocallhistory = ViewBindings.findChildViewById(rootView, id);
      if (lnrnocallhistory == null) {
        break missingId;
      }

      id = R.id.onglet;
      LinearLayout onglet = ViewBindings.findChildViewById(rootView, id);
      if (onglet == null) {
        break missingId;
      }

      id = R.id.onglet_all;
      LinearLayout ongletAll = ViewBindings.findChildViewById(rootView, id);
      if (ongletAll == null) {
        break missingId;
      }

      id = R.id.onglet_edit;
      LinearLayout ongletEdit = ViewBindings.findChildViewById(rootView, id);
      if (ongletEdit == null) {
        break missingId;
      }

      id = R.id.onglet_missed;
      LinearLayout ongletMissed = ViewBindings.findChildViewById(rootView, id);
      if (ongletMissed == null) {
        break missingId;
      }

      id = R.id.txtCancelEditMode;
      TextView txtCancelEditMode = ViewBindings.findChildViewById(rootView, id);
      if (txtCancelEditMode == null) {
        break missingId;
      }

      id = R.id.txtDellAll;
      TextView txtDellAll = ViewBindings.findChildViewById(rootView, id);
      if (txtDellAll == null) {
        break missingId;
      }

      id = R.id.txtEdit;
      TextView txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.txt_no_history;
      TextView txtNoHistory = ViewBindings.findChildViewById(rootView, id);
      if (txtNoHistory == null) {
        break missingId;
      }

      id = R.id.txtongletAll;
      TextView txtongletAll = ViewBindings.findChildViewById(rootView, id);
      if (txtongletAll == null) {
        break missingId;
      }

      id = R.id.txtongletMissed;
      TextView txtongletMissed = ViewBindings.findChildViewById(rootView, id);
      if (txtongletMissed == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentCallhistoryBinding((RelativeLayout) rootView, callhistoryListView,
          callingBarStatus, callingStatusTextView, iconStatusBar, lnrCancelEditMode, lnrDelAll,
          lnrEditMode, lnrOngletRecent, lnrnocallhistory, onglet, ongletAll, ongletEdit,
          ongletMissed, txtCancelEditMode, txtDellAll, txtEdit, txtNoHistory, txtongletAll,
          txtongletMissed);
    }
    // Only the first missing view in lookup order is reported; for example, if txtEdit and
    // txtongletMissed are both absent, the message names txtEdit, in the form
    // "<package>:id/txtEdit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
