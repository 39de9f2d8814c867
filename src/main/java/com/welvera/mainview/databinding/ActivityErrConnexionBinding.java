/*
 * Binds the activity_err_connexion layout, whose root is a LinearLayout, to typed fields for its
 * text views and nested containers. inflate builds the tree and passes it to bind. bind takes the
 * root as lnrAllErr, then looks up six child IDs in order and throws a NullPointerException naming
 * the first one absent. Only a complete set reaches the private constructor.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class ActivityErrConnexionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errPopUp;

  /**
   * lnrAllErr is the root view itself, not a looked-up child, so it and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout lnrAllErr;

  @NonNull
  public final LinearLayout lnrBack;

  /**
   * Typed as ConstraintLayout. If the layout declares lnrErr as a different class, the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout lnrErr;

  @NonNull
  public final TextView textErrLine1;

  @NonNull
  public final TextView txtBack;

  @NonNull
  public final TextView txtErrMessage;

  private ActivityErrConnexionBinding(@NonNull LinearLayout rootView, @NonNull TextView errPopUp,
      @NonNull LinearLayout lnrAllErr, @NonNull LinearLayout lnrBack,
      @NonNull ConstraintLayout lnrErr, @NonNull TextView textErrLine1, @NonNull TextView txtBack,
      @NonNull TextView txtErrMessage) {
    this.rootView = rootView;
    this.errPopUp = errPopUp;
    this.lnrAllErr = lnrAllErr;
    this.lnrBack = lnrBack;
    this.lnrErr = lnrErr;
    this.textErrLine1 = textErrLine1;
    this.txtBack = txtBack;
    this.txtErrMessage = txtErrMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrConnexionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrConnexionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately so the returned
    // view is the LinearLayout root that bind casts.
    View view = inflater.inflate(R.layout.activity_err_connexion, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ActivityErrConnexionBinding bind(@NonNull View rootView) {
    // Tracks the ID being resolved, so the error path can report the first missing view.
    int id;
    missingId: {
      id = R.id.err_pop_up;
      TextView errPopUp = ViewBindings.findChildViewById(rootView, id);
      if (errPopUp == null) {
        break missingId;
      }

      // The root is taken without any lookup and before id is read anywhere. A root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout lnrAllErr = (LinearLayout) rootView;

      id = R.id.lnr_back;
      LinearLayout lnrBack = ViewBindings.findChildViewById(rootView, id);
      if (lnrBack == null) {
        break missingId;
      }

      id = R.id.lnrErr;
      ConstraintLayout lnrErr = ViewBindings.findChildViewById(rootView, id);
      if (lnrErr == null) {
        break missingId;
      }

      id = R.id.text_err_line_1;
      TextView textErrLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textErrLine1 == null) {
        break missingId;
      }

      id = R.id.txt_back;
      TextView txtBack = ViewBindings.findChildViewById(rootView, id);
      if (txtBack == null) {
        break missingId;
      }

      id = R.id.txt_errMessage;
      TextView txtErrMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtErrMessage == null) {
        break missingId;
      }

      return new ActivityErrConnexionBinding((LinearLayout) rootView, errPopUp, lnrAllErr, lnrBack,
          lnrErr, textErrLine1, txtBack, txtErrMessage);
    }
    // For a layout lacking lnr_back, the checks stop at that lookup and the message names
    // lnr_back, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
