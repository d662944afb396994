/*
 * Socket message with no fields beyond BaseSocketMessage; its type is the signal.
 */
package org.cyberix.android.iotapi.net.messages;

public class TestModeChangeMessage extends BaseSocketMessage {
}
