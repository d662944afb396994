/*
 * Represents a house for lists: id, title, platform type, guard flag, devices, camera ids and
 * controller models, passed between Android components as a Parcelable and compared in list diffs.
 * The controller helpers all start from getControllers, which swaps a null list for an empty one,
 * and filter by each controller's own type checks. A house counts as local-platform by its type or
 * by a short id, and that choice changes the id it reports and how its devices are counted.
 */
package org.cyberix.android.iotapi.entity.house;

import android.os.Parcel;
import android.os.Parcelable;

import logging.Logger3;

import java.util.ArrayList;
import java.util.List;

import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.iotapi.entity.IDiffItem;
import org.cyberix.android.iotapi.entity.device.Device;

public class HouseInfo implements Parcelable, IDiffItem<HouseInfo> {
    /**
     * Rebuilds instances through the parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<HouseInfo> CREATOR = new Parcelable.Creator<HouseInfo>() {
        public HouseInfo createFromParcel(Parcel parcel) {
            return new HouseInfo(parcel);
        }

        public HouseInfo[] newArray(int i) {
            return new HouseInfo[i];
        }
    };
    /**
     * Neither written to nor read from the parcel, so it is null after unparceling;
     * isContainsDevices, hasVoiceAssistant and isVoiceReady are likewise not carried.
     */
    public Long _id;
    private String id, title, type;
    private List<String> cameraIds;
    private boolean isContainsDevices;
    private boolean hasVoiceAssistant;
    private boolean underGuard;
    private Boolean isVoiceReady;
    private List<Device> devices;
    private List<ControllerModel> controllers;

    public HouseInfo() {
    }

