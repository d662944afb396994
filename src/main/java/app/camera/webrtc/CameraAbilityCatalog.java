/*
 * Holds every ECameraAbility constant as a list built once, when the class loads.
 */
package app.camera.webrtc;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;
import org.cyberix.android.iotapi.entity.camera.ECameraAbility;

public abstract class CameraAbilityCatalog {

    public static final EnumEntries abilities = AppUtils.enumEntries(ECameraAbility.values());
}
