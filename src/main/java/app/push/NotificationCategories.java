/*
 * Fixed set of the seven notification category names, built once when the class loads.
 */
package app.push;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class NotificationCategories {
    public static final Set<String> categories = ArraysKt.toSet(new String[]{"CAMERA", "GUARD_CAMERA", "DEVICE", "GUARD", "MONITORING", "SUPPORT_TICKET", "UPDATE_AVAILABLE"});
}
