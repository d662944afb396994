/*
 * Shared validators for text that contains at least one Cyrillic letter or at least one Latin
 * letter.
 */
package app.auth4;

import app.text.Validator;

public abstract class TextPatterns {

    public static final Validator cyrillicPattern = new Validator(".*[\u0401\u0451\u0410-\u044f]+.*");
    public static final Validator latinPattern = new Validator(".*[a-zA-Z]+.*");
}
