/*
 * Parcelable view of a controller that passes its title, type, status, id, virtual flag and device
 * list between Android components. Type checks are case-insensitive substring tests on
 * typeController, so one type string can satisfy several checks. writeToParcel and the Parcel
 * constructor must keep the same field order, because Parcel data is read back by position.
 */
package org.cyberix.android.iotapi.entity.house;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.device.Device;

public class ControllerModel implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<ControllerModel> CREATOR =
            new Creator<ControllerModel>() {
                @Override
                public ControllerModel createFromParcel(Parcel source) {
                    return new ControllerModel(source);
                }

                @Override
                public ControllerModel[] newArray(int size) {
                    return new ControllerModel[size];
                }
            };
    private String title;
    private String typeController;
    private String status;
    private String id;
    private boolean virtual;
    private List<Device> devices;

    public ControllerModel(String status, String typeCtl, String title, String id, boolean virtual) {
        this.virtual = virtual;
        this.status = status;
        this.typeController = typeCtl;
        this.title = title;
        this.id = id;
    }

    /**
     * Empty strings instead of null let the string-based checks such as isConnected and isMqtt run
     * on a default-built instance.
     */
    public ControllerModel() {
        status = "";
        typeController = "";
        title = "";
        id = "";
    }

    /**
     * Reads in the exact order that writeToParcel writes: title, type, status, virtual byte, id,
     * devices. The list is created first because readList appends into an existing list.
     */
    public ControllerModel(Parcel in) {
        title = in.readString();
        typeController = in.readString();
        status = in.readString();
        // Any nonzero byte means true; writeToParcel writes 1 or 0.
        virtual = in.readByte() != 0;
        id = in.readString();

        devices = new ArrayList<>();
        in.readList(devices, Device.class.getClassLoader());
    }

    public final List getDevices() {
        // devices stays null for instances built by either non-Parcel constructor, so a new empty
        // list is returned. Anything added to it is not kept.
        return devices != null ? devices : new ArrayList<Device>();
    }

    public final String getId() {
        return id;
    }

    public final String getStatus() {
        return status;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getTypeController() {
        return typeController;
    }

    public final boolean isConnected() {
        // Ignores case, unlike Controller.isConnected, so "Connected" counts.
        return status.equalsIgnoreCase("connected");
    }

    public final boolean isHubObnoVo() {
        return typeController.toLowerCase().contains("hub_ir_controller");
    }

    public final boolean isIrc() {
        // Any type containing "irc" qualifies, so both "IRC_CONTROLLER" and "IRC_HUB" match.
        return typeController.toLowerCase().contains("irc");
    }

    public final boolean isMatter() {
        return typeController.toLowerCase().contains("matter");
    }

    public final boolean isMqtt() {
        // Both "MQTT" and "VIRTUAL_MQTT" match, which is why isVirtualMqtt also checks the virtual
        // flag.
        return typeController.toLowerCase().contains("mqtt");
    }

    public final boolean isVirtualMqtt() {
        return isMqtt() && virtual;
    }

    public final boolean isVirtual() {
        return virtual;
    }

    public final boolean isZWay() {
        return typeController.toLowerCase().contains("z_way");
    }

    public final boolean isZigbeeController() {
        return typeController.toLowerCase().contains("zigbee_controller");
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(typeController);
        dest.writeString(status);
        dest.writeByte(virtual ? (byte) 1 : (byte) 0);
        dest.writeString(id);
        // Device elements go through Parcel.writeList and are read back with Device's class
        // loader, so each element must be a type writeList can write.
        dest.writeList(devices);
    }
}
