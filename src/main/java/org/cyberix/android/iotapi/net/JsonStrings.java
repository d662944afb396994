/*
 * Gives the string for a key when context.get(key) is non-null and not a JsonNull, and "" otherwise, so
 * callers never get null.
 */
package org.cyberix.android.iotapi.net;

public final class JsonStrings {

    public static String getStringOrEmpty(String key, com.google.gson.JsonObject context) {
        boolean hasKey = context.get(key) != null && !(context.get(key) instanceof com.google.gson.JsonNull);
        return (hasKey) ? context.get(key).getAsString() : "";
    }
}
