package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.location.AddressInfo;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkException;
import javax.microedition.location.LandmarkStore;
import javax.microedition.location.QualifiedCoordinates;

/**
 * Abstract base that mirrors a LocationItem into a landmark store. Subclasses supply the store and
 * the add call; the matching, deleting and address conversion are done here.
 */
public abstract class LandmarkSync {

  // Landmark sync
  private LandmarkStore store;
  /**
   * Caches a positive canAccess result, so the config settings are not read again until
   * markUnavailable or setAvailable(false) clears it.
   */
  private boolean available;

  // Property labels used when converting addresses
  private static String fullAddressKey = "vis_full_address";
  private static String addressKey = "vis_address";
  private static String houseNumberKey = "vis_house_nbr";
  private static String zipAreaKey = "vis_zip_area";
  private static String zipCodeKey = "vis_zip_code";
  private static String stateKey = "state";
  private static String urlKey = "url";
  private static String wapUrlKey = "wap_url";

  /////////////////////////////////////////////////////////////////////
  //
  // saveLandmark
  // Save the current location as a landmark
  //
  /////////////////////////////////////////////////////////////////////

  public final void saveLandmark(LocationItem _location) {
    // Check landmark store
    if (!isReady()) return;

    // Convert latitude and longitude
    double lat = UnitConverter.decodeLatitude(_location.getIndex());
    double lng = UnitConverter.decodeLatitude(_location.getSize());
    // NaN altitude and accuracies mean "unknown" in the location API, since the item carries only
    // a position.
    QualifiedCoordinates coords =
        new QualifiedCoordinates(lat, lng, Float.NaN, Float.NaN, Float.NaN);

    // Convert address fields, if present, to AddressInfo
    AddressInfo address;
    String[][] addressItems = _location.getRows();
    if (addressItems == null)
      address = null;
    else
      address = buildAddressInfo(addressItems);

    // Create the landmark
    String name = truncateName(_location.getTitle());
    Landmark newDirect =
        new Landmark(
            name,  // Place name
            _location.getSubtitle(), // Description
            coords, // Location coordinates
            address); // Address fields

    // Save it
    try {
      // Only a SecurityException changes state. An IOException or IllegalArgumentException is
      // dropped, so the landmark may not be stored and the caller is not told.
      storeLandmark(store, newDirect);

     // Ignore errors silently, except for permission errors
    } catch (IOException e1) {
    } catch (SecurityException e2) {
        // Clearing the cached flag makes the next isReady read the config settings again.
        markUnavailable();
    } catch (IllegalArgumentException e3) {
    }
  }

  //
  // Subclass responsibility
  //

  public abstract void storeLandmark(LandmarkStore _store, Landmark _landmark) throws IOException;

  /**
   * Names are cut to 32 characters both when saving and when matching, so a 40-character title is
   * stored and looked up by its first 32. Two titles that differ only after character 32 therefore
   * match. A null title throws NullPointerException.
   */
  private static String truncateName(String _name) {
    if (_name.length() <= 32) return _name;
    return _name.substring(0, 32);
  }

  //////////////////////////////////////////////////////////////////////
  //
  // removeMatchingLandmark
  // Remove the landmark that matches the current location
  //
  //////////////////////////////////////////////////////////////////////

  public final boolean removeMatchingLandmark(LocationItem _location) {
    // Check landmark store
    if (!isReady()) return false;

    // Get candidate landmarks from the store
    String name = truncateName(_location.getTitle());
    // The store is searched by truncated name only; position is checked per candidate by
    // matchesPlace. This returns null when the store query failed.
    Enumeration candidates = queryLandmarks(store, null, name);
    if (candidates == null) return false;

    // Look through the candidates to find an exact match
    Landmark match;
    QualifiedCoordinates qCoords;
    while (candidates.hasMoreElements()) {
      match = (Landmark) candidates.nextElement();
      qCoords = match.getQualifiedCoordinates();
      // matchesPlace would also reject these; skipping early avoids the name comparison.
      if (qCoords == null) continue;

      // Match the landmark to the current location
      if (matchesPlace(match, _location)) {
        // Remove the matching landmark
        deleteLandmark(store, match);
        // Only the first matching landmark is removed; later duplicates stay. True means a match
        // was found. deleteLandmark swallows store errors, so the entry may remain.
        return true;
      }
    }

    return false;
  }

  /////////////////////////////////////////////////////////////////////////
  //
  // Queries and edits of landmarks in a landmark store
  //
  /////////////////////////////////////////////////////////////////////////

  // Query the store. You may pass null for either parameter to act as a wildcard
  public static Enumeration queryLandmarks(LandmarkStore _store, String _category, String _name) {
    // Stays null if the store throws IOException, so callers must handle null as well as an empty
    // enumeration.
    Enumeration result = null;
    try {
      // Wildcard search, if category and name are both null
      if (_category == null && _name == null)
        result = _store.getLandmarks();
      else result = _store.getLandmarks(_category, _name);
    } catch (IOException ignorable) {
    }

    return result;
  }

