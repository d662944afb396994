/*
 * Builds three fixed lookup tables over Section2, once at class load, and shares them with every
 * reader as static finals. The first is a set of sections, the second holds the local-label string
 * resource for three sections, and the third holds the drawable for the controllers entry.
 */
package app.gateway;

import kotlin.Pair;

import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;

import kotlin.collections.MapsKt;

import org.cyberix.android.app.smart_home_services.R;

public abstract class SettingsMenu {
    public static final Set sections;
    public static final Object localTabs;
    public static final Map controllerIcons;

    static {
        Section2 contLogout = Section2.NOTIFICATIONS;
        Section2 contControllers = Section2.CONTROLLERS;
        Section2 contHouses = Section2.HOUSES;
        Section2 contProfile = Section2.PROFILE;
        Section2 contStorage = Section2.STORAGE_DEVICES;
        Section2 contPlatform = Section2.ABOUT_PLATFORM;
        Section2 contRemoteAccess = Section2.REMOTE_ACCESS;
        Section2 contReboot = Section2.REBOOT_LOCAL_CENTER;
        // Holds nine of the fourteen sections. LOCAL_CENTER, SUPPORT_CENTER, PRIVACY_POLICY,
        // UPDATES and LOGOUT are left out, so membership tests on sections are false for them.
        Section2[] element = {contLogout, contControllers, Section2.IR_CONTROLLERS, contHouses, contProfile, contStorage, contPlatform, contRemoteAccess, contReboot};
        sections = ArraysKt.toSet(element);
        // Only PROFILE, CONTROLLERS and HOUSES get entries, so lookups for any other section find
        // none.
        localTabs = MapsKt.mapOf(new Pair(contProfile, Integer.valueOf(R.string.local_profile)), new Pair(contControllers, Integer.valueOf(R.string.local_center_services)), new Pair(contHouses, Integer.valueOf(R.string.local_home)));
        controllerIcons = MapsKt.mapOf(new Pair(contControllers, Integer.valueOf(R.drawable.ic_tools_wrench)));
    }
}
