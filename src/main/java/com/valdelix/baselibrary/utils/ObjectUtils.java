/*
 * Static helpers that turn bytes into hex or a short, and check for null or empty.
 */
package com.valdelix.baselibrary.utils;

import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    /**
     * Lowercase hex with no separators, e.g. {0xff, 0x0e} gives "ff0e".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift removes sign extension: for 0xff, b >> 4 is -1 and the mask
            // leaves 15, which is 'f'.
            builder.append(Character.forDigit((b >> 4) & 0x0f, 16));
            builder.append(Character.forDigit(b & 0x0f, 16));
        }
        return builder.toString();
    }

    /**
     * Two bytes, the high byte first.
     */
    public static short byte2ToShort(byte[] bytes) {
        // Needs at least two bytes. For example, {0x12, 0x34} gives 0x1234 and {0xff, 0xfe} gives
        // -2.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Any other type, arrays included, counts as not empty.
        return false;
    }
}
