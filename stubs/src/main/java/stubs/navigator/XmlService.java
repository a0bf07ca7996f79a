/*
 * The navigation stand-in's answers to the navigator's isab-mc2 XML requests (part of
 * NavigationServer): one reply per request, in the request's order, laid out as the
 * navigator's positional parser (ResponseParser) reads them. Searches are computed from the
 * query and area over the places file, routes between the two given positions (straight,
 * at an average speed per vehicle), favourites kept per user id in a file of the favourites
 * folder (the setting "navigator.favourites", default target/navigator-favourites; empty: kept
 * for the run only), so that they are there at the next start, as a real server keeps them. Activation is
 * refused, and a request without a user id gets status -201 instead of its replies.
 */
package stubs.navigator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class XmlService {

    /** Headings of the search descriptor: round, heading number, name, image; round 10 is the phone's own places. */
    private static final Object[][] HEADINGS = {
        { 0, 0, "Places", "search_places" },
        { 1, 1, "Addresses", "search_addresses" },
        { 10, 100, "Favourites", "search_favourites" },
    };

    /** User rights beyond gps and route (the locator) that a test's own call grants; none otherwise. */
    static final Set<String> GRANTED = ConcurrentHashMap.newKeySet();

    private final Places places;
    private final Path pages;
    private final String favouritesFolder = System.getProperty("navigator.favourites",
            Paths.get("target", "navigator-favourites").toString());
    private final Map<String, Map<Integer, Favourite>> favourites = new HashMap<>();
    private final Map<String, int[]> routes = new HashMap<>();
    private int nextId = 1;

    XmlService(Places places, Path pages) {
        this.places = places;
        this.pages = pages;
    }

    private static final class Favourite {
        String name;
        String description;
        int lat;
        int lon;
        final List<String[]> infos = new ArrayList<>();
    }

    /** The reply to a request body. */
    synchronized String answer(byte[] body) {
        StringBuilder out = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><!DOCTYPE isab-mc2><isab-mc2>");
        Element root = body.length == 0 ? null : parse(body);
        Element auth = root == null ? null : child(root, "auth");
        String uin = auth == null ? "" : text(child(auth, "uin"));
        if (auth == null || child(auth, "auth_activate_request") != null || uin.isEmpty()) {
            // No activation here: the stand-in has no user ids to give
            status(out, -201, "Activation refused: this server is a stand-in without user accounts");
        } else {
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && node != auth) {
                    reply(out, (Element) node, uin);
                }
            }
        }
        return out.append("</isab-mc2>").toString();
    }

    private void reply(StringBuilder out, Element request, String uin) {
        String name = request.getTagName();
        String reply = name.endsWith("_request") ? name.substring(0, name.length() - 8) + "_reply" : name + "_reply";
        out.append('<').append(reply).append(attr("transaction_id", request.getAttribute("transaction_id")));
        switch (name) {
        case "top_region_request":
            topRegions(out, request);
            break;
        case "search_desc_request":
            searchDescriptor(out, request);
            break;
        case "category_list_request":
            categories(out, request);
            break;
        case "user_cap_request":
            out.append("><user_id>").append(escape(uin)).append("</user_id><cap name=\"gps\"/><cap name=\"route\"/>");
            for (String cap : GRANTED) {
                out.append("<cap name=\"").append(escape(cap)).append("\"/>");
            }
            break;
        case "user_favorites_request":
            favourites(out, request, uin);
            break;
        case "user_favorites_crc_request":
            out.append(attr("crc_match", String.valueOf(request.getAttribute("crc").equals(crc(uin))))).append("/>");
            return;
        case "compact_search_request":
            search(out, request);
            break;
        case "poi_info_request":
            poiInfo(out, request);
            break;
        case "route_request":
            route(out, request);
            break;
        case "tunnel_request":
            tunnel(out, request);
            break;
        case "email_request":
            email(out, request);
            break;
        default:
            out.append('>');
            status(out, -1, "Not supported by this stand-in: " + name);
        }
        out.append("</").append(reply).append('>');
    }

    // ---- sync of the lists the client keeps (crc_ok when the client's crc is current)

    private void topRegions(StringBuilder out, Element request) {
        StringBuilder list = new StringBuilder();
        for (Places.Named region : places.regions) {
            list.append("<top_region><top_region_id>").append(region.id).append("</top_region_id><name_node>")
                    .append(escape(region.name)).append("</name_node></top_region>");
        }
        String crc = hash(list);
        out.append(attr("top_region_crc", crc)).append('>');
        if (crc.equals(request.getAttribute("top_region_crc"))) {
            out.append("<top_region_crc_ok/>");
        } else {
            out.append("<top_region_list").append(attr("numberitems", places.regions.size())).append('>').append(list)
                    .append("</top_region_list>");
        }
    }

    private void searchDescriptor(StringBuilder out, Element request) {
        StringBuilder list = new StringBuilder();
        for (Object[] heading : HEADINGS) {
            list.append("<search_hit_type").append(attr("round", heading[0])).append(attr("heading", heading[1]))
                    .append("><name>").append(heading[2]).append("</name><top_region_id>-1</top_region_id><image_name>")
                    .append(heading[3]).append("</image_name></search_hit_type>");
        }
        String crc = hash(list);
        out.append(attr("crc", crc)).append(attr("length", HEADINGS.length)).append('>');
        out.append(crc.equals(request.getAttribute("crc")) ? "<crc_ok/>" : list);
    }

    private void categories(StringBuilder out, Element request) {
        StringBuilder list = new StringBuilder();
        for (Places.Named category : places.categories) {
            list.append("<cat").append(attr("cat_id", category.id)).append("><name>").append(escape(category.name))
                    .append("</name><image_name>cat").append(category.id).append("</image_name></cat>");
        }
        String crc = hash(list);
        out.append(attr("count", places.categories.size())).append(attr("crc", crc)).append('>');
        out.append(crc.equals(request.getAttribute("crc")) ? "<crc_ok/>" : list);
    }

    // ---- favourites, kept per user id in a file of the favourites folder

    private void favourites(StringBuilder out, Element request, String uin) {
        Map<Integer, Favourite> stored = stored(uin);
        for (Element id : children(child(request, "delete_favorite_id_list"), "favorite_id")) {
            stored.remove(Integer.valueOf(text(id)));
        }
        for (Element added : children(child(request, "add_favorite_list"), "favorite")) {
            stored.put(nextId++, favourite(added));
        }
        Set<Integer> known = new HashSet<>();
        for (Element id : children(child(request, "favorite_id_list"), "favorite_id")) {
            known.add(Integer.valueOf(text(id)));
        }
        out.append(attr("crc", crc(uin))).append('>');
        StringBuilder adds = new StringBuilder();
        for (Map.Entry<Integer, Favourite> entry : stored.entrySet()) {
            if (!known.contains(entry.getKey())) {
                append(adds, entry.getKey(), entry.getValue());
            }
        }
        if (adds.length() > 0) {
            out.append("<add_favorite_list>").append(adds).append("</add_favorite_list>");
        }
        StringBuilder deletes = new StringBuilder();
        for (Integer id : known) {
            if (!stored.containsKey(id)) {
                deletes.append("<favorite_id>").append(id).append("</favorite_id>");
            }
        }
        if (deletes.length() > 0) {
            out.append("<delete_favorite_id_list>").append(deletes).append("</delete_favorite_id_list>");
        }
        save(uin, stored);
    }

    private static Favourite favourite(Element element) {
        Favourite favourite = new Favourite();
        favourite.name = element.getAttribute("name");
        favourite.description = element.getAttribute("description");
        Element position = child(element, "position_item");
        favourite.lat = Integer.parseInt(text(child(position, "lat")));
        favourite.lon = Integer.parseInt(text(child(position, "lon")));
        for (Element info : children(element, "fav_info")) {
            favourite.infos.add(new String[] { info.getAttribute("type"), info.getAttribute("key"), info.getAttribute("value") });
        }
        return favourite;
    }

    /** A favourite as the reply (and the user's file) has it. */
    private static void append(StringBuilder out, int id, Favourite f) {
        out.append("<favorite").append(attr("id", id)).append(attr("name", f.name))
                .append(attr("description", f.description)).append("><position_item position_system=\"MC2\"><lat>")
                .append(f.lat).append("</lat><lon>").append(f.lon).append("</lon></position_item>");
        for (String[] info : f.infos) {
            out.append("<fav_info").append(attr("type", info[0])).append(attr("key", info[1]))
                    .append(attr("value", info[2])).append("/>");
        }
        out.append("</favorite>");
    }

    private Path favouritesFile(String uin) {
        return favouritesFolder.isEmpty() ? null : Paths.get(favouritesFolder, uin.replaceAll("[^A-Za-z0-9_-]", "_") + ".xml");
    }

    /** The user's favourites of an earlier run, from the user's file. */
    private Map<Integer, Favourite> load(String uin) {
        Map<Integer, Favourite> stored = new LinkedHashMap<>();
        Path file = favouritesFile(uin);
        try {
            for (Element element : children(file != null && Files.isRegularFile(file) ? parse(Files.readAllBytes(file)) : null, "favorite")) {
                int id = Integer.parseInt(element.getAttribute("id"));
                stored.put(id, favourite(element));
                nextId = Math.max(nextId, id + 1);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return stored;
    }

    private Map<Integer, Favourite> stored(String uin) {
        return favourites.computeIfAbsent(uin, this::load);
    }

    private void save(String uin, Map<Integer, Favourite> stored) {
        Path file = favouritesFile(uin);
        if (file == null) {
            return;
        }
        StringBuilder xml = new StringBuilder("<favorites>");
        for (Map.Entry<Integer, Favourite> entry : stored.entrySet()) {
            append(xml, entry.getKey(), entry.getValue());
        }
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, xml.append("</favorites>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String crc(String uin) {
        Map<Integer, Favourite> stored = stored(uin);
        return stored.isEmpty() ? "0" : hash(new StringBuilder(stored.keySet().toString()));
    }

    // ---- search over the places file

    private void search(StringBuilder out, Element request) {
        int round = Integer.parseInt(request.getAttribute("round"));
        int start = Integer.parseInt(request.getAttribute("start_index"));
        int end = Math.min(Integer.parseInt(request.getAttribute("end_index")),
                start + Integer.parseInt(request.getAttribute("max_hits")) - 1);
        String query = text(child(request, "search_item_query"));
        String categoryId = text(child(request, "category_id"));
        String categoryQuery = text(child(request, "category_query"));
        List<Integer> wanted = new ArrayList<>();
        if (!categoryId.isEmpty()) {
            wanted.add(Integer.valueOf(categoryId));
        } else if (!categoryQuery.isEmpty()) {
            wanted.addAll(places.categoriesNamed(categoryQuery));
        }
        boolean byCategory = !categoryId.isEmpty() || !categoryQuery.isEmpty();
        Element area = child(request, "search_area");
        String areaName = area != null ? text(child(area, "name")) : text(child(request, "search_area_query"));
        String region = text(child(request, "top_region_id"));
        Element position = child(request, "position_item");
        int lat = position == null ? 0 : Integer.parseInt(text(child(position, "lat")));
        int lon = position == null ? 0 : Integer.parseInt(text(child(position, "lon")));
        String distanceText = text(child(request, "distance"));
        double distance = distanceText.isEmpty() ? Double.MAX_VALUE : Integer.parseInt(distanceText);
        out.append('>');
        if (!region.isEmpty() && places.region(Integer.parseInt(region)) == null) {
            status(out, -203, "Unknown top region " + region);
            return;
        }
        int heading = -1;
        for (Object[] h : HEADINGS) {
            if ((Integer) h[0] == round) {
                heading = (Integer) h[1];
            }
        }
        List<Places.Place> hits = new ArrayList<>();
        for (Places.Place place : places.places) {
            boolean kind = place.poi == (heading == 0);
            boolean text = query.isEmpty() ? byCategory : Places.contains(place.name, query);
            boolean category = !byCategory || wanted.stream().anyMatch(place::inCategory);
            boolean where = position != null ? Places.distance(lat, lon, place.lat, place.lon) <= distance
                    : (areaName.isEmpty() || Places.contains(place.city, areaName))
                            && (region.isEmpty() || place.region == Integer.parseInt(region));
            if (heading != -1 && kind && text && category && where) {
                hits.add(place);
            }
        }
        if (position != null) {
            hits.sort((a, b) -> Double.compare(Places.distance(lat, lon, a.lat, a.lon), Places.distance(lat, lon, b.lat, b.lon)));
        } else {
            hits.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        }
        List<Places.Place> page = start < hits.size() ? hits.subList(start, Math.min(end + 1, hits.size()))
                : Collections.<Places.Place>emptyList();
        out.append("<search_hit_list").append(attr("numberitems", page.size())).append(attr("total_numberitems", hits.size()))
                .append(attr("heading", heading)).append(attr("top_hits", 0));
        if (page.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append('>');
        for (Places.Place place : page) {
            searchItem(out, place.poi ? "pointofinterest" : "street", place.name, place.id, place.city, place.lat, place.lon);
        }
        out.append("</search_hit_list>");
    }

    private static void searchItem(StringBuilder out, String type, String name, String id, String city, int lat, int lon) {
        out.append("<search_item").append(attr("search_item_type", type)).append("><name>").append(escape(name))
                .append("</name><itemid>").append(escape(id)).append("</itemid><location_name>").append(escape(city))
                .append("</location_name><lat>").append(lat).append("</lat><lon>").append(lon).append("</lon></search_item>");
    }

    private void poiInfo(StringBuilder out, Element request) {
        Places.Place place = places.find(text(child(child(request, "search_item"), "itemid")));
        out.append('>');
        if (place == null) {
            status(out, -1, "No such place");
            return;
        }
        boolean phone = !place.phone.isEmpty();
        out.append("<info_item").append(attr("numberfields", phone ? 1 : 0)).append("><name>").append(escape(place.name))
                .append("</name><address>").append(escape(place.city)).append("</address>");
        if (phone) {
            out.append("<info_field info_type=\"phone_number\"><fieldName>Phone</fieldName><fieldValue>")
                    .append(escape(place.phone)).append("</fieldValue></info_field>");
        }
        out.append("</info_item>");
    }

    // ---- routes between two positions

    private void route(StringBuilder out, Element request) {
        List<Element> ends = children(request, "routeable_item_list");
        int[] from = position(child(ends.get(0), null));
        int[] to = position(child(ends.get(1), null));
        Element settings = child(child(child(request, "route_request_header"), "route_preferences"), "route_settings");
        String vehicle = settings.getAttribute("route_vehicle");
        if (from == null || to == null || !places.covers(from[0], from[1]) || !places.covers(to[0], to[1])) {
            out.append('>');
            status(out, -302, "No route: a position lies outside the map");
            return;
        }
        String id = Integer.toHexString(nextId++) + "_0"; // major_minor in hex, as the navigator's IdPair reads it
        routes.put(id, new int[] { from[0], from[1], to[0], to[1] });
        double metres = Places.distance(from[0], from[1], to[0], to[1]);
        int kmh = "pedestrian".equals(vehicle) ? 5 : 50;
        out.append(attr("route_id", id)).append(attr("ptui", 0)).append("><route_reply_header><total_time>")
                .append(Math.round(metres * 3.6 / kmh)).append("</total_time><average_speed_nbr>").append(kmh)
                .append("</average_speed_nbr><routing_vehicle>").append(escape(vehicle)).append("</routing_vehicle><boundingbox")
                .append(attr("north_lat", Math.max(from[0], to[0]))).append(attr("south_lat", Math.min(from[0], to[0])))
                .append(attr("east_lon", Math.max(from[1], to[1]))).append(attr("west_lon", Math.min(from[1], to[1])))
                .append("/></route_reply_header><route_origin>");
        searchItem(out, "street", from[2] == 0 ? "Origin" : places.places.get(from[2] - 1).name, "", "", from[0], from[1]);
        out.append("</route_origin><route_destination>");
        searchItem(out, "street", to[2] == 0 ? "Destination" : places.places.get(to[2] - 1).name, "", "", to[0], to[1]);
        out.append("</route_destination>");
    }

    /** A route end: lat, lon, and 1 + the place's index when it is a place of the file (else 0). */
    private int[] position(Element item) {
        if (item == null) {
            return null;
        }
        if (item.getTagName().equals("search_item")) {
            Places.Place place = places.find(text(child(item, "itemid")));
            return place == null ? null : new int[] { place.lat, place.lon, places.places.indexOf(place) + 1 };
        }
        return new int[] { Integer.parseInt(text(child(item, "lat"))), Integer.parseInt(text(child(item, "lon"))), 0 };
    }

    /** A route answered before (start latitude, longitude, end latitude, longitude), or null. */
    synchronized int[] planned(String id) {
        return routes.get(id);
    }

    /** navigatorroute.bin of a route answered before (query r=route id), or null. */
    synchronized byte[] routeFile(String query) {
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("r=") && routes.containsKey(part.substring(2))) {
                return RouteBinary.write(routes.get(part.substring(2)));
            }
        }
        return null;
    }

    // ---- e-mail (the stand-in sends no mail: a request with an address and a map is answered as sent)

    private static void email(StringBuilder out, Element request) {
        String address = text(child(child(request, "email_request_header"), "email_address"));
        Element map = child(request, "local_map_data");
        out.append('>');
        if (address.indexOf('@') < 1 || address.indexOf('.', address.indexOf('@')) < 0) {
            status(out, -1, "Not an e-mail address: " + address);
        } else if (map == null || child(map, "boundingbox") == null) {
            status(out, -1, "No map to send");
        } else {
            out.append("<email_sent/>");
        }
    }

    // ---- pages fetched for the client (tunnel_request)

    private void tunnel(StringBuilder out, Element request) {
        String url = request.getAttribute("url");
        byte[] page = null;
        try {
            java.net.URI uri = new java.net.URI(url);
            String path = uri.getPath() == null || uri.getPath().isEmpty() || uri.getPath().endsWith("/")
                    ? (uri.getPath() == null ? "/" : uri.getPath()) + "index.html" : uri.getPath();
            Path file = pages.resolve(uri.getHost() + path).normalize();
            if (file.startsWith(pages) && Files.isRegularFile(file)) {
                page = Files.readAllBytes(file);
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
            page = null;
        }
        if (page == null) {
            out.append(attr("status_line", "HTTP/1.1 404 Not Found")).append('>');
            return;
        }
        out.append(attr("status_line", "HTTP/1.1 200 OK")).append("><header field=\"Content-Type\" value=\"")
                .append(url.endsWith(".png") ? "image/png" : "text/html; charset=utf-8").append("\"/><body te=\"base64\">")
                .append(Base64.getEncoder().encodeToString(page)).append("</body>");
    }

    // ---- XML helpers

    private static void status(StringBuilder out, int code, String message) {
        out.append("<status_code>").append(code).append("</status_code><status_message>").append(escape(message))
                .append("</status_message>");
    }

    private static Element parse(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** The first child element of that name (any name when null), or null. */
    private static Element child(Element parent, String name) {
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && (name == null || ((Element) node).getTagName().equals(name))) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                    result.add((Element) node);
                }
            }
        }
        return result;
    }

    private static String text(Element element) {
        return element == null ? "" : element.getTextContent().trim();
    }

    private static String attr(String name, Object value) {
        return " " + name + "=\"" + escape(String.valueOf(value)) + "\"";
    }

    private static String hash(CharSequence text) {
        return Integer.toHexString(text.toString().hashCode());
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '&':
                out.append("&amp;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&apos;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