    /**
     * Sums the device counts of all controllers; each controller's getDevices must return a
     * non-null list.
     */
    private int getDevicesCountInControllers() {
        int i = 0;
        for (ControllerModel controllerModel : getControllers()) {
            i += controllerModel.getDevices().size();
        }
        return i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Collects IR controllers, plus hub IR controllers only while
     * SslSocketFactoryProvider.isSl10Eligible returns true.
     */
    public List<ControllerModel> gerIRControllers() {
        ArrayList arrayList = new ArrayList();
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isIrc() || (controllerModel.isHubObnoVo() && SslSocketFactoryProvider.isSl10Eligible())) {
                arrayList.add(controllerModel);
            }
        }
        return arrayList;
    }

    public int getCameraIdsSize() {
        List<String> list = this.cameraIds;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return this.cameraIds.size();
    }

    /**
     * Returns the stored list when set, so edits through it persist; when null, a fresh empty list
     * on each call.
     */
    public List<ControllerModel> getControllers() {
        return this.controllers == null ? new ArrayList<>() : this.controllers;
    }

    public List<ControllerModel> getControllersExceptVirtual() {
        ArrayList arrayList = new ArrayList();
        for (ControllerModel controllerModel : getControllers()) {
            if (!controllerModel.isVirtual() && !controllerModel.isIrc()) {
                arrayList.add(controllerModel);
            }
        }
        return arrayList;
    }

    /**
     * The getFirst helpers return a new empty ControllerModel rather than null when nothing
     * matches, while getMqttCloudController and getVirtualController return null, so callers must
     * check each differently.
     */
    public ControllerModel getFirstMatterController() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isMatter()) {
                return controllerModel;
            }
        }
        return new ControllerModel();
    }

    public ControllerModel getFirstZigbeeController() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isZigbeeController()) {
                return controllerModel;
            }
        }
        return new ControllerModel();
    }

    public ControllerModel getFirstZwayController() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isZWay()) {
                return controllerModel;
            }
        }
        return new ControllerModel();
    }

    /**
     * Local-platform houses always report "0" here, whatever their stored id; getHouseIdCloud
     * returns the stored id regardless.
     */
    public String getHouseId() {
        if (isLocalPlatformHouse()) {
            return "0";
        }
        return this.id == null ? "" : this.id;
    }

    public String getHouseIdCloud() {
        return this.id == null ? "" : this.id;
    }

    /** The empty HouseInfo that lookups give when no house is selected or found: it has no id. */
    public boolean isEmpty() {
        return getHouseIdCloud().isEmpty();
    }

    public List<ControllerModel> getMatterControllers() {
        ArrayList arrayList = new ArrayList();
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isMatter()) {
                arrayList.add(controllerModel);
            }
        }
        return arrayList;
    }

    public ControllerModel getMqttCloudController() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isVirtualMqtt()) {
                return controllerModel;
            }
        }
        return null;
    }

    public List<ControllerModel> getMqttControllers() {
        ArrayList arrayList = new ArrayList();
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isMqtt()) {
                arrayList.add(controllerModel);
            }
        }
        return arrayList;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    /**
     * Returns the first controller that is virtual but not MQTT, or null.
     */
    public ControllerModel getVirtualController() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isVirtual() && !controllerModel.isMqtt()) {
                return controllerModel;
            }
        }
        return null;
    }

    /**
     * Returns the first Zigbee controller's id with null mapped to "", and "" when there is none.
     */
    public String getZigbeeControllerId() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isZigbeeController()) {
                return controllerModel.getId() == null ? "" : controllerModel.getId();
            }
        }
        return "";
    }

    public List<ControllerModel> getZigbeeControllers() {
        ArrayList arrayList = new ArrayList();
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isZigbeeController()) {
                arrayList.add(controllerModel);
            }
        }
        return arrayList;
    }

    public String getZwaveControllerId() {
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isZWay()) {
                return controllerModel.getId() == null ? "" : controllerModel.getId();
            }
        }
        return "";
    }

    public List<ControllerModel> getZwayControllers() {
        ArrayList arrayList = new ArrayList();
        for (ControllerModel controllerModel : getControllers()) {
            if (controllerModel.isZWay()) {
                arrayList.add(controllerModel);
            }
        }
        return arrayList;
    }

    public boolean hasVoiceAssistant() {
        return this.hasVoiceAssistant;
    }

    /**
     * True once the first controller reporting isZWay has a non-empty id.
     */
    public boolean hasZwaveHub() {
        return !getZwaveControllerId().isEmpty();
    }

    /**
     * Any of four sources makes this true: stored devices, camera ids, devices under controllers,
     * or the flag from setContainsDevices. For local-platform houses a single controller device is
     * ignored: with a count of 1 and no other source the result is false, while 2 gives true.
     */
    public boolean isContainsDevices() {
        List<Device> list = this.devices;
        boolean hasDevices = list != null && list.size() > 0;
        List<String> cameraList = this.cameraIds;
        boolean hasCameras = cameraList != null && cameraList.size() > 0;
        int devicesCountInControllers = getDevicesCountInControllers();
        boolean hasControllerDevices = devicesCountInControllers > 0;
        if (isLocalPlatformHouse() && devicesCountInControllers <= 1) {
            hasControllerDevices = false;
        }
        if (hasDevices || hasCameras || hasControllerDevices || this.isContainsDevices) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isContainsDevices without the local-platform rule, so one controller device is
     * enough.
     */
    public boolean isContainsDevicesLocal() {
        List<Device> list = this.devices;
        boolean hasCameras = false;
        boolean hasDevices = list != null && list.size() > 0;
        List<String> cameraList = this.cameraIds;
        if (cameraList != null && cameraList.size() > 0) {
            hasCameras = true;
        }
        int devicesCountInControllers = getDevicesCountInControllers();
        if (hasDevices || hasCameras || devicesCountInControllers > 0 || this.isContainsDevices) {
            return true;
        }
        return false;
    }

    public boolean isHomeOnGuard() {
        return this.underGuard;
    }

    /**
     * Besides the LOCAL_PLATFORM type, any id of one to three characters marks the house local:
     * "12" qualifies, "1234" and "" do not.
     */
    public boolean isLocalPlatformHouse() {
        return "LOCAL_PLATFORM".equals(this.type) || (this.id != null && !this.id.isEmpty() && this.id.length() <= 3);
    }

    /**
     * A null flag, as after unparceling or when never set, reads as false.
     */
    public boolean isVoiceReady() {
        Boolean voiceReady = this.isVoiceReady;
        if (voiceReady == null) {
            return false;
        }
        return voiceReady.booleanValue();
    }

    /**
     * Reads in exactly the order writeToParcel writes, replacing controllers and devices with new
     * lists; changing one side's order without the other corrupts every later field.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.type = parcel.readString();
        ArrayList controllerList = new ArrayList();
        this.controllers = controllerList;
        parcel.readList(controllerList, ControllerModel.class.getClassLoader());
        this.underGuard = parcel.readByte() != 0;
        ArrayList deviceList = new ArrayList();
        this.devices = deviceList;
        parcel.readList(deviceList, Device.class.getClassLoader());
        this.cameraIds = parcel.createStringArrayList();
    }

    public void setContainsDevices(boolean isContainsDevices) {
        this.isContainsDevices = isContainsDevices;
    }

    public void setHasVoiceAssistant(boolean hasVoiceAssistant) {
        this.hasVoiceAssistant = hasVoiceAssistant;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoiceReady(boolean voiceReady) {
        this.isVoiceReady = Boolean.valueOf(voiceReady);
    }

    /**
     * Besides logging, switching the type makes isLocalPlatformHouse true, so getHouseId then
     * returns "0".
     */
    public void setupLocalPlatformType() {
        Logger3.INSTANCE.log("setupLocalPlatformType", new Object[0]);
        this.type = "LOCAL_PLATFORM";
    }

    public String toString() {
        return "id " + this.id + " " + getTitle() + " " + isLocalPlatformHouse();
    }

    /**
     * The guard flag travels as one byte, 1 for true and 0 for false; a null cameraIds list is
     * written as null and read back as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.type);
        parcel.writeList(this.controllers);
        parcel.writeByte(this.underGuard ? (byte) 1 : 0);
        parcel.writeList(this.devices);
        parcel.writeStringList(this.cameraIds);
    }

    public HouseInfo(String id, String title, List<ControllerModel> controllers) {
        this.id = id;
        this.title = title;
        this.controllers = controllers;
    }

    /**
     * Only title and guard flag count as content, so a change to controllers or devices alone does
     * not mark the item changed.
     */
    public boolean areContentsTheSame(HouseInfo houseInfo) {
        return getTitle().equals(houseInfo.getTitle()) && isHomeOnGuard() == houseInfo.isHomeOnGuard();
    }

    /**
     * Identity uses getHouseId, so any two local-platform houses match as the same item because
     * both report "0".
     */
    public boolean areItemsTheSame(HouseInfo houseInfo) {
        return getHouseId().equals(houseInfo.getHouseId());
    }

    public HouseInfo(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.type = parcel.readString();
        ArrayList controllerList = new ArrayList();
        this.controllers = controllerList;
        parcel.readList(controllerList, ControllerModel.class.getClassLoader());
        this.underGuard = parcel.readByte() != 0;
        ArrayList deviceList = new ArrayList();
        this.devices = deviceList;
        parcel.readList(deviceList, Device.class.getClassLoader());
        this.cameraIds = parcel.createStringArrayList();
    }
}
