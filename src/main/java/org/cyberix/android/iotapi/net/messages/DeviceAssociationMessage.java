/*
 * Socket message reporting the progress of adding a device: a state string, an optional sub-state
 * and ids. The getters replace null ids with empty strings and parse the sub-state through
 * ESubState. The is- checks compare associationState against fixed names that also appear in
 * EAssociationState.
 */
package org.cyberix.android.iotapi.net.messages;

import java.util.List;

import org.cyberix.android.iotapi.entity.device.DeviceClass;

public class DeviceAssociationMessage extends BaseSocketMessage {
    public String associationState;
    private String subState;
    private String nodeId;
    private String controllerId;
    /**
     * Package-private with no getter, so only code in this package can read it.
     */
    List<DeviceClass> availableClasses;

    public final String getControllerId() {
        return controllerId != null ? controllerId : "";
    }

    public final String getNodeId() {
        return nodeId != null ? nodeId : "";
    }

    public final ESubState getSubStateEnum() {
        // A null sub-state maps to UNKNOWN here; non-null text that matches nothing also ends as
        // UNKNOWN inside fromString.
        return subState != null ? ESubState.fromString(subState) : ESubState.UNKNOWN;
    }

    public final boolean isError() {
        // Exact, case-sensitive match, so "error" or a null state both give false. Each check
        // tests one state only.
        return "ERROR".equals(associationState);
    }

    /** The device finished associating with the controller (SUCCESS). */
    public final boolean isAssociated() {
        return "SUCCESS".equals(associationState);
    }

    public final boolean isTimeout() {
        return "ERROR_TIMEOUT".equals(associationState);
    }

    public final boolean isInterviewError() {
        return "ERROR_INTERVIEW".equals(associationState);
    }

    public final boolean isInterviewNotStarted() {
        return "ERROR_INTERVIEW_NOT_STARTED".equals(associationState);
    }
}
