/*
 * Resolves data binding objects for the app's item layouts: a layout resource id is first turned
 * into a small local number through INTERNAL_LAYOUT_ID_LOOKUP, and getDataBinder then checks the
 * root view's tag before building the matching binding class. getLayoutId goes the other way, from
 * a root tag string to a layout resource id, using InnerLayoutIdLookup, and convertBrIdToString
 * maps a binding variable number to its name through InnerBrLookup. The three tables are static
 * and filled once during class initialization. They must stay in step: each layout needs a
 * constant, an entry in both lookups and a switch case with the same tag string.
 * collectDependencies returns the library mapper that sits beside this one.
 */
package com.galvotec.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.galvotec.app.databinding.ItemAddBriefingVideoLinksBindingImpl;
import com.galvotec.app.databinding.ItemBriefingDetailsAssignedToUserBindingImpl;
import com.galvotec.app.databinding.ItemBriefingListBindingImpl;
import com.galvotec.app.databinding.ItemBriefingUserBindingImpl;
import com.galvotec.app.databinding.ItemBriefingVideoLinksListBindingImpl;
import com.galvotec.app.databinding.ItemBuildingBindingImpl;
import com.galvotec.app.databinding.ItemComentsBindingImpl;
import com.galvotec.app.databinding.ItemCrerateConversationBindingImpl;
import com.galvotec.app.databinding.ItemDashboardInventoryBindingImpl;
import com.galvotec.app.databinding.ItemDashboardRoomsBindingImpl;
import com.galvotec.app.databinding.ItemDashboardSfaffBindingImpl;
import com.galvotec.app.databinding.ItemDashboardTaskBindingImpl;
import com.galvotec.app.databinding.ItemDialogBriefingUserUnAssignBindingImpl;
import com.galvotec.app.databinding.ItemFloorBindingImpl;
import com.galvotec.app.databinding.ItemHotelListBindingImpl;
import com.galvotec.app.databinding.ItemInventoryBindingImpl;
import com.galvotec.app.databinding.ItemListLibraryBindingImpl;
import com.galvotec.app.databinding.ItemMaintenanceListBindingImpl;
import com.galvotec.app.databinding.ItemPerformanceDetailsBindingImpl;
import com.galvotec.app.databinding.ItemRecentActivitiesMainBindingImpl;
import com.galvotec.app.databinding.ItemRoomDetailsRecentActivityBindingImpl;
import com.galvotec.app.databinding.ItemRoomFacilityBindingImpl;
import com.galvotec.app.databinding.ItemRoomStatusBindingImpl;
import com.galvotec.app.databinding.ItemStaffBindingImpl;
import com.galvotec.app.databinding.ItemUserAssignToBriefingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the library's DataBinderMapper, and its four overridden methods are the only entry
 * points. The class holds no instance state, so every instance answers the same way from the
 * static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers for the 25 layouts run from 1 to 25, with none at 0, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder reads 0 as an unknown layout. A new layout must
   * take the next free number and not reuse one.
   */
  private static final int LAYOUT_ITEMADDBRIEFINGVIDEOLINKS = 1;

  private static final int LAYOUT_ITEMBRIEFINGDETAILSASSIGNEDTOUSER = 2;

  private static final int LAYOUT_ITEMBRIEFINGLIST = 3;

  private static final int LAYOUT_ITEMBRIEFINGUSER = 4;

  private static final int LAYOUT_ITEMBRIEFINGVIDEOLINKSLIST = 5;

  private static final int LAYOUT_ITEMBUILDING = 6;

  private static final int LAYOUT_ITEMCOMENTS = 7;

  private static final int LAYOUT_ITEMCRERATECONVERSATION = 8;

  private static final int LAYOUT_ITEMDASHBOARDINVENTORY = 9;

  private static final int LAYOUT_ITEMDASHBOARDROOMS = 10;

  private static final int LAYOUT_ITEMDASHBOARDSFAFF = 11;

  private static final int LAYOUT_ITEMDASHBOARDTASK = 12;

  private static final int LAYOUT_ITEMDIALOGBRIEFINGUSERUNASSIGN = 13;

  private static final int LAYOUT_ITEMFLOOR = 14;

  private static final int LAYOUT_ITEMHOTELLIST = 15;

  private static final int LAYOUT_ITEMINVENTORY = 16;

  private static final int LAYOUT_ITEMLISTLIBRARY = 17;

  private static final int LAYOUT_ITEMMAINTENANCELIST = 18;

  private static final int LAYOUT_ITEMPERFORMANCEDETAILS = 19;

  private static final int LAYOUT_ITEMRECENTACTIVITIESMAIN = 20;

  private static final int LAYOUT_ITEMROOMDETAILSRECENTACTIVITY = 21;

  private static final int LAYOUT_ITEMROOMFACILITY = 22;

  private static final int LAYOUT_ITEMROOMSTATUS = 23;

  private static final int LAYOUT_ITEMSTAFF = 24;

  private static final int LAYOUT_ITEMUSERASSIGNTOBRIEFING = 25;

  /**
   * Keys are generated R.layout resource ids and values are the local numbers above. The capacity
   * of 25 matches the entry count, so filling it does not grow the array. This field initializer
   * runs before the static block below because it is written first, and the puts rely on that
   * order.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each put pairs one layout resource with its constant. For example, R.layout.item_floor is
    // stored with 14, which later selects the LAYOUT_ITEMFLOOR case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_add_briefing_video_links, LAYOUT_ITEMADDBRIEFINGVIDEOLINKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_briefing_details_assigned_to_user, LAYOUT_ITEMBRIEFINGDETAILSASSIGNEDTOUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_briefing_list, LAYOUT_ITEMBRIEFINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_briefing_user, LAYOUT_ITEMBRIEFINGUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_briefing_video_links_list, LAYOUT_ITEMBRIEFINGVIDEOLINKSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_building, LAYOUT_ITEMBUILDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_coments, LAYOUT_ITEMCOMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_crerate_conversation, LAYOUT_ITEMCRERATECONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_dashboard_inventory, LAYOUT_ITEMDASHBOARDINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_dashboard_rooms, LAYOUT_ITEMDASHBOARDROOMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_dashboard_sfaff, LAYOUT_ITEMDASHBOARDSFAFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_dashboard_task, LAYOUT_ITEMDASHBOARDTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_dialog_briefing_user_un_assign, LAYOUT_ITEMDIALOGBRIEFINGUSERUNASSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_floor, LAYOUT_ITEMFLOOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_hotel_list, LAYOUT_ITEMHOTELLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_inventory, LAYOUT_ITEMINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_list_library, LAYOUT_ITEMLISTLIBRARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_maintenance_list, LAYOUT_ITEMMAINTENANCELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_performance_details, LAYOUT_ITEMPERFORMANCEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_recent_activities_main, LAYOUT_ITEMRECENTACTIVITIESMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_room_details_recent_activity, LAYOUT_ITEMROOMDETAILSRECENTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_room_facility, LAYOUT_ITEMROOMFACILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_room_status, LAYOUT_ITEMROOMSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_staff, LAYOUT_ITEMSTAFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvotec.app.R.layout.item_user_assign_to_briefing, LAYOUT_ITEMUSERASSIGNTOBRIEFING);
  }

  /**
   * Builds the binding for a single root view. For R.layout.item_floor the lookup gives 14, the
   * root tag must equal "layout/item_floor_0", and an ItemFloorBindingImpl is returned. A tag such
   * as "layout/item_floor_1" instead throws IllegalArgumentException naming the received tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that was never put into the table yields 0 here, which skips everything and ends
    // in the null return at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known, so views from unknown layouts are never
      // required to carry a tag.
      final Object tag = view.getTag();
      // A known layout whose root has no tag is treated as an error rather than a miss, so it
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag string that InnerLayoutIdLookup lists for the same layout.
      // The comparison uses equals on the literal, so a tag that is not a String also fails the
      // check and reaches the throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMADDBRIEFINGVIDEOLINKS: {
          if("layout/item_add_briefing_video_links_0".equals(tag)) {
            return new ItemAddBriefingVideoLinksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_add_briefing_video_links is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBRIEFINGDETAILSASSIGNEDTOUSER: {
          if("layout/item_briefing_details_assigned_to_user_0".equals(tag)) {
            return new ItemBriefingDetailsAssignedToUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_briefing_details_assigned_to_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBRIEFINGLIST: {
          if("layout/item_briefing_list_0".equals(tag)) {
            return new ItemBriefingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_briefing_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBRIEFINGUSER: {
          if("layout/item_briefing_user_0".equals(tag)) {
            return new ItemBriefingUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_briefing_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBRIEFINGVIDEOLINKSLIST: {
          if("layout/item_briefing_video_links_list_0".equals(tag)) {
            return new ItemBriefingVideoLinksListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_briefing_video_links_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBUILDING: {
          if("layout/item_building_0".equals(tag)) {
            return new ItemBuildingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_building is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMENTS: {
          if("layout/item_coments_0".equals(tag)) {
            return new ItemComentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_coments is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCRERATECONVERSATION: {
          if("layout/item_crerate_conversation_0".equals(tag)) {
            return new ItemCrerateConversationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_crerate_conversation is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDASHBOARDINVENTORY: {
          if("layout/item_dashboard_inventory_0".equals(tag)) {
            return new ItemDashboardInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dashboard_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDASHBOARDROOMS: {
          if("layout/item_dashboard_rooms_0".equals(tag)) {
            return new ItemDashboardRoomsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dashboard_rooms is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDASHBOARDSFAFF: {
          if("layout/item_dashboard_sfaff_0".equals(tag)) {
            return new ItemDashboardSfaffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dashboard_sfaff is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDASHBOARDTASK: {
          if("layout/item_dashboard_task_0".equals(tag)) {
            return new ItemDashboardTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dashboard_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIALOGBRIEFINGUSERUNASSIGN: {
          if("layout/item_dialog_briefing_user_un_assign_0".equals(tag)) {
            return new ItemDialogBriefingUserUnAssignBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dialog_briefing_user_un_assign is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFLOOR: {
          if("layout/item_floor_0".equals(tag)) {
            return new ItemFloorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_floor is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOTELLIST: {
          if("layout/item_hotel_list_0".equals(tag)) {
            return new ItemHotelListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_hotel_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINVENTORY: {
          if("layout/item_inventory_0".equals(tag)) {
            return new ItemInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTLIBRARY: {
          if("layout/item_list_library_0".equals(tag)) {
            return new ItemListLibraryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_library is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAINTENANCELIST: {
          if("layout/item_maintenance_list_0".equals(tag)) {
            return new ItemMaintenanceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_maintenance_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPERFORMANCEDETAILS: {
          if("layout/item_performance_details_0".equals(tag)) {
            return new ItemPerformanceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_performance_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECENTACTIVITIESMAIN: {
          if("layout/item_recent_activities_main_0".equals(tag)) {
            return new ItemRecentActivitiesMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recent_activities_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROOMDETAILSRECENTACTIVITY: {
          if("layout/item_room_details_recent_activity_0".equals(tag)) {
            return new ItemRoomDetailsRecentActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_room_details_recent_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROOMFACILITY: {
          if("layout/item_room_facility_0".equals(tag)) {
            return new ItemRoomFacilityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_room_facility is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROOMSTATUS: {
          if("layout/item_room_status_0".equals(tag)) {
            return new ItemRoomStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_room_status is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTAFF: {
          if("layout/item_staff_0".equals(tag)) {
            return new ItemStaffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_staff is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERASSIGNTOBRIEFING: {
          if("layout/item_user_assign_to_briefing_0".equals(tag)) {
            return new ItemUserAssignToBriefingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_assign_to_briefing is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layoutId absent from the lookup, since every number from 1 to 25 has a
    // case that either returns or throws.
    return null;
  }

  /**
   * Variant for a binding built from several root views, where only views[0] supplies the tag that
   * is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout whose first view is tagged this method
      // still returns null. Only a missing tag changes the outcome, by throwing.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the lookup in getDataBinder: it maps a root tag string to its R.layout id. For
   * example, "layout/item_floor_0" gives R.layout.item_floor, the key that
   * INTERNAL_LAYOUT_ID_LOOKUP stores with 14.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is answered with 0 up front, the same value returned below for any tag the table does
    // not hold.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing tag gives a null Integer here, which is turned into 0 rather than unboxed, so an
    // unknown tag never throws NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name stored under localId; for example, 14 gives "task". SparseArray.get
   * returns null for a number not in InnerBrLookup, and that null is passed straight back to the
   * caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh one-element list on each call. The list holds a new instance of the base
   * adapters mapper from the data binding library, so that mapper can be consulted alongside this
   * one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the variable-name table. As a nested class it is initialized by the JVM only
   * on its first use, so the table is built the first time convertBrIdToString reads sKeys, not
   * when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // Entry 0 is "_all", and the numbers 1 to 22 each carry one name. Some names appear in both
      // underscore and camel-case spellings as separate entries, such as "room_status" at 9 and
      // "roomStatus" at 11.
      sKeys.put(0, "_all");
      sKeys.put(1, "building_name");
      sKeys.put(2, "damage");
      sKeys.put(3, "roomFacility");
      sKeys.put(4, "inventoryDetails");
      sKeys.put(5, "library_holder");
      sKeys.put(6, "performanceCorrection");
      sKeys.put(7, "room");
      sKeys.put(8, "briefingHolder");
      sKeys.put(9, "room_status");
      sKeys.put(10, "briefing_holder");
      sKeys.put(11, "roomStatus");
      sKeys.put(12, "libraryHolder");
      sKeys.put(13, "buildingName");
      sKeys.put(14, "task");
      sKeys.put(15, "room_comments");
      sKeys.put(16, "room_facility");
      sKeys.put(17, "inventory_details");
      sKeys.put(18, "hotel");
      sKeys.put(19, "floor");
      sKeys.put(20, "user");
      sKeys.put(21, "map");
      sKeys.put(22, "roomComments");
    }
  }

  /**
   * Holder for the tag-to-layout table, built lazily on the first getLayoutId call in the same way
   * as InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Its 25 keys are the same tag strings that the switch in getDataBinder compares against.
     * Changing a tag in one place without the other breaks the round trip from tag to layout id to
     * binding.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each value is the same R.layout constant used as a key in INTERNAL_LAYOUT_ID_LOOKUP. Only
      // the "_0" form of each tag is listed, matching the single string each switch case accepts.
      sKeys.put("layout/item_add_briefing_video_links_0", com.galvotec.app.R.layout.item_add_briefing_video_links);
      sKeys.put("layout/item_briefing_details_assigned_to_user_0", com.galvotec.app.R.layout.item_briefing_details_assigned_to_user);
      sKeys.put("layout/item_briefing_list_0", com.galvotec.app.R.layout.item_briefing_list);
      sKeys.put("layout/item_briefing_user_0", com.galvotec.app.R.layout.item_briefing_user);
      sKeys.put("layout/item_briefing_video_links_list_0", com.galvotec.app.R.layout.item_briefing_video_links_list);
      sKeys.put("layout/item_building_0", com.galvotec.app.R.layout.item_building);
      sKeys.put("layout/item_coments_0", com.galvotec.app.R.layout.item_coments);
      sKeys.put("layout/item_crerate_conversation_0", com.galvotec.app.R.layout.item_crerate_conversation);
      sKeys.put("layout/item_dashboard_inventory_0", com.galvotec.app.R.layout.item_dashboard_inventory);
      sKeys.put("layout/item_dashboard_rooms_0", com.galvotec.app.R.layout.item_dashboard_rooms);
      sKeys.put("layout/item_dashboard_sfaff_0", com.galvotec.app.R.layout.item_dashboard_sfaff);
      sKeys.put("layout/item_dashboard_task_0", com.galvotec.app.R.layout.item_dashboard_task);
      sKeys.put("layout/item_dialog_briefing_user_un_assign_0", com.galvotec.app.R.layout.item_dialog_briefing_user_un_assign);
      sKeys.put("layout/item_floor_0", com.galvotec.app.R.layout.item_floor);
      sKeys.put("layout/item_hotel_list_0", com.galvotec.app.R.layout.item_hotel_list);
      sKeys.put("layout/item_inventory_0", com.galvotec.app.R.layout.item_inventory);
      sKeys.put("layout/item_list_library_0", com.galvotec.app.R.layout.item_list_library);
      sKeys.put("layout/item_maintenance_list_0", com.galvotec.app.R.layout.item_maintenance_list);
      sKeys.put("layout/item_performance_details_0", com.galvotec.app.R.layout.item_performance_details);
      sKeys.put("layout/item_recent_activities_main_0", com.galvotec.app.R.layout.item_recent_activities_main);
      sKeys.put("layout/item_room_details_recent_activity_0", com.galvotec.app.R.layout.item_room_details_recent_activity);
      sKeys.put("layout/item_room_facility_0", com.galvotec.app.R.layout.item_room_facility);
      sKeys.put("layout/item_room_status_0", com.galvotec.app.R.layout.item_room_status);
      sKeys.put("layout/item_staff_0", com.galvotec.app.R.layout.item_staff);
      sKeys.put("layout/item_user_assign_to_briefing_0", com.galvotec.app.R.layout.item_user_assign_to_briefing);
    }
  }
}
