/*
 * Maps this module's two data-binding layouts to their generated binding classes. A layout
 * resource id is first turned into a small local code, then the root view's tag is checked against
 * the expected layout/<name>_0 string before the matching Impl is built. The reverse lookup from
 * tag to layout id, and the lookup from BR id to property name, use two holder classes. The mapper
 * reports no dependent mappers.
 */
package com.meltevik.elcomaccess.activationcode;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeBindingImpl;
import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeResultBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTACTIVATIONCODE = 1;

  private static final int LAYOUT_FRAGMENTACTIVATIONCODERESULT = 2;

  /**
   * Maps a layout resource id to local code 1 or 2; SparseIntArray.get returns 0 for an unknown
   * id, which the > 0 checks treat as a layout this mapper does not own.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_activation_code, LAYOUT_FRAGMENTACTIVATIONCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_activation_code_result, LAYOUT_FRAGMENTACTIVATIONCODERESULT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout cannot be matched without its tag, so an untagged root is rejected rather
      // than bound.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTACTIVATIONCODE: {
          // Only the _0 tag is accepted, so any other tag on a known layout throws instead of
          // returning null.
          if ("layout/fragment_activation_code_0".equals(tag)) {
            return new FragmentActivationCodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_activation_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACTIVATIONCODERESULT: {
          if ("layout/fragment_activation_code_result_0".equals(tag)) {
            return new FragmentActivationCodeResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_activation_code_result is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not own the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Multi-root variant: every path here ends in null or an exception, so neither layout is built
    // from several roots.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_activation_code_0" gives R.layout.fragment_activation_code, and an
    // unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not listed in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  /**
   * Holds the same id-to-name pairs as BR (0, 8060928, 1); as a nested holder, its map is built
   * only when the class is first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(8060928, "model");
      sKeys.put(1, "stateManager");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_activation_code_0", R.layout.fragment_activation_code);
      sKeys.put("layout/fragment_activation_code_result_0", R.layout.fragment_activation_code_result);
    }
  }
}
