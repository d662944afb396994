/*
 * Holds every ECameraAbility constant as a list built once, when the class loads.
 */
package app.camera.webrtc;

import app.common.snackbar.AppUtils;
import app.serialization.EnumValueList;
import org.cyberix.android.iotapi.entity.camera.ECameraAbility;

public abstract class CameraAbilityCatalog {

    public static final EnumValueList abilities = AppUtils.enumEntries(ECameraAbility.values());
}
