/*
 * Holds one house's data as a serializable entity: identity and address strings, guard state, time
 * zone, controllers, room groups and named variables. String getters turn null into an empty
 * string. Controller getters filter a shallow copy, so the stored list never changes. Variable
 * lookups return the first entry with a matching id, or a fresh Variable that is not added to the
 * list.
 */
package org.cyberix.android.iotapi.entity.house;

import app.adapter.DeviceFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cyberix.android.iotapi.net.messages.VariableMessage;

public class House implements Serializable, Comparable {
    public static final String HOUSE_MODE_ID = "houseMode";
    public static final String EMERGENCY_ID = "emergency";
    public static final String GUARD_ID = "guard";
    /**
     * Set here and final, so the variable scans below never see null; updateVariable changes
     * entries in place.
     */
    private final ArrayList<Variable> variables = new ArrayList<>();
    private String id = "";
    private String title = "";
    private String address, apartment, type, ownerId;
    private boolean underGuard;
    private GuardStatus guardStatus;
    private String timeZone;
    private ArrayList<Controller> controllers;
    private List<Room> houseGroups;

    /**
     * Returns a new shallow copy, so callers may remove elements without touching the source; a
     * null source yields an empty list.
     */
    public static ArrayList copyOrEmpty(ArrayList arrayList) {
        return arrayList == null ? new ArrayList<>() : new ArrayList<>(arrayList);
    }

    /**
     * A copy of all the house's controllers (empty when the house has none), so callers that
     * filter or sort it leave the house's own list alone.
     */
    public final ArrayList<Controller> getControllers() {
        return copyOrEmpty(controllers);
    }

    public final void checkHouseModeVariable() {
        Iterator<Variable> iterator = variables.iterator();
        while (iterator.hasNext()) {
            HOUSE_MODE_ID.equals(iterator.next().id);
        }
    }

    public final void setId(String s) {
        this.id = s;
    }

    public final void setTimeZone(String s) {
        this.timeZone = s;
    }

    public final void setTitle(String s) {
        this.title = s;
    }

    public final void setUnderGuard(boolean underGuard) {
        this.underGuard = underGuard;
    }

    /**
     * Sets the value of the first variable whose id equals the message's variableId and stops;
     * when no id matches, the list is left as it was. The message's variableId must be non-null.
     */
    public final void updateVariable(VariableMessage variableMessage) {
        Iterator<Variable> iterator = variables.iterator();
        while (iterator.hasNext()) {
            Variable next = iterator.next();
            if (variableMessage.variableId.equals(next.id)) {
                next.value = variableMessage.value;
                return;
            }
        }
        new Variable();
    }

    public final String getAddress() {
        return address == null ? "" : address;
    }

