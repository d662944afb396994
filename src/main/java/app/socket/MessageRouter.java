/*
 * Holds the table that links each incoming socket message type string to a message class, plus the
 * per-router state of a WebSocketManager subclass: the SocketEventQueue it was built with, a Gson
 * instance and an active flag. The table is static and built once when the class loads, so every
 * router shares it, while the other fields belong to each instance. Lookups run one way only, from
 * type string to class, because several type strings point at the same class.
 */
package app.socket;

import com.google.gson.Gson;


import kotlin.collections.MapsKt;

import kotlin.Pair;

import org.cyberix.android.iotapi.entity.dashboards.ComfortProblem;
import org.cyberix.android.iotapi.entity.dashboards.ComfortProblemRemoveMessage;
import org.cyberix.android.iotapi.net.messages.AnalyticStatusChangedMessage;
import org.cyberix.android.iotapi.net.messages.AnalyticsAddMessage;
import org.cyberix.android.iotapi.net.messages.AuthRemoveMessage;
import org.cyberix.android.iotapi.net.messages.CameraAddLocalServerMessage;
import org.cyberix.android.iotapi.net.messages.CameraCloudMessage;
import org.cyberix.android.iotapi.net.messages.CameraPreviewUpdateMessage;
import org.cyberix.android.iotapi.net.messages.CameraRecordDownloadMessage;
import org.cyberix.android.iotapi.net.messages.CameraUpdateLocalServerMessage;
import org.cyberix.android.iotapi.net.messages.ControllerAddMessage;
import org.cyberix.android.iotapi.net.messages.ControllerRemoveMessage;
import org.cyberix.android.iotapi.net.messages.ControllerStatusMessage;
import org.cyberix.android.iotapi.net.messages.DSKAddMessage;
import org.cyberix.android.iotapi.net.messages.DashboardChangeMessage;
import org.cyberix.android.iotapi.net.messages.DeviceActionChangeMessage;
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage;
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage;
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage;
import org.cyberix.android.iotapi.net.messages.DeviceGroupMessage;
import org.cyberix.android.iotapi.net.messages.DeviceKeyLearnMessage;
import org.cyberix.android.iotapi.net.messages.DeviceLocationChangeMessage;
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage;
import org.cyberix.android.iotapi.net.messages.DeviceSendIrPulseMessage;
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage;
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage;
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage;
import org.cyberix.android.iotapi.net.messages.DividedZonesMessage;
import org.cyberix.android.iotapi.net.messages.CyberixQRMessage;
import org.cyberix.android.iotapi.net.messages.EventCounterMessage;
import org.cyberix.android.iotapi.net.messages.EventLogMessage;
import org.cyberix.android.iotapi.net.messages.EventRecordFinishedMessage;
import org.cyberix.android.iotapi.net.messages.GeneralSwitchMessage;
import org.cyberix.android.iotapi.net.messages.GuardAddMessage;
import org.cyberix.android.iotapi.net.messages.GuardObjectMessage;
import org.cyberix.android.iotapi.net.messages.GuardRemoveMessage;
import org.cyberix.android.iotapi.net.messages.GuardStatusMessage;
import org.cyberix.android.iotapi.net.messages.HouseCreateMessage;
import org.cyberix.android.iotapi.net.messages.HouseRemoveMessage;
import org.cyberix.android.iotapi.net.messages.LocalPlatformTunnelStatusMessage;
import org.cyberix.android.iotapi.net.messages.LowDSKMessage;
import org.cyberix.android.iotapi.net.messages.NetworkIssuesMessage;
import org.cyberix.android.iotapi.net.messages.OperationCompletedMessage;
import org.cyberix.android.iotapi.net.messages.PropChangeMessage;
import org.cyberix.android.iotapi.net.messages.RemoteStateChanged;
import org.cyberix.android.iotapi.net.messages.RoomChanged;
import org.cyberix.android.iotapi.net.messages.ScriptRemoveMessage;
import org.cyberix.android.iotapi.net.messages.SdCardResetMessage;
import org.cyberix.android.iotapi.net.messages.SdFormattedMessage;
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage;
import org.cyberix.android.iotapi.net.messages.StateValueChangeMessage;
import org.cyberix.android.iotapi.net.messages.SupportChatWebSocketMessage;
import org.cyberix.android.iotapi.net.messages.SupportTicketCreateMessage;
import org.cyberix.android.iotapi.net.messages.SupportTicketUpdateMessage;
import org.cyberix.android.iotapi.net.messages.TestModeChangeMessage;
import org.cyberix.android.iotapi.net.messages.VariableMessage;
import org.cyberix.android.iotapi.net.messages.VideoServerStreamOffMessage;
import org.cyberix.android.iotapi.net.messages.VideoServerStreamOnMessage;
import org.cyberix.android.iotapi.net.messages.VoiceAlertMessage;

