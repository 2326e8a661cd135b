/*
 * Wraps Android's Base64 decoder with DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.talrera.util;

/** Base64 text to bytes. */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
