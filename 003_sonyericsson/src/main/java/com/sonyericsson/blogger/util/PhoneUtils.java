package com.sonyericsson.blogger.util;

import com.sonyericsson.webalbum.log.Log;

import java.security.MessageDigest;

/**
 * Utility methods for handling phone identity.
 */
public abstract class PhoneUtils {
    private static final String PROPERTY_PLATFORM = "microedition.platform";
    private static final String PROPERTY_IMSI = "com.sonyericsson.sim.imsi";
    private static final String PROPERTY_IMEI = "com.sonyericsson.imei";
    private static final String PLATFORM_VENDOR_PREFIX = "SonyEricsson";
    private static final int IMSI_PACKED_LENGTH = 9;
    private static final int IMSI_UNPACKED_LENGTH = 15;

    /**
     * Read the SIM card IMSI.
     * @return The IMSI as a string with decimal digits.
     * @throws RuntimeException If the IMSI could not be read.
     */
    private static String getUnpackedIMSI() {
        String IMSI = System.getProperty(PROPERTY_IMSI);
        if (IMSI == null) {
            throw new RuntimeException("Could not read IMSI"); //$NON-NLS-1$
        }
        return IMSI;
    }

    /**
     * Read the SIM card IMSI.
     * @return The IMSI as an array of packed BCD bytes where the first byte
     *         is the packed length. Missing or non-digit positions are
     *         filled with the nibble 15.
     * @throws RuntimeException If the IMSI could not be read.
     */
    private static byte[] getPackedIMSI() {
        String unpackedIMSI = getUnpackedIMSI();
        int unpackedLength = unpackedIMSI.length();
        // Digit count halved plus one, stored in byte 0. For example, 15 digits give 15 / 2 + 1 =
        // 8.
        byte packedLength = (byte) (unpackedLength / 2 + 1);
        byte[] packedIMSI = new byte[IMSI_PACKED_LENGTH];

        // Pack IMSI
        packedIMSI[0] = packedLength;
        // Byte 1 keeps 9 in its low nibble. Digit 0 is then added into its high nibble by the
        // loop.
        packedIMSI[1] = (byte) IMSI_PACKED_LENGTH;
        for (int i = 0; i < IMSI_UNPACKED_LENGTH; i++) {
            // Positions past the string end and non-digit characters become 15, so all 15 nibbles
            // are always filled. Characters past the 15th are ignored.
            byte nibble = 15; // Fill digit
            if (i < unpackedLength) {
                char c = unpackedIMSI.charAt(i);
                if (Character.isDigit(c)) {
                    nibble = (byte) (c - '0');
                }
            }
            // Even digits go to a high nibble and odd digits to a low nibble. Digit 0 goes to byte
            // 1 high, 1 to byte 2 low, 2 to byte 2 high, and so on up to 14 in byte 8 high.
            int packedPos = (i + 3) / 2;
            int shift = i % 2 == 0 ? 4 : 0;
            packedIMSI[packedPos] += nibble << shift;
        }
        return packedIMSI;
    }

    /**
     * Read the phone IMEI.
     * @return The IMEI as a string.
     * @throws RuntimeException If the IMEI could not be read.
     */
    private static String getUnpackedIMEI() {
        String IMEI = System.getProperty(PROPERTY_IMEI);
        if (IMEI == null) {
            throw new RuntimeException("Could not read IMEI"); //$NON-NLS-1$
        }
        return IMEI;
    }

    /**
     * Read the phone IMEI.
     * @return The digits of the IMEI, skipping the first 5 and the last 3
     *         characters, one digit value per byte.
     * @throws RuntimeException If the IMEI could not be read.
     */
    private static byte[] getPackedIMEI() {
        String unpackedIMEI = getUnpackedIMEI();
        byte[] packedIMEI = new byte[15];

        // Pack IMEI
        int j = 0;
        // Only digits between index 5 and length minus 3 are kept. A 15-character IMEI yields 7
        // digits, and the remaining bytes stay 0.
        for (int i = 5; i < unpackedIMEI.length() - 3; i++) {
            char c = unpackedIMEI.charAt(i);
            if (Character.isDigit(c)) {
                packedIMEI[j++] = (byte) (c - '0');
            }
        }
        return packedIMEI;
    }

    /**
     * Read the phone IMEI.
     * @return The packed IMEI digits as a string of decimal digits.
     * @throws RuntimeException If the IMEI could not be read.
     */
    public static String getIMEI() {
        byte[] packedIMEI = getPackedIMEI();
        char[] IMEI = new char[packedIMEI.length];
        for (int i = 0; i < IMEI.length; i++) {
            // Zero bytes become '0', so the result is always 15 characters. For example, 7 kept
            // digits are followed by eight '0'.
            IMEI[i] = (char)(packedIMEI[i] + '0');
        }
        return new String(IMEI);
    }

    /**
     * Calculate a unique id for the phone, based on the IMEI and the IMSI.
     * @return The unique id, as a string.
     */
    public static String getDeviceId() {
        String deviceId = ""; //$NON-NLS-1$
        // Both reads are outside the try, so a missing IMEI or IMSI property throws out of this
        // method. The hash covers the IMEI bytes and then the IMSI bytes, and swapping them
        // changes every id.
        byte[] imei = getPackedIMEI();
        byte[] imsi = getPackedIMSI();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1"); //$NON-NLS-1$
            md.update(imei, 0, imei.length);
            md.update(imsi, 0, imsi.length);
            // SHA-1 output is 20 bytes.
            byte[] hash = new byte[20];
            md.digest(hash, 0, hash.length);
            deviceId = Base64.encode(hash, 0, hash.length);
            // '/' and '+' are swapped for '-' and '_'. If hashing fails the id stays the empty
            // string.
            deviceId = deviceId.replace('/', '-');
            deviceId = deviceId.replace('+', '_');
        } catch (Exception e) {
            Log.logException(e);
        }
        return deviceId;
    }

    /**
     * Try to read the phone model from the platform property.
     * @return The phone model as a string, or null if it could not be found.
     */
    public static String getPhoneModel() {
        String platform = System.getProperty(PROPERTY_PLATFORM);
        String phoneModel = null;
        if (platform != null && platform.startsWith(PLATFORM_VENDOR_PREFIX)) {
            int versionSeparator = platform.indexOf('/');
            // The model is taken only when a '/' follows the prefix. Otherwise the rest of the
            // string is used, so "SonyEricssonX/1" gives "X" and "SonyEricssonX" also gives "X".
            if (versionSeparator > PLATFORM_VENDOR_PREFIX.length()) {
                phoneModel = platform.substring(PLATFORM_VENDOR_PREFIX.length(), versionSeparator);
            } else {
                phoneModel = platform.substring(PLATFORM_VENDOR_PREFIX.length());
            }
        }
        return phoneModel;
    }

}
