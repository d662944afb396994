/*
 * Socket message (ANALYTIC_STATUS_CHANGE) with the new status of one analytic of a device node,
 * found by controller id and node id.
 */
package org.cyberix.android.iotapi.net.messages;

public class AnalyticStatusChangedMessage extends BaseSocketMessage {
    public String controllerId;
    public String nodeId;
    public String analyticId;
    public String analyticStatus;
}
