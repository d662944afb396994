/*
 * Single-method callback that receives one String and returns nothing.
 */
package app.form.state;

public interface StringCallback {
    void accept(String s);
}
