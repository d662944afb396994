/*
 * Kinds of option a subscription entry can refer to: camera slots or device slots.
 */
package org.cyberix.android.iotapi.entity.tariff;

public enum OptionType {

    CAMERA_SLOT,
    DEVICE_SLOT
}