    /**
     * Each filter method copies the controllers and drops every element that the DeviceFilter
     * built with the given code matches, so the result depends on DeviceFilter's test while the
     * field stays intact.
     */
    public final ArrayList getActiveControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        copy.removeIf(new DeviceFilter(21));
        return copy;
    }

    public final String getApartment() {
        return apartment == null ? "" : apartment;
    }

    /**
     * Compares lower-cased titles, so "alpha" sorts before "Beta"; a null title counts as empty,
     * and a non-House argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object obj) {
        return getTitle().toLowerCase().compareTo(((House) obj).getTitle().toLowerCase());
    }

    /**
     * Two filters run in turn, so a controller survives only if neither the code-22 nor the
     * code-20 filter matches it.
     */
    public final ArrayList getNonMqttControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        copy.removeIf(new DeviceFilter(22));
        copy.removeIf(new DeviceFilter(20));
        return copy;
    }

    public final ArrayList getPhysicalControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        copy.removeIf(new DeviceFilter(18));
        return copy;
    }

    public final Variable getEmergencyVariable() {
        Iterator<Variable> iterator = variables.iterator();
        while (iterator.hasNext()) {
            Variable next = iterator.next();
            if (EMERGENCY_ID.equals(next.id)) {
                return next;
            }
        }
        return new Variable();
    }

    public final Variable getGuardVariable() {
        Iterator<Variable> iterator = variables.iterator();
        while (iterator.hasNext()) {
            Variable next = iterator.next();
            if (GUARD_ID.equals(next.id)) {
                return next;
            }
        }
        return new Variable();
    }

    public final String getId() {
        return id == null ? "" : id;
    }

    /**
     * On first call creates and stores a status with code EXCLUDE and an empty message, so later
     * calls return that same object until setGuardStatus replaces it.
     */
    public final GuardStatus getGuardStatus() {
        if (guardStatus == null) {
            guardStatus = new GuardStatus();
            guardStatus.setStatusCode(EStatusCode.EXCLUDE);
            guardStatus.setMessage("");
        }
        return guardStatus;
    }

    public final Variable getHouseModeVariable() {
        Iterator<Variable> iterator = variables.iterator();
        while (iterator.hasNext()) {
            Variable next = iterator.next();
            if (HOUSE_MODE_ID.equals(next.id)) {
                return next;
            }
        }
        return new Variable();
    }

    public final ArrayList getSecureControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        copy.removeIf(new DeviceFilter(24));
        return copy;
    }

    public final ArrayList getNonLocalControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        copy.removeIf(new DeviceFilter(19));
        return copy;
    }

    /**
     * Returns the first connected controller whose type contains "matter" in any case, or null;
     * every controller's getTypeController must be non-null or the scan throws.
     */
    public final Controller getMatterController() {
        ArrayList copy = copyOrEmpty(controllers);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            Controller controller = (Controller) it.next();
            if (controller.getTypeController().toLowerCase().contains("matter") && controller.isConnected()) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Keeps types containing "mqtt" anywhere, ignoring case; a type such as "mqtt-hub" stays here
     * but is dropped by getExactMqttControllers, which needs the whole type to equal "MQTT"
     * ignoring case.
     */
    public final ArrayList getMqttControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            if (!((Controller) it.next()).getTypeController().toLowerCase().contains("mqtt")) {
                it.remove();
            }
        }
        return copy;
    }

    public final ArrayList getExactMqttControllers() {
        ArrayList copy = copyOrEmpty(controllers);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            if (!((Controller) it.next()).getTypeController().equalsIgnoreCase("MQTT")) {
                it.remove();
            }
        }
        return copy;
    }

    public final String getOwnerId() {
        return ownerId == null ? "" : ownerId;
    }

    /**
     * Returns the stored list itself when present, so changes made through it persist; when null,
     * a new empty list is returned and anything added to it is lost.
     */
    public final List getHouseGroups() {
        return houseGroups == null ? new ArrayList() : houseGroups;
    }

    /**
     * Zigbee matching ignores case, while getZwayController needs the exact "Z_WAY"; both skip
     * disconnected controllers and return null if none qualifies.
     */
    public final Controller getZigbeeController() {
        ArrayList copy = copyOrEmpty(controllers);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            Controller controller = (Controller) it.next();
            if (controller.getTypeController().equalsIgnoreCase("ZIGBEE_CONTROLLER") && controller.isConnected()) {
                return controller;
            }
        }
        return null;
    }

    public final Controller getZwayController() {
        ArrayList copy = copyOrEmpty(controllers);
        Iterator it = copy.iterator();
        while (it.hasNext()) {
            Controller controller = (Controller) it.next();
            if (controller.getTypeController().equals("Z_WAY") && controller.isConnected()) {
                return controller;
            }
        }
        return null;
    }

    public final String getTimeZone() {
        return timeZone == null ? "" : timeZone;
    }

    public final String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public final String toString() {
        return "id: " + id;
    }

    /**
     * The argument must be non-null since equals is called on it; an unknown id yields a new
     * Variable, never null.
     */
    public final Variable getVariableById(String variableId) {
        Iterator<Variable> iterator = variables.iterator();
        while (iterator.hasNext()) {
            Variable next = iterator.next();
            if (variableId.equals(next.id)) {
                return next;
            }
        }
        return new Variable();
    }

    /**
     * True only when type is exactly "LOCAL_PLATFORM"; a null type gives false.
     */
    public final boolean isLocalPlatform() {
        return "LOCAL_PLATFORM".equals(type);
    }

    /**
     * Requires a connected Z_WAY controller, not merely one in the list.
     */
    public final boolean hasZwayController() {
        return getZwayController() != null;
    }

    public final boolean isUnderGuard() {
        return this.underGuard;
    }

    public final void setGuardStatus(GuardStatus guardStatus) {
        this.guardStatus = guardStatus;
    }

    /**
     * toString returns each constant's own text instead of its name, e.g. ON_GUARD prints
     * "onGuard".
     */
    public enum GuardMode implements Serializable {
        NOT_ON_GUARD("notOnGuard"),
        ON_GUARD("onGuard"),
        REARMING_GUARD("reArmingGuard"),
        CANCEL_GUARD("cancelGuard"),
        NOTING("noting");

        private final String name;

        GuardMode(String name) {
            this.name = name;
        }

        @Override
        public final String toString() {
            return this.name;
        }
    }
}
