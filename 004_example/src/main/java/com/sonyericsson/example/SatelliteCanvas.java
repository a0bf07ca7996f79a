/*
 * Draws the satellite sky plot: shaded rings, each satellite from the latest NMEA parse, and the
 * current fix's coordinates along the top and bottom edges. SatelliteModel pushes the satellite
 * list and location from its update thread and then calls repaint. Until the first list arrives,
 * only "Searching..." is shown. Back stops the model and returns to the menu, and Minimize asks
 * for the application to go to the background.
 */
package com.sonyericsson.example;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

public class SatelliteCanvas extends Canvas implements CommandListener {
    private Vector satellites;
    private Command okCommand = new Command("Back", Command.BACK, 0);
    private Command minimizeCommand = new Command("Minimize", Command.OK, 0);

    private GPSTestApp midlet;
    private SatelliteModel model;

    private Location currentLocation;

    public SatelliteCanvas(GPSTestApp midlet, SatelliteModel model) {
        addCommand(okCommand);
        addCommand(minimizeCommand);

        setCommandListener(this);
        this.midlet = midlet;
        this.model = model;
    }

    void setLocation(Location l) {
        currentLocation = l;
    }

    void setSateliteState(Vector sats) {
        satellites = sats;
    }

    /**
     * Cuts toward zero at seven decimal places: 55.123456789 becomes 55.1234567, and even ±180
     * times 1e7 is 1.8e9, inside int range.
     */
    private double truncate(double d) {
        final int tmp = (int) (d * 10000000);

        final double res = ((double) tmp) / 10000000.0;

        return res;
    }

    /**
     * Needs a non-null location; SatelliteModel sets it along with the satellite list, and paint
     * calls this method only once that list is set. An invalid fix shows dashes.
     */
    void drawLocationcoords(Graphics g) {
        g.setColor(0xFF000000);
        g.setFont(smallFont);

        QualifiedCoordinates q = currentLocation.getQualifiedCoordinates();

        String latStr;
        String lonStr;
        String speedStr;
        String altStr;
        String hAcc;

        if (currentLocation.isValid()) {
            latStr = "Lat: " + truncate(q.getLatitude());
            lonStr = "Lon: " + truncate(q.getLongitude());
            speedStr = "Speed: " + (int) currentLocation.getSpeed() + "m/s";
            altStr = "Alt: " + (int) q.getAltitude() + "m";
            hAcc = "HAcc: " + (int) q.getHorizontalAccuracy() + "m";
        } else {
            latStr = "Lat: -";
            lonStr = "Lon: -";
            speedStr = "Speed: -";
            altStr = "Altitude: -";
            hAcc = "HAcc: -";
        }

        //Draw rows from top
        g.drawString(latStr, 0, 0,
                    Graphics.TOP | Graphics.LEFT);

        g.drawString(lonStr, 0, smallFont.getHeight(),
                    Graphics.TOP | Graphics.LEFT);

        //Draw rows from bottom
        g.drawString(altStr, 0,
                g.getClipHeight() - 2 * smallFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        
        g.drawString(speedStr, 0,
                g.getClipHeight() - smallFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);

        // Horizontal accuracy shares the speed row, starting 10 px to the right of the speed text.
        final int hacOffset =
                smallFont.charsWidth(speedStr.toCharArray(), 0, speedStr.length()) + 10;
        g.drawString(hAcc,
                hacOffset,
                g.getClipHeight() - smallFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);

        // Restores the default font so later drawing on this Graphics does not keep the small
        // font.
        g.setFont(Font.getDefaultFont());
    }

    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public void paint(Graphics g) {
        g.setColor(0xffffffff);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

        // The diameters are 0.8, 0.6, 0.42 and 0.216 of the clip width; a satellite at elevation 0
        // is drawn 0.3 width from the centre, on the edge of the 0.6 ring.
        final int diam0 = (int) (g.getClipWidth() * 0.8);
        final int diam1 = (int) (g.getClipWidth() * 0.6);
        final int diam2 = (int) (g.getClipWidth() * 0.6 * 0.7);
        final int diam3 = (int) (g.getClipWidth() * 0.6 * 0.6 * 0.6);

        final int circle_0_x = g.getClipWidth() / 2 - diam0 / 2;
        final int circle_1_x = g.getClipWidth() / 2 - diam1 / 2;
        final int circle_2_x = g.getClipWidth() / 2 - diam2 / 2;
        final int circle_3_x = g.getClipWidth() / 2 - diam3 / 2;

        final int circle_0_y = g.getClipHeight() / 2 - diam0 / 2;
        final int circle_1_y = g.getClipHeight() / 2 - diam1 / 2;
        final int circle_2_y = g.getClipHeight() / 2 - diam2 / 2;
        final int circle_3_y = g.getClipHeight() / 2 - diam3 / 2;

        // The largest ring is drawn first, so each smaller ring paints over the middle of the one
        // before it.
        g.setColor(0xff808080);

        g.fillArc(circle_0_x, circle_0_y, diam0, diam0, 0, 360);

        g.setColor(0xff999999);

        g.fillArc(circle_1_x, circle_1_y, diam1, diam1, 0, 360);

        g.setColor(0xffaaaaaa);

        g.fillArc(circle_2_x, circle_2_y, diam2, diam2, 0, 360);

        g.setColor(0xffdddddd);

        g.fillArc(circle_3_x, circle_3_y, diam3, diam3, 0, 360);

        g.setColor(0xffffffff);

        if (satellites != null) {
            for (int i = 0; i < satellites.size(); i++) {
                Satellite sat = (Satellite) satellites.elementAt(i);
                // Satellite positions are taken relative to the clip centre, the same centre as
                // the rings.
                sat.paint(g, g.getClipWidth() / 2, g.getClipHeight() / 2);
            }
            drawLocationcoords(g);
        } else {
            g.setColor(0xFF000000);
            g.drawString("Searching...",
                    0, 0,
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        // Quitting ends the model's update loop, which then removes its location listener.
        if (command.equals(okCommand)) {
            model.quit();
            midlet.switchDisplayable(null, midlet.getList());
        } else if (command.equals(minimizeCommand)) {
            // A null current displayable requests that the application be moved to the background.
            midlet.getDisplay().setCurrent(null);
        }
    }
}