public final class MessageRouter extends WebSocketManager {
   /**
    * Final and set only from the constructor argument, so the router keeps the exact dispatcher it
    * was created with for its whole life.
    */
   public final SocketEventQueue connection;
   /**
    * Created fresh for each router rather than shared like the static table, and being final the
    * same instance serves for the router's whole life.
    */
   public final Gson gson = new Gson();
   /**
    * Starts true on every new router and, unlike the other fields, is neither final nor static, so
    * other code may change it at any time after construction.
    */
   public boolean active = true;
   /**
    * True until the first open of this router's socket; the open and close events carry it.
    */
   public boolean firstConnect = true;
   /**
    * When set, a socket controller's connect on an already connected router re-announces the
    * connection to the router's listeners (app.dispatch2.ConnectionController.connect).
    */
   public boolean reactivationEnabled;
   // Maps each incoming message type name to the class it is parsed into.
   public static final Object registry;

   /**
    * The cloudOnly value is stored in a field inherited from WebSocketManager, as this class
    * declares no such field.
    */
   public MessageRouter(SocketEventQueue connection, boolean cloudOnly) {
      // The superclass constructor runs first, so connection and cloudOnly are still unassigned
      // while it runs.
      super();
      this.connection = connection;
      this.cloudOnly = cloudOnly;
   }

