/*
 * Single-method callback that receives two strings in one onPair call.
 */
package app.auth.password;

public interface StringPairListener {
    void onPair(String str, String str2);
}
