/*
 * Subclass that fixes the TypeToken type argument to List<String>.
 */
package app.push;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class StringListTypeToken extends TypeToken<List<String>> {
    public StringListTypeToken() {
    }
}
