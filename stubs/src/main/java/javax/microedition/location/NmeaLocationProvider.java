/*
 * Stand-in for a GPS receiver (JSR 179 provider): the fixes are read from an NMEA file.
 * The sentences that share one UTC time (GGA, RMC and the GSV/GSA between them) make one
 * fix; position, altitude and HDOP come from GGA, speed, course, status and date from RMC. The fixes
 * are handed out one per interval, from the start of the file again after the last one.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class NmeaLocationProvider extends LocationProvider {

    /** User equivalent range error (m) that turns HDOP into a horizontal accuracy. */
    private static final float UERE = 5f;
    private static final float KNOTS_TO_MS = 1852f / 3600f;

    private final List fixes = new ArrayList();
    private int next;
    private Thread updater;

    NmeaLocationProvider(String file) throws LocationException {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                readFixes(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new LocationException("Cannot read NMEA file " + file + ": " + e.getMessage());
        }
        if (fixes.isEmpty()) {
            throw new LocationException("No NMEA fixes in " + file);
        }
    }

    public int getState() {
        return AVAILABLE;
    }

    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        Thread.sleep(1000);
        return nextFix();
    }

    public synchronized void setLocationListener(final LocationListener listener, int interval,
            int timeout, int maxAge) {
        if (updater != null) {
            updater.interrupt();
            updater = null;
        }
        if (listener == null) {
            return;
        }
        final long period = interval > 0 ? interval * 1000L : 1000L;
        final LocationProvider provider = this;
        updater = new Thread("nmea-provider") {
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(period);
                        listener.locationUpdated(provider, nextFix());
                    }
                } catch (InterruptedException e) {
                    // the listener was replaced
                }
            }
        };
        updater.setDaemon(true);
        updater.start();
    }

    private synchronized Location nextFix() {
        Location l = (Location) fixes.get(next);
        next = (next + 1) % fixes.size();
        return l;
    }

    private void readFixes(BufferedReader in) throws IOException {
        List group = new ArrayList();
        String groupTime = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (!line.startsWith("$") || line.length() < 7) {
                continue;
            }
            String[] f = fields(line);
            String time = f[0].endsWith("GGA") || f[0].endsWith("RMC") ? f[1] : null;
            if (time != null && groupTime != null && !time.equals(groupTime)) {
                fixes.add(toLocation(group));
                group = new ArrayList();
            }
            if (time != null) {
                groupTime = time;
            }
            group.add(line);
        }
        if (!group.isEmpty()) {
            fixes.add(toLocation(group));
        }
    }

    private static Location toLocation(List sentences) {
        String[] gga = null;
        String[] rmc = null;
        StringBuffer nmea = new StringBuffer();
        for (int i = 0; i < sentences.size(); i++) {
            String s = (String) sentences.get(i);
            String[] f = fields(s);
            if (f[0].endsWith("GGA")) {
                gga = f;
            } else if (f[0].endsWith("RMC")) {
                rmc = f;
            }
            nmea.append(s).append("\r\n");
        }
        boolean valid;
        double lat = Double.NaN;
        double lon = Double.NaN;
        float alt = Float.NaN;
        float hacc = Float.NaN;
        float speed = Float.NaN;
        float course = Float.NaN;
        if (gga != null) {
            valid = number(gga, 6) > 0;
            lat = angle(gga, 2);
            lon = angle(gga, 4);
            alt = (float) number(gga, 9);
            hacc = (float) number(gga, 8) * UERE;
        } else {
            valid = rmc != null && "A".equals(field(rmc, 2));
        }
        if (rmc != null) {
            valid = valid && "A".equals(field(rmc, 2));
            if (gga == null) {
                lat = angle(rmc, 3);
                lon = angle(rmc, 5);
            }
            speed = (float) number(rmc, 7) * KNOTS_TO_MS;
            course = (float) number(rmc, 8);
        }
        long time = timestamp(gga != null ? field(gga, 1) : field(rmc, 1),
                rmc != null ? field(rmc, 9) : null);
        QualifiedCoordinates q = valid ? new QualifiedCoordinates(lat, lon, alt, hacc, Float.NaN) : null;
        return new Location(valid, q, speed, course, time,
                Location.MTE_SATELLITE | Location.MTY_TERMINALBASED | Location.MTA_UNASSISTED,
                nmea.toString());
    }

    /** The fields of a sentence, without the '$' and the checksum. */
    private static String[] fields(String sentence) {
        int star = sentence.indexOf('*');
        String body = sentence.substring(1, star < 0 ? sentence.length() : star);
        List list = new ArrayList();
        int from = 0;
        int comma;
        while ((comma = body.indexOf(',', from)) >= 0) {
            list.add(body.substring(from, comma));
            from = comma + 1;
        }
        list.add(body.substring(from));
        return (String[]) list.toArray(new String[list.size()]);
    }

    private static String field(String[] f, int i) {
        return f != null && i < f.length ? f[i] : "";
    }

    private static double number(String[] f, int i) {
        String s = field(f, i);
        return s.length() == 0 ? Double.NaN : Double.parseDouble(s);
    }

    /** ddmm.mmmm (or dddmm.mmmm) and the hemisphere in the next field, as signed degrees. */
    private static double angle(String[] f, int i) {
        double v = number(f, i);
        double deg = Math.floor(v / 100);
        double d = deg + (v - deg * 100) / 60;
        String h = field(f, i + 1);
        return h.equals("S") || h.equals("W") ? -d : d;
    }

    /** UTC hhmmss[.sss] and ddmmyy as milliseconds since 1970; without a date, the time of 1 Jan 1970. */
    private static long timestamp(String time, String date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        if (date != null && date.length() == 6) {
            c.set(2000 + Integer.parseInt(date.substring(4, 6)),
                    Integer.parseInt(date.substring(2, 4)) - 1,
                    Integer.parseInt(date.substring(0, 2)));
        }
        if (time.length() >= 6) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
            c.set(Calendar.SECOND, Integer.parseInt(time.substring(4, 6)));
        }
        return c.getTimeInMillis();
    }
}
