/*
 * Converts and parses timestamps into epoch milliseconds. A number below a fixed seconds threshold
 * is scaled by 1000, and text is read either as a long or through one shared SimpleDateFormat. The
 * date pattern and a special text value are built at class load from a byte table by decodeString.
 * The static initializer fills that table before it creates the formatter.
 */
package com.ixletor.vstb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 2050-01-01 00:00:00 UTC in epoch seconds; smaller values are treated as seconds.
     */
    private static final long SECONDS_THRESHOLD = 2524608000L;

    public static final long HALF_HOUR_MILLIS = 1800000;
    public static final long HOUR_MILLIS = 3600000;
    public static final long SIX_HOURS_MILLIS = 21600000;
    public static final long FIVE_MINUTES_MILLIS = 300000;
    public static final long TEN_MINUTES_MILLIS = 600000;
    public static final long THIRTY_SECONDS_MILLIS = 30000;
    public static final long WEEK_MILLIS = 604800000;

    /**
     * This null initializer runs before the static block in textual order, so the array set by
     * initData is kept.
     */
    private static byte[] encodedFormat = null;

    private static int opCounter;
    private static int stateA;
    private static int stateB;

    /**
     * SimpleDateFormat is not synchronized, so every parse call locks this one shared instance.
     */
    private static final SimpleDateFormat dateFormat;
    static {
        // Must run before dateFormat is built, because decodeString reads encodedFormat.
        initData();
        stateA = 0;
        stateB = 1;
        dateFormat = new SimpleDateFormat(decodeString((byte) encodedFormat[74], (byte) -encodedFormat[17], (byte) encodedFormat[74]).intern());
    }

    /**
     * For example, 1700000000 is below the threshold and becomes 1700000000000, while
     * 1700000000000 is already above it and is returned unchanged.
     */
    public static long toMillis(long time) {
        return time < SECONDS_THRESHOLD ? time * 1000 : time;
    }

    /**
     * Only a ParseException maps to def, so any other exception from parse passes through to the
     * caller.
     */
    public static long parseDateOrDefault(String date, long def) {
        try {
            Date d;
            synchronized (dateFormat) { d = dateFormat.parse(date); }
            decodeString((byte) (encodedFormat[8] - 1), (byte) encodedFormat[25], (byte) 35).intern();
            Object[] args = {date, d};
            return d.getTime();
        } catch (ParseException ignore) {
            return def;
        }
    }

    /**
     * Parses a numeric timestamp or, failing that, a formatted date.
     * Returns 0 for null, empty or one special value.
     */
    public static long parseTimestamp(String timestamp) throws ParseException {
        if (timestamp == null) {
            return 0;
        }
        stateB = (stateA + 119) % 128;
        if (timestamp.length() == 0) {
            return 0;
        }
        // Input equal to this decoded text is treated like an empty timestamp and returns 0.
        if (timestamp.equals(decodeString((byte) (encodedFormat[1] - 1), (byte) encodedFormat[74], (byte) (encodedFormat[74] | '#')).intern())) {
            stateB = (stateA + 57) % 128;
            return 0;
        }
        try {
            // A numeric string is returned exactly as written and is not passed through toMillis,
            // so "1700000000" returns 1700000000.
            return Long.parseLong(timestamp);
        } catch (Exception e) {
            Date d;
            try {
                // Reached on any exception from parseLong, including a NumberFormatException for
                // non-numeric text.
                synchronized (dateFormat) { d = dateFormat.parse(timestamp); }
            } catch (ParseException pe) {
                decodeString((byte) 37, 22, (byte) 22).intern();
                Object[] objArr = new Object[]{timestamp, pe};
                // The ParseException is rethrown unchanged, unlike parseDateOrDefault, which
                // swallows it.
                throw pe;
            }
            decodeString((byte) (encodedFormat[8] - 1), (byte) encodedFormat[25], (byte) 35).intern();
            Object[] args = {timestamp, d};
            return d.getTime();
        }
    }

    /**
     * Builds lengthBase*2+1 bytes, starting at 121-valueBase and adding data[index] per step from
     * index 74-2*indexBase; for example, arguments 37, 22 and 22 give 45 bytes starting at 84,
     * reading indices 30 to 73.
     */
    private static String decodeString(byte valueBase, int lengthBase, byte indexBase) {
        int length = (lengthBase * 2) + 1;
        byte[] data = encodedFormat;
        int value = 121 - valueBase;
        int index = 74 - (indexBase * 2);
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (data == null) {
            stateA = (stateB + 113) % 128;
            value = last + index;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            value += data[index];
            pos = next;
            index++;
        }
    }

    private static void initData() {
        encodedFormat = new byte[]{91, 74, -45, 124, -2, 15, 
                        -48, 29, 19, -15, -31, 44, -3, 
                        -2, -26, 33, -2, -9, 5, -7, 
                        -63, -3, 78, -74, -9, 13, 17, 
                        -30, 5, 78, 20, 10, -3, 8, 
                        -14, 5, -7, -71, 69, 19, -21, 
                        2, 11, 4, -11, 6, -1, -78, 
                        70, 12, -3, -2, -77, 71, -2, 
                        15, -48, 29, 19, -15, -31, 44, 
                        -3, -2, -26, 33, -2, -9, 5, 
                        -7, -63, -3, 78, -74, 0, 0, 
                        0, -76, 32, 0, -32, 55, 0, 
                        -68, 40, 0, -14, 51, 0, -51, 
                        57, 0};
        
        opCounter = 196;
    }

}
