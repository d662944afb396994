package org.cyberix.android.iotapi.entity.account;

/**
 * Two login kinds, EMAIL and PHONE, with no extra data per constant.
 */
public enum LoginType {
    EMAIL,
    PHONE;

    LoginType() {
    }
}
