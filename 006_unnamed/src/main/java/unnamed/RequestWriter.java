/*
 * Builds one XML request document through an XmlWriter that the constructor opens on the given
 * stream. A message is written in order: writeAuthHeader opens the isab-mc2 root and writes a
 * closed auth element. Then each request method opens a tag named after the request, carrying a
 * transaction_id attribute. Finally flush closes every open tag and the writer.
 * writeRouteRequestMessage, writeFavoritesRequestMessage, writePoiInfoRequest,
 * writeLocalMapRequest and writeRegistrationRequest each write a whole message using the
 * constructor's transaction id. The remaining request methods take the id as an argument and write
 * only their own element, so callers wrap them in writeAuthHeader and flush.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

public final class RequestWriter {
	private XmlWriter writer;
	private Preferences settings;
	private AppContext session;
	/**
	 * Captured once from the session. When it is null, no hardware_key or pp elements are written.
	 */
	private final ActivationData hardwareKeys;
	private String language;
	/**
	 * Used only by the whole-message methods. Methods with an id argument ignore it.
	 */
	private int transactionId;
	/**
	 * Read from preferences once at construction, so later changes to the setting do not reach
	 * this writer.
	 */
	private String uin;
	
	/**
	 * The document is started at once, so the stream must be ready for writing when the object is
	 * built. Language and uin are snapshots taken here.
	 */
	public RequestWriter(OutputStream stream, String encoding, int id) throws IOException {
		settings = Preferences.getInstance();
		session = AppContext.getInstance();
		hardwareKeys = session.serviceInfo;
		language = session.language.code;
		uin = settings.locator;
		writer = new XmlWriter();
		writer.startDocument(stream, encoding);
		transactionId = id;
	}
	
	/**
	 * Writes paging attributes and a fixed max_hits of 20. Heading and version are written before
	 * search_item_query is opened, so they land on compact_search_request. A null title becomes
	 * empty text, so search_item_query is always present. The category is sent as category_id when
	 * selectedIndex is 0 or more; otherwise it is sent as category_query text when subtitle is
	 * non-null, and otherwise it is left out.
	 */
	public final void writeCompactSearchRequest(ItemSlots slots, int id, int start, int end, int round, int heading) throws IOException {
		writeTransactionHeader("compact_search_request", id);
		
		writer.attributeInt("start_index", start);
		writer.attributeInt("end_index", end);
		writer.attributeInt("max_hits", 20);
		writer.attributeString("language", language);
		writer.attributeInt("round", round);
		
		// A heading of -1 means none, and the attribute is then omitted.
		if (heading != -1) {
			writer.attributeInt("heading", heading);
		}
		
		writer.attributeInt("version", 1);
		
		String searchText = slots.title;
		
		if (searchText == null) {
			searchText = "";
		}
		
		writer.startTag("search_item_query");
		writer.text(searchText);
		writer.endNamedTag("search_item_query");
		
		String categoryName = slots.subtitle;
		int categoryIndex;
		
		if ((categoryIndex = slots.selectedIndex) >= 0) {
			writer.startTag("category_id");
			writer.textInt(categoryIndex);
			writer.endNamedTag("category_id");
		} else if (categoryName != null) {
			writer.startTag("category_query");
			writer.text(categoryName);
			writer.endNamedTag("category_query");
		}
		
		String mapName = slots.sourceName;
		
		// At most one area form is written, checked in this order. First, a stored entry
		// (entryIndex not -1) becomes search_area. Second, if neither visible nor timestamp is
		// set, the map name text is sent plus the owner's top region id. Third, if visible, the
		// current raw GPS position is sent. Last, when extra is present, extra's position is sent
		// with timestamp as distance. If timestamp is set but extra is null, no area is written.
		if (slots.entryIndex != -1) {
			writeSearchArea(slots.getCurrentEntry());
		} else if (!(slots.visible || (slots.timestamp >= 0L))) {
			writer.startTag("search_area_query");
			
			if (mapName == null) {
				mapName = "";
			}
			
			writer.text(mapName);
			writer.endNamedTag("search_area_query");
			writer.startTag("top_region_id");
			writer.textInt(slots.owner.id);
			writer.endNamedTag("top_region_id");
		} else if (slots.visible) {
			GpsSession gps = session.network;
			writePositionItem(gps.rawLat, gps.rawLon);
		} else if (slots.timestamp >= 0L && slots.extra != null) {
			writeUrPosition(slots.extra);
			writer.startTag("distance");
			// The long timestamp is narrowed to int, so values above Integer.MAX_VALUE wrap.
			writer.textInt((int) slots.timestamp);
			writer.endNamedTag("distance");
		}
		
		writer.endNamedTag("compact_search_request");
	}
	
	/**
	 * Sends five integer fields of the session's GpsSession as attributes of a wgchen element that
	 * has no children.
	 */
	public final void writeWgChen(int id) throws IOException {
		GpsSession gps = session.network;
		writeTransactionHeader("wgchen", id);
		writer.attributeInt("wg_o", gps.refY);
		writer.attributeInt("wg_l", gps.refX);
		writer.attributeInt("wg_a", gps.minSignal);
		writer.attributeInt("wg_w", gps.version);
		writer.attributeInt("wg_t", gps.slotCount);
		writer.endNamedTag("wgchen");
	}
	
	public final void writeRouteRequestMessage(Route route) throws IOException {
		writeAuthHeader(false);
		writeRouteRequest(route, transactionId);
		flush();
	}
	
	/**
	 * previous_route_id and reroute_reason are sent only when hasEndName() is true. They go on
	 * route_request_header and are read from endName and startName respectively. The settings
	 * carry the vehicle type mapped from route.mode, two avoidance flags mapped from session
	 * fields, an element named by getRouteCostKey with value 1, and the language. Start and end
	 * each get their own routeable_item_list, with start first.
	 */
	public final void writeRouteRequest(Route route, int id) throws IOException {
		writeTransactionHeader("route_request", id);
		writer.startTag("route_request_header");
		
		if (route.hasEndName()) {
			writer.attributeString("previous_route_id", route.endName);
			writer.attributeString("reroute_reason", route.startName);
		}
		
		writer.startTag("route_preferences");
		writer.attributeString("route_description_type", "normal");
		writer.attributeBoolean("route_items", false);
		writer.startTag("route_settings");
		writer.attributeString("route_vehicle", ProtocolTables.getVehicleType(route.mode));
		writer.attributeBoolean("avoid_toll_road", ProtocolTables.toBoolean(session.pageOffset));
		writer.attributeBoolean("avoid_highway", ProtocolTables.toBooleanFlag(session.retries));
		writeIntParam(session.getRouteCostKey(), 1);
		writeParam("language", language);
		writer.endNamedTag("route_settings");
		writer.endNamedTag("route_preferences");
		writer.endNamedTag("route_request_header");
		writer.startTag("routeable_item_list");
		writeSearchItemOrPosition(route.start);
		writer.endNamedTag("routeable_item_list");
		writer.startTag("routeable_item_list");
		writeSearchItemOrPosition(route.end);
		writer.endNamedTag("routeable_item_list");
		writer.endNamedTag("route_request");
	}
	
	/**
	 * ptX is written as latitude and ptY as longitude. The box spans 100000 units each way: ptX
	 * 5000000 and ptY 1000000 give north 5100000, south 4900000, west 900000 and east 1100000.
	 * map_symbol_item, map_symbol_list, local_map_data and the email request are left open for
	 * flush's endAll to close.
	 */
	public final void writeLocalMapRequest(int ptX, int ptY, String label, String email, String signature) throws IOException {
		writeEmailRequest(email, "Map");
		writer.startTag("local_map_data");
		writeParam("language", language);
		writeParam("signature", signature);
		writeBoundingBox(ptX + 100000, ptY - 100000, ptX - 100000, ptY + 100000);
		writeParam("local_map_string", label);
		writer.startTag("map_symbol_list");
		writer.startTag("map_symbol_item");
		writer.attributeString("href", "");
		writePositionItem(ptX, ptY);
		writeParam("name", label);
		flush();
	}
	
	/**
	 * flush runs even when the body reports nothing to send, in which case the document holds only
	 * the auth header.
	 */
	public final int writeFavoritesRequestMessage(FavoritesSource favorites) throws IOException {
		writeAuthHeader(false);
		int retVal = writeFavoritesRequest(favorites, transactionId);
		flush();
		return retVal;
	}
	
	/**
	 * favorites fills three lists for this id: ids to delete, ListItems to add, and all favourite
	 * ids. If it reports nothing to send, the method returns 131072 and writes nothing. Otherwise
	 * each non-empty list becomes its own element and the method returns 0.
	 */
	public final int writeFavoritesRequest(FavoritesSource favorites, int idNum) throws IOException {
		ItemList2 deletes = new ItemList2(10);
		ItemList2 adds = new ItemList2(10);
		ItemList2 favIds = new ItemList2(20);
		
		if (!favorites.collectChanges(idNum, deletes, adds, favIds)) {
			return 131072;
		} else {
			writeTransactionHeader("user_favorites_request", idNum);
			writer.attributeBoolean("sync_favorites", true);
			writer.attributeString("position_system", "MC2");
			writer.attributeBoolean("fav_info_in_desc", false);
			
			if (favIds.size > 0) {
				writer.startTag("favorite_id_list");
				int idCount = favIds.size;
				
				for (int i = 0; i < idCount; ++i) {
					writeParam("favorite_id", (String) favIds.get(i));
				}
				
				writer.endTag();
			}
			
			if (deletes.size > 0) {
				writer.startTag("delete_favorite_id_list");
				int idCount = deletes.size;
				
				for (int i = 0; i < idCount; ++i) {
					writeParam("favorite_id", (String) deletes.get(i));
				}
				
				writer.endNamedTag("delete_favorite_id_list");
			}
			
			if (adds.size > 0) {
				writer.startTag("add_favorite_list");
				int idCount = adds.size;
				
				for (int i = 0; i < idCount; ++i) {
					ListItem favorite = (ListItem) adds.get(i);
					writer.startTag("favorite");
					// Every added favourite is sent with id 0, its title as name and its label as
					// description, and an empty short name, category and icon.
					writer.attributeInt("id", 0);
					writer.attributeString("name", favorite.title);
					writer.attributeString("short_name", "");
					writer.attributeString("description", favorite.label);
					writer.attributeString("category", "");
					writer.attributeString("map_icon_name", "");
					writeUrPosition(favorite);
					String[][] extras;
					
					// Each extras row is read as [value, key, type] at indices 0, 1 and 2. Each
					// row becomes one fav_info element.
					if ((extras = favorite.extras) != null) {
						for (int j = 0; j < extras.length; ++j) {
							writer.startTag("fav_info");
							writer.attributeString("type", extras[j][2]);
							writer.attributeString("key", extras[j][1]);
							writer.attributeString("value", extras[j][0]);
							writer.endNamedTag("fav_info");
						}
					}
					
					writer.endNamedTag("favorite");
				}
				
				writer.endNamedTag("add_favorite_list");
			}
			
			writer.endNamedTag("user_favorites_request");
			return 0;
		}
	}
	
	public final void writeFavoritesCrcRequest(String crc, int idNum) throws IOException {
		writeTransactionHeader("user_favorites_crc_request", idNum);
		writer.attributeString("crc", crc);
		writer.endNamedTag("user_favorites_crc_request");
	}
	
	/**
	 * The attributes written right after writeActivateHeader attach to its still-open
	 * activate_request tag. After them come the optional child elements and the hardware keys,
	 * then flush. may_use is written only when it is false, and uin only when it is non-empty.
	 */
	public final void writeRegistrationRequest(String activationCode, boolean mayUse, String phone, String name, String email, boolean optIn) throws IOException {
		writeActivateHeader();
		
		if (activationCode != null) {
			writer.attributeString("activation_code", activationCode);
		}
		
		if (uin.length() != 0) {
			writer.attributeString("uin", uin);
		}
		
		if (!mayUse) {
			writer.attributeBoolean("may_use", mayUse);
		}
		
		if (phone != null) {
			writeParam("phone_number", phone);
		}
		
		if (name != null) {
			writeParam("name", name);
		}
		
		if (email != null) {
			writeParam("email", email);
		}
		
		if (optIn) {
			writer.startTag("opt_in");
			writer.attributeString("name", "prod-info");
			writer.endTag();
		}
		
		writeHardwareKeys();
		flush();
	}
	
	/**
	 * Sends an empty activation_code and the server auth data as the text of server_auth_bob, with
	 * its crc attribute.
	 */
	public final void writeActivateRequest(String crc, String serverAuthBob, int idNum) throws IOException {
		writeTransactionHeader("activate_request", idNum);
		writer.attributeString("activation_code", "");
		writer.startTag("server_auth_bob");
		writer.attributeString("crc", crc);
		writer.text(serverAuthBob);
		writer.endNamedTag("server_auth_bob");
		writer.endNamedTag("activate_request");
	}
	
	/**
	 * The record must be a SearchItem, otherwise the cast throws ClassCastException.
	 * poi_info_request is left open for flush to close.
	 */
	public final void writePoiInfoRequest(ResourceRecord record) throws IOException {
		writeSimpleRequest("poi_info_request");
		writeSearchItem((SearchItem) record);
		writeParam("language", language);
		flush();
	}
	
	/**
	 * One user_track_item is written per point. Its time is the timestamp divided by 1000 and
	 * narrowed to int, e.g. 5000 gives 5.
	 */
	public final void writeUserTrackAddRequest(CacheEntry[] trackPoints, int idNum) throws IOException {
		writeTransactionHeader("user_track_add_request", idNum);
		writeParam("uin", uin);
		
		for (int i = 0; i < trackPoints.length; ++i) {
			writer.startTag("user_track_item");
			writer.attributeInt("time", (int) (trackPoints[i].timestamp / 1000L));
			writer.attributeString("source", "");
			writeUrPosition(trackPoints[i]);
			writer.endNamedTag("user_track_item");
		}
		
		writer.endNamedTag("user_track_add_request");
	}
	
	/**
	 * new_password is sent only for a non-null subtitle. The pin element is sent only for non-null
	 * text, with level as its id.
	 */
	public final void writeUserRequest(SavedPlace record, int idNum) throws IOException {
		writeTransactionHeader("user_request", idNum);
		writer.startTag("user");
		writer.attributeString("uin", uin);
		String password;
		if ((password = record.subtitle) != null) {
			writeParam("new_password", password);
		}
		String pinCode = record.text;
		int pinId = record.level;
		if (pinCode != null) {
			writer.startTag("pin");
			writer.attributeInt("id", pinId);
			// an empty PIN deletes the stored one
			if (pinCode.length() == 0) {
				writer.startTag("delete");
				writer.endTag();
			} else {
				// A non-empty PIN goes out as an attribute together with a fixed comment.
				writer.attributeString("PIN", pinCode);
				writer.attributeString("comment", "set by ExampleClient");
			}
			writer.endTag();
		}
		writer.endNamedTag("user");
		writer.endNamedTag("user_request");
	}
	
	public final void writeUserCapRequest(int idNum) throws IOException {
		writeTransactionHeader("user_cap_request", idNum);
		writer.endNamedTag("user_cap_request");
	}
	
	/**
	 * Sends the stored crc as an attribute, and the language inside a header that uses the MC2
	 * position system.
	 */
	public final void writeTopRegionRequest(String crc, int idNum) throws IOException {
		writeTransactionHeader("top_region_request", idNum);
		writer.attributeString("top_region_crc", crc);
		writer.startTag("top_region_request_header");
		writer.attributeString("position_system", "MC2");
		writeParam("language", language);
		writer.endNamedTag("top_region_request_header");
		writer.endNamedTag("top_region_request");
	}
	
	/**
	 * Writes the non-activating auth header and opens the request tag with the constructor's id.
	 * The tag stays open for the caller.
	 */
	private void writeSimpleRequest(String typeName) throws IOException {
		writeAuthHeader(false);
		writeTransactionHeader(typeName, transactionId);
	}
	
	/**
	 * Activation variant: the auth element carries an empty auth_activate_request in place of uin
	 * and hardware keys.
	 */
	private void writeActivateHeader() throws IOException {
		writeAuthHeader(true);
		writeTransactionHeader("activate_request", transactionId);
	}
	
	/**
	 * Arguments come in north, west, south, east order, so latitude and longitude bounds
	 * alternate.
	 */
	private void writeBoundingBox(int north, int west, int south, int east) throws IOException {
		writer.startTag("boundingbox");
		writer.attributeInt("north_lat", north);
		writer.attributeInt("west_lon", west);
		writer.attributeInt("south_lat", south);
		writer.attributeInt("east_lon", east);
		writer.attributeString("position_sytem", "MC2");
		writer.endNamedTag("boundingbox");
	}
	
	/**
	 * Opens email_request, then writes a complete header with fixed image format, message type and
	 * return address. The subject gets a fixed suffix appended. email_request stays open for the
	 * caller's content.
	 */
	private void writeEmailRequest(String address, String subject) throws IOException {
		writeSimpleRequest("email_request");
		writer.startTag("email_request_header");
		writer.attributeString("image_format", "gif");
		writer.attributeString("message_type", "html");
		writeParam("email_address", address);
		writeParam("subject", new StringBuffer().append(subject).append(" from Examplesoft").toString());
		writeParam("return_email_address", "noreply@examplesoft.example");
		writer.endNamedTag("email_request_header");
	}
	
	/**
	 * A SearchItem is sent by its id, and any other source by its coordinates.
	 */
	private void writeSearchItemOrPosition(DataSource position) throws IOException {
		if (position instanceof SearchItem) {
			writeSearchItem((SearchItem) position);
		} else {
			writeUrPosition(position);
		}
	}
	
	/**
	 * The area type is the reverse lookup of place.code in table 0. city goes into name and title
	 * goes into areaid.
	 */
	private void writeSearchArea(Place place) throws IOException {
		writer.startTag("search_area");
		writer.attributeString("search_area_type", ProtocolTables.reverseLookup(0, place.code));
		writeParam("name", place.city);
		writeParam("areaid", place.title);
		writer.endNamedTag("search_area");
	}
	
	/**
	 * Every item is typed street with an empty name. Only item.name identifies it, sent as itemid.
	 */
	private void writeSearchItem(SearchItem item) throws IOException {
		writer.startTag("search_item");
		writer.attributeString("search_item_type", "street");
		writeParam("name", "");
		writeParam("itemid", item.name);
		writer.endNamedTag("search_item");
	}
	
	private void writePositionItem(int latitude, int longitude) throws IOException {
		writer.startTag("position_item");
		writer.attributeString("position_system", "MC2");
		writeIntParam("lat", latitude);
		writeIntParam("lon", longitude);
		writer.endNamedTag("position_item");
	}
	
	/**
	 * Latitude comes from getIndex and longitude from getSize; for a SearchItem these are its
	 * latitude and longitude fields. An angle is added only for a CacheEntry whose flags are not
	 * -1.
	 */
	private void writeUrPosition(DataSource position) throws IOException {
		writer.startTag("position_item");
		writer.attributeString("position_system", "MC2");
		writeIntParam("lat", position.getIndex());
		writeIntParam("lon", position.getSize());
		short angle;
		if ((position instanceof CacheEntry) && (angle = ((CacheEntry)position).flags) != -1) {
			writeIntParam("angle", angle);
		}
		writer.endNamedTag("position_item");
	}
	
	/**
	 * One child element with a single text value, closed by endTag.
	 */
	private void writeParam(String name, String value) throws IOException {
		writer.startTag(name);
		writer.text(value);
		writer.endTag();
	}
	
	private void writeIntParam(String name, int value) throws IOException {
		writer.startTag(name);
		writer.textInt(value);
		writer.endTag();
	}
	
	public final void writeTunnelRequest(String urlString, byte[] data, int idNum) throws IOException {
		writeTunnelPayload(urlString, data, idNum, true);
	}
	
	/**
	 * post_data is added only for non-empty data, with te naming the body encoding. The body is
	 * base64 text, or the bytes read as UTF-8 when base64 is false. writeTunnelRequest always
	 * passes true.
	 */
	private void writeTunnelPayload(String urlString, byte[] data, int idNum, boolean base64) throws IOException {
		writeTransactionHeader("tunnel_request", idNum);
		writer.attributeString("url", urlString);
		if (data != null && data.length > 0) {
			writer.startTag("post_data");
			String encoding;
			String body;
			if (base64) {
				encoding = "base64";
				body = Base64Coder.encodeToString(data);
			} else {
				encoding = "identity";
				body = new String(data, "UTF-8");
			}
			writer.attributeString("te", encoding);
			writer.text(body);
			writer.endNamedTag("post_data");
		}
		writer.endNamedTag("tunnel_request");
	}
	
	/**
	 * A null table and a null name both send an empty crc.
	 */
	public final void writeSearchDescRequest(RouteTable descriptors, int idNum) throws IOException {
		writeTransactionHeader("search_desc_request", idNum);
		String crc;
		if (descriptors == null || descriptors.name == null) {
			crc = "";
		} else {
			crc = descriptors.name;
		}
		writer.attributeString("crc", crc);
		writer.attributeString("language", language);
		writer.attributeInt("desc_version", 1);
		writer.endNamedTag("search_desc_request");
	}
	
	/**
	 * A null crc is sent as an empty string.
	 */
	public final void writeCategoryListRequest(String crc, int idNum) throws IOException {
		writeTransactionHeader("category_list_request", idNum);
		String value;
		if (crc != null) {
			value = crc;
		} else {
			value = "";
		}
		writer.attributeString("crc", value);
		writer.attributeString("language", language);
		writer.endNamedTag("category_list_request");
	}
	
	/**
	 * One hardware_key element per key, with its type as an attribute and its value as text.
	 * Nothing is written when there is no activation data.
	 */
	private void writeHardwareKeys() throws IOException {
		ActivationData hardwareKeys;
		if ((hardwareKeys = this.hardwareKeys) != null) {
			Enumeration keys = hardwareKeys.keyEnumeration();
			
			while (keys.hasMoreElements()) {
				HardwareKey hardwareKey = (HardwareKey) keys.nextElement();
				writer.startTag("hardware_key");
				writer.attributeString("type", hardwareKey.typeName);
				writer.text(hardwareKey.value);
				writer.endTag();
			}
		}
	}
	
	/**
	 * One pp element per platform property, keyed by its name. Properties whose describe() returns
	 * null are skipped.
	 */
	private void writePushPreferences() throws IOException {
		ActivationData hardwareKeys;
		if ((hardwareKeys = this.hardwareKeys) != null) {
			Enumeration enumeration = hardwareKeys.propertyEnumeration();
			
			while (enumeration.hasMoreElements()) {
				PlatformProperty property = (PlatformProperty) enumeration.nextElement();
				String value;
				if ((value = property.describe()) != null) {
					writer.startTag("pp");
					writer.attributeString("key", property.name);
					writer.text(value);
					writer.endTag();
				}
			}
		}
	}
	
	/**
	 * Must come first, since it writes the XML declaration and doctype and opens the isab-mc2
	 * root, which stays open until flush. auth carries the client identity and the crcs of the
	 * session's server list and auth data. With activate it holds an empty auth_activate_request;
	 * otherwise it holds the uin when non-empty plus the hardware keys. Push preferences are
	 * written in both cases.
	 */
	public final void writeAuthHeader(boolean activate) throws IOException {
		writer.writeDeclaration((String) null, (Boolean) null);
		writer.writeDoctype("isab-mc2");
		writer.startTag("isab-mc2");
		writer.startTag("auth");
		writer.attributeBoolean("indentingandlinebreaks", false);
		writer.attributeString("client_type", ConfigFlags.getAppId());
		writer.attributeString("client_lang", language);
		writer.attributeString("server_list_crc", session.resources.routeName);
		writer.attributeString("server_auth_bob_crc", session.resources.serverAuthBobCrc);
		if (activate) {
			writer.startTag("auth_activate_request");
			writer.endNamedTag("auth_activate_request");
		} else {
			if (uin != null && uin.length() > 0) {
				writeParam("uin", uin);
			}
			writeHardwareKeys();
		}
		
		writePushPreferences();
		writer.endNamedTag("auth");
	}
	
	/**
	 * Closes every open element including the root, then the writer. Call it last, once per
	 * message.
	 */
	public final void flush() throws IOException {
		writer.endAll();
		writer.close();
	}
	
	/**
	 * Opens the request tag and sets transaction_id to "ID" plus the number, e.g. 7 gives "ID7".
	 * The tag stays open for the caller's attributes and children.
	 */
	private void writeTransactionHeader(String method, int idNum) throws IOException {
		writer.startTag(method);
		writer.attributeString("transaction_id", new StringBuffer().append("ID").append(idNum).toString());
	}
}
