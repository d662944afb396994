/*
 * Socket message (VARIABLE_CHANGE) with the new value of one house variable, such as houseMode.
 */
package org.cyberix.android.iotapi.net.messages;

public class VariableMessage extends BaseSocketMessage {
    public String variableId;
    public String value;
}
