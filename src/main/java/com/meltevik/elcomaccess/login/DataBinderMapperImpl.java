/*
 * Resolves data-binding classes for the three login layouts. getDataBinder translates a layout
 * resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the
 * root view's tag equals the expected tag string before building that layout's binding.
 * getLayoutId does the reverse, from tag to resource id. convertBrIdToString maps BR ids to
 * variable names. The three lookups must stay consistent for each layout.
 */
package com.meltevik.elcomaccess.login;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.login.databinding.FragmentLocalLoginBindingImpl;
import com.meltevik.elcomaccess.login.databinding.FragmentSelectDeviceBindingImpl;
import com.meltevik.elcomaccess.login.databinding.ItemFreeDeviceBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * means the layout does not belong here.
   */
  private static final int LAYOUT_FRAGMENTLOCALLOGIN = 1;

  private static final int LAYOUT_FRAGMENTSELECTDEVICE = 2;

  private static final int LAYOUT_ITEMFREEDEVICE = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltevik.elcomaccess.login.R.layout.fragment_local_login, LAYOUT_FRAGMENTLOCALLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltevik.elcomaccess.login.R.layout.fragment_select_device, LAYOUT_FRAGMENTSELECTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltevik.elcomaccess.login.R.layout.item_free_device, LAYOUT_ITEMFREEDEVICE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 and falls through to the null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose view has no tag fails at once instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTLOCALLOGIN: {
          // If the layout is known but the tag differs, an IllegalArgumentException is thrown
          // rather than null returned.
          if ("layout/fragment_local_login_0".equals(tag)) {
            return new FragmentLocalLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_local_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTDEVICE: {
          if ("layout/fragment_select_device_0".equals(tag)) {
            return new FragmentSelectDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFREEDEVICE: {
          if ("layout/item_free_device_0".equals(tag)) {
            return new ItemFreeDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_free_device is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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
    // A null tag gives 0, the same result as an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing tag gives a null Integer, which is mapped to 0 before unboxing so it cannot throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids not registered below.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An empty list: this mapper pulls in no other mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(BR.model, "model");
      sKeys.put(BR.stateManager, "stateManager");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_local_login_0", com.meltevik.elcomaccess.login.R.layout.fragment_local_login);
      sKeys.put("layout/fragment_select_device_0", com.meltevik.elcomaccess.login.R.layout.fragment_select_device);
      sKeys.put("layout/item_free_device_0", com.meltevik.elcomaccess.login.R.layout.item_free_device);
    }
  }
}
