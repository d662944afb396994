/*
 * Forwards each smart-home API call to one request interface, which is chosen when the client is
 * built and held by the base class as service. An integer type picks that interface through
 * interfaceForType or interfaceForMode and is kept in apiType, so every later call casts service
 * back to the interface that type implies. Some methods switch on apiType to send the same request
 * to a cloud, local-server or unauthenticated interface. The rest always cast to one fixed
 * interface, so they work only on a client built for that interface. Several wrappers also fill in
 * fixed page sizes, flags or request bodies before forwarding.
 */
package org.cyberix.android.iotapi.net;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.DeviceType;
import app.smarthome.data.ServiceSupplier;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;
import org.cyberix.android.iotapi.entity.account.FirebaseTokenRequest;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.entity.account.HuaweiPushTokenRequest;
import org.cyberix.android.iotapi.entity.account.LoggedIn;
import org.cyberix.android.iotapi.entity.device.ChangeLocationBody;
import org.cyberix.android.iotapi.entity.device.CreateIRDeviceBody;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceClass;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;
import org.cyberix.android.iotapi.entity.device.DevicePropertyRequest;
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue;
import org.cyberix.android.iotapi.entity.device.DeviceSettings;
import org.cyberix.android.iotapi.entity.device.DskBody;
import org.cyberix.android.iotapi.entity.device.EnvironmentForLocalCenterBody;
import org.cyberix.android.iotapi.entity.device.FavoriteDevice;
import org.cyberix.android.iotapi.entity.device.IRTestBody;
import org.cyberix.android.iotapi.entity.device.MqttConnectLocalCenterBody;
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo;
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfoLocalCenter;
import org.cyberix.android.iotapi.entity.device.QrCodeBody;
import org.cyberix.android.iotapi.entity.device.VoiceSettings;
import org.cyberix.android.iotapi.entity.device.VoiceSoundFeedback;
import org.cyberix.android.iotapi.entity.device.irdevices.ActionBody;
import org.cyberix.android.iotapi.entity.house.ControllerRename;
import org.cyberix.android.iotapi.entity.house.HouseCreate;
import org.cyberix.android.iotapi.entity.house.HouseRename;
import org.cyberix.android.iotapi.entity.house.LocalPlatformParamsBody;
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;
import org.cyberix.android.iotapi.entity.house.PasswordBody;
import org.cyberix.android.iotapi.entity.house.RecoverBody;
import org.cyberix.android.iotapi.entity.house.UnboundHouseBody;
import org.cyberix.android.iotapi.entity.house.VariableValue;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.entity.script.Script;
import org.cyberix.android.iotapi.entity.script.ScriptActionRequest;
import org.cyberix.android.iotapi.entity.script.ScriptRulesRequest;
import org.cyberix.android.iotapi.entity.support.ChatGetSupportBody;
import org.cyberix.android.iotapi.entity.support.ChatSendMessageBody;
import org.cyberix.android.iotapi.entity.support.TicketBody;
import org.cyberix.android.iotapi.entity.support.TicketBodyOld;
import org.cyberix.android.iotapi.entity.tariff.CamerasToSubscriptionBody;
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation;
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionBase;
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionPaid;

/**
 * apiType is final and is set only by the private constructor, which every public constructor
 * reaches. One client therefore keeps the same routing for its whole life.
 */
public final class ApiServiceClient extends BaseApiClient {

    /**
     * Value 0 selects IDevices in interfaceForType and is the special case in sendAction2 and
     * getDevicesByHome; the other type values appear as plain literals.
     */
    public static final int TYPE_DEVICES = 0;
    /**
     * Drives every switch below. Value 9, set by the two-argument constructor, matches no case, so
     * such a client always takes each switch's default branch.
     */
    public final int apiType;

    /**
     * Takes the interface class directly and stores apiType 9. The class passed must therefore
     * match the default-branch casts of any switching method called later, for example INonAuth
     * for getGateControllerInfo2 and IHouseLocalServer for getHouseInfo2.
     */
    public ApiServiceClient(Class service, ClientMode clientMode) {
        this(service, clientMode, 9);
    }

    /**
     * Every public constructor ends here, passing the chosen interface class and ClientMode to the
     * base class before recording the type.
     */
    private ApiServiceClient(Class service, ClientMode clientMode, int type) {
        super(service, clientMode);
        apiType = type;
    }

    /**
     * Builds with a null ClientMode and takes the interface from the full type table, so for
     * example type 3 yields an IScripts client with apiType 3.
     */
    public ApiServiceClient(int type) {
        this(interfaceForType(type), null, type);
    }

    /**
     * Uses the short mode table, so only types 5 and 7 get their own interface; any other type,
     * including 1, gets IDevices while apiType keeps the value passed in.
     */
    public ApiServiceClient(ClientMode clientMode, int type) {
        this(interfaceForMode(type), clientMode, type);
    }

    /**
     * Maps type numbers 1 to 8 to their interfaces; 0, negative numbers, and 9 and above all fall
     * to the default and yield IDevices.
     */
    private static Class interfaceForType(int type) {
        switch (type) {
            default:                    return IDevices.class;
            case 1:                     return IHouseCloud.class;
            case 2:                     return IHouseLocalServer.class;
            case 3:                     return IScripts.class;
            case 4:                     return ITariffs.class;
            case 5:                     return IAuthUser.class;
            case 6:                     return IDashboards.class;
            case 7:                     return INonAuth.class;
            case 8:                     return IPlatformVersion.class;
        }
    }

