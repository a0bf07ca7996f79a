/*
 * The places the navigation stand-in knows (its places file, stubs/data/navigator/places.txt):
 * the top regions, the search categories and the places, points of interest and streets, that
 * searches are answered from. Positions are kept in the protocol's units (MC2: degrees times
 * 2^32/360).
 */
package stubs.navigator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class Places {

    static final double MC2_PER_DEGREE = 4294967296.0 / 360;

    /** A top region or search category: its id and name. */
    static final class Named {
        final int id;
        final String name;

        Named(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Place {
        final String id;
        final boolean poi;
        final String name;
        final int[] categories;
        final String city;
        final int region;
        final int lat;
        final int lon;
        final String phone;

        Place(String[] f) {
            id = f[1];
            poi = f[2].equals("poi");
            name = f[3];
            String[] cats = f[4].isEmpty() ? new String[0] : f[4].split(",");
            categories = new int[cats.length];
            for (int i = 0; i < cats.length; i++) {
                categories[i] = Integer.parseInt(cats[i].trim());
            }
            city = f[5];
            region = Integer.parseInt(f[6]);
            lat = (int) Math.round(Double.parseDouble(f[7]) * MC2_PER_DEGREE);
            lon = (int) Math.round(Double.parseDouble(f[8]) * MC2_PER_DEGREE);
            phone = f.length > 9 ? f[9] : "";
        }

        boolean inCategory(int category) {
            for (int c : categories) {
                if (c == category) {
                    return true;
                }
            }
            return false;
        }
    }

    final List<Named> regions = new ArrayList<>();
    final List<Named> categories = new ArrayList<>();
    final List<Place> places = new ArrayList<>();

    /**
     * Reads the places file: lines "region|id|name", "category|id|name" and
     * "place|id|poi or street|name|category ids|city|region id|lat|lon|phone" (degrees);
     * "#" starts a comment.
     */
    static Places read(Path file) throws IOException {
        Places result = new Places();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("region")) {
                result.regions.add(new Named(Integer.parseInt(f[1]), f[2]));
            } else if (f[0].equals("category")) {
                result.categories.add(new Named(Integer.parseInt(f[1]), f[2]));
            } else {
                result.places.add(new Place(f));
            }
        }
        return result;
    }

    Place find(String id) {
        for (Place place : places) {
            if (place.id.equals(id)) {
                return place;
            }
        }
        return null;
    }

    Named region(int id) {
        for (Named region : regions) {
            if (region.id == id) {
                return region;
            }
        }
        return null;
    }

    /** The category ids whose name holds the text. */
    List<Integer> categoriesNamed(String text) {
        List<Integer> ids = new ArrayList<>();
        for (Named category : categories) {
            if (contains(category.name, text)) {
                ids.add(category.id);
            }
        }
        return ids;
    }

    /** Whether a position lies in the area the places cover, with a margin of 0.5 degrees. */
    boolean covers(int lat, int lon) {
        double margin = 0.5 * MC2_PER_DEGREE;
        double north = -Double.MAX_VALUE, south = Double.MAX_VALUE, east = -Double.MAX_VALUE, west = Double.MAX_VALUE;
        for (Place place : places) {
            north = Math.max(north, place.lat);
            south = Math.min(south, place.lat);
            east = Math.max(east, place.lon);
            west = Math.min(west, place.lon);
        }
        return lat <= north + margin && lat >= south - margin && lon <= east + margin && lon >= west - margin;
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase().indexOf(part.toLowerCase()) >= 0;
    }

    /** The distance in metres between two positions (on a sphere). */
    static double distance(int lat1, int lon1, int lat2, int lon2) {
        double f1 = Math.toRadians(lat1 / MC2_PER_DEGREE);
        double f2 = Math.toRadians(lat2 / MC2_PER_DEGREE);
        double dl = Math.toRadians((lon2 - (double) lon1) / MC2_PER_DEGREE);
        double a = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