  /**
   * All delete failures are swallowed. A permission failure also clears the cached access flag.
   */
  public void deleteLandmark(LandmarkStore _store, Landmark _landmark) {
    try {
      // Ask store to delete. We don't save the results.
      _store.deleteLandmark(_landmark);

      // Catch any errors silently
    } catch (IOException e1) {
    } catch (LandmarkException e2) {
    } catch (SecurityException e3) {
        markUnavailable();
    }
  }

  /**
   * A landmark matches when its truncated name equals the place's truncated title and its position
   * is under 2 metres away.
   */
  public final boolean matchesPlace(Landmark _landmark, LocationItem _currentPlace) {
    // The place name matches up to the max allowed length
    String destName = truncateName(_currentPlace.getTitle());
    String lmName = truncateName(_landmark.getName());
    if (!destName.equals(lmName))
      return false;

    QualifiedCoordinates qCoords = _landmark.getQualifiedCoordinates();
    if (qCoords == null) return false;

    // The place location and the landmark location match, within a small tolerance
    double lat = UnitConverter.decodeLatitude(_currentPlace.getIndex());
    double lng = UnitConverter.decodeLatitude(_currentPlace.getSize());
    Coordinates placeCoords = new Coordinates(lat, lng, Float.NaN);

    // The location API gives this distance in metres.
    float distance = qCoords.distance(placeCoords);
    if (distance < 2.0F)
      return true;

    return false;
  }

  ////////////////////////////////////////////////////////////////////////////
  //
  // Common code for all client Landmark support classes
  //
  ////////////////////////////////////////////////////////////////////////////

  // Load the default landmark store
  public final void initStore(boolean _force) {
    // If config forbids access, the store field keeps its previous value, which is null before the
    // first successful load.
    if (!canAccess()) return;

    try {

      // Load store
      store = getLandmarkStore();

      // On error, mark unavailable for later calls
    } catch (SecurityException e) {
        markUnavailable();
    }
  }

  // Subclass responsibility
  public abstract LandmarkStore getLandmarkStore();

  private boolean isReady() {
    // Both a loaded store and permitted access are required. canAccess may re-read config if the
    // cache was cleared.
    if (store == null || !canAccess()) return false;
    return true;
  }

  // Check the configuration settings to decide if we can access the store
  private boolean canAccess() {
    // A cached positive result skips the config reads.
    if (available) return true;

    AppContext context = AppContext.getInstance();
    ProtocolHandler handler = context.getBootConfig();
    byte configByte =
      handler.getSetting((short) 2);
    // A value of -128 in any of settings 2, 0 or 1 denies access. Nothing is cached then, so the
    // next call checks again.
    if (configByte == -128) return false;

    byte virtual =
      handler.getSetting((short) 0);
    if (virtual == -128) return false;

    byte landmarkAccess =
      handler.getSetting((short) 1);
    if (landmarkAccess == -128) return false;

    available = true;
    return true;
  }

  // On permission denied, mark the store unavailable
  private void markUnavailable() {
    available = false;
  }

  //////////////////////////////////////////////////////////////////////////////////
  //
  // Utilities to convert address attributes between AddressInfo objects
  // and property arrays
  //
  /////////////////////////////////////////////////////////////////////////////////

  private static AddressInfo buildAddressInfo(String[][] _addressItems) {
    // Each row is read as value at index 1 and label at index 2; rows need at least three entries.
    // A null label throws NullPointerException. For a key seen more than once, the last value
    // wins. The exceptions are mobile_phone and url, where the first wins, and wap_url, which
    // overrides url in any order.
    String fullAddress = null;
    String address = null;
    String houseNumber = null;
    String zipArea = null;
    String zipCode = null;
    String stateCode = null;
    String phoneNumber = null;
    String rootPhoneNumber = null;
    String url = null;
    AddressInfo addressInfo = new AddressInfo();

    String label;
    String value;

    // We can't predict the order that we'll see our KVPs, so
    // make one pass to gather all the values
    for (int i = 0; i < _addressItems.length; ++i) {
      label = _addressItems[i][2];
      value = _addressItems[i][1];

      // Preserve the regular phone number
      if (label.equals("phone_number"))
        phoneNumber = value;
      else if (rootPhoneNumber == null && label.equals("mobile_phone")) rootPhoneNumber = value;

      // Special flag is ignored
      else if (label.equals("special_flag")) {
        ;
      } // Here we take the first valid url, although there may be other urls
      else if (url == null && label.equals(urlKey))
        url = value;
        // A wap url replaces any other url
      else if (label.equals(wapUrlKey))
        url = value;
      else if (label.equals(fullAddressKey)) fullAddress = value;
      else if (label.equals(addressKey)) address = value;
      else if (label.equals(houseNumberKey)) houseNumber = value;

      // We don't build anything for these fields - just convert
      else if (label.equals(stateKey))
        stateCode = value;
      else if (label.equals(zipCodeKey))
        zipCode = value;
      else if (label.equals(zipAreaKey)) zipArea = value;

    } // Look at next item

    // Without a full address, build one from house number and address
    if (fullAddress == null) {
      // Example: house number "12" and address "Main St" give "12 Main St". A house number without
      // an address is dropped.
      if (houseNumber != null && address != null)
        fullAddress = houseNumber + " " + address;
      else if (address != null) fullAddress = address;
    }

    // Store derived or simple fields that we found
    addressInfo.setField(2, fullAddress);

    addressInfo.setField(3, zipCode);

    addressInfo.setField(4, zipArea);

    addressInfo.setField(6, stateCode);

    // Fall back to the mobile number
    if (phoneNumber == null) phoneNumber = rootPhoneNumber;

    addressInfo.setField(17, phoneNumber);

    addressInfo.setField(16, url);

    return addressInfo;
  }

