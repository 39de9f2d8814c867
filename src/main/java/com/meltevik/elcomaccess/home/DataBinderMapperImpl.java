/*
 * Turns an inflated layout view into its typed binding object for the eight layouts listed here. A
 * layout resource id is first translated by INTERNAL_LAYOUT_ID_LOOKUP into a local number from 1
 * to 8. The view's tag must then match that layout's expected tag string before the matching
 * binding class is constructed. getLayoutId runs the reverse path, from a tag string back to a
 * resource id, and convertBrIdToString turns the BR ids back into names. All lookup tables are
 * static and filled once in static initializers, so the constants, the tables and the switch must
 * stay in step when a layout is added.
 */
package com.meltevik.elcomaccess.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.home.databinding.FragmentAddServerBindingImpl;
import com.meltevik.elcomaccess.home.databinding.FragmentGatewaysBindingImpl;
import com.meltevik.elcomaccess.home.databinding.FragmentPendingInvitationsBindingImpl;
import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBindingImpl;
import com.meltevik.elcomaccess.home.databinding.ItemInvitationBindingImpl;
import com.meltevik.elcomaccess.home.databinding.ItemPendingInvitationsBindingImpl;
import com.meltevik.elcomaccess.home.databinding.ItemVnextGatewayFragmentItemBindingImpl;
import com.meltevik.elcomaccess.home.databinding.ItemVnextGatewayHomeItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_FRAGMENTADDSERVER = 1;

  private static final int LAYOUT_FRAGMENTGATEWAYS = 2;

  private static final int LAYOUT_FRAGMENTPENDINGINVITATIONS = 3;

  private static final int LAYOUT_FRAGMENTVNEXTHOME = 4;

  private static final int LAYOUT_ITEMINVITATION = 5;

  private static final int LAYOUT_ITEMPENDINGINVITATIONS = 6;

  private static final int LAYOUT_ITEMVNEXTGATEWAYFRAGMENTITEM = 7;

  private static final int LAYOUT_ITEMVNEXTGATEWAYHOMEITEM = 8;

  /**
   * Maps each of the eight R.layout ids to its local number; the initial capacity matches those
   * eight entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_server, LAYOUT_FRAGMENTADDSERVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gateways, LAYOUT_FRAGMENTGATEWAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pending_invitations, LAYOUT_FRAGMENTPENDINGINVITATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vnext_home, LAYOUT_FRAGMENTVNEXTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_invitation, LAYOUT_ITEMINVITATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pending_invitations, LAYOUT_ITEMPENDINGINVITATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vnext_gateway_fragment_item, LAYOUT_ITEMVNEXTGATEWAYFRAGMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vnext_gateway_home_item, LAYOUT_ITEMVNEXTGATEWAYHOMEITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unmapped layoutId yields 0, which skips the switch and falls through to return null; for
    // example, R.layout.activity_home is not in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag decides which binding class is built, so a mapped layout with no tag is an error
      // rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTADDSERVER: {
          // Only the exact _0 tag string is accepted here and in every case below; any other tag
          // throws IllegalArgumentException naming the received value.
          if ("layout/fragment_add_server_0".equals(tag)) {
            return new FragmentAddServerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_server is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGATEWAYS: {
          if ("layout/fragment_gateways_0".equals(tag)) {
            return new FragmentGatewaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gateways is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPENDINGINVITATIONS: {
          if ("layout/fragment_pending_invitations_0".equals(tag)) {
            return new FragmentPendingInvitationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pending_invitations is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVNEXTHOME: {
          if ("layout/fragment_vnext_home_0".equals(tag)) {
            return new FragmentVnextHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vnext_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINVITATION: {
          if ("layout/item_invitation_0".equals(tag)) {
            return new ItemInvitationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_invitation is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPENDINGINVITATIONS: {
          if ("layout/item_pending_invitations_0".equals(tag)) {
            return new ItemPendingInvitationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pending_invitations is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVNEXTGATEWAYFRAGMENTITEM: {
          if ("layout/item_vnext_gateway_fragment_item_0".equals(tag)) {
            return new ItemVnextGatewayFragmentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vnext_gateway_fragment_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVNEXTGATEWAYHOMEITEM: {
          if ("layout/item_vnext_gateway_home_item_0".equals(tag)) {
            return new ItemVnextGatewayHomeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vnext_gateway_home_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of the eight mapped layouts, because every case above
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and it must be present for a mapped layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag, so callers test for 0 rather than
    // null.
    if (tag == null) {
      return 0;
    }
    // A missing key gives null, which is turned into 0 instead of being unboxed into a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not in InnerBrLookup; for example, 1 gives "stateManager" and 8257536
    // gives "model".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An empty list means this mapper pulls in no other mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  /**
   * Keeping the map in a nested class means it is filled only when getLayoutId first uses it. Its
   * keys must equal the tag strings tested in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/fragment_add_server_0", R.layout.fragment_add_server);
      sKeys.put("layout/fragment_gateways_0", R.layout.fragment_gateways);
      sKeys.put("layout/fragment_pending_invitations_0", R.layout.fragment_pending_invitations);
      sKeys.put("layout/fragment_vnext_home_0", R.layout.fragment_vnext_home);
      sKeys.put("layout/item_invitation_0", R.layout.item_invitation);
      sKeys.put("layout/item_pending_invitations_0", R.layout.item_pending_invitations);
      sKeys.put("layout/item_vnext_gateway_fragment_item_0", R.layout.item_vnext_gateway_fragment_item);
      sKeys.put("layout/item_vnext_gateway_home_item_0", R.layout.item_vnext_gateway_home_item);
    }
  }

  /**
   * This table is the reverse of the BR constants. Each key must equal the value of the matching
   * BR field, or convertBrIdToString returns null for it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(8257536, "model");
      sKeys.put(1, "stateManager");
    }
  }
}
