/*
 * Single-constant enum whose toString returns "EMAIL", the same text given in its SerializedName
 * annotation.
 */
package org.cyberix.android.iotapi.entity.house;

import com.google.gson.annotations.SerializedName;

public enum RecoverBody {
    @SerializedName("EMAIL")
    EMAIL("EMAIL");

    private final String name;

    RecoverBody(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
