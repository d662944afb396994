/*
 * Shared validators for text that contains at least one Cyrillic letter or at least one Latin
 * letter.
 */
package app.auth4;

import kotlin.text.Regex;

public abstract class TextPatterns {

    public static final Regex cyrillicPattern = new Regex(".*[\u0401\u0451\u0410-\u044f]+.*");
    public static final Regex latinPattern = new Regex(".*[a-zA-Z]+.*");
}
