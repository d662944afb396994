/*
 * Holds a camera's name and identifier for automation templates. The identifier getter never
 * returns null.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;

/**
 * Шаблон-обертка для камеры в контексте шаблонов автоматизации.
 */
public class CameraTemplate implements Serializable {

    /**
     * Название камеры.
     */
    String cameraName;

    /**
     * Идентификатор камеры
     */
    String cameraId;

    /**
     * Получение идентификатора камеры.
     *
     * @return Идентификатор камеры
     */
    public final String getCameraId() {
        // A null id comes back as an empty string, so callers need no null check.
        return cameraId == null ? "" : cameraId;
    }

}