   static {
      // Runs once, when the class is first initialised and before any router exists. Each Pair
      // holds a type string and its class; the locals exist only to be gathered into the array
      // passed to mapOf below, so a new message type needs both a Pair here and a place in that
      // array, or it never reaches the table.
      Pair variableChange = new Pair("VARIABLE_CHANGE", VariableMessage.class);
      Pair houseCreate = new Pair("HOUSE_CREATE", HouseCreateMessage.class);
      Pair houseRemove = new Pair("HOUSE_REMOVE", HouseRemoveMessage.class);
      Pair deviceStatusChange = new Pair("DEVICE_STATUS_CHANGE", DeviceStatusMessage.class);
      Pair deviceRemove = new Pair("DEVICE_REMOVE", DeviceRemoveMessage.class);
      Pair controllerRemove = new Pair("CONTROLLER_REMOVE", ControllerRemoveMessage.class);
      Pair controllerAdd = new Pair("CONTROLLER_ADD", ControllerAddMessage.class);
      Pair deviceAssociation = new Pair("DEVICE_ASSOCIATION", DeviceAssociationMessage.class);
      Pair deviceAdd = new Pair("DEVICE_ADD", DeviceAddedMessage.class);
      Pair deviceChange = new Pair("DEVICE_CHANGE", DeviceChangeMessage.class);
      Pair propChange = new Pair("PROP_CHANGE", PropChangeMessage.class);
      Pair controllerStatus = new Pair("CONTROLLER_STATUS", ControllerStatusMessage.class);
      Pair analyticStatusChange = new Pair("ANALYTIC_STATUS_CHANGE", AnalyticStatusChangedMessage.class);
      Pair deviceAddNeedDsk = new Pair("DEVICE_ADD_NEED_DSK", DSKAddMessage.class);
      Pair dividedZoneChange = new Pair("DIVIDED_ZONE_CHANGE", DividedZonesMessage.class);
      // Camera additions arrive under separate type strings with separate classes:
      // ADD_FLUSSONIC_CAMERA_QR, ADD_CYBERIX_CAMERA and, further down, ADD_CYBERIX_CAMERA_QR.
      Pair addFlussonicCameraQr = new Pair("ADD_FLUSSONIC_CAMERA_QR", CameraCloudMessage.class);
      Pair addCyberixCamera = new Pair("ADD_CYBERIX_CAMERA", CameraAddLocalServerMessage.class);
      Pair updateCameraSettings = new Pair("UPDATE_CAMERA_SETTINGS", CameraUpdateLocalServerMessage.class);
      Pair archiveEventRecordFinished = new Pair("ARCHIVE_EVENT_RECORD_FINISHED", EventRecordFinishedMessage.class);
      Pair guardObjectChange = new Pair("GUARD_OBJECT_CHANGE", GuardObjectMessage.class);
      Pair guardStatusChange = new Pair("GUARD_STATUS_CHANGE", GuardStatusMessage.class);
      Pair updateCounter = new Pair("UPDATE_COUNTER", EventCounterMessage.class);
      Pair newUnreadEvent = new Pair("NEW_UNREAD_EVENT", EventLogMessage.class);
      Pair generalSwitchChange = new Pair("GENERAL_SWITCH_CHANGE", GeneralSwitchMessage.class);
      Pair dashboardLocationsChange = new Pair("DASHBOARD_LOCATIONS_CHANGE", DashboardChangeMessage.class);
      Pair analyticAddEvent = new Pair("ANALYTIC_ADD_EVENT", AnalyticsAddMessage.class);
      Pair networkIssues = new Pair("NETWORK_ISSUES", NetworkIssuesMessage.class);
      // Unlike the other entries, this class comes from the dashboards entity package rather than
      // net.messages, so DASHBOARD_COMFORT_PROBLEM_ADD maps straight to ComfortProblem while its
      // removal counterpart uses a message class.
      Pair dashboardComfortProblemAdd = new Pair("DASHBOARD_COMFORT_PROBLEM_ADD", ComfortProblem.class);
      Pair dashboardComfortProblemRemove = new Pair("DASHBOARD_COMFORT_PROBLEM_REMOVE", ComfortProblemRemoveMessage.class);
      // HOUSE_GROUP_CREATE and HOUSE_GROUP_REMOVE share RoomChanged, so the class alone cannot
      // tell a creation from a removal; only the type string can.
      Pair houseGroupCreate = new Pair("HOUSE_GROUP_CREATE", RoomChanged.class);
      Pair houseGroupRemove = new Pair("HOUSE_GROUP_REMOVE", RoomChanged.class);
      // Four type strings, from DEVICE_GROUP_CREATE to DEVICE_GROUP_REMOVE, all map to
      // DeviceGroupMessage; for example a GROUP_DEVICE_MOVE and a DEVICE_GROUP_REMOVE yield
      // objects of the same class.
      Pair deviceGroupCreate = new Pair("DEVICE_GROUP_CREATE", DeviceGroupMessage.class);
      Pair deviceGroupStateChange = new Pair("DEVICE_GROUP_STATE_CHANGE", DeviceGroupMessage.class);
      Pair groupDeviceMove = new Pair("GROUP_DEVICE_MOVE", DeviceGroupMessage.class);
      Pair deviceGroupRemove = new Pair("DEVICE_GROUP_REMOVE", DeviceGroupMessage.class);
      Pair remoteStateChanged = new Pair("REMOTE_STATE_CHANGED", RemoteStateChanged.class);
      // Support tickets get separate classes for creation and update, whereas the two support
      // message types below share SupportChatWebSocketMessage.
      Pair supportTicketCreate = new Pair("SUPPORT_TICKET_CREATE", SupportTicketCreateMessage.class);
      Pair supportTicketUpdate = new Pair("SUPPORT_TICKET_UPDATE", SupportTicketUpdateMessage.class);
      Pair supportMessageCreate = new Pair("SUPPORT_MESSAGE_CREATE", SupportChatWebSocketMessage.class);
      Pair supportMessageUpdate = new Pair("SUPPORT_MESSAGE_UPDATE", SupportChatWebSocketMessage.class);
      Pair guardObjectRemove = new Pair("GUARD_OBJECT_REMOVE", GuardRemoveMessage.class);
      Pair guardObjectAdd = new Pair("GUARD_OBJECT_ADD", GuardAddMessage.class);
      Pair authorizationRemove = new Pair("AUTHORIZATION_REMOVE", AuthRemoveMessage.class);
      Pair deviceLocationChange = new Pair("DEVICE_LOCATION_CHANGE", DeviceLocationChangeMessage.class);
      Pair deviceZwaveLowSecurity = new Pair("DEVICE_ZWAVE_LOW_SECURITY", LowDSKMessage.class);
      // Success and failure of key learning share DeviceKeyLearnMessage; only the type string
      // tells DEVICE_KEY_LEARN_OK from DEVICE_KEY_LEARN_FAILED.
      Pair deviceKeyLearnOk = new Pair("DEVICE_KEY_LEARN_OK", DeviceKeyLearnMessage.class);
      Pair deviceKeyLearnFailed = new Pair("DEVICE_KEY_LEARN_FAILED", DeviceKeyLearnMessage.class);
      Pair addCyberixCameraQr = new Pair("ADD_CYBERIX_CAMERA_QR", CyberixQRMessage.class);
      Pair cameraSdCardStatusChange = new Pair("CAMERA_SD_CARD_STATUS_CHANGE", SdStatusChangeMessage.class);
      Pair userTestModeChange = new Pair("USER_TEST_MODE_CHANGE", TestModeChangeMessage.class);
      Pair localPlatformTunnelStatusChange = new Pair("LOCAL_PLATFORM_TUNNEL_STATUS_CHANGE", LocalPlatformTunnelStatusMessage.class);
      Pair videoServerStreamOn = new Pair("VIDEO_SERVER_STREAM_ON", VideoServerStreamOnMessage.class);
      // RECORD_RESET maps to SdFormattedMessage, while the two CAMERA_SD_CARD types each keep
      // their own class.
      Pair recordReset = new Pair("RECORD_RESET", SdFormattedMessage.class);
      Pair cameraSdCardResetStatusChange = new Pair("CAMERA_SD_CARD_RESET_STATUS_CHANGE", SdCardResetMessage.class);
      // Lookup is by key, so entries sitting between VIDEO_SERVER_STREAM_ON and
      // VIDEO_SERVER_STREAM_OFF do not matter; the two are separate keys with separate classes.
      Pair videoServerStreamOff = new Pair("VIDEO_SERVER_STREAM_OFF", VideoServerStreamOffMessage.class);
      Pair deviceSendIrPulse = new Pair("DEVICE_SEND_IR_PULSE", DeviceSendIrPulseMessage.class);
      Pair cameraPreviewUpdate = new Pair("CAMERA_PREVIEW_UPDATE", CameraPreviewUpdateMessage.class);
      Pair cameraRecordDownload = new Pair("CAMERA_RECORD_DOWNLOAD", CameraRecordDownloadMessage.class);
      // Firmware progress and the finished notice use different classes,
      // DeviceUpgradeProgressMessage and DeviceUpgradeStatusMessage.
      Pair deviceUpgradeFirmwareProgress = new Pair("DEVICE_UPGRADE_FIRMWARE_PROGRESS", DeviceUpgradeProgressMessage.class);
      Pair deviceUpgradeFinished = new Pair("DEVICE_UPGRADE_FINISHED", DeviceUpgradeStatusMessage.class);
      Pair stateValueChange = new Pair("STATE_VALUE_CHANGE", StateValueChangeMessage.class);
      Pair operationCompleted = new Pair("OPERATION_COMPLETED", OperationCompletedMessage.class);
      Pair deviceActionChange = new Pair("DEVICE_ACTION_CHANGE", DeviceActionChangeMessage.class);
      Pair scriptRemove = new Pair("SCRIPT_REMOVE", ScriptRemoveMessage.class);
      // Create, update and delete of voice alerts all map to VoiceAlertMessage, so a delete is not
      // a distinct class and handlers must branch on the type string.
      Pair voiceAlertCreate = new Pair("VOICE_ALERT_CREATE", VoiceAlertMessage.class);
      Pair voiceAlertUpdate = new Pair("VOICE_ALERT_UPDATE", VoiceAlertMessage.class);
      Pair voiceAlertDelete = new Pair("VOICE_ALERT_DELETE", VoiceAlertMessage.class);
      // The array lists all 67 locals in declaration order, each once, giving 67 type strings over
      // fewer distinct classes. Leaving a Pair out of this array drops that type from the table
      // even though it is declared above.
      registry = MapsKt.mapOf(new Pair[]{variableChange, houseCreate, houseRemove, deviceStatusChange, deviceRemove, controllerRemove, controllerAdd, deviceAssociation, deviceAdd, deviceChange, propChange, controllerStatus, analyticStatusChange, deviceAddNeedDsk, dividedZoneChange, addFlussonicCameraQr, addCyberixCamera, updateCameraSettings, archiveEventRecordFinished, guardObjectChange, guardStatusChange, updateCounter, newUnreadEvent, generalSwitchChange, dashboardLocationsChange, analyticAddEvent, networkIssues, dashboardComfortProblemAdd, dashboardComfortProblemRemove, houseGroupCreate, houseGroupRemove, deviceGroupCreate, deviceGroupStateChange, groupDeviceMove, deviceGroupRemove, remoteStateChanged, supportTicketCreate, supportTicketUpdate, supportMessageCreate, supportMessageUpdate, guardObjectRemove, guardObjectAdd, authorizationRemove, deviceLocationChange, deviceZwaveLowSecurity, deviceKeyLearnOk, deviceKeyLearnFailed, addCyberixCameraQr, cameraSdCardStatusChange, userTestModeChange, localPlatformTunnelStatusChange, videoServerStreamOn, recordReset, cameraSdCardResetStatusChange, videoServerStreamOff, deviceSendIrPulse, cameraPreviewUpdate, cameraRecordDownload, deviceUpgradeFirmwareProgress, deviceUpgradeFinished, stateValueChange, operationCompleted, deviceActionChange, scriptRemove, voiceAlertCreate, voiceAlertUpdate, voiceAlertDelete});
   }
}
