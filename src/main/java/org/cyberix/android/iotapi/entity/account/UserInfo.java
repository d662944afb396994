/*
 * Holds one user account's profile: identity strings, a role, house access lists and camera and
 * video flags. Setters store values as given, and most getters turn null into a neutral value: an
 * empty string, Role.EMPTY or an empty list. getHouseIds and the boolean and int getters return
 * fields directly. setUserCameraParams also writes to device-wide preferences, and
 * isLocalServerUser classifies the raw platform string through SerialModel.
 */
package org.cyberix.android.iotapi.entity.account;

import strings.StringFormatter;

import app.model.SerialModel;
import app.network2.SslSocketFactoryProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable
{
    private String id;
    private String email;
    private String language;
    private String name;

    private List<HouseAccess> houseAccesses;
    private List<String> houseIds;

    /**
     * Starts as EMPTY, but setRole(null) can still store null, which getRole maps back to EMPTY.
     */
    private Role role = Role.EMPTY;
    private String username;
    private String platform;
    private String videoPlatform;

    private boolean canAddCamera;
    private boolean usingWebRtc;
    private int cameraLimit;

    private boolean camerasEnabled;
    private boolean testModeEnabled;

    public int getCameraLimit() {
        return cameraLimit;
    }

    public String getEmail() {
        if (email == null) return "";
        return email;
    }

    /**
     * A null field gives a new empty list on every call that is not stored, so items added to it
     * are lost. A set field returns the stored list itself, so changes through it affect this
     * object.
     */
    public List<HouseAccess> getHouseAccesses() {
        if (houseAccesses == null) return new ArrayList<>();
        else return houseAccesses;
    }

    /**
     * Unlike the other getters this has no fallback and returns null until setHouseIds is called.
     */
    public List<String> getHouseIds() {
        return houseIds;
    }

    public String getId() {
        if (id == null) return "";
        return id;
    }

    public String getLanguage() {
        if (language == null) return "";
        return language;
    }

    public String getName() {
        if (name == null) return "";
        return name;
    }

    public Role getRole() {
        if (role == null) return Role.EMPTY;
        return role;
    }

    public String getUsername() {
        if (username == null) return "";
        return username;
    }

    public String getPlatform() {
        if (platform == null) return "";
        return platform;
    }

    public boolean isCanAddCamera()
    {
        return canAddCamera;
    }

    /**
     * String.valueOf turns a null videoPlatform into the text "null", not the empty string the
     * other getters return.
     */
    public String getVideoPlatform()
    {
        return String.valueOf(videoPlatform);
    }

    public boolean isUserWithWebRtc()
    {
        return usingWebRtc;
    }

    public boolean isTestModeEnabled()
    {
        return testModeEnabled;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
    public void setHouseAccesses(List<HouseAccess> houseAccesses) {
        this.houseAccesses = houseAccesses;
    }

    public void setHouseIds(List<String> houseIds) {
        this.houseIds = houseIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setTestModeEnabled(boolean testModeEnabled)
    {
        this.testModeEnabled = testModeEnabled;
    }

    /**
     * The preference write runs before any field is assigned, so if it throws, none of the three
     * fields change.
     */
    public void setUserCameraParams(boolean canAddCamera, int cameraLimit, String videoPlatform)
    {
        // The video server is also persisted in the device preferences
        StringFormatter.putString(SslSocketFactoryProvider.deviceSettings.authPrefs, "videoserver", videoPlatform);
        this.videoPlatform = videoPlatform;
        this.canAddCamera = canAddCamera;
        this.cameraLimit = cameraLimit;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsingWebRtc(boolean usingWebRtc) {
        this.usingWebRtc = usingWebRtc;
    }

    public boolean isCamerasEnabled() {
        return camerasEnabled;
    }

    public void setVideoParameters(boolean camerasEnabled) {
        this.camerasEnabled = camerasEnabled;
    }

    /**
     * Passes the raw platform field, not getPlatform's fallback, so a null platform reaches
     * SerialModel.fromString as null.
     */
    public boolean isLocalServerUser()
    {
        return SerialModel.fromString(platform) != SerialModel.UNKNOWN;
    }

    @Override
    public String toString() {
        // Uses the raw name field, so a null name prints as "null", while the ID goes through
        // getId and prints as empty.
        return "name: " + this.name + ", isLocalServerUser: " + isLocalServerUser() + ", getHouseAccesses size: " + getHouseAccesses().size() + ", getId: " + getId();
    }

    /**
     * toString returns the stored name, which matches the constant name except for EMPTY, which
     * yields "" and is the default for an unset role.
     */
    public enum Role implements Serializable {
        ADMIN("ADMIN"),
        USER("USER"),
        ENGINEER("ENGINEER"),
        MANAGEMENT_COMPANY("MANAGEMENT_COMPANY"),
        INHABITANT("INHABITANT"),
        SECURITY_ENGINEER("SECURITY_ENGINEER"),
        DEMO_USER("DEMO_USER"),
        ENDLESS_DEMO_USER("ENDLESS_DEMO_USER"),
        UNKNOWN("UNKNOWN"),
        EMPTY("");

        private final String name;

        Role(String name) {
            this.name = name;
        }

        @Override
        public final String toString() {
            return name;
        }
    }
}
