/*
 * Wraps one input stream in a MarkupParser and offers one method per kind of response. Every
 * method consumes elements from the parser's single shared position, so calls must follow the
 * order in which elements appear in the stream. Many entry points first pass the envelope through
 * checkStatus or read a transaction id. They then walk child elements by name and either hand the
 * values to caller objects or return them. Outcomes are reported through the public errorCode,
 * statusCode, statusUri and retryFlag fields, and missing required elements, attributes or counts
 * raise DataException2.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

// Reads server responses from a markup pull parser
// and passes the elements found in the stream
// on to the objects given by the caller

public final class ResponseParser {

  /**
   * Element names are compared with == throughout, so the parser must return the very interned
   * String instances of the literals; an equal string built at runtime would never match.
   */
  private MarkupParser parser;
  private AppContext hub;
  /**
   * 0 at start. Set to 1 when a status_code is consumed, 2 when a transaction id is rejected or a
   * local update refuses data, 3 when checkStatus cannot step in twice, and 4 for the retry cases
   * in checkStatus.
   */
  public int errorCode;
  /**
   * Stays -1 until a status_code is read; a status text of inf is also read as -1.
   */
  public int statusCode;
  public String statusUri;
  /**
   * Set to 1 only together with errorCode 4, and never cleared here.
   */
  public short retryFlag;

  public ResponseParser(InputStream stream, String enc)
      throws IOException {
    this.hub = AppContext.getInstance();
    this.errorCode = 0;
    this.statusCode = -1;
    this.parser = new MarkupParser(ProtocolTables.searchKeys,
        ProtocolTables.xmlTags);
    this.parser.setInputStream(stream, enc);
  }

  public final void parseRoute(Route r)
      throws DataException2, IOException {
    // A nonzero result means the envelope was missing or carried a status; in either case the
    // route is left untouched.
    if (checkStatus(false) != 0) {
      return;
    }

    readRouteData(r);
  }

  public final void readRouteData(Route r)
      throws DataException2, IOException {
    IntRect old = null;
    String total_time = null;
    String ptui;
    String routing_vehicle = null;
    String average_speed_nbr = null;
    if ((ptui = this.parser.textOf("ptui")) != null) {
      try {
        Integer.parseInt(ptui);
      } catch (final NumberFormatException e) {
        System.out.println(e.getMessage());
      }
    }
    // route_id is read from the current element before requireElement steps inside. If the first
    // child is a status_code, it is recorded and no route is built.
    final String route_id = this.parser.textOf("route_id");
    requireElement();
    if (handleStatusCode()) {
      this.parser.moveNext();
      return;
    }
    requireElement();
    // Unknown summary elements are ignored. boundingbox needs all four coordinate attributes, and
    // the three string values stay null when they are absent.
    do {
      if (this.parser.currentName() == "average_speed_nbr") {
        average_speed_nbr = this.parser.currentText();
      }
      else if (this.parser.currentName() == "boundingbox") {
        old = parseBoundingBox();
      }
      else if (this.parser.currentName() == "routing_vehicle") {
        routing_vehicle = this.parser.currentText();
      }
      else if (this.parser.currentName() == "total_time") {
        total_time = this.parser.currentText();
      }
    }
    while (this.parser.moveNext());
    SearchItem old2 = null;
    SearchItem old3 = null;
    // Two search items follow. The empty while loops drain whatever moveNext still yields before
    // the next item is reached.
    this.parser.moveNext();
    requireElement();
    old2 = parseSearchItem();
    while (this.parser.moveNext()) {}
    this.parser.moveNext();
    requireElement();
    old3 = parseSearchItem();
    while (this.parser.moveNext()) {}
    this.parser.moveNext();
    // Any of the strings, or the box, may be null here if the response lacked them.
    r.setup(route_id, total_time, average_speed_nbr,
        routing_vehicle, old2, old3, old);
    this.parser.moveNext();
  }

  /**
   * Does not call checkStatus: it reads the transaction id plus the sec_l and sec_o attributes,
   * then acts only if the first child is status_code. Status 0 hands both values, parsed as ints,
   * to network.updateDelta and sets errorCode 2 if that returns false; any other status sets
   * errorCode 1. A missing sec_l or sec_o makes Integer.parseInt throw NumberFormatException.
   */
  public final void checkSecurity()
      throws DataException2, IOException {
    final int parseTransactionId = readTransactionId();
    final String textOf = this.parser.textOf("sec_l");
    final String textOf2 = this.parser.textOf("sec_o");
    requireElement();
    if (this.parser.currentName() == "status_code") {
      this.statusCode = readInt();
      this.parser.moveNext();
      if (this.statusCode == 0) {
        if (!this.hub.network.updateDelta(
            parseTransactionId, Integer.parseInt(textOf),
            Integer.parseInt(textOf2))) {
          this.errorCode = 2;
        }
      }
      else {
        this.parser.currentText();
        this.errorCode = 1;
      }
    }
    this.parser.moveNext();
  }

  /**
   * Once the envelope passes, steps in once more and records a status_code if it comes first
   * there.
   */
  public final void parseStatus()
      throws DataException2, IOException {
    if (checkStatus(false) != 0) {
      return;
    }
    requireElement();
    handleStatusCode();
  }

  /**
   * Passing true makes checkStatus hand an empty string to setLocator when a status comes back.
   */
  public final boolean isUinRegistered()
      throws DataException2, IOException,
      RecordStoreException {
    if (checkStatus(true) != 0) {
      return false;
    }
    return checkUin();
  }

  /**
   * With no children it returns false and leaves errorCode alone. Otherwise the uin attribute goes
   * to updateLocator: -1 sets errorCode 2 and gives false, 1 gives true, and any other result
   * gives false.
   */
  public final boolean checkUin()
      throws DataException2, IOException,
      RecordStoreException {
    readTransactionId();
    final String uin = this.parser.textOf("uin");
    if (!this.parser.tryStart()) {
      return false;
    }
    if (handleStatusCode()) {
      this.parser.moveNext();
      return false;
    }
    final int n = Preferences.getInstance()
        .updateLocator(uin);
    if (n == -1) {
      this.errorCode = 2;
      return false;
    }
    if (n == 1) {
      return true;
    }
    return false;
  }

  public final String readFavorites(FavoritesSource list)
      throws DataException2, IOException {
    if (checkStatus(false) != 0) {
      return null;
    }
    return processFavorites(list);
  }

  /**
   * Returns the crc attribute, or null when the transaction is rejected. A leading status child
   * ends parsing and still returns the crc, because the transaction check runs only after it. On
   * rejection errorCode becomes 2 and any remaining children are drained.
   */
  public final String processFavorites(FavoritesSource list)
      throws DataException2, IOException {
    final int parseTransactionId = readTransactionId();
    final String textOf = this.parser.textOf("crc");
    boolean tryStart;
    if ((tryStart = this.parser.tryStart())
        && handleStatusCode()) {
      this.parser.moveNext();
      return textOf;
    }
    if (!list.isValidTransaction(parseTransactionId)) {
      this.errorCode = 2;
      if (tryStart) {
        while (this.parser.moveNext()) {}
      }
      return null;
    }
    if (!tryStart) {
      return textOf;
    }
    // In these do-while loops, continue jumps to the moveNext condition, so elements with other
    // names are skipped rather than looped on.
    do {
      if (this.parser.currentName() == "add_favorite_list") {
        requireElement();
        do {
          parseFavoriteEntry(parseTransactionId, list);
        }
        while (this.parser.moveNext());
      }
      else {
        if (this.parser.currentName() != "delete_favorite_id_list") {
          continue;
        }
        requireElement();
        // Each child text is parsed as an int id and removed under this transaction id.
        do {
          list.removeFavorite(parseTransactionId,
              ProtocolTables.parseOrThrow(this.parser
                  .currentBuffer()));
        }
        while (this.parser.moveNext());
      }
    }
    while (this.parser.moveNext());
    return textOf;
  }

  /**
   * Gives null when crc_match is absent; otherwise a Boolean holding the attribute's value.
   */
  public final Boolean getCrcMatch()
      throws DataException2, IOException {
    Boolean value = null;
    TextBuffer buffer;
    if ((buffer = this.parser.locate("crc_match")) != null) {
      value = new Boolean(buffer.asBoolean());
    }
    return value;
  }

  /**
   * Reads two leading texts, then up to numberfields info_field rows of {first text, second text,
   * info_type}. A status child returns without calling update. A count of zero or less sends a
   * null table, a row beyond the count throws, and fewer rows than the count leave the trailing
   * rows all null.
   */
  public final void parseInfoFields(
      ResourceRecord resourceRecord)
      throws DataException2, IOException {
    String[][] array = null;
    if (checkStatus(false) != 0) {
      return;
    }
    if (!this.parser.tryStart()) {
      return;
    }
    if (handleStatusCode()) {
      return;
    }
    final int intField = readIntField("numberfields");
    requireElement();
    final String currentText = this.parser
        .currentText();
    this.parser.moveNext();
    final String currentText2 = this.parser
        .currentText();
    if (intField <= 0) {
      resourceRecord.update(currentText, currentText2, null);
      return;
    }
    int n = 0;
    array = new String[intField][3];
    while (this.parser.moveNext()) {
      if (this.parser.currentName() != "info_field") {
        continue;
      }
      if (n >= intField) {
        throw new DataException2();
      }
      final String string = this.parser.locate("info_type")
          .toString();
      final int lookupValue = ProtocolTables.lookupValue(2,
          this.parser.locate("info_type"));
      requireElement();
      array[n][0] = this.parser.currentText();
      this.parser.moveNext();
      array[n][1] = this.parser.currentText();
      array[n][2] = string;
      // Codes 0 and 1 reduce the second text to '+' and digits; code 2 records this row as
      // resourceRecord.selectedIndex.
      if (lookupValue != 0 && lookupValue != 1) {
        if (lookupValue == 2) {
          resourceRecord.selectedIndex = n;
        }
      }
      else {
        array[n][1] = filterPhoneNumber(array[n][1]);
      }
      ++n;
      this.parser.moveNext();
    }
    resourceRecord.update(currentText, currentText2, array);
  }

  /**
   * Returns null for a status reply or when top_region_crc_ok comes first. Otherwise it returns
   * {RecordKey[], crc}, where slot 0 stays null if there are no region children. A region missing
   * its elements keeps id 0 or a null name. A negative numberitems throws, and so does a region
   * beyond the count.
   */
  public final Object parseTopRegions()
      throws DataException2, IOException {
    final String textOf = this.parser
        .textOf("top_region_crc");
    requireElement();
    if (handleStatusCode()
        || this.parser.currentName() == "top_region_crc_ok") {
      this.parser.moveNext();
      return null;
    }
    final int intField = readIntField("numberitems");
    final Object[] array = new Object[2];
    array[1] = textOf;
    if (!this.parser.tryStart()) {
      this.parser.moveNext();
      return array;
    }
    final RecordKey[] array2 = new RecordKey[requireCount(intField)];
    int n = 0;
    do {
      requireElement();
      int int1 = 0;
      String text = null;
      do {
        if (this.parser.currentName() == "top_region_id") {
          int1 = this.parser.currentBuffer().asInt();
        }
        else {
          if (this.parser.currentName() != "name_node") {
            continue;
          }
          text = this.parser.currentText();
        }
      }
      while (this.parser.moveNext());
      if (n >= array2.length) {
        throw new DataException2();
      }
      array2[n++] = new RecordKey(0, int1, text);
    }
    while (this.parser.moveNext());
    array[0] = array2;
    this.parser.moveNext();
    return array;
  }

  /**
   * Consumes a simple reply: the transaction id, an optional status_code, then one step forward.
   */
  public final void skipResponse()
      throws DataException2, IOException {
    readTransactionId();
    requireElement();
    handleStatusCode();
    this.parser.moveNext();
  }

  /**
   * Same steps as skipResponse; always returns null.
   */
  public final Object skipResult()
      throws DataException2, IOException {
    readTransactionId();
    requireElement();
    handleStatusCode();
    this.parser.moveNext();
    return null;
  }

  /**
   * Builds a SavedPlace from child elements. user_id sets the title. pin passes its int id
   * attribute and PIN attribute. cap is matched by its name attribute against
   * ProtocolTables.serviceNames, and other names are skipped.
   */
  public final SavedPlace parseUser()
      throws DataException2, IOException {
    requireElement();
    final SavedPlace slot = new SavedPlace();
    String currentName;
    do {
      if ((currentName = this.parser.currentName()) == "user_id") {
        slot.title = this.parser.currentText();
      }
      else if (currentName == "pin") {
        slot.setTextAndLevel(
            ProtocolTables.parseOrThrow(this.parser.locate("id")),
            this.parser.textOf("PIN"));
      }
      else {
        if (currentName != "cap") {
          continue;
        }
        final TextBuffer locate = this.parser
            .locate("name");
        // Index 1 only flags the place, and index 3 also calls disable; any other index leaves it
        // unchanged. continue jumps to the outer moveNext condition.
        switch (locate.indexIn(ProtocolTables.serviceNames)) {
          default: {
            continue;
          }
          case 1: {
            slot.flagged = true;
            continue;
          }
          case 3: {
            slot.disable();
            slot.flagged = true;
            continue;
          }
        }
      }
    }
    while (this.parser.moveNext());
    return slot;
  }

  /**
   * Keeps only '+' and ASCII digits, in order, so "+44 (0) 20-7" becomes "+440207". The buffer is
   * sized for the whole input and trimmed to the count n.
   */
  private static String filterPhoneNumber(final String s) {
    final char[] array = new char[s.length()];
    int n = 0;
    for (int i = 0; i != array.length; ++i) {
      final char char1;
      if ((char1 = s.charAt(i)) == '+'
          || (char1 >= '0' && char1 <= '9')) {
        array[n++] = char1;
      }
    }
    return new String(array, 0, n);
  }

  /**
   * numberitems sizes the array before any child is read. A negative count throws, and so does a
   * child beyond the count, so a count of 0 with any child fails. The groups go to
   * resources.setRoutes together with the crc.
   */
  private void parseServerList()
      throws DataException2, IOException {
    final int parseOrThrow = ProtocolTables
        .parseOrThrow(this.parser.locate("numberitems"));
    final String textOf = this.parser.textOf("crc");
    final HostGroup[] group = new HostGroup[requireCount(parseOrThrow)];
    requireElement();
    int n = 0;
    do {
      if (n >= group.length) {
        throw new DataException2();
      }
      group[n++] = parseServer();
    }
    while (this.parser.moveNext());
    this.hub.resources.setRoutes(textOf, group);
  }

  /**
   * Each child text becomes one host entry; type comes from lookup table 4, and
   * switch_group_threshold must parse as an int.
   */
  private HostGroup parseServer()
      throws DataException2, IOException {
    final int n = ProtocolTables
        .lookupValue(4, this.parser.locate("type"));
    final int parseOrThrow = ProtocolTables
        .parseOrThrow(this.parser
            .locate("switch_group_threshold"));
    final String[] array = new String[requireCount(ProtocolTables
        .parseOrThrow(this.parser.locate("numberitems")))];
    requireElement();
    int n2 = 0;
    do {
      if (n2 >= array.length) {
        throw new DataException2();
      }
      array[n2++] = this.parser.currentText();
    }
    while (this.parser.moveNext());
    return new HostGroup(n, parseOrThrow, array);
  }

  /**
   * Stores the crc attribute together with the element's own text.
   */
  private void parseServerAuth()
      throws IOException {
    final String textOf = this.parser.textOf("crc");
    final String currentText = this.parser
        .currentText();
    this.hub.resources.storeServerAuth(textOf,
        currentText);
  }

  /**
   * Acts only on a status_code element. It stores the int value, moves on and reads the next
   * element's text without keeping it, then sets errorCode 1. Returning true tells callers that a
   * status replaced the payload.
   */
  private boolean handleStatusCode()
      throws DataException2, IOException {
    if (this.parser.currentName() == "status_code") {
      this.statusCode = readInt();
      this.parser.moveNext();
      this.parser.currentText();
      this.errorCode = 1;
      return true;
    }
    return false;
  }

  /**
   * All four attributes are required and are passed as north, south, east, west.
   */
  private IntRect parseBoundingBox()
      throws DataException2, IOException {
    final IntRect rect = new IntRect(
        readIntField("north_lat"),
        readIntField("south_lat"),
        readIntField("east_lon"),
        readIntField("west_lon"));
    return rect;
  }

  /**
   * The id attribute is required, while name and description may be null. Two nested steps lead to
   * two int values (inf reads as -1); that level is then drained, and each further element adds
   * its value, key and type attributes.
   */
  private void parseFavoriteEntry(
      final int n, final FavoritesSource list)
      throws DataException2, IOException {
    final int intField = readIntField("id");
    final String textOf = this.parser.textOf("name");
    final String textOf2 = this.parser
        .textOf("description");
    requireElement();
    requireElement();
    final int int1 = readInt();
    this.parser.moveNext();
    final int int2 = readInt();
    while (this.parser.moveNext()) {}
    int n2 = 0;
    final ItemList2 itemList2 = new ItemList2();
    while (this.parser.moveNext()) {
      itemList2.add(this.parser.textOf("value"));
      itemList2.add(this.parser.textOf("key"));
      itemList2.add(this.parser.textOf("type"));
      ++n2;
    }
    String[][] array = null;
    // Triples were stored flat, so row i reads indices 3i to 3i+2; with two elements, row 1 takes
    // indices 3, 4 and 5. With none, the table stays null.
    if (n2 != 0) {
      array = new String[n2][3];
      int i = 0;
      while (i < n2) {
        final int n3 = i * 3;
        array[i][0] = (String) itemList2.get(n3);
        array[i][1] = (String) itemList2.get(n3 + 1);
        array[i][2] = (String) itemList2.get(n3 + 2);
        ++i;
      }
    }
    list.addEntry(n, intField, textOf, textOf2, int1,
        int2, array);
  }

  /**
   * The area type comes from lookup table 0, and the first two child texts reach Place in swapped
   * order. location_name is taken only when it is the third element, and anything after it is
   * drained.
   */
  private Place parseSearchArea()
      throws DataException2, IOException {
    final int lookupValue = ProtocolTables
        .lookupValue(0,
            this.parser.locate("search_area_type"));
    requireElement();
    final String currentText = this.parser
        .currentText();
    this.parser.moveNext();
    final String currentText2 = this.parser
        .currentText();
    String s2 = null;
    if (this.parser.moveNext()) {
      if (this.parser.currentName() == "location_name") {
        s2 = this.parser.currentText();
      }
      while (this.parser.moveNext()) {}
    }
    return new Place(lookupValue, currentText2, currentText, s2);
  }

  /**
   * Type comes from lookup table 1. image and advert are optional, with advert defaulting to
   * false. After the first two texts, location_name, lat and lon may appear in any order, and lat
   * and lon default to 0.
   */
  private SearchItem parseSearchItem()
      throws DataException2, IOException {
    String s4 = null;
    int int1 = 0;
    int int2 = 0;
    final int lookupValue = ProtocolTables.lookupValue(1,
        this.parser.locate("search_item_type"));
    final String textOf = this.parser.textOf("image");
    boolean boolean1 = false;
    final TextBuffer locate;
    if ((locate = this.parser.locate("advert")) != null) {
      boolean1 = locate.asBoolean();
    }
    requireElement();
    final String currentText = this.parser
        .currentText();
    this.parser.moveNext();
    final String currentText2 = this.parser
        .currentText();
    while (this.parser.moveNext()) {
      if (this.parser.currentName() == "location_name") {
        s4 = this.parser.currentText();
      }
      else if (this.parser.currentName() == "lat") {
        int1 = readInt();
      }
      else {
        if (this.parser.currentName() != "lon") {
          continue;
        }
        int2 = readInt();
      }
    }
    SearchItem item = null;
    // Type 0 builds a NamedEntry, 1 a ResourceRecord, 2 an AddressLabel, and 3 or 4 a ChoiceEntry
    // with first argument 0 or 1. Each item then gets flags 2, 1 and 4 and the advert value as
    // selected.
    switch (lookupValue) {
      case 0: {
        item = new NamedEntry(currentText2, currentText,
            s4, int1, int2);
        break;
      }
      case 1: {
        item = new ResourceRecord(currentText2, currentText,
            s4, int1, int2);
        break;
      }
      case 3: {
        item = new ChoiceEntry(0, currentText2,
            currentText, s4, int1, int2);
        break;
      }
      case 4: {
        item = new ChoiceEntry(1, currentText2,
            currentText, s4, int1, int2);
        break;
      }
      case 2: {
        item = new AddressLabel(currentText2,
            currentText, s4, int1, int2);
        break;
      }
    }
    if (textOf != null) {
      item.extra = textOf;
    }
    item.addFlags(2);
    item.addFlags(1);
    item.addFlags(4);
    item.selected = boolean1;
    return item;
  }

  /**
   * A missing buffer throws, the text inf maps to -1, and anything else must parse as an int.
   */
  private int readInt()
      throws DataException2, IOException {
    final TextBuffer currentBuffer;
    if ((currentBuffer = this.parser
        .currentBuffer()) == null) {
      throw new DataException2();
    }
    if (currentBuffer.isText("inf")) {
      return -1;
    }
    return ProtocolTables.parseOrThrow(currentBuffer);
  }

  /**
   * Same as readInt, but for a named attribute that must be present.
   */
  private int readIntField(final String s)
      throws DataException2, IOException {
    final TextBuffer locate;
    if ((locate = this.parser.locate(s)) == null) {
      throw new DataException2();
    }
    return ProtocolTables.parseOrThrow(locate);
  }

  /**
   * Parses child(2) of the transaction_id attribute; a missing attribute throws DataException2.
   */
  public final int readTransactionId()
      throws DataException2, IOException {
    final TextBuffer locate;
    if ((locate = this.parser.locate("transaction_id")) == null) {
      throw new DataException2();
    }
    return ProtocolTables.parseOrThrow(locate.child(2));
  }

  private void requireElement()
      throws DataException2, IOException {
    if (!this.parser.tryStart()) {
      throw new DataException2();
    }
  }

  /**
   * Zero passes and yields an empty array, so a caller that then stores any child throws.
   */
  private static int requireCount(final int n)
      throws DataException2 {
    if (n < 0) {
      throw new DataException2();
    }
    return n;
  }

  /**
   * Without children, only the status_line is kept. Leading header elements go into the table only
   * when b is true. A body is base64-decoded when te is base64; otherwise its text becomes bytes
   * in the platform default encoding. No body gives a null array.
   */
  public final HttpResponse parseHttpResponse(
      final boolean b)
      throws DataException2, IOException {
    byte[] array = null;
    readTransactionId();
    final String textOf = this.parser
        .textOf("status_line");
    if (!this.parser.tryStart()) {
      return new HttpResponse(textOf);
    }
    final StringTable4 table = new StringTable4();
    while (this.parser.currentName() == "header") {
      if (b) {
        table.put(this.parser.textOf("field"),
            this.parser.textOf("value"));
      }
      this.parser.moveNext();
    }
    if (this.parser.currentName() == "body") {
      if ("base64".equals(this.parser.textOf("te"))) {
        array = Base64Coder.decode(this.parser
            .currentBuffer());
      }
      else {
        array = this.parser.currentText().getBytes();
      }
    }
    this.parser.moveNext();
    return new HttpResponse(textOf, table, array);
  }

  /**
   * Rejects the whole reply with errorCode 2 unless the transaction id is the selected one. Each
   * search_hit_list maps to a slot through account.indexOfWidth of its heading, and a result of -1
   * skips that list. Top-level ad_results_text and all_results_text go to slots.label and
   * slots.hint.
   */
  public final void parseSearchHits(ItemSlots slots)
      throws DataException2, IOException {
    String s = null;
    String s2 = null;
    if (!slots.isSelected(readTransactionId())) {
      this.errorCode = 2;
      return;
    }
    if (!this.parser.tryStart()) {
      return;
    }
    if (handleStatusCode()) {
      return;
    }

    do {
      if (this.parser.currentName() == "search_hit_list") {
        s = null;
        s2 = null;
        final int intField = readIntField(
            "numberitems");
        final int intField2 = readIntField(
            "total_numberitems");
        final int intField3 = readIntField("heading");
        final TextBuffer textBuffer;
        final int intValue = ((textBuffer = this.parser
            .locate("top_hits")) != null) ? textBuffer
            .asInt() : 0;
        final int indexOfWidth;
        if ((indexOfWidth = this.hub.account
            .indexOfWidth(intField3)) != -1) {
          // A total of 0 clears the slot, and a list without children stores zeros and an empty
          // list. Otherwise items and areas are kept in order, and top_hits defaults to 0.
          if (intField2 == 0) {
            slots.clearItems(indexOfWidth);
          }
          else {
            final Vector<Object> list = new Vector<Object>();
            if (!this.parser.tryStart()) {
              slots.setItems(indexOfWidth, 0, 0, 0, list,
                  null, null);
            }
            else {
              do {
                if (this.parser.currentName() == "search_item") {
                  list.addElement(parseSearchItem());
                }
                else if (this.parser.currentName() == "search_area") {
                  list.addElement(parseSearchArea());
                }
                else if (this.parser.currentName() == "ad_results_text") {
                  s = this.parser.currentText();
                }
                else {
                  if (this.parser.currentName() != "all_results_text") {
                    continue;
                  }
                  s2 = this.parser.currentText();
                }
              }
              while (this.parser.moveNext());
            }
            slots.setItems(indexOfWidth, intField,
                intField2, intValue, list, s, s2);
          }
        }
      }
      else if (this.parser.currentName() == "ad_results_text") {
        slots.label = this.parser.currentText();
      }
      else {
        if (this.parser.currentName() != "all_results_text") {
          continue;
        }
        slots.hint = this.parser.currentText();
      }
    }
    while (this.parser.moveNext());
  }

  /**
   * Returns null on a status reply or when crc_ok comes first. Otherwise each element needs round
   * and heading attributes, or DataException2 is thrown. Its first text, top_region_id (default
   * -1) and image_name fill row n2 of a table sized by the optional length (default 0). The table
   * is returned once no element follows.
   */
  public final RouteTable parseRounds()
      throws DataException2, IOException {
    readTransactionId();
    final String textOf = this.parser.textOf("crc");
    final TextBuffer locate2;
    final TextBuffer locate = locate2 = this.parser
        .locate("length");
    int n = 0;
    if (locate != null) {
      n = ProtocolTables.parseOrThrow(locate2);
    }
    requireElement();
    if (handleStatusCode()
        || this.parser.currentName() == "crc_ok") {
      this.parser.moveNext();
      return null;
    }
    int n2 = 0;
    final RouteTable list = new RouteTable(textOf, n);
    TextBuffer locate3;
    while ((locate3 = this.parser.locate("round")) != null) {
      final int asInt = locate3.asInt();
      final TextBuffer locate4;
      if ((locate4 = this.parser.locate("heading")) == null) {
        throw new DataException2();
      }
      final int asInt2 = locate4.asInt();
      this.parser.tryStart();
      final String currentText = this.parser
          .currentText();
      int n3 = -1;
      String s = "";
      while (this.parser.moveNext()) {
        if (this.parser.currentName() == "top_region_id") {
          n3 = this.parser.currentBuffer().asInt();
        }
        else {
          if (this.parser.currentName() != "image_name") {
            continue;
          }
          s = this.parser.currentText();
        }
      }
      list.set(n2++, asInt, asInt2, currentText, n3, s);
      if (!this.parser.moveNext()) {
        return list;
      }
    }
    throw new DataException2();
  }

  /**
   * count is required. Returns null on a status reply or crc_ok, otherwise {MapIcon[], crc}. Only
   * cat elements count, each needing cat_id; a cat beyond the count throws, and fewer cats leave
   * null entries.
   */
  public final Object parseCategories()
      throws DataException2, IOException {
    readTransactionId();
    final int intField = readIntField("count");
    final String textOf = this.parser.textOf("crc");
    requireElement();
    if (handleStatusCode()
        || this.parser.currentName() == "crc_ok") {
      this.parser.moveNext();
      return null;
    }
    final Object[] array = new Object[2];
    array[1] = textOf;
    final MapIcon[] array2 = new MapIcon[requireCount(intField)];
    int n = 0;
    do {
      if (this.parser.currentName() == "cat") {
        final int catId = readIntField("cat_id");
        requireElement();
        if (n >= array2.length) {
          throw new DataException2();
        }
        array2[n++] = parseCategory(catId);
      }
    }
    while (this.parser.moveNext());
    array[0] = array2;
    return array;
  }

  /**
   * name and image_name stay null when absent.
   */
  private MapIcon parseCategory(final int n)
      throws DataException2, IOException {
    String currentText = null;
    String s2 = null;
    do {
      if (this.parser.currentName() == "name") {
        s2 = this.parser.currentText();
      }
      else {
        if (this.parser.currentName() != "image_name") {
          continue;
        }
        currentText = this.parser.currentText();
      }
    }
    while (this.parser.moveNext());
    return new MapIcon(n, s2, currentText);
  }

  /**
   * Returns 0 when no further element exists.
   */
  public final int parseNextTransactionId()
      throws DataException2, IOException {
    if (this.parser.moveNext()) {
      return readTransactionId();
    }
    return 0;
  }

  /**
   * Both tryStart calls must succeed, or errorCode is set to 3 and -1 is returned. A status_code
   * then yields -1 after later elements are scanned: status_uri's href, server_list and
   * server_auth_bob are stored, and auth_token is read and dropped. Without a status it returns 0.
   */
  public final int checkStatus(final boolean b)
      throws DataException2, IOException {
    boolean b2 = false;
    boolean b3 = false;
    System.gc();
    if (!this.parser.tryStart()
        || !this.parser.tryStart()) {
      this.errorCode = 3;
      return -1;
    }
    if (handleStatusCode()) {
      if (b) {
        Preferences.getInstance().setLocator("");
      }
      while (this.parser.moveNext()) {
        if (this.parser.currentName() == "status_uri") {
          this.statusUri = this.parser.textOf("href");
        }
        else if (this.parser.currentName() == "auth_token") {
          this.parser.currentText();
        }
        else if (this.parser.currentName()
            == "server_list") {
          b2 = true;
          parseServerList();
        }
        else {
          if (this.parser.currentName()
              != "server_auth_bob") {
            continue;
          }
          b3 = true;
          parseServerAuth();
        }
      }
      // Overrides errorCode 1 with 4. For -210 this happens only when neither server_list nor
      // server_auth_bob arrived; for -211 it happens whenever server_list is missing, so -211 with
      // only server_auth_bob still qualifies.
      if (this.statusCode == -210 && !b2 && !b3) {
        this.retryFlag = 1;
        this.errorCode = 4;
      }
      else if (this.statusCode == -211 && !b2) {
        this.retryFlag = 1;
        this.errorCode = 4;
      }
      return -1;
    }
    return 0;
  }
}
