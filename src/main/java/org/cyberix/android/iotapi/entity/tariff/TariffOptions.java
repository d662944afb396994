/*
 * Options of a tariff or subscription, holding only camera slots.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class TariffOptions implements Serializable {

    @Nullable
    private CameraSlots cameraSlots;

    /**
     * Never returns null. When cameraSlots is absent, each call makes a new CameraSlots, so
     * changes to it are not kept.
     */
    @NonNull
    public final CameraSlots getCameraSlots() {
        return cameraSlots != null ? cameraSlots : new CameraSlots();
    }

}
