/*
 * Wraps the inflated activity_notification_disabled layout, whose single view is typed as a
 * FragmentContainerView. Both inflate overloads end in bind, which casts that view and passes it
 * to the private constructor as both the root and the container.
 */
package com.meltevik.elcomaccess.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.meltevik.elcomaccess.notification.R;

/**
 * The root view is itself the fragment container, so getRoot() and fragmentContainer refer to the
 * same view object.
 */
@SuppressWarnings("unchecked")
public final class ActivityNotificationDisabledBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityNotificationDisabledBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a container and is not attached.
   */
  @NonNull
  public static ActivityNotificationDisabledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is set, the view is added below,
    // so bind still receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_notification_disabled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationDisabledBinding bind(@NonNull View rootView) {
    // Rejects a null passed by callers that ignore the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FragmentContainerView.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new ActivityNotificationDisabledBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
