/*
 * Carries only a new title for a controller, fixed at construction.
 */
package org.cyberix.android.iotapi.entity.house;

/**
 * Контроллер
 */
public class ControllerRename {

    public final String title;

    public ControllerRename(final String title) {
        this.title = title;
    }
}
