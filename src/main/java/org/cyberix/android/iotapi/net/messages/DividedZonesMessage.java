/*
 * Socket message (DIVIDED_ZONE_CHANGE): the guard zones of the house changed.
 */
package org.cyberix.android.iotapi.net.messages;

public class DividedZonesMessage extends BaseSocketMessage {
}