    /**
     * Narrower table for clients built with a ClientMode: 5 gives IAuthUser, 7 gives INonAuth, and
     * every other value gives IDevices.
     */
    private static Class interfaceForMode(int apiType) {
        switch (apiType) {
            default:
                return IDevices.class;
            case 5:
                return IAuthUser.class;
            case 7:
                return INonAuth.class;
        }
    }

    /**
     * Only apiType 1 uses the house cloud interface; every other value, including 9, casts to
     * INonAuth. A Java cast to an interface that service does not implement throws
     * ClassCastException when the method runs.
     */
    public io.reactivex.Observable getGateControllerInfo2() {
        switch (apiType) {
            default:                    return ((INonAuth) service).getGateControllerInfo();
            case 1:                     return ((IHouseCloud) service).getGateControllerInfo();
        }
    }

    /**
     * Three-way routing: 1 goes to the cloud interface, 2 to the local server, and anything else
     * to INonAuth.
     */
    public io.reactivex.Observable getPlatformVersion2() {
        switch (apiType) {
            default:                    return ((INonAuth) service).getPlatformVersion();
            case 1:                     return ((IHouseCloud) service).getPlatformVersion();
            case 2:                     return ((IHouseLocalServer) service).getPlatformVersion();
        }
    }



    /**
     * The cloud variant passes an extra false argument that the local server call has no slot for.
     */
    public io.reactivex.Observable getHouseInfo2() {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).getHouseInfo();
            case 1:                     return ((IHouseCloud) service).getHouseInfo(false);
        }
    }

    /**
     * Both backends get true for the two shared flags, and the cloud call adds a trailing false.
     */
    public io.reactivex.Observable getHouse2(String houseId) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).getHouse(houseId, true, true);
            case 1:                     return ((IHouseCloud) service).getHouse(houseId, true, true, false);
        }
    }

    /**
     * The same HouseRename body is built for both backends, so the four values reach the server in
     * the same shape whichever path is taken.
     */
    public io.reactivex.Observable renameHouse2(String houseId, String name, String channel, String photo, String type) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).renameHouse(houseId, new HouseRename(name, channel, photo, type));
            case 1:                     return ((IHouseCloud) service).renameHouse(houseId, new HouseRename(name, channel, photo, type));
        }
    }

    /**
     * Add, remove, share and unbind have no switch and always cast to IHouseCloud.
     */
    public io.reactivex.Observable addHouse2(String name, String channel, String photo) {
        return ((IHouseCloud) service).addHouse(new HouseCreate(name, channel, photo));
    }

    public io.reactivex.Completable removeHouse2(String houseId) {
        return ((IHouseCloud) service).removeHouse(houseId);
    }

    /**
     * The role sent is always the fixed string "WATCHER"; callers cannot choose another.
     */
    public io.reactivex.Single shareHouse2(String houseId) {
        return ((IHouseCloud) service).shareHouse(houseId, "WATCHER");
    }

    public io.reactivex.Single unboundHouse2(String deviceId, String houseId) {
        return ((IHouseCloud) service).unboundHouse(deviceId, new UnboundHouseBody(houseId));
    }




    /**
     * The profile, reset, delete, remove and rename methods from here on share one pattern:
     * apiType 1 goes to the cloud, any other value goes to the local server, with identical
     * arguments.
     */
    public io.reactivex.Observable getProfile2(String fields) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).getProfile(fields);
            case 1:                     return ((IHouseCloud) service).getProfile(fields);
        }
    }

    public io.reactivex.Observable resetZwave2(String deviceId) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).resetZwave(deviceId);
            case 1:                     return ((IHouseCloud) service).resetZwave(deviceId);
        }
    }

    public io.reactivex.Observable resetZigbee2() {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).resetZigbee();
            case 1:                     return ((IHouseCloud) service).resetZigbee();
        }
    }

    /**
     * Unlike the neighbouring reset methods, controller reset exists only on the cloud interface.
     */
    public io.reactivex.Observable resetController2(String deviceId) {
        return ((IHouseCloud) service).resetController(deviceId);
    }

    /** The controller details screen's reset of one controller: the controller reset call. */
    public io.reactivex.Observable resetSingleController(String controllerId) {
        return resetController2(controllerId);
    }

    /** The controller details screen's removal of an IR remote kept on the center: the controller removal call. */
    public io.reactivex.Observable removeIrRemote(String controllerId) {
        return removeIRCforSL2(controllerId).toObservable();
    }

    public io.reactivex.Observable deleteProfile2() {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).deleteProfile();
            case 1:                     return ((IHouseCloud) service).deleteProfile();
        }
    }

    public io.reactivex.Observable removeController2(String deviceId) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).removeController(deviceId);
            case 1:                     return ((IHouseCloud) service).removeController(deviceId);
        }
    }

    public io.reactivex.Observable renameController2(String deviceId, ControllerRename controllerRename) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).renameController(deviceId, controllerRename);
            case 1:                     return ((IHouseCloud) service).renameController(deviceId, controllerRename);
        }
    }

    /**
     * No switch here: zone disarm always needs a client whose service is IHouseLocalServer.
     */
    public io.reactivex.Observable postZoneDisarm2(String houseId) {
        return ((IHouseLocalServer) service).postZoneDisarm(houseId);
    }

    public io.reactivex.Observable getNotificationsSettingsNew22() {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).getNotificationsSettingsNew2();
            case 1:                     return ((IHouseCloud) service).getNotificationsSettingsNew2();
        }
    }

    public io.reactivex.Observable postNotificationsSettingsNew22(NotificationSettingsResponseNew response) {
        switch (apiType) {
            default:                    return ((IHouseLocalServer) service).postNotificationsSettingsNew2(response);
            case 1:                     return ((IHouseCloud) service).postNotificationsSettingsNew2(response);
        }
    }

    /**
     * The raw string is wrapped in a new VariableValue so the body carries it in its value field;
     * the other three arguments go into the request unchanged.
     */
    public io.reactivex.Completable postPropertyValue(String controllerId, String nodeId, String deviceClass, String value) {
        VariableValue variableValue = new VariableValue();
        variableValue.value = value;
        return ((IDevices) service).postPropertyValue(controllerId, nodeId, deviceClass, variableValue);
    }

    /**
     * Both DSK methods call postDsk with different body types, so the overload that runs is fixed
     * at compile time by QrCodeBody versus DskBody.
     */
    public io.reactivex.Observable postQrDsk(String controllerId, QrCodeBody qrCodeBody) {
        return ((IDevices) service).postDsk(controllerId, qrCodeBody);
    }

    /** The scanned QR code of a device being added goes to the controller as its DSK body. */
    public io.reactivex.Observable sendQrCode(String controllerId, QrCodeBody qrCodeBody) {
        return postQrDsk(controllerId, qrCodeBody);
    }

    public io.reactivex.Observable postDsk2(String controllerId, DskBody dskBody) {
        return ((IDevices) service).postDsk(controllerId, dskBody);
    }

    public io.reactivex.Observable removeDevice2(String controllerId, String nodeId) {
        return ((IDevices) service).removeDevice(controllerId, nodeId);
    }

    /**
     * The ticket, session, e-mail and chat methods that follow always cast to IHouseCloud.
     */
    public io.reactivex.Observable postTicket2(String locale, String shortText, String text, String controllerId) {
        return ((IHouseCloud) service).postTicket(new TicketBody(locale, shortText, text, controllerId));
    }

    /**
     * Sends the log file as a multipart part. The media type is built from
     * "application/octet-stream", the body from that type and the file, and the part is named
     * "uiLogFiles" with the file's own name. file must not be null, since getName is called on it.
     */
    public io.reactivex.Observable postTicketLog2(File file, String controllerId) {
        okhttp3.MediaType mediaType = okhttp3.MediaType.get("application/octet-stream");
        okhttp3.RequestBody fileBody = okhttp3.RequestBody.create(file, mediaType);
        okhttp3.MultipartBody.Part filePart = okhttp3.MultipartBody.Part.createFormData("uiLogFiles", file.getName(), fileBody);
        return ((IHouseCloud) service).postTicketLog(controllerId, filePart);
    }

    public io.reactivex.Observable postTicketEmail2(String locale, String shortText) {
        return ((IHouseCloud) service).postTicketEmail(new TicketBodyOld(locale, shortText));
    }

    /**
     * Pages hold 50 tickets. Page 0 is requested without lastTicketId, and later pages pass it as
     * well. So getTickets2(0, 99) ignores 99, while getTickets2(1, 99) forwards it.
     */
    public io.reactivex.Observable getTickets2(int page, long lastTicketId) {
        if (page == 0) {
            return ((IHouseCloud) service).getTickets(page, 50, false);
        }
        return ((IHouseCloud) service).getTickets(page, 50, false, lastTicketId);
    }

    /**
     * Always asks for the first 50 sessions at offset 0, with the leading flag set to true.
     */
    public io.reactivex.Observable getLoggedIn2() {
        return ((IHouseCloud) service).getLoggedIn(true, 50, 0);
    }

    /**
     * Only the session's id is sent; a null loggedIn throws NullPointerException before any
     * request is made.
     */
    public io.reactivex.Observable logoutSession2(LoggedIn loggedIn) {
        return ((IHouseCloud) service).logoutSession(loggedIn.getId());
    }

    public io.reactivex.Observable postNewEmail2(String newEmail) {
        return ((IHouseCloud) service).postNewEmail(newEmail);
    }

    public io.reactivex.Observable postNewEmailCode2(String code) {
        return ((IHouseCloud) service).postNewEmailCode(code);
    }

    public io.reactivex.Observable postOldEmail2(RecoverBody recoverBody) {
        return ((IHouseCloud) service).postOldEmail(recoverBody);
    }

    public io.reactivex.Observable postOldEmailCode2(String code) {
        return ((IHouseCloud) service).postOldEmailCode(code);
    }

    /**
     * Page size is fixed at 30 messages, and lastMessageId is passed on every page, including page
     * 0.
     */
    public io.reactivex.Observable loadChatMessages2(String id, int page, long lastMessageId) {
        return ((IHouseCloud) service).loadChatMessages(id, page, 30, lastMessageId);
    }

    public io.reactivex.Observable sendMessageFromUser2(String id, ChatSendMessageBody message) {
        return ((IHouseCloud) service).sendMessageFromUser(id, message);
    }

    /**
     * filePart must already be a built multipart part; unlike postTicketLog2, nothing is wrapped
     * here.
     */
    public io.reactivex.Observable sendImageFromUser2(String id, okhttp3.MultipartBody.Part filePart) {
        return ((IHouseCloud) service).sendImageFromUser(id, filePart);
    }

    /**
     * Password change goes only to the local server interface, with the new password as a plain
     * string and the old one in the body.
     */
    public io.reactivex.Observable postNewPassword2(String newPassword, PasswordBody oldPassword) {
        return ((IHouseLocalServer) service).postNewPassword(newPassword, oldPassword);
    }

    public io.reactivex.Observable getLastMessagesAndResetCounter2(String shortText, ChatGetSupportBody text) {
        return ((IHouseCloud) service).getLastMessagesAndResetCounter(shortText, text);
    }

    /**
     * Single and multiple device updates differ only in passing one id string versus a list.
     */
    public io.reactivex.Observable postUpdateSingleDevice2(String deviceIds) {
        return ((IDevices) service).postUpdateSingleDevice(deviceIds);
    }

    public io.reactivex.Observable postUpdateMultipleDevice2(ArrayList<String> deviceIds) {
        return ((IDevices) service).postUpdateMultipleDevice(deviceIds);
    }

    /**
     * The local center methods below always cast to IHouseLocalServer.
     */
    public io.reactivex.Observable rebootLocalCenter2() {
        return ((IHouseLocalServer) service).rebootLocalCenter();
    }

    public io.reactivex.Observable postLocalCenterActiveUsb2(String active) {
        return ((IHouseLocalServer) service).postLocalCenterActiveUsb(active);
    }

    public io.reactivex.Observable getSlActiveUsb2() {
        return ((IHouseLocalServer) service).getSlActiveUsb();
    }

    public io.reactivex.Observable loadDeviceData2() {
        return ((IHouseLocalServer) service).loadDeviceData();
    }

    /**
     * Platform parameters, user parameters and unread counters go only to the cloud interface.
     */
    public io.reactivex.Observable postLocalPlatformParameters2(String controllerId, String name, LocalPlatformParamsBody value) {
        return ((IHouseCloud) service).postLocalPlatformParameters(controllerId, name, value);
    }

    public io.reactivex.Observable getLocalPlatformParameters2(String controllerId, String name) {
        return ((IHouseCloud) service).getLocalPlatformParameters(controllerId, name);
    }

    public io.reactivex.Observable postNewUserParameter2(String params, com.google.gson.JsonObject value) {
        return ((IHouseCloud) service).postNewUserParameter(params, value);
    }

    public io.reactivex.Observable resetUnreadCounter2(String controllerId) {
        return ((IHouseCloud) service).resetUnreadCounter(controllerId);
    }

    /**
     * isHub is a Boolean and is unboxed by the if, so a null value throws NullPointerException.
     * The body takes one of three shapes: a hub gets the irKey and ignores uuid; a non-hub with a
     * missing uuid gets vendor, type and hubId only; otherwise uuid is added first.
     */
    public io.reactivex.Single createIRDevice2(String string, String uuid, String vendor, DeviceType type, String hubId, String irKey, Boolean isHub) {
        CreateIRDeviceBody irDeviceBody;

        if (isHub) {
            irDeviceBody = new CreateIRDeviceBody(vendor, type, hubId, irKey);
        } else {
            // TextUtils.isEmpty treats null and "" alike, so for example isHub false with uuid ""
            // picks the three-argument constructor.
            if (TextUtils.isEmpty(uuid)) {
                irDeviceBody = new CreateIRDeviceBody(vendor, type, hubId);
            } else {
                irDeviceBody = new CreateIRDeviceBody(uuid, vendor, type, hubId);
            }
        }

        // The first parameter, named string, is forwarded unchanged as the first argument of
        // createIRDevice.
        return ((IDevices) service).createIRDevice(string, irDeviceBody);
    }

    /**
     * Operation status and acknowledgement both take only the operation id and always go through
     * IDevices.
     */
    public io.reactivex.Single getOperationStatus2(String operationId) {
        return ((IDevices) service).getOperationStatus(operationId);
    }

    public io.reactivex.Single ackOperation2(String operationId) {
        return ((IDevices) service).ackOperation(operationId);
    }

    /**
     * Unlike most switches here, the special case is 0. A devices client sends through IDevices,
     * and every other apiType, including 9, sends through IHouseCloud. source is wrapped in an
     * ActionBody either way.
     */
    public io.reactivex.Single sendAction2(String source, String controllerId, String action) {
        switch (apiType) {
            default:                return ((IHouseCloud) service).sendAction(controllerId, action, new ActionBody(source));
            case 0:                 return ((IDevices) service).sendAction(controllerId, action, new ActionBody(source));
        }
    }

    /**
     * Always uses IDevices, and adds param to the ActionBody next to source.
     */
    public io.reactivex.Single sendActionWithParams(String source, String param, String controllerId, String action) {
        return ((IDevices) service).sendAction(controllerId, action, new ActionBody(source, param));
    }

    public io.reactivex.Single getIrDeviceTypes2() {
        return ((IDevices) service).getIrDeviceTypes();
    }

    public io.reactivex.Single getIrDeviceVendor2(String deviceType) {
        return ((IDevices) service).getIrDeviceVendor(deviceType);
    }

    public io.reactivex.Single getIrHubRemoteControls2(String controllerId, String nodeId, String remoteControlId) {
        return ((IDevices) service).getIrHubRemoteControls(controllerId, nodeId, remoteControlId);
    }

    /**
     * The three IR test methods differ only in the IRTestBody they build: with a config string,
     * with just device and controller, or with a full Device object. testIrHubKey2 goes to
     * testIrHubKey; the other two go to testIrKey.
     */
    public io.reactivex.Single testIrHubKey2(String device, String controllerId, String config) {
        return ((IDevices) service).testIrHubKey(new IRTestBody(device, controllerId, config));
    }

    public io.reactivex.Single testIrKey2(String device, String controllerId) {

        return ((IDevices) service).testIrKey(new IRTestBody(device, controllerId));
    }

    public io.reactivex.Single testIrKeyForDevice(String device, String controllerId, Device device2) {
        return ((IDevices) service).testIrKey(new IRTestBody(device, controllerId, device2));
    }

    public io.reactivex.Single learningIrAction2(String nodeId, String controllerId, String action) {
        return ((IDevices) service).learningIrAction(nodeId, controllerId, action);
    }

    public io.reactivex.Observable getIrDeviceInfo2(String controllerId, String nodeId) {
        return ((IDevices) service).getIrDeviceInfo(controllerId, nodeId);
    }

    /**
     * Two node ids are passed in order, whereas changeDeviceSettings sends one.
     */
    public io.reactivex.Observable changeDeviceProperty3(String controllerId, String nodeId1, String nodeId2, DevicePropertyValue devicePropertyValue) {
        return ((IDevices) service).changeDeviceProperty(controllerId, nodeId1, nodeId2, devicePropertyValue);
    }

    /** The props/{propertyId} change, typed: what the coroutine callers await. */
    public io.reactivex.Observable<retrofit2.Response<Void>> changeDeviceProperty(String controllerId, String nodeId, String propertyId, DevicePropertyValue devicePropertyValue) {
        return ((IDevices) service).changeDeviceProperty(controllerId, nodeId, propertyId, devicePropertyValue);
    }

    /**
     * The action comes first here but is passed last to deleteIrAction, after controllerId and
     * nodeId.
     */
    public io.reactivex.Single deleteIrAction2(String action, String controllerId, String nodeId) {
        return ((IDevices) service).deleteIrAction(controllerId, nodeId, action);
    }

    /**
     * Matter reset exists only on the local server interface.
     */
    public io.reactivex.Observable resetMatter2() {
        return ((IHouseLocalServer)service).resetMatter();
    }

    /**
     * Only the device's controllerId and nodeId are read; the third argument is always the literal
     * JSON array string holding "TAMPER".
     */
    public io.reactivex.Observable resetDevice2(Device device) {
        return ((IDevices) service).resetDevice(device.controllerId, device.nodeId, "[\"TAMPER\"]");
    }


    public io.reactivex.Observable getDeviceByController2(String uuid, String controllerId, Boolean fetchAll) {
        return ((IDevices) service).getDeviceByController(uuid, controllerId, fetchAll);
    }

    /** The same device request, typed: what the coroutine callers await. */
    public io.reactivex.Observable<Device> getDeviceByController(String controllerId, String nodeId, Boolean withOnboarding) {
        return ((IDevices) service).getDeviceByController(controllerId, nodeId, withOnboarding);
    }

    /** All devices of one controller, the ones still being added left out. */
    public io.reactivex.Observable<java.util.List<Device>> getDevicesByController(String controllerId) {
        return ((IDevices) service).getDevicesByController(controllerId, false);
    }

    /**
     * Cloud and local time zone lists go through different interfaces and come back as different
     * wrapper types.
     */
    public io.reactivex.Observable loadTimezones2() {
        return ((IHouseCloud) service).loadTimezones();
    }

    public io.reactivex.Single loadLocalTimezones2() {
        return ((IHouseLocalServer) service).loadTimezones();
    }

    /**
     * Builds one DevicePropertyRequest from the current state of device and sends it through
     * changeDeviceProperty. The steps run in this order: copy identity and flags, prune the
     * channel JSON, optionally copy settings and voice data, set location, then apply router
     * extras. isWatcher copies the device settings as they are, and singleVolumeBlockEnabled adds
     * voice data. Router devices always get their address and a non-null version.
     */
    public io.reactivex.Observable changeDeviceSettings(Device device, boolean isWatcher, boolean singleVolumeBlockEnabled) {
        String controllerId = device.controllerId;
        String nodeId = device.nodeId;
        String deviceTitle = device.title;
        boolean disabled = device.disabled;
        boolean isMuted = device.muted;
        // channels is a deep copy of the device's JSON channels, and the loop below
        // edits it before it goes into the request.
        com.google.gson.JsonObject channels = device.getJsonChannels().deepCopy();
        // Strip "deviceProperties" from every channel unless it holds a JsonNull element
        for (Object item : channels.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            com.google.gson.JsonObject value = ((com.google.gson.JsonElement) entry.getValue()).getAsJsonObject();
            if (value.has("deviceProperties")) {
                com.google.gson.JsonElement deviceProperties = value.get("deviceProperties");
                // A channel holding "deviceProperties" of any other element kind loses the key.
                // Channels without the key are left as they are.
                if (!(deviceProperties instanceof com.google.gson.JsonNull)) {
                    value.remove("deviceProperties");
                }
            }
        }
        String serial = device.serial;
        // The request is built from the values read above; settings, voice data and version are
        // filled in afterwards, only under the conditions below.
        DevicePropertyRequest devicePropertyRequest = new DevicePropertyRequest(controllerId, nodeId, deviceTitle, disabled, isMuted, channels, serial);
        // For non-watchers, settings stays as the constructor left it unless the router branch
        // fills it later.
        if (isWatcher) {
            devicePropertyRequest.settings = device.settings;
        }
        if (singleVolumeBlockEnabled) {
            VoiceSoundFeedback voiceSoundFeedback = device.getVoiceSoundFeedback();
            // DISABLED is never sent: it is turned into OFF, so a device reporting DISABLED goes
            // out with OFF.
            if (voiceSoundFeedback.equals(VoiceSoundFeedback.DISABLED)) {
                voiceSoundFeedback = VoiceSoundFeedback.OFF;
            }
            VoiceSettings voiceSettings = device.getVoiceSettings();
            boolean voiceEnabled = device.getVoiceEnabled();
            // The request takes the result of orSupplied over the device's VoiceSettings and a
            // ServiceSupplier(1). The integration flag and feedback value are then written onto
            // the VoiceSettings object placed in the request.
            devicePropertyRequest.voiceSettings = (VoiceSettings) ActivityUtils.orSupplied(voiceSettings, new ServiceSupplier(1));
            devicePropertyRequest.voiceSettings.setVoiceIntegration(voiceEnabled);
            devicePropertyRequest.voiceSettings.setVoiceSoundFeedback(voiceSoundFeedback);
        }
        // Location is always copied, whatever the flags.
        devicePropertyRequest.setDeviceLocation(device.getDeviceLocation());

        // The router check runs after the watcher branch, so it reuses any settings copied there
        // and only adds the address to them.
        if (device.isClassType(EDeviceClassType.ROUTER)){
            String address = device.ensureSettings().getAddress();
            // Settings are created only when the watcher branch did not set them, so a router
            // address always has somewhere to go.
            if (devicePropertyRequest.settings == null){
                devicePropertyRequest.settings = new DeviceSettings();
            }
            devicePropertyRequest.settings.setAddress(address);
            String version = device.version;
            // A missing version is sent as an empty string, never as null.
            devicePropertyRequest.version = version == null ? "" : version;
        }

        // The path reads the ids from device again rather than from the local copies; both hold
        // the same values.
        return ((IDevices) service).changeDeviceProperty(device.controllerId, device.nodeId, devicePropertyRequest);
    }

    public io.reactivex.Single getIrDeviceActions2(String controllerId, String nodeId) {
        return ((IDevices) service).getIrDeviceActions(controllerId, nodeId);
    }

    /**
     * The tariff, subscription, order and banner methods always cast to ITariffs.
     */
    public io.reactivex.Observable getSubscription2(String id) {
        return ((ITariffs) service).getSubscription(id);
    }


    /**
     * Always requests with the flag set to true.
     */
    public io.reactivex.Observable getSubscriptions2() {
        return ((ITariffs) service).getSubscriptions(true);
    }

    public io.reactivex.Observable checkLocalCenterUpdate2() {
        return ((IHouseLocalServer) service).checkLocalCenterUpdate();
    }

    /**
     * date is forwarded as a string, with no parsing or checking.
     */
    public io.reactivex.Observable startLocalCenterUpdate2(String date) {
        return ((IHouseLocalServer) service).startLocalCenterUpdate(date);
    }

    public io.reactivex.Observable getTariffById2(String id) {
        return ((ITariffs) service).getTariffById(id);
    }

    public io.reactivex.Observable getTariffsForChange2(String id) {
        return ((ITariffs) service).getTariffsForChange(id);
    }

    public io.reactivex.Observable changeTariff2(String id, TariffSubscriptionPaid changeId) {
        return ((ITariffs) service).changeTariff(id, changeId);
    }

    public io.reactivex.Observable checkTariffConnectivity2(String id, boolean enabled) {
        return ((ITariffs) service).checkTariffConnectivity(id, enabled);
    }

    public io.reactivex.Observable getAllTariffs2() {
        return ((ITariffs) service).getAllTariffs();
    }

    public io.reactivex.Observable getBannersByType2(DisplayLocation displayLocation, String region) {
        return ((ITariffs) service).getBannersByType(displayLocation, region);
    }

    /**
     * The banners of one location as a single RxJava 3 value, as the main screen zips several
     * locations; the request runs when the value is subscribed to.
     */
    public io.reactivex.rxjava3.core.Maybe<org.cyberix.android.iotapi.entity.tariff.BannersResponse> getBanners(DisplayLocation displayLocation, String region) {
        return io.reactivex.rxjava3.core.Maybe.fromCallable(
                () -> ((ITariffs) service).getBannersByType(displayLocation, region).blockingFirst());
    }

    public io.reactivex.Observable getAvailableCamerasForSubscription2(String subscription, String houseId) {
        return ((ITariffs) service).getAvailableCamerasForSubscription(subscription, houseId);
    }

    public io.reactivex.Observable subscribePaidTariff2(TariffSubscriptionPaid paymentMethod) {
        return ((ITariffs) service).subscribePaidTariff(paymentMethod);
    }

    /**
     * The list of camera channel ids is wrapped in a CamerasToSubscriptionBody rather than sent
     * bare.
     */
    public io.reactivex.Observable linkCamerasToSubscription2(String id, List<String> cameraChannelId) {
        return ((ITariffs) service).linkCamerasToSubscription(id, new CamerasToSubscriptionBody(cameraChannelId));
    }

    public io.reactivex.Observable prolongSubscription2(String id, boolean renewal) {
        return ((ITariffs) service).prolongSubscription(id, renewal);
    }

    public io.reactivex.Observable getOrderPaymentResult2(String id) {
        return ((ITariffs) service).getOrderPaymentResult(id);
    }

    public io.reactivex.Observable disableAutoRenewal2(String id) {
        return ((ITariffs) service).disableAutoRenewal(id);
    }

    /**
     * Both push token methods send through IHouseLocalServer, pairing the app token with
     * controllerId in one request body.
     */
    public io.reactivex.Single addFirebaseToken2(String appToken, String controllerId) {
        return ((IHouseLocalServer) service).addFirebaseToken(new FirebaseTokenRequest(appToken, controllerId));
    }

    public io.reactivex.Single addHuaweiPushToken2 (String appToken, String controllerId) {
        HuaweiPushTokenRequest body = new HuaweiPushTokenRequest(appToken, controllerId);
        return ((IHouseLocalServer) service).addHuaweiPushToken(body);
    }

    /**
     * The script methods below cast to IScripts, except getScriptFeatures2, which needs an
     * IDevices service.
     */
    public io.reactivex.Observable getScripts2(String houseUuid) {
        return ((IScripts) service).getScripts(houseUuid);
    }

    public io.reactivex.Observable getTemplateById2(String houseUuid, String id) {
        return ((IScripts) service).getTemplateById(houseUuid, id);
    }

    public io.reactivex.Observable createCondition2(String source, String houseUuid, ScriptRulesRequest request) {
        return ((IScripts) service).createCondition(source, houseUuid, request);
    }

    public io.reactivex.Observable editCondition2(String houseUuid, String id, ScriptRulesRequest request) {
        return ((IScripts) service).editCondition(houseUuid, id, request);
    }

    public io.reactivex.Observable deleteCondition2(String houseUuid, String id) {
        return ((IScripts) service).deleteCondition(houseUuid, id);
    }

    public io.reactivex.Observable deleteScript2(String houseUuid, String id) {
         return ((IScripts) service).deleteScript(houseUuid, id);
    }

    public io.reactivex.Observable getScriptFeatures2(String houseUuid, String id) {
        return ((IDevices) service).getScriptFeatures(houseUuid, id);
    }

    public io.reactivex.Observable getTemplates2(String houseUuid) {
        return ((IScripts) service).getTemplates(houseUuid);
    }

    public io.reactivex.Observable getVoiceScriptTips2() {
        return ((IScripts) service).getVoiceScriptTips();
    }

    public io.reactivex.Observable createScript2(String source, ScriptActionRequest request) {
        return ((IScripts) service).createScript(source, request);
    }

    public io.reactivex.Observable createLocalScript2(String houseUuid, Script script) {
        return ((IScripts) service).createLocalScript(houseUuid, script);
    }

    public io.reactivex.Observable deleteLocalScript2(String houseUuid, String id) {
        return ((IScripts) service).deleteLocalScript(houseUuid, id);
    }

    public io.reactivex.Observable editLocalScript2(String houseUuid, String id, Script script) {
        return ((IScripts) service).editLocalScript(houseUuid, id, script);
    }

    public io.reactivex.Observable runLocalScript2(String houseUuid, String id) {
        return ((IScripts) service).runLocalScript(houseUuid, id);
    }

    public io.reactivex.Observable getLocalScripts2(String houseUuid) {
        return ((IScripts) service).getLocalScripts(houseUuid);
    }

    /**
     * The summary request always passes false for its flag.
     */
    public io.reactivex.Observable getLocalScriptsSummary2(String houseUuid) {
        return ((IScripts) service).getLocalScriptsSummary(houseUuid, false);
    }

    /**
     * The uuid and both id lists are sent together in one ChangeLocationBody.
     */
    public io.reactivex.Observable changeDeviceLocation(String uuid, ArrayList<String> controllerIds, ArrayList<String> nodeIds) {
        return ((IDevices) service).changeLocation(new ChangeLocationBody(uuid, controllerIds, nodeIds));
    }

    public io.reactivex.Single setDeviceClass2(String uuid, String zwaveId, String deviceClass) {
        return ((IDevices) service).setDeviceClass(uuid, zwaveId, new DeviceClass(deviceClass));
    }

    public io.reactivex.Single addFavorite2(String uuid, String favoriteId) {
        return ((IDevices) service).addFavorite(uuid, new FavoriteDevice(favoriteId));
    }

    /**
     * Removing a favorite sends the favorite id as a separate argument, while adding wraps it in a
     * FavoriteDevice body; the two also return different types.
     */
    public io.reactivex.Completable removeFavorite2(String uuid, String favoriteId) {
        return ((IDevices) service).removeFavorite(uuid, favoriteId);
    }

    /** Marks a device of the house as a favorite (the device card's star). */
    public io.reactivex.Single addFavoriteDevice(String houseId, String deviceId) {
        return addFavorite2(houseId, deviceId);
    }

    /** Takes a device of the house off the favorites. */
    public io.reactivex.Completable removeFavoriteDevice(String houseId, String deviceId) {
        return removeFavorite2(houseId, deviceId);
    }

    public io.reactivex.Observable generateEnvironmentForSl2(EnvironmentForLocalCenterBody bodyParam) {
        return ((IDevices) service).generateEnvironmentForSl(bodyParam);
    }

    public io.reactivex.Observable addMqttDeviceSl2(String controllerId, MqttDeviceInfoLocalCenter mqttDeviceInfo) {
        return ((IDevices) service).addMqttDeviceSl(controllerId, mqttDeviceInfo);
    }

    /**
     * The local center IR removal and MQTT connect calls go to IHouseLocalServer, while the
     * environment and MQTT config generators go through IDevices.
     */
    public io.reactivex.Single removeIRCforSL2(String deviceId) {
        return ((IHouseLocalServer) service).removeIRCforSL(deviceId);
    }

    public io.reactivex.Observable mqttConnectLocalCenter2(MqttConnectLocalCenterBody body) {
        return ((IHouseLocalServer) service).mqttConnectLocalCenter(body);
    }

    public io.reactivex.Observable generateMqttConfig2(String controllerId, String hubSeries) {
        return ((IDevices) service).generateMqttConfig(controllerId, hubSeries);
    }

    public io.reactivex.Single getAvailableDeviceClasses2(String controllerId, String device) {
        return ((IDevices) service).getAvailableDeviceClasses(controllerId, device);
    }

    public io.reactivex.Observable addDevice2(String controllerId, DeviceInfo deviceInfo) {
        return ((IDevices) service).addDevice(controllerId, deviceInfo);
    }

    public io.reactivex.Observable addMqttDevice2(String controllerId, MqttDeviceInfo mqttDevice) {
        return ((IDevices) service).addMqttDevice(controllerId, mqttDevice);
    }

    public io.reactivex.Observable cancelAddDevice2(String controllerId) {
        return ((IDevices) service).cancelAddDevice(controllerId);
    }

    public io.reactivex.Observable cancelRemoveDevice2(String controllerId, String deviceInfo) {
        return ((IDevices) service).cancelRemoveDevice(controllerId, deviceInfo);
    }

    public io.reactivex.Observable checkDeviceCode2(String controllerId, DeviceInfo deviceInfo) {
        return ((IDevices) service).checkDeviceCode(controllerId, deviceInfo);
    }

    /**
     * Arguments are reordered: brandId and deviceId move ahead of a fixed page size of 20, and
     * page goes last.
     */
    public io.reactivex.Observable getBrands2(String controllerId, int page, String brandId, String deviceId) {
        return ((IDevices) service).getBrands(controllerId, brandId, deviceId, 20, page);
    }

    /**
     * For a devices client (apiType 0), entranceKey is passed on. Every other apiType goes to the
     * cloud interface and sends false in its place, so entranceKey is ignored there. The last flag
     * is always false.
     */
    public io.reactivex.Observable getDevicesByHome(String controllerId, boolean entranceKey) {
        switch (apiType) {
            default:                    return ((IHouseCloud) service).getDevicesByHome(controllerId, false, false);
            case 0:                     return ((IDevices) service).getDevicesByHome(controllerId, entranceKey, false);
        }
    }

    public io.reactivex.Observable logoutAllSessions2() {
        return ((IHouseCloud) service).logoutAllSessions();
    }

    public io.reactivex.Observable runScript2(String controllerId, String id) {
        return ((IScripts) service).runScript(controllerId, id);
    }

    public io.reactivex.Observable editScript2(String controllerId, String id, ScriptActionRequest request) {
        return ((IScripts) service).editScript(controllerId, id, request);
    }

    /**
     * User info comes only from the local server interface.
     */
    public io.reactivex.Observable getUserInfo2() {
        return ((IHouseLocalServer) service).getUserInfo();
    }

    public io.reactivex.Observable removeDeadDevice2(String controllerId, String device) {
        return ((IDevices) service).removeDeadDevice(controllerId, device);
    }

    public io.reactivex.Observable subscribeFreeTariff2(TariffSubscriptionBase tariffSubscription) {
        return ((ITariffs) service).subscribeFreeTariff(tariffSubscription);
    }

    public io.reactivex.Observable getDeviceMarketUrls2(String controllerId) {
        return ((IScripts) service).getDeviceMarketUrls(controllerId);
    }

    public io.reactivex.Observable getScript2(String controllerId, String id) {
        return ((IScripts) service).getScript(controllerId, id);
    }

    /**
     * controllerId selects the query: null lists orders across all subscriptions with pages of 20;
     * otherwise it lists orders of that one subscription with pages of 10. Page 0 always sends
     * null in place of orders, and later pages forward it. So getOrders(null, 2, 77) calls
     * getOrdersByAllSubscriptions(2, 20, 77), and getOrders("x", 0, 77) calls
     * getOrdersBySubscription("x", 0, 10, null).
     */
    public io.reactivex.Observable getOrders(String controllerId, int page, long orders) {
        if (controllerId == null) {
            if (page == 0) {
                return ((ITariffs) service).getOrdersByAllSubscriptions(page, 20, null);
            } else {
                return ((ITariffs) service).getOrdersByAllSubscriptions(page, 20, orders);
            }
        } else {
            if (page == 0) {
                return ((ITariffs) service).getOrdersBySubscription(controllerId, page, 10, null);
            } else {
                return ((ITariffs) service).getOrdersBySubscription(controllerId, page, 10, orders);
            }
        }
    }

    /** The social networks of the last fetch, kept for the next networks screen; empty before it. */
    private static volatile List<String> socialNetworks = new ArrayList<>();

    /** The sign-in social networks as the last fetch gave them (the networks screen shows them at once). */
    public List<String> cached() {
        return socialNetworks;
    }

    /** The sign-in social networks from the gate info (getGateControllerInfo2), kept for cached(). */
    public io.reactivex.Observable<List<String>> fetch() {
        return ((io.reactivex.Observable<GateControllerInfo>) getGateControllerInfo2()).map(info -> {
            socialNetworks = info.getSupportedSocialNetworks();
            return socialNetworks;
        });
    }
}
