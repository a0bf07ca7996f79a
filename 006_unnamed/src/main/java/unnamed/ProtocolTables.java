/*
 * Name tables and enum lookups for the data protocol. searchKeys and xmlTags map indices to names.
 * valueList groups enumerated names that run in parallel with valueCodes: lookupValue turns a name
 * into a code and reverseLookup turns a code into a name. The remaining helpers parse integers and
 * map ints to flags or vehicle names.
 */
package unnamed;

// Protocol constants and tables
public final class ProtocolTables
{

  /**
   * Callers address entries by position, so inserting or reordering entries shifts every later
   * index.
   */
  public static final String[] searchKeys = {
    "user_id",                    // 0
    "user_track_add_reply",       // 1
    "pin",                        // 2
    "cap",                        // 3
    "fav_info",                   // 4
    "server_list",                // 5
    "server_auth_bob",            // 6
    "average_speed_nbr",          // 7
    "routing_vehicle",            // 8
    "total_time",                 // 9
    "status_code",                // 10
    "description",                // 11
    "boundingbox",                // 12
    "location_name",              // 13
    "info_field",                 // 14
    "auth_token",                 // 15
    "search_item",                // 16
    "name",                       // 17
    "add_favorite_list",          // 18
    "delete_favorite_id_list",    // 19
    "search_area",                // 20
    "lat",                        // 21
    "lon",                        // 22
    "position_item",              // 23
    "top_region_id",              // 24
    "name_node",                  // 25
    "ext_services_crc_ok",        // 26
    "top_region_crc_ok",          // 27
    "header",                     // 28
    "body",                       // 29
    "compact_search_reply",       // 30
    "search_hit_list",            // 31
    "crc_ok",                     // 32
    "image_name",                 // 33
    "status_uri",                 // 34
    "category",                   // 35
    "category_name",              // 36
    "category_list_reply",        // 37
    "cat",                        // 38
    "ad_results_text",            // 39
    "all_results_text",           // 40
  };
  
  /**
   * Indexed in the same way, so the order of entries is part of the contract.
   */
  public static final String[] xmlTags = {
    "PIN",                        // 0
    "field",                      // 1
    "te",                         // 2
    "key",                        // 3
    "value",                      // 4
    "crc",                        // 5
    "uin",                        // 6
    "id",                         // 7
    "name",                       // 8
    "ptui",                       // 9
    "route_id",                   // 10
    "north_lat",                  // 11
    "south_lat",                  // 12
    "east_lon",                   // 13
    "west_lon",                   // 14
    "search_area_type",           // 15
    "search_item_type",           // 16
    "transaction_id",             // 17
    "numberfields",               // 18
    "info_type",                  // 19
    "description",                // 20
    "numberitems",                // 21
    "total_numberitems",          // 22
    "type",                       // 23
    "top_region_crc",             // 24
    "switch_group_threshold",     // 25
    "status_line",                // 26
    "heading",                    // 27
    "round",                      // 28
    "length",                     // 29
    "crc_match",                  // 30
    "image",                      // 31
    "href",                       // 32
    "count",                      // 33
    "top_hits",                   // 34
    "cat_id",                     // 35
    "advert",                     // 36
    "sec_o",                      // 37
    "sec_l",                      // 38
  };
  
  // Enumerated value names, one group per table index
  private static final String[][] valueList = { 
    {
      "municipal",      // 0
      "city",           // 1
      "citypart",       // 2
      "other",          // 3
    }, {
      "street",         // 0
      "pointofinterest",// 1
      "person",         // 2
      "misc",           // 3
      "other",          // 4
    }, {
      "phone_number",   // 0
      "mobile_phone",   // 1
      "image_url",      // 2
    }, {
      "string",         // 0
      "number",         // 1
      "choice",         // 2
    },  {
      "server",         // 0
      "backup",         // 1
      "config",         // 2
      "map",            // 3
    }
  };

  public static final String[] serviceNames = {
    "gps",
    "locator",
    "route",
    "fleet",
    "traffic"
  };
  
  // Vehicle type enumeration
  public static final String[] vehicleTypes = {
    "passengercar",   // 0
    "pedestrian",     // 1
  };
  
  /**
   * Row i holds the code for each name in valueList[i]. The last code in a row is lookupValue's
   * fallback; in rows 2, 3 and 4 that code has no name.
   */
  private static final int[][] valueCodes = { 
    { 0x0, 0x1, 0x2, 0x3 }, 
    { 0x0, 0x1, 0x2, 0x3, 0x4 }, 
    { 0x0, 0x1, 0x2, 0x3 }, 
    { 0x0, 0x1, 0x2, 0x3 }, 
    { 0x0, 0x1, 0x2, 0x3, 0xfffffffe } };

  // Parse value as integer
  public static final int parseOrThrow(TextBuffer tb) throws DataException2 {
    // A null buffer and a NumberFormatException both become DataException2, so callers handle a
    // single checked exception.
    if (tb == null) {
      throw new DataException2();
    }
    try {
      return tb.readInt();
    } catch (NumberFormatException e) {
      throw new DataException2();
    }
  }

  public static String getVehicleType(int bit) {
    // 0 gives "passengercar" and 1 "pedestrian"; any other value throws
    // ArrayIndexOutOfBoundsException.
    return vehicleTypes[bit];
  }

  // Convert int to boolean
  public static boolean toBoolean(int i) {
    // Any nonzero value, negatives included, maps to true.
    if (i == 0) {
      return false;
    }
    return true;
  }

  public static boolean toBooleanFlag(int i) {
    // Gives the same mapping as toBoolean.
    if (i == 0) {
      return false;
    }
    return true;
  }

  // Lookup value index by name and convert to code
  public static final int lookupValue(int index, TextBuffer tb) {
    // Returns -1 for a null buffer. Otherwise a matched name yields the code at its position, e.g.
    // "person" in group 1 gives 2, and an unknown name yields the row's last code, e.g. 0xfffffffe
    // (-2) in group 4.
    if (tb == null) {
      return -1;
    }
    int i;
    if ((i = tb.findIndex(valueList[index])) != -1) {
      return valueCodes[index][i];
    }
    return valueCodes[index][valueCodes[index].length - 1];
  }

  public static final String reverseLookup(int index, int value) {
    // Scans from the last name to the first, comparing each position's code, e.g. group 0 with
    // value 1 returns "city". Only codes that have a name are compared, so the others fall through
    // to IllegalArgumentException.
    int i = valueList[index].length;
    while (i != 0) {
      if (value == valueCodes[index][--i]) {
        return valueList[index][i];
      }
    }
    throw new IllegalArgumentException();
  }

}
