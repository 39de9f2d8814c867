/*
 * Binds the settings layout: it locates each view once through a slot table and hands them to the
 * superclass constructor. After that it keeps one live binding, the visibility of exportLogs,
 * which is driven by Constants.getSHOW_EXPORT_LOGS_BUTTON(). Construction fills a 68-slot array
 * with mapBindings, resolves each field from a fixed slot and calls invalidateAll, which sets the
 * single dirty bit and requests a rebind. The scheduled executeBindings then takes mDirtyFlags
 * under the lock, reads the constant and shows or hides exportLogs. There are no variables and no
 * observed fields, so in this class only invalidateAll sets a dirty bit.
 */
package com.welvera.mainview.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvera.mainview.R;
import com.meltevik.elcomaccess.Constants;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding {

  /**
   * No included layouts are registered, so mapBindings builds no nested binding objects. The
   * loading view is found through the id table and wrapped later in the constructor.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slots 0 and 1 never appear here because
    // the constructor reads them as the root RelativeLayout and exportLogs.
    sViewsWithIds = new SparseIntArray();
    // Slot 2 holds the raw loading view, not a binding. The constructor wraps it in
    // SimpleLoadingBinding only if it was found.
    sViewsWithIds.put(R.id.loadingContainer, 2);
    sViewsWithIds.put(R.id.callingBarStatus, 3);
    sViewsWithIds.put(R.id.iconStatusBar, 4);
    sViewsWithIds.put(R.id.callingStatusTextView, 5);
    sViewsWithIds.put(R.id.main_container, 6);
    sViewsWithIds.put(R.id.topBarStatus, 7);
    sViewsWithIds.put(R.id.textView2, 8);
    sViewsWithIds.put(R.id.myaccount, 9);
    sViewsWithIds.put(R.id.application, 10);
    sViewsWithIds.put(R.id.door_cam, 11);
    sViewsWithIds.put(R.id.notification, 12);
    sViewsWithIds.put(R.id.about, 13);
    sViewsWithIds.put(R.id.application_container, 14);
    sViewsWithIds.put(R.id.application_setting_bar, 15);
    sViewsWithIds.put(R.id.back_button4, 16);
    sViewsWithIds.put(R.id.about_setting_bar_title4, 17);
    sViewsWithIds.put(R.id.ApplicationBar, 18);
    sViewsWithIds.put(R.id.ApplicationContent, 19);
    sViewsWithIds.put(R.id.never, 20);
    sViewsWithIds.put(R.id.neverSwitch, 21);
    sViewsWithIds.put(R.id.always, 22);
    sViewsWithIds.put(R.id.alwaysSwitch, 23);
    sViewsWithIds.put(R.id.justInRemote, 24);
    sViewsWithIds.put(R.id.justInRemoteSwitch, 25);
    sViewsWithIds.put(R.id.closeCallAfterOpenDoor, 26);
    sViewsWithIds.put(R.id.closeCallAfterOpenDoorSwitch, 27);
    sViewsWithIds.put(R.id.myaccount_container, 28);
    sViewsWithIds.put(R.id.myaccount_setting_bar, 29);
    sViewsWithIds.put(R.id.back_button3, 30);
    sViewsWithIds.put(R.id.about_setting_bar_title3, 31);
    sViewsWithIds.put(R.id.AccountBar, 32);
    sViewsWithIds.put(R.id.tablelayoutLog, 33);
    sViewsWithIds.put(R.id.remember, 34);
    sViewsWithIds.put(R.id.autoLoginSwitch, 35);
    sViewsWithIds.put(R.id.revokeDeviceButton, 36);
    sViewsWithIds.put(R.id.disconnectButton, 37);
    sViewsWithIds.put(R.id.deleteAccountButton, 38);
    sViewsWithIds.put(R.id.notification_container, 39);
    sViewsWithIds.put(R.id.notification_setting_bar, 40);
    sViewsWithIds.put(R.id.back_button5, 41);
    sViewsWithIds.put(R.id.notification_setting_bar_title, 42);
    sViewsWithIds.put(R.id.NotificationBar, 43);
    sViewsWithIds.put(R.id.notification_description, 44);
    sViewsWithIds.put(R.id.notification_description_text, 45);
    sViewsWithIds.put(R.id.tablelayoutNotification, 46);
    sViewsWithIds.put(R.id.NotificationQuestion, 47);
    sViewsWithIds.put(R.id.notificationSwitch, 48);
    sViewsWithIds.put(R.id.textUntilTime, 49);
    sViewsWithIds.put(R.id.ringtonesListView, 50);
    sViewsWithIds.put(R.id.version_container, 51);
    sViewsWithIds.put(R.id.about_setting_bar, 52);
    sViewsWithIds.put(R.id.back_button, 53);
    sViewsWithIds.put(R.id.about_setting_bar_title, 54);
    sViewsWithIds.put(R.id.about_bar, 55);
    sViewsWithIds.put(R.id.server_name, 56);
    sViewsWithIds.put(R.id.access_gate, 57);
    sViewsWithIds.put(R.id.elcom_access, 58);
    sViewsWithIds.put(R.id.licenses, 59);
    sViewsWithIds.put(R.id.policy, 60);
    sViewsWithIds.put(R.id.advertissement, 61);
    sViewsWithIds.put(R.id.door_cam_container, 62);
    sViewsWithIds.put(R.id.doorcam_setting_bar, 63);
    sViewsWithIds.put(R.id.back_button2, 64);
    sViewsWithIds.put(R.id.about_setting_bar_title2, 65);
    sViewsWithIds.put(R.id.door_cam_bar, 66);
    sViewsWithIds.put(R.id.lv_doorcam, 67);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * mapBindings walks root and fills an array of 68 entries, one more than the highest slot index
   * 67, so every index the private constructor reads is in range. A slot whose view is absent
   * stays null.
   */
  public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 68, sIncludes, sViewsWithIds));
  }
  /**
   * Each argument reads a fixed slot, in the order the superclass declares its parameters. For
   * example, the first argument, AccountBar, comes from slot 32 because R.id.AccountBar is stored
   * with 32 above, and exportLogs comes from slot 1.
   */
  private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 0 matches onFieldChange always returning false, because no
    // observable objects are tracked.
    super(bindingComponent, root, 0
      , (android.widget.RelativeLayout) bindings[32]
      , (android.widget.RelativeLayout) bindings[18]
      , (android.widget.TableLayout) bindings[19]
      , (android.widget.RelativeLayout) bindings[43]
      , (android.widget.TextView) bindings[47]
      , (android.widget.RelativeLayout) bindings[13]
      , (android.widget.RelativeLayout) bindings[55]
      , (android.widget.RelativeLayout) bindings[52]
      , (android.widget.TextView) bindings[54]
      , (android.widget.TextView) bindings[65]
      , (android.widget.TextView) bindings[31]
      , (android.widget.TextView) bindings[17]
      , (android.widget.TextView) bindings[57]
      , (android.widget.LinearLayout) bindings[61]
      , (android.widget.TextView) bindings[22]
      , (android.widget.Switch) bindings[23]
      , (android.widget.RelativeLayout) bindings[10]
      , (android.widget.RelativeLayout) bindings[14]
      , (android.widget.RelativeLayout) bindings[15]
      , (android.widget.Switch) bindings[35]
      , (android.widget.ImageView) bindings[53]
      , (android.widget.ImageView) bindings[64]
      , (android.widget.ImageView) bindings[30]
      , (android.widget.ImageView) bindings[16]
      , (android.widget.ImageView) bindings[41]
      , (android.widget.LinearLayout) bindings[3]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[26]
      , (android.widget.Switch) bindings[27]
      , (com.google.android.material.button.MaterialButton) bindings[38]
      , (com.google.android.material.button.MaterialButton) bindings[37]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.RelativeLayout) bindings[66]
      , (android.widget.RelativeLayout) bindings[62]
      , (android.widget.RelativeLayout) bindings[63]
      , (android.widget.TextView) bindings[58]
      , (android.widget.RelativeLayout) bindings[1]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.TextView) bindings[24]
      , (android.widget.Switch) bindings[25]
      , (android.widget.LinearLayout) bindings[59]
      , bindings[2] != null ? SimpleLoadingBinding.bind((android.view.View) bindings[2]) : null
      , (android.widget.ListView) bindings[67]
      , (android.widget.RelativeLayout) bindings[6]
      , (android.widget.RelativeLayout) bindings[9]
      , (android.widget.RelativeLayout) bindings[28]
      , (android.widget.RelativeLayout) bindings[29]
      , (android.widget.TextView) bindings[20]
      , (android.widget.Switch) bindings[21]
      , (android.widget.RelativeLayout) bindings[12]
      , (android.widget.RelativeLayout) bindings[39]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[44]
      , (android.widget.TextView) bindings[45]
      , (android.widget.RelativeLayout) bindings[40]
      , (android.widget.TextView) bindings[42]
      , (android.widget.Switch) bindings[48]
      , (android.widget.LinearLayout) bindings[60]
      , (android.widget.TextView) bindings[34]
      , (com.google.android.material.button.MaterialButton) bindings[36]
      , (android.widget.ListView) bindings[50]
      , (android.widget.TextView) bindings[56]
      , (android.widget.LinearLayout) bindings[33]
      , (android.widget.TableLayout) bindings[46]
      , (android.widget.TextView) bindings[49]
      , (android.widget.TextView) bindings[8]
      , (android.widget.RelativeLayout) bindings[7]
      , (android.widget.RelativeLayout) bindings[51]
      );
    this.exportLogs.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on root so that DataBindingUtil.getBinding(root) can return it later.
    setRootTag(root);
    // This must run last: it marks the exportLogs visibility dirty and schedules executeBindings,
    // which reads the fields assigned above.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    int exportLogsVisibility = 0;
    boolean showExportLogsButton = false;

    // Bit 0x1 covers the only binding here. If getSHOW_EXPORT_LOGS_BUTTON() returns false,
    // exportLogsVisibility becomes View.GONE and the row takes no space; if it returns true, the
    // result is View.VISIBLE.
    if ((dirtyFlags & 0x1L) != 0) {
        // read Constants.SHOW_EXPORT_LOGS_BUTTON
        showExportLogsButton = Constants.getSHOW_EXPORT_LOGS_BUTTON();
        if((dirtyFlags & 0x1L) != 0) {
          if(showExportLogsButton) {
              dirtyFlags |= 0x4L;
          }
          else {
              dirtyFlags |= 0x2L;
          }
        }
        // read Constants.SHOW_EXPORT_LOGS_BUTTON ? View.VISIBLE : View.GONE
        exportLogsVisibility = ((showExportLogsButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    if ((dirtyFlags & 0x1L) != 0) {
        // Applied only on a dirty pass, so a change in the constant shows only after the next
        // invalidateAll.
        this.exportLogs.setVisibility(exportLogsVisibility);
    }
  }
  // dirty flag: all bits set until the first binding pass
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
