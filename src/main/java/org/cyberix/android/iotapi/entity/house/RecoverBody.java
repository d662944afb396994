/*
 * Single-constant enum whose toString returns "EMAIL", the same text given in its EnumValueName
 * annotation.
 */
package org.cyberix.android.iotapi.entity.house;

import serialization.EnumValueName;

public enum RecoverBody {
    @EnumValueName("EMAIL")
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
