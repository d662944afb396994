/*
 * Socket message whose public field holds the completed Operation it reports.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.house.Operation;

public class OperationCompletedMessage extends BaseSocketMessage {
    public Operation operation;
}
