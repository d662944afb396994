/*
 * Subclass that fixes the TypeHolder type argument to List<String>.
 */
package app.push;

import java.util.List;

import reflection.TypeHolder;

class StringListTypeToken extends TypeHolder<List<String>> {
    public StringListTypeToken() {
    }
}
