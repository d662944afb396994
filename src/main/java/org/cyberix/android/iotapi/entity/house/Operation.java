/*
 * Describes one operation on a house, such as adding a device, with its status and details. Type
 * and status stay as raw strings and become enum values only when read, through case-insensitive
 * lookups that fall back to UNKNOWN. Absent strings and a missing info block become empty
 * defaults.
 */
package org.cyberix.android.iotapi.entity.house;

import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public class Operation {

    private String createAt;
    private String id;
    private String houseId;
    private String operationStatus;
    private String operationType;
    private String userId;
    private OperationInfo operationInfo;

    public Operation() {
    }


    public static class OperationInfo {
        private String controllerId;
        private String deviceId;
        private String nodeId;
        private String associationState;

        private String deviceModel;
        private String deviceType;
        private String title;
        private String deviceClassType;

        public OperationInfo() {

        }

        /**
         * A null label gives UNKNOWN directly; otherwise the result is whatever
         * EDeviceClassType.findByLabel returns for the label.
         */
        public final EDeviceClassType getDeviceClassType() {
            if (deviceClassType != null) {
                return EDeviceClassType.findByLabel(deviceClassType);
            } else {
                return EDeviceClassType.UNKNOWN;
            }
        }

        public final String getControllerId() {
            return controllerId != null ? controllerId : "";
        }

        public final String getDeviceId() {
            if (deviceId != null) {
                return deviceId;
            } else {
                return "";
            }
        }

        public final String getNodeId() {
            if (nodeId != null) {
                return nodeId;
            } else {
                return "";
            }
        }

        public final String getTitle() {
            if (title != null) {
                return title;
            } else {
                return "";
            }
        }
    }

    public enum OperationType {
        ADD_DEVICE, UNKNOWN;

        OperationType() {
        }

        /**
         * Matches constant names ignoring case, so "add_device" yields ADD_DEVICE; null, empty or
         * unmatched text such as "remove" yields UNKNOWN rather than throwing as valueOf would.
         */
        public static OperationType fromString(String value) {
            if (value == null || value.isEmpty()) return UNKNOWN;
            for (OperationType type : OperationType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public enum OperationStatus {
        IN_PROGRESS, ERROR, SUCCESS, UNKNOWN;

        OperationStatus() {
        }

        /**
         * Same lookup as OperationType: "Success" gives SUCCESS, "done" gives UNKNOWN.
         */
        public static OperationStatus fromString(String value) {
            if (value == null || value.isEmpty()) return UNKNOWN;
            for (OperationStatus type : OperationStatus.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public final String getId() {
        if (id != null) {
            return id;
        } else {
            return "";
        }
    }

    /**
     * A missing info block yields a new, unstored OperationInfo whose getters return empty strings
     * and UNKNOWN.
     */
    public final OperationInfo getOperationInfo() {
        if (operationInfo != null) {
            return operationInfo;
        } else {
            return new OperationInfo();
        }
    }

    /**
     * Parsed on every call from the stored string, so an unrecognised status reads as UNKNOWN.
     */
    public final OperationStatus getOperationStatus() {
        return OperationStatus.fromString(operationStatus);
    }

    public final OperationType getOperationType() {
        return OperationType.fromString(operationType);
    }
}
