/*
 * Holds typed references to the views of the fragment_settings layout, so settings screen code can
 * reach them without looking them up by id. Every field is final and is set once by the protected
 * constructor, which a concrete subclass calls with views it has already located. Only
 * loadingContainer is marked nullable, and it is a nested SimpleLoadingBinding rather than a plain
 * view. The static inflate methods create the layout from R.layout.fragment_settings through
 * ViewDataBinding.inflateInternal, and the bind methods wrap a view that is already inflated. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to their deprecated
 * counterparts.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welvera.mainview.R;

/**
 * The class is abstract and declares the views and entry points, leaving dirty tracking and
 * executing bindings to a subclass. The constructor is protected, so callers get instances only
 * through inflate or bind.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout AccountBar;

  @NonNull
  public final RelativeLayout ApplicationBar;

  @NonNull
  public final TableLayout ApplicationContent;

  @NonNull
  public final RelativeLayout NotificationBar;

  @NonNull
  public final TextView NotificationQuestion;

  @NonNull
  public final RelativeLayout about;

  @NonNull
  public final RelativeLayout aboutBar;

  @NonNull
  public final RelativeLayout aboutSettingBar;

  @NonNull
  public final TextView aboutSettingBarTitle;

  @NonNull
  public final TextView aboutSettingBarTitle2;

  @NonNull
  public final TextView aboutSettingBarTitle3;

  @NonNull
  public final TextView aboutSettingBarTitle4;

  @NonNull
  public final TextView accessGate;

  @NonNull
  public final LinearLayout advertissement;

  @NonNull
  public final TextView always;

  @NonNull
  public final Switch alwaysSwitch;

  @NonNull
  public final RelativeLayout application;

  @NonNull
  public final RelativeLayout applicationContainer;

  @NonNull
  public final RelativeLayout applicationSettingBar;

  @NonNull
  public final Switch autoLoginSwitch;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView backButton2;

  @NonNull
  public final ImageView backButton3;

  @NonNull
  public final ImageView backButton4;

  @NonNull
  public final ImageView backButton5;

  @NonNull
  public final LinearLayout callingBarStatus;

  @NonNull
  public final TextView callingStatusTextView;

  @NonNull
  public final TextView closeCallAfterOpenDoor;

  @NonNull
  public final Switch closeCallAfterOpenDoorSwitch;

  @NonNull
  public final MaterialButton deleteAccountButton;

  @NonNull
  public final MaterialButton disconnectButton;

  @NonNull
  public final LinearLayout doorCam;

  @NonNull
  public final RelativeLayout doorCamBar;

  @NonNull
  public final RelativeLayout doorCamContainer;

  @NonNull
  public final RelativeLayout doorcamSettingBar;

  @NonNull
  public final TextView elcomAccess;

  @NonNull
  public final RelativeLayout exportLogs;

  @NonNull
  public final ImageView iconStatusBar;

  @NonNull
  public final TextView justInRemote;

  @NonNull
  public final Switch justInRemoteSwitch;

  @NonNull
  public final LinearLayout licenses;

  /**
   * Unlike every other field, this one may be null. The subclass in this package passes null when
   * slot 2 of its mapped views is empty, so callers must null-check it before use.
   */
  @Nullable
  public final SimpleLoadingBinding loadingContainer;

  @NonNull
  public final ListView lvDoorcam;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final RelativeLayout myaccount;

  @NonNull
  public final RelativeLayout myaccountContainer;

  @NonNull
  public final RelativeLayout myaccountSettingBar;

  @NonNull
  public final TextView never;

  @NonNull
  public final Switch neverSwitch;

  @NonNull
  public final RelativeLayout notification;

  @NonNull
  public final RelativeLayout notificationContainer;

  @NonNull
  public final ConstraintLayout notificationDescription;

  @NonNull
  public final TextView notificationDescriptionText;

  @NonNull
  public final RelativeLayout notificationSettingBar;

  @NonNull
  public final TextView notificationSettingBarTitle;

  @NonNull
  public final Switch notificationSwitch;

  @NonNull
  public final LinearLayout policy;

  @NonNull
  public final TextView remember;

  @NonNull
  public final MaterialButton revokeDeviceButton;

  @NonNull
  public final ListView ringtonesListView;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final LinearLayout tablelayoutLog;

  @NonNull
  public final TableLayout tablelayoutNotification;

  @NonNull
  public final TextView textUntilTime;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RelativeLayout topBarStatus;

  @NonNull
  public final RelativeLayout versionContainer;

  /**
   * Arguments are positional and many share a type. Two RelativeLayout or TextView arguments
   * swapped in a subclass call still compile but wire the wrong view to a field, so a subclass
   * must pass them in exactly this order.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout AccountBar, RelativeLayout ApplicationBar, TableLayout ApplicationContent,
      RelativeLayout NotificationBar, TextView NotificationQuestion, RelativeLayout about,
      RelativeLayout aboutBar, RelativeLayout aboutSettingBar, TextView aboutSettingBarTitle,
      TextView aboutSettingBarTitle2, TextView aboutSettingBarTitle3, TextView aboutSettingBarTitle4,
      TextView accessGate, LinearLayout advertissement, TextView always, Switch alwaysSwitch,
      RelativeLayout application, RelativeLayout applicationContainer,
      RelativeLayout applicationSettingBar, Switch autoLoginSwitch, ImageView backButton,
      ImageView backButton2, ImageView backButton3, ImageView backButton4, ImageView backButton5,
      LinearLayout callingBarStatus, TextView callingStatusTextView, TextView closeCallAfterOpenDoor,
      Switch closeCallAfterOpenDoorSwitch, MaterialButton deleteAccountButton,
      MaterialButton disconnectButton, LinearLayout doorCam, RelativeLayout doorCamBar,
      RelativeLayout doorCamContainer, RelativeLayout doorcamSettingBar, TextView elcomAccess,
      RelativeLayout exportLogs, ImageView iconStatusBar, TextView justInRemote,
      Switch justInRemoteSwitch, LinearLayout licenses, SimpleLoadingBinding loadingContainer,
      ListView lvDoorcam, RelativeLayout mainContainer, RelativeLayout myaccount,
      RelativeLayout myaccountContainer, RelativeLayout myaccountSettingBar, TextView never,
      Switch neverSwitch, RelativeLayout notification, RelativeLayout notificationContainer,
      ConstraintLayout notificationDescription, TextView notificationDescriptionText,
      RelativeLayout notificationSettingBar, TextView notificationSettingBarTitle,
      Switch notificationSwitch, LinearLayout policy, TextView remember,
      MaterialButton revokeDeviceButton, ListView ringtonesListView, TextView serverName,
      LinearLayout tablelayoutLog, TableLayout tablelayoutNotification, TextView textUntilTime,
      TextView textView2, RelativeLayout topBarStatus, RelativeLayout versionContainer) {
    // The superclass keeps the binding component and root. _localFieldCount sizes its table of
    // observed fields, so a subclass passing 0 tracks none.
    super(_bindingComponent, _root, _localFieldCount);
    // The assignments only store references and nothing here checks for null. A @NonNull field is
    // non-null only if the subclass supplied a non-null view for it.
    this.AccountBar = AccountBar;
    this.ApplicationBar = ApplicationBar;
    this.ApplicationContent = ApplicationContent;
    this.NotificationBar = NotificationBar;
    this.NotificationQuestion = NotificationQuestion;
    this.about = about;
    this.aboutBar = aboutBar;
    this.aboutSettingBar = aboutSettingBar;
    this.aboutSettingBarTitle = aboutSettingBarTitle;
    this.aboutSettingBarTitle2 = aboutSettingBarTitle2;
    this.aboutSettingBarTitle3 = aboutSettingBarTitle3;
    this.aboutSettingBarTitle4 = aboutSettingBarTitle4;
    this.accessGate = accessGate;
    this.advertissement = advertissement;
    this.always = always;
    this.alwaysSwitch = alwaysSwitch;
    this.application = application;
    this.applicationContainer = applicationContainer;
    this.applicationSettingBar = applicationSettingBar;
    this.autoLoginSwitch = autoLoginSwitch;
    this.backButton = backButton;
    this.backButton2 = backButton2;
    this.backButton3 = backButton3;
    this.backButton4 = backButton4;
    this.backButton5 = backButton5;
    this.callingBarStatus = callingBarStatus;
    this.callingStatusTextView = callingStatusTextView;
    this.closeCallAfterOpenDoor = closeCallAfterOpenDoor;
    this.closeCallAfterOpenDoorSwitch = closeCallAfterOpenDoorSwitch;
    this.deleteAccountButton = deleteAccountButton;
    this.disconnectButton = disconnectButton;
    this.doorCam = doorCam;
    this.doorCamBar = doorCamBar;
    this.doorCamContainer = doorCamContainer;
    this.doorcamSettingBar = doorcamSettingBar;
    this.elcomAccess = elcomAccess;
    this.exportLogs = exportLogs;
    this.iconStatusBar = iconStatusBar;
    this.justInRemote = justInRemote;
    this.justInRemoteSwitch = justInRemoteSwitch;
    this.licenses = licenses;
    this.loadingContainer = loadingContainer;
    this.lvDoorcam = lvDoorcam;
    this.mainContainer = mainContainer;
    this.myaccount = myaccount;
    this.myaccountContainer = myaccountContainer;
    this.myaccountSettingBar = myaccountSettingBar;
    this.never = never;
    this.neverSwitch = neverSwitch;
    this.notification = notification;
    this.notificationContainer = notificationContainer;
    this.notificationDescription = notificationDescription;
    this.notificationDescriptionText = notificationDescriptionText;
    this.notificationSettingBar = notificationSettingBar;
    this.notificationSettingBarTitle = notificationSettingBarTitle;
    this.notificationSwitch = notificationSwitch;
    this.policy = policy;
    this.remember = remember;
    this.revokeDeviceButton = revokeDeviceButton;
    this.ringtonesListView = ringtonesListView;
    this.serverName = serverName;
    this.tablelayoutLog = tablelayoutLog;
    this.tablelayoutNotification = tablelayoutNotification;
    this.textUntilTime = textUntilTime;
    this.textView2 = textView2;
    this.topBarStatus = topBarStatus;
    this.versionContainer = versionContainer;
  }

  /**
   * Inflates the settings layout using the static default binding component held by
   * DataBindingUtil. With attachToRoot false, root is not made the parent of the new hierarchy.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated variant takes an explicit component and hands it on to the binding, where
   * binding adapters can be resolved from it.
   */
  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root and returns the binding object registered for
    // R.layout.fragment_settings, already typed as this class.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  /**
   * Convenience form for a detached hierarchy: it delegates with the default component and ends in
   * an inflation with no parent.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the returned root has no parent and gets no layout parameters
    // from one. The caller must attach getRoot() itself.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_settings, using the default component.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for this layout id, and the cast expects the
    // result to be of this type.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
