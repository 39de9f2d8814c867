/*
 * Resolves this module's two layouts, loading and loading_error_and_retry, to their binding
 * implementations. A layout resource id is first narrowed to a small local constant through a
 * sparse table. The root view's tag is then checked against the expected tag before the matching
 * binding is built. Two holder classes map tag strings back to layout ids and variable ids to
 * names; Java loads each holder only on first access. The mapper also lists three dependency
 * mappers for layouts it does not own.
 */
package com.meltevik.elcomaccess.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.core.databinding.LoadingBindingImpl;
import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the layouts of this module to their generated binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which is how an
   * unknown layout is told apart.
   */
  private static final int LAYOUT_LOADING = 1;

  private static final int LAYOUT_LOADINGERRORANDRETRY = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading, LAYOUT_LOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_error_and_retry, LAYOUT_LOADINGERRORANDRETRY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout that is not in the table gives 0 here, so the method skips the tag check and
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LOADING: {
          // The tag must equal this string exactly; any other tag on the root, such as one for a
          // different layout, throws instead of building a binding.
          if("layout/loading_0".equals(tag)) {
            return new LoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGERRORANDRETRY: {
          if("layout/loading_error_and_retry_0".equals(tag)) {
            return new LoadingErrorAndRetryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_error_and_retry is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null at once; otherwise, after the tag check on the first
    // view, this overload returns null for every layout id.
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
    // A tag not in the table yields 0, since the Integer is unboxed only when it is present.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 and 1 give their names; any other id yields null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Three mappers: the data binding base adapters and the mappers of two other modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.meltevik.sweetpotato.DataBinderMapperImpl());
    result.add(new com.meltevik.uitoolkit.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/loading_0", com.meltevik.elcomaccess.core.R.layout.loading);
      sKeys.put("layout/loading_error_and_retry_0", com.meltevik.elcomaccess.core.R.layout.loading_error_and_retry);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "stateManager");
    }
  }
}
