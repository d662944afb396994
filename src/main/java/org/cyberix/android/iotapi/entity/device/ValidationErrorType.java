/*
 * Names the kinds of name-validation failure and parses them from text.
 */
package org.cyberix.android.iotapi.entity.device;

public enum ValidationErrorType {

    /**
     * Слишком длинное или короткое имя
     */
    INVALID_LENGTH,

    /**
     * Не соответствует формату, напр., нельзя ставить
     * специальные символы
     */
    INVALID_FORMAT,

    /**
     * Дублируются с именами или идентификаторами других устройств
     */
    INVALID_DUPLICATE,

    /**
     * Запрещено к использованию из-за использования бранной
     * лексики или специальных слов
     */
    INVALID_FORBIDDEN_WORD;

    public static ValidationErrorType fromString(String str) {
        if (str == null) {
            return null;
        }
        // Uppercases the text and turns hyphens into underscores, so "invalid-length" becomes
        // INVALID_LENGTH. Text that matches no constant makes valueOf throw, which is caught and
        // turned into null.
        str = str.toUpperCase().replace("-", "_");
        try {
            return ValidationErrorType.valueOf(str);
        } catch (Exception ignore) {
            return null;
        }
    }
}
