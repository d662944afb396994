/*
 * The items of the profile screen that open an action: e-mail, password, PIN code, login history
 * and profile deletion.
 */
package app.profile;

public enum ContactType {
    EMAIL,
    PASSWORD,
    PIN,
    LOGIN_HISTORY,
    DELETE
}
