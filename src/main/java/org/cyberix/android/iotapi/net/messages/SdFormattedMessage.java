/*
 * Socket message adding nothing to BaseSocketMessage; its type alone marks the event.
 */
package org.cyberix.android.iotapi.net.messages;

public class SdFormattedMessage extends BaseSocketMessage {
}
