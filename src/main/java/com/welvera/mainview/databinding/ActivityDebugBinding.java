/*
 * Looks up the children of the activity_debug layout once and keeps typed references to them, so
 * callers do not need repeated findViewById calls. Either inflate overload builds the view tree
 * and hands it to bind. bind resolves twenty-four TextView IDs in a fixed order and calls the
 * private constructor only when every one is found. A missing ID aborts the lookup with a
 * NullPointerException naming that resource, so a partly filled binding never exists. The root
 * must be a ScrollView, and that same object is exposed both through getRoot and through the
 * scrollview field.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class ActivityDebugBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns. It is the same object as scrollview,
   * because bind casts the root itself instead of searching for a child.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Most of the fields below come in pairs: a TextView and a same-named TextView with a Step
   * suffix. All are final, are set once in the constructor, and bind never passes null for any of
   * them.
   */
  @NonNull
  public final TextView app;

  @NonNull
  public final TextView appStep;

  @NonNull
  public final TextView checkIncoming;

  @NonNull
  public final TextView checkIncomingStep;

  @NonNull
  public final TextView displayed;

  @NonNull
  public final TextView displayedStep;

  @NonNull
  public final TextView doorphone;

  @NonNull
  public final TextView doorphoneStep;

  @NonNull
  public final TextView fcm;

  @NonNull
  public final TextView fcmStep;

  @NonNull
  public final TextView home;

  @NonNull
  public final TextView homeStep;

  @NonNull
  public final TextView notificationIncoming;

  @NonNull
  public final TextView notificationIncomingStep;

  @NonNull
  public final TextView registered;

  @NonNull
  public final TextView registeredStep;

  @NonNull
  public final TextView registering;

  @NonNull
  public final TextView registeringStep;

  @NonNull
  public final TextView ringing;

  @NonNull
  public final TextView ringingStep;

  /**
   * Not a separate child. bind assigns the root view here, so changes made through scrollview or
   * through getRoot act on the same ScrollView.
   */
  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView simpleNotification;

  @NonNull
  public final TextView simpleNotificationStep;

  /**
   * step1 and step2 have no Step partner. Like every other field they are required, and bind fails
   * if either is absent from the layout.
   */
  @NonNull
  public final TextView step1;

  @NonNull
  public final TextView step2;

  /**
   * Private, so instances only come from bind, which has already checked every reference. Argument
   * order must match the call in bind exactly: all but two parameters share the TextView type, so
   * a swapped pair would still compile.
   */
  private ActivityDebugBinding(@NonNull ScrollView rootView, @NonNull TextView app,
      @NonNull TextView appStep, @NonNull TextView checkIncoming, @NonNull TextView checkIncomingStep,
      @NonNull TextView displayed, @NonNull TextView displayedStep, @NonNull TextView doorphone,
      @NonNull TextView doorphoneStep, @NonNull TextView fcm, @NonNull TextView fcmStep,
      @NonNull TextView home, @NonNull TextView homeStep, @NonNull TextView notificationIncoming,
      @NonNull TextView notificationIncomingStep, @NonNull TextView registered,
      @NonNull TextView registeredStep, @NonNull TextView registering,
      @NonNull TextView registeringStep, @NonNull TextView ringing, @NonNull TextView ringingStep,
      @NonNull ScrollView scrollview, @NonNull TextView simpleNotification,
      @NonNull TextView simpleNotificationStep, @NonNull TextView step1, @NonNull TextView step2) {
    this.rootView = rootView;
    this.app = app;
    this.appStep = appStep;
    this.checkIncoming = checkIncoming;
    this.checkIncomingStep = checkIncomingStep;
    this.displayed = displayed;
    this.displayedStep = displayedStep;
    this.doorphone = doorphone;
    this.doorphoneStep = doorphoneStep;
    this.fcm = fcm;
    this.fcmStep = fcmStep;
    this.home = home;
    this.homeStep = homeStep;
    this.notificationIncoming = notificationIncoming;
    this.notificationIncomingStep = notificationIncomingStep;
    this.registered = registered;
    this.registeredStep = registeredStep;
    this.registering = registering;
    this.registeringStep = registeringStep;
    this.ringing = ringing;
    this.ringingStep = ringingStep;
    this.scrollview = scrollview;
    this.simpleNotification = simpleNotification;
    this.simpleNotificationStep = simpleNotificationStep;
    this.step1 = step1;
    this.step2 = step2;
  }

  /**
   * Returns the root typed as ScrollView rather than as a plain View, so callers get ScrollView
   * methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is supplied and nothing is attached, so the caller decides where the returned root
   * goes.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because addView is called on parent
   * otherwise.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // without attaching. The inflater therefore returns the layout's own root, which bind casts to
    // ScrollView; with attachToRoot true it would return the parent instead.
    View view = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Works on any already-inflated view, provided its root is a ScrollView and every ID below
   * appears somewhere under it.
   */
  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at the moment, so after a break it names exactly the view that
    // was missing.
    int id;
    // Labeled block: any failed lookup breaks past the return to the error path, with no nested
    // ifs. The order of the lookups decides which ID is reported when several are absent.
    missingId: {
      id = R.id.app;
      TextView app = ViewBindings.findChildViewById(rootView, id);
      if (app == null) {
        break missingId;
      }

      id = R.id.appStep;
      TextView appStep = ViewBindings.findChildViewById(rootView, id);
      if (appStep == null) {
        break missingId;
      }

      id = R.id.checkIncoming;
      TextView checkIncoming = ViewBindings.findChildViewById(rootView, id);
      if (checkIncoming == null) {
        break missingId;
      }

      id = R.id.checkIncomingStep;
      TextView checkIncomingStep = ViewBindings.findChildViewById(rootView, id);
      if (checkIncomingStep == null) {
        break missingId;
      }

      id = R.id.displayed;
      TextView displayed = ViewBindings.findChildViewById(rootView, id);
      if (displayed == null) {
        break missingId;
      }

      id = R.id.displayedStep;
      TextView displayedStep = ViewBindings.findChildViewById(rootView, id);
      if (displayedStep == null) {
        break missingId;
      }

      id = R.id.doorphone;
      TextView doorphone = ViewBindings.findChildViewById(rootView, id);
      if (doorphone == null) {
        break missingId;
      }

      id = R.id.doorphoneStep;
      TextView doorphoneStep = ViewBindings.findChildViewById(rootView, id);
      if (doorphoneStep == null) {
        break missingId;
      }

      id = R.id.fcm;
      TextView fcm = ViewBindings.findChildViewById(rootView, id);
      if (fcm == null) {
        break missingId;
      }

      id = R.id.fcmStep;
      TextView fcmStep = ViewBindings.findChildViewById(rootView, id);
      if (fcmStep == null) {
        break missingId;
      }

      id = R.id.home;
      TextView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.homeStep;
      TextView homeStep = ViewBindings.findChildViewById(rootView, id);
      if (homeStep == null) {
        break missingId;
      }

      id = R.id.notificationIncoming;
      TextView notificationIncoming = ViewBindings.findChildViewById(rootView, id);
      if (notificationIncoming == null) {
        break missingId;
      }

      id = R.id.notificationIncomingStep;
      TextView notificationIncomingStep = ViewBindings.findChildViewById(rootView, id);
      if (notificationIncomingStep == null) {
        break missingId;
      }

      id = R.id.registered;
      TextView registered = ViewBindings.findChildViewById(rootView, id);
      if (registered == null) {
        break missingId;
      }

      id = R.id.registeredStep;
      TextView registeredStep = ViewBindings.findChildViewById(rootView, id);
      if (registeredStep == null) {
        break missingId;
      }

      id = R.id.registering;
      TextView registering = ViewBindings.findChildViewById(rootView, id);
      if (registering == null) {
        break missingId;
      }

      id = R.id.registeringStep;
      TextView registeringStep = ViewBindings.findChildViewById(rootView, id);
      if (registeringStep == null) {
        break missingId;
      }

      id = R.id.ringing;
      TextView ringing = ViewBindings.findChildViewById(rootView, id);
      if (ringing == null) {
        break missingId;
      }

      id = R.id.ringingStep;
      TextView ringingStep = ViewBindings.findChildViewById(rootView, id);
      if (ringingStep == null) {
        break missingId;
      }

      // The root itself serves as scrollview. A root of another type throws ClassCastException
      // here, not the missing-view error.
      ScrollView scrollview = (ScrollView) rootView;

      id = R.id.simpleNotification;
      TextView simpleNotification = ViewBindings.findChildViewById(rootView, id);
      if (simpleNotification == null) {
        break missingId;
      }

      id = R.id.simpleNotificationStep;
      TextView simpleNotificationStep = ViewBindings.findChildViewById(rootView, id);
      if (simpleNotificationStep == null) {
        break missingId;
      }

      id = R.id.step1;
      TextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The root is cast again for the
      // rootView parameter, so rootView and scrollview end up as one object.
      return new ActivityDebugBinding((ScrollView) rootView, app, appStep, checkIncoming,
          checkIncomingStep, displayed, displayedStep, doorphone, doorphoneStep, fcm, fcmStep,
          home, homeStep, notificationIncoming, notificationIncomingStep, registered,
          registeredStep, registering, registeringStep, ringing, ringingStep, scrollview,
          simpleNotification, simpleNotificationStep, step1, step2);
    }
    // Turns the numeric ID into its full resource name for the message. For example, if only step2
    // is absent, the break comes from the last check and the message ends with
    // com.welvera.mainview:id/step2.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces here, at inflate or bind time, rather than as a later null dereference
    // somewhere in the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
