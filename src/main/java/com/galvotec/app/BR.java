/*
 * Integer ids of data-binding variables. The activities pass them to LastAdapter.with so that each
 * list item is set on the layout variable with that id. The ids run from 0 with no gaps. The
 * snake_case and camelCase forms of one word are separate ids, so the id a screen passes must
 * match the variable its item layout declares.
 */
package com.galvotec.app;

/**
 * Data-binding variable ids. They must equal DataBinderMapperImpl's InnerBrLookup.
 */
public class BR {
  /**
   * Zero is the data-binding wildcard for every property, not a real variable.
   */
  public static final int _all = 0;

  public static final int building_name = 1;

  public static final int damage = 2;

  public static final int roomFacility = 3;

  public static final int inventoryDetails = 4;

  public static final int library_holder = 5;

  public static final int performanceCorrection = 6;

  public static final int room = 7;

  public static final int briefingHolder = 8;

  public static final int room_status = 9;

  public static final int briefing_holder = 10;

  public static final int roomStatus = 11;

  public static final int libraryHolder = 12;

  public static final int buildingName = 13;

  public static final int task = 14;

  public static final int room_comments = 15;

  public static final int room_facility = 16;

  public static final int inventory_details = 17;

  public static final int hotel = 18;

  public static final int floor = 19;

  public static final int user = 20;

  public static final int map = 21;

  public static final int roomComments = 22;
}
