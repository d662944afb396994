/*
 * Single-method test that reports whether a given String matches.
 */
package app.form.state;

public interface StringMatcher {

    public boolean matches(String s);

}
