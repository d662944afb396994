/*
 * Adds no fields to BaseSocketMessage, so only its type and inherited data distinguish it.
 */
package org.cyberix.android.iotapi.net.messages;

public class LowDSKMessage extends BaseSocketMessage {
}
