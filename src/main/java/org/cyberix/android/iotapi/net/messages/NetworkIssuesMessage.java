/*
 * Socket message listing affected device and controller types with the new status each group
 * takes; all four fields are private and have no accessors here.
 */
package org.cyberix.android.iotapi.net.messages;

import java.util.List;

public class NetworkIssuesMessage extends BaseSocketMessage {

    private String newStatusForAffectedDevices;

    private String newStatusForAffectedControllers;

    private List<String> affectedDeviceTypes;

    private List<String> affectedControllerTypes;
}
