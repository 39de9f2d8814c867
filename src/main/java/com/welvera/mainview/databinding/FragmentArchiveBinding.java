/*
 * Binds the fragment_archive layout, rooted in a RelativeLayout, to typed fields. These cover a
 * RecyclerView, image views, text views and nested LinearLayout and RelativeLayout containers.
 * Either inflate overload creates the tree and passes it to bind. bind resolves each child in
 * field-declaration order and, only if all are present, casts the root and fills the private
 * constructor. The first child that cannot be found aborts binding with a NullPointerException
 * naming its resource entry, so no partly filled binding is ever returned.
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

public final class FragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every field here it is non-null once constructed, since bind throws before the
   * constructor runs if this view is missing.
   */
  @NonNull
  public final LinearLayout callingBarStatus;

  @NonNull
  public final TextView callingStatusTextView;

  @NonNull
  public final ImageView deleteListArchive;

  @NonNull
  public final ImageView iconStatusBar;

  /**
   * The one RecyclerView in the binding. bind requires it like any other child, so a layout
   * without it cannot be bound at all.
   */
  @NonNull
  public final RecyclerView listviewArchive;

  @NonNull
  public final LinearLayout lnrCancelEditMode;

  @NonNull
  public final LinearLayout lnrDeSelect;

  @NonNull
  public final LinearLayout lnrNbArchiveSelected;

  @NonNull
  public final LinearLayout lnrOnglet;

  @NonNull
  public final LinearLayout lnrOngletAll;

  @NonNull
  public final LinearLayout lnrOngletDate;

  @NonNull
  public final LinearLayout lnrOngletLieu;

  @NonNull
  public final LinearLayout lnrOngletSelect;

  @NonNull
  public final LinearLayout lnrOptImgSelected;

  @NonNull
  public final LinearLayout lnrnoarchive;

  @NonNull
  public final RelativeLayout rlvEditMode;

  @NonNull
  public final RelativeLayout rlvOnglet;

  @NonNull
  public final RelativeLayout rlvOptImgSelected;

  @NonNull
  public final ImageView shareListMedia;

  @NonNull
  public final TextView txtCancelEditMode;

  @NonNull
  public final TextView txtDelAll;

  @NonNull
  public final TextView txtNbArchiveSelected;

  @NonNull
  public final TextView txtNoHistory;

  @NonNull
  public final TextView txtOngletDate;

  @NonNull
  public final TextView txtOngletLieu;

  @NonNull
  public final TextView txtSelect;

  /**
   * Private, and its parameter order mirrors the field order and the call at the end of bind. Many
   * parameters share a type, so a misordered argument compiles and silently binds the wrong view.
   */
  private FragmentArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout callingBarStatus, @NonNull TextView callingStatusTextView,
      @NonNull ImageView deleteListArchive, @NonNull ImageView iconStatusBar,
      @NonNull RecyclerView listviewArchive, @NonNull LinearLayout lnrCancelEditMode,
      @NonNull LinearLayout lnrDeSelect, @NonNull LinearLayout lnrNbArchiveSelected,
      @NonNull LinearLayout lnrOnglet, @NonNull LinearLayout lnrOngletAll,
      @NonNull LinearLayout lnrOngletDate, @NonNull LinearLayout lnrOngletLieu,
      @NonNull LinearLayout lnrOngletSelect, @NonNull LinearLayout lnrOptImgSelected,
      @NonNull LinearLayout lnrnoarchive, @NonNull RelativeLayout rlvEditMode,
      @NonNull RelativeLayout rlvOnglet, @NonNull RelativeLayout rlvOptImgSelected,
      @NonNull ImageView shareListMedia, @NonNull TextView txtCancelEditMode,
      @NonNull TextView txtDelAll, @NonNull TextView txtNbArchiveSelected,
      @NonNull TextView txtNoHistory, @NonNull TextView txtOngletDate,
      @NonNull TextView txtOngletLieu, @NonNull TextView txtSelect) {
    this.rootView = rootView;
    this.callingBarStatus = callingBarStatus;
    this.callingStatusTextView = callingStatusTextView;
    this.deleteListArchive = deleteListArchive;
    this.iconStatusBar = iconStatusBar;
    this.listviewArchive = listviewArchive;
    this.lnrCancelEditMode = lnrCancelEditMode;
    this.lnrDeSelect = lnrDeSelect;
    this.lnrNbArchiveSelected = lnrNbArchiveSelected;
    this.lnrOnglet = lnrOnglet;
    this.lnrOngletAll = lnrOngletAll;
    this.lnrOngletDate = lnrOngletDate;
    this.lnrOngletLieu = lnrOngletLieu;
    this.lnrOngletSelect = lnrOngletSelect;
    this.lnrOptImgSelected = lnrOptImgSelected;
    this.lnrnoarchive = lnrnoarchive;
    this.rlvEditMode = rlvEditMode;
    this.rlvOnglet = rlvOnglet;
    this.rlvOptImgSelected = rlvOptImgSelected;
    this.shareListMedia = shareListMedia;
    this.txtCancelEditMode = txtCancelEditMode;
    this.txtDelAll = txtDelAll;
    this.txtNbArchiveSelected = txtNbArchiveSelected;
    this.txtNoHistory = txtNoHistory;
    this.txtOngletDate = txtOngletDate;
    this.txtOngletLieu = txtOngletLieu;
    this.txtSelect = txtSelect;
  }

  /**
   * The override narrows the return type to RelativeLayout, so callers can use RelativeLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a container.
   * Without a parent, the inflater cannot turn the root's layout attributes into layout
   * parameters.
   */
  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attachment happens below and only when asked,
    // so parent may be null when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws after the root has already been added
    // to parent, leaving it attached with no binding returned.
    return bind(root);
  }

  @NonNull
  public static FragmentArchiveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups stop at the first null, so with several children missing only the earliest in
    // this order is reported. For example, if txtDelAll and txtSelect are both absent, the message
    // names txtDelAll.
    missingId: {
      id = R.id.callingBarStatus;
      // findChildViewById returns a generic type inferred from the variable. If the view with this
      // ID is of another class, this assignment throws ClassCastException rather than the lookup
      // returning null.
      LinearLayout callingBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (callingBarStatus == null) {
        break missingId;
      }

      id = R.id.callingStatusTextView;
      TextView callingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (callingStatusTextView == null) {
        break missingId;
      }

      id = R.id.delete_list_archive;
      ImageView deleteListArchive = ViewBindings.findChildViewById(rootView, id);
      if (deleteListArchive == null) {
        break missingId;
      }

      id = R.id.iconStatusBar;
      ImageView iconStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (iconStatusBar == null) {
        break missingId;
      }

      id = R.id.listviewArchive;
      // Bound like any other view. No adapter or layout manager is set on it here, so that remains
      // for the code using the binding.
      RecyclerView listviewArchive = ViewBindings.findChildViewById(rootView, id);
      if (listviewArchive == null) {
        break missingId;
      }

      id = R.id.lnrCancelEditMode;
      LinearLayout lnrCancelEditMode = ViewBindings.findChildViewById(rootView, id);
      if (lnrCancelEditMode == null) {
        break missingId;
      }

      id = R.id.lnrDeSelect;
      LinearLayout lnrDeSelect = ViewBindings.findChildViewById(rootView, id);
      if (lnrDeSelect == null) {
        break missingId;
      }

      id = R.id.lnrNbArchiveSelected;
      LinearLayout lnrNbArchiveSelected = ViewBindings.findChildViewById(rootView, id);
      if (lnrNbArchiveSelected == null) {
        break missingId;
      }

      id = R.id.lnrOnglet;
      LinearLayout lnrOnglet = ViewBindings.findChildViewById(rootView, id);
      if (lnrOnglet == null) {
        break missingId;
      }

      id = R.id.lnrOngletAll;
      LinearLayout lnrOngletAll = ViewBindings.findChildViewById(rootView, id);
      if (lnrOngletAll == null) {
        break missingId;
      }

      id = R.id.lnrOnglet_date;
      LinearLayout lnrOngletDate = ViewBindings.findChildViewById(rootView, id);
      if (lnrOngletDate == null) {
        break missingId;
      }

      id = R.id.lnrOnglet_lieu;
      LinearLayout lnrOngletLieu = ViewBindings.findChildViewById(rootView, id);
      if (lnrOngletLieu == null) {
        break missingId;
      }

      id = R.id.lnrOnglet_select;
      LinearLayout lnrOngletSelect = ViewBindings.findChildViewById(rootView, id);
      if (lnrOngletSelect == null) {
        break missingId;
      }

      id = R.id.lnr_opt_img_selected;
      LinearLayout lnrOptImgSelected = ViewBindings.findChildViewById(rootView, id);
      if (lnrOptImgSelected == null) {
        break missingId;
      }

      id = R.id.lnrnoarchive;
      LinearLayout lnrnoarchive = ViewBindings.findChildViewById(rootView, id);
      if (lnrnoarchive == null) {
        break missingId;
      }

      id = R.id.rlvEditMode;
      RelativeLayout rlvEditMode = ViewBindings.findChildViewById(rootView, id);
      if (rlvEditMode == null) {
        break missingId;
      }

      id = R.id.rlvOnglet;
      RelativeLayout rlvOnglet = ViewBindings.findChildViewById(rootView, id);
      if (rlvOnglet == null) {
        break missingId;
      }

      id = R.id.rlv_opt_img_selected;
      RelativeLayout rlvOptImgSelected = ViewBindings.findChildViewById(rootView, id);
      if (rlvOptImgSelected == null) {
        break missingId;
      }

      id = R.id.share_list_media;
      ImageView shareListMedia = ViewBindings.findChildViewById(rootView, id);
      if (shareListMedia == null) {
        break missingId;
      }

      id = R.id.txtCancelEditMode;
      TextView txtCancelEditMode = ViewBindings.findChildViewById(rootView, id);
      if (txtCancelEditMode == null) {
        break missingId;
      }

      id = R.id.txtDelAll;
      TextView txtDelAll = ViewBindings.findChildViewById(rootView, id);
      if (txtDelAll == null) {
        break missingId;
      }

      id = R.id.txtNbArchiveSelected;
      TextView txtNbArchiveSelected = ViewBindings.findChildViewById(rootView, id);
      if (txtNbArchiveSelected == null) {
        break missingId;
      }

      id = R.id.txt_no_history;
      TextView txtNoHistory = ViewBindings.findChildViewById(rootView, id);
      if (txtNoHistory == null) {
        break missingId;
      }

      id = R.id.txtOngletDate;
      TextView txtOngletDate = ViewBindings.findChildViewById(rootView, id);
      if (txtOngletDate == null) {
        break missingId;
      }

      id = R.id.txtOngletLieu;
      TextView txtOngletLieu = ViewBindings.findChildViewById(rootView, id);
      if (txtOngletLieu == null) {
        break missingId;
      }

      id = R.id.txtSelect;
      TextView txtSelect = ViewBindings.findChildViewById(rootView, id);
      if (txtSelect == null) {
        break missingId;
      }

      // Reached only if every lookup succeeded. The cast throws ClassCastException if the layout's
      // root is of another class, and the arguments must stay in constructor order.
      return new FragmentArchiveBinding((RelativeLayout) rootView, callingBarStatus,
          callingStatusTextView, deleteListArchive, iconStatusBar, listviewArchive,
          lnrCancelEditMode, lnrDeSelect, lnrNbArchiveSelected, lnrOnglet, lnrOngletAll,
          lnrOngletDate, lnrOngletLieu, lnrOngletSelect, lnrOptImgSelected, lnrnoarchive,
          rlvEditMode, rlvOnglet, rlvOptImgSelected, shareListMedia, txtCancelEditMode,
          txtDelAll, txtNbArchiveSelected, txtNoHistory, txtOngletDate, txtOngletLieu,
          txtSelect);
    }
    // getResourceName gives the "package:type/entry" form, e.g. "com.welvera.mainview:id/txtSelect".
    String missingId = rootView.getResources().getResourceName(id);
    // For example, removing txt_no_history from the layout makes every bind call fail with a
    // message ending in id/txt_no_history, thrown as NullPointerException rather than a dedicated
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
