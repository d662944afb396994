/*
 * Single-method callback that hands a string to onValueChanged.
 */
package app.auth.password;

public interface OtpValueListener {
    void onValueChanged(String str);
}
