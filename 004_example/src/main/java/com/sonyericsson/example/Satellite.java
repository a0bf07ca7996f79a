/*
 * Holds one satellite's PRN, elevation, azimuth and SNR as parsed from NMEA. It paints the
 * satellite as a disc labelled with its SNR, on a sky plot centred on the given point, with north
 * up and east right.
 */
package com.sonyericsson.example;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Satellite {
    private static final int POSUI_GPSSTATUS_NORTH = 0;
    private static final int POSUI_GPSSTATUS_EAST = 90;
    private static final int POSUI_GPSSTATUS_SOUTH = 180;
    private static final int POSUI_GPSSTATUS_WEST = 270;

    /**
     * The width of two digits plus padding is used for both width and height, so the disc is round
     * and fits a two-digit SNR.
     */
    private final int SAT_WIDTH =
        Font.getDefaultFont().stringWidth("00") + 4;
    private final int SAT_HEIGHT =
        Font.getDefaultFont().stringWidth("00") + 4;

    int prn;
    int elev;
    int azim;
    int snr;

    public void paint(Graphics g, int center_x, int center_y) {
        int x = 0;
        int y = 0;

        // The distance from the centre is cos(elevation) times 0.3 of the clip width: with width
        // 200 the radius is 60, so 60° elevation lands 30 px out and 90° lands at the centre.
        int satCircleRadius = (int) (g.getClipWidth() * 0.3);

        double elevationRad = elev * Math.PI / 180;

        double elevation = Math.cos(elevationRad) * satCircleRadius;
        double angle = 0;

        // At elevation 0 or below, x and y stay 0, so the check further down skips drawing.
        if (elev > 0) {

            // Azimuth is folded into 0 to 90° and the signs are then chosen per quadrant: azimuth
            // 135 gives angle 45, with y below the centre and x to its right, i.e. south-east.
            if (azim <= POSUI_GPSSTATUS_EAST) {
                angle = azim;
            } else if (azim > POSUI_GPSSTATUS_EAST && azim <= POSUI_GPSSTATUS_SOUTH) {
                angle = POSUI_GPSSTATUS_SOUTH - azim;
            } else if (azim > POSUI_GPSSTATUS_SOUTH && azim <= POSUI_GPSSTATUS_WEST) {
                angle = azim - POSUI_GPSSTATUS_SOUTH;
            } else if (azim > POSUI_GPSSTATUS_WEST) {
                angle = POSUI_GPSSTATUS_SOUTH * 2 - azim;
            }

            angle = angle * Math.PI / 180;

            double sinVal = Math.sin(angle);
            double cosVal = Math.cos(angle);

            if (azim >= POSUI_GPSSTATUS_EAST && azim <= POSUI_GPSSTATUS_WEST) {
                y = (int) (cosVal * elevation + center_y);
            } else {
                y = (int) (center_y - cosVal * elevation);
            }

            if (azim < POSUI_GPSSTATUS_SOUTH) {
                x = (int) (sinVal * elevation + center_x);
            } else {
                x = (int) (center_x - sinVal * elevation);
            }
        }

        if (x != 0 || y != 0) {
            if (snr == 0) {
                g.setColor(0xFFAAAAAA);
            } else {
                g.setColor(0x5555AA55);
            }

            g.fillArc(
                    (int) round(x - (SAT_WIDTH / 2.0)),
                    (int) round(y - (SAT_HEIGHT / 2)),
                    SAT_WIDTH,
                    SAT_HEIGHT,
                    0, 360);

            String snrStr = snr + "";

            final int strOffsetX =
                (int) round(g.getFont().stringWidth(snrStr) / 2.0);
            final int strOffsetY =
                (int) round(g.getFont().getHeight() / 2.0);

            g.setColor(0xffffffff);

            g.drawString(snrStr, x - strOffsetX, y - strOffsetY,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * For non-negative input, halves round up: 2.5 gives 3 and 2.4 gives 2.
     */
    private double round(double d) {
        double floor = Math.floor(d);

        boolean pos = d >= 0;

        if (Math.abs(d) - Math.floor(Math.abs(d)) >= 0.5) {
            return pos ? floor + 1 : floor - 1;
        }
        return floor;
    }

    public String toString() {
        return "SAT:" + prn + ":" + elev + ":" + azim + ":" + snr;
    }
}