  // Convert addressInfo to a property array
  public static String[][] toPropertyArray(AddressInfo _addressInfo) {
    ItemList2 propertyArray = new ItemList2(2);

    // Most of the fields are simple strings associated with fixed codes
    for (int i = 2; i <= 7; ++i) {
      String value = _addressInfo.getField(i);
      if (value == null) continue;
      propertyArray.add(
          makeField(i, value, null));
    }

    // Phone number
    String value;
    if ((value = _addressInfo.getField(17)) != null)
      propertyArray.add(makeField(17, value, "phone_number"));

    // Always say url rather than wap_url
    if ((value = _addressInfo.getField(16)) != null)
      propertyArray.add(makeField(16, value, urlKey));

    // This returns null, not an empty array, when the AddressInfo has none of these fields.
    if (propertyArray.size == 0) return null;

    String[][] result = new String[propertyArray.size][];
    propertyArray.toArray(result);
    return result;
  }

  // Convert code and value to a key-value entry
  // using a consistent label
  private static String[] makeField(int _code, String _value, String _label) {
    // The entry is laid out as {display text, value, key label}. It matches the row layout read by
    // buildAddressInfo. Display text is null for codes without a text id.
    String label = null;
    short fieldCode = fieldCode(_code);
    if (fieldCode != -1) label = AppContext.getInstance().device.lookupString(fieldCode);
    String[] entry = {label, _value, _label};
    return entry;
  }

  // Map an AddressInfo field to its text id
  private static short fieldCode(int _code) {
    // Text ids for AddressInfo field codes 2 to 7, 16 and 17. Any other code gives -1.
    switch (_code) {
      case 2:
        return 486;
      case 3:
        return 487;
      case 4:
        return 488;
      case 5:
        return 489;
      case 6:
        return 490;
      case 7:
        return 491;
      case 16:
        return 492;
      case 17:
        return 493;
    }

    return -1;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // collectLandmarks
  // Retrieve all landmark stores in the device
  //
  //////////////////////////////////////////////////////////////////////

  public static void collectLandmarks(ItemList2 _itemList) {

    // Load AppContext object
    AppContext context = AppContext.getInstance();

    // Read the ProtocolHandler object
    ProtocolHandler handler = context.getBootConfig();
    // Only setting 0 is checked here, unlike canAccess, which also checks settings 1 and 2.
    byte landmarkAccess =
      handler.getSetting((short) 0);
    if (landmarkAccess == -128) return;

    // Add the default store at the head of the search list
    collectFromStore(null, _itemList);

    // Now add all of the other available stores
    String[] allStoreNames = null;
    try {
      // listLandmarkStores excludes the default store, which was already collected above, and
      // returns null when there are no named stores.
      allStoreNames = LandmarkStore.listLandmarkStores();
    } catch (IOException ignorable) {
    } catch (SecurityException e) {
    }

    // Check each name
    if (allStoreNames == null) return;
    String name;
    for (int i = 0; i < allStoreNames.length; ++i) {
      name = allStoreNames[i];

      // Skip our own named store
      if (name.equals("WF Navigator")) continue;

      // Look in each landmark store for compatible text fields
      collectFromStore(name, _itemList);
    }
  }

  private static void collectFromStore(String _storeName, ItemList2 _itemList) {
    try {
      // Open the store of interest
      LandmarkStore store = LandmarkStore.getInstance(_storeName);
      // The default store is listed under a looked-up text. This runs after getInstance, so a
      // failed open adds nothing.
      if (_storeName == null) _storeName = AppContext.getInstance().device.lookupString((short) 821);

      // Query them all
      LandmarkSearchList storeList = new LandmarkSearchList(_storeName, store);
      // Stores with no entries are left out of the list.
      if (storeList.hasEntries()) _itemList.add(storeList);

      // Catch errors silently
    } catch (NullPointerException e) {
    } catch (IOException e2) {
    } catch (SecurityException e3) {
    }
  }

  // Whether the store may be used without asking the platform again
  public final void setAvailable(boolean available) {
    // Setting true bypasses the config check until a permission error. Setting false forces a
    // recheck.
    this.available = available;
  }
}
