/*
 * Grant types whose toString gives the lowercase wire value, so PASSWORD prints as password.
 */
package org.cyberix.android.iotapi.entity.account;

public enum GrantType {
    PASSWORD("password"),
    OTP("otp");

    private final String value;

    GrantType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
