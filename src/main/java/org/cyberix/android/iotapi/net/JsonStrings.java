/*
 * Gives the string for a key when context.r(key) is non-null and not an r_2, and "" otherwise, so
 * callers never get null.
 */
package org.cyberix.android.iotapi.net;

public final class JsonStrings implements com.google.gson.o_2 {

    public static String getStringOrEmpty(String key, com.google.gson.s_2 context) {
        boolean hasKey = context.r(key) != null && !(context.r(key) instanceof com.google.gson.r_2);
        return (hasKey) ? context.r(key).l() : "";
    }
}
