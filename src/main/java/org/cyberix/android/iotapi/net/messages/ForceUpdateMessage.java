/*
 * Message class with no fields or methods.
 */
package org.cyberix.android.iotapi.net.messages;

public class ForceUpdateMessage {
}
