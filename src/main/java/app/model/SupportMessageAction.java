/*
 * Two constants, SUPPORT_MESSAGE_CREATE and SUPPORT_MESSAGE_UPDATE, with no fields or methods.
 */
package app.model;

@SuppressWarnings("unused")
public enum SupportMessageAction {
    SUPPORT_MESSAGE_CREATE,
    SUPPORT_MESSAGE_UPDATE,
}
