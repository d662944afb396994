/*
 * Forwards house, room, guard-zone, share and controller requests to the IHouse service and
 * returns its io.reactivex.Observable or io.reactivex.Single results unchanged. Most methods are one-line pass-throughs, and some
 * fix boolean flags the caller cannot choose. Each controller method builds a Gson JsonObject of
 * settings, wraps it with a Controller.CONTROLLER_TYPE in a ControllerAddBody and posts it. The
 * Z-Way and hub IR controllers go through addController, while the Matter, MQTT, offline hub and
 * Zigbee ones go through addHubSH10WZ.
 */
package org.cyberix.android.iotapi.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.entity.house.ControllerAddBody;
import org.cyberix.android.iotapi.entity.house.GuardDevicesSuitable;
import org.cyberix.android.iotapi.entity.house.Profile;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.house.RoomCreate;
import org.cyberix.android.iotapi.entity.house.ValidationRequest;
import org.cyberix.android.iotapi.entity.house.Variable;

public final class HouseApi extends BaseApiClient {
    public HouseApi() {
        // No ClientMode is given, so the base class receives null; the other constructor lets
        // callers choose a mode.
        super(IHouse.class, null);
    }

    public HouseApi(final ClientMode clientMode) {
        super(IHouse.class, clientMode);
    }

    /**
     * Обновляет профиль дома.
     *
     * @param houseId идентификатор дома
     */
    public io.reactivex.Observable updateProfile(String houseId, Profile profile) {
        return ((IHouse) service).putProfile(houseId, profile);
    }

    /**
     * Переименовывает текущую комнату на новое название.
     */
    public io.reactivex.Observable renameRoom(Room room) {
        // House and room ids are read from the Room itself, so room must be non-null and carry
        // both; the whole object is also sent as the body.
        return ((IHouse) service).renameRoom(room.getHouseId(), room.getId(), room);
    }

    /**
     * Расшаренный доступ.
     */
    public io.reactivex.Single approveHouseShare(String code) {
        return ((IHouse) service).approveShareHouse(code);
    }

    public io.reactivex.Observable getConnectionInfo() {
        return ((IHouse) service).getConnectionInfo();
    }

    public io.reactivex.Observable<java.util.List<org.cyberix.android.iotapi.entity.house.House>> getHouses() {
        // Always sends false as the service's boolean argument; callers cannot ask for the other
        // variant.
        return ((IHouse) service).getHouses(false);
    }

    /** The houses as getHouses fetches them, typed for the coroutine callers. */
    public io.reactivex.Observable<java.util.List<org.cyberix.android.iotapi.entity.house.House>> getHousesInfo() {
        return ((IHouse) service).getHouses(false);
    }

    public io.reactivex.Observable setHouseMode(String houseId, Variable variable) {
        return ((IHouse) service).setHouseMode(houseId, variable);
    }

    /**
     * Обновленная модель дома.
     */
    public io.reactivex.Observable getHouseInfo() {
        return ((IHouse) service).getHouseInfo(false);
    }

    public io.reactivex.Observable getHouse(String houseId) {
        // The three flags are fixed at true, true, false for every call.
        return ((IHouse) service).getHouse(houseId, true, true, false);
    }

    public io.reactivex.Observable getUserInfo() {
        return ((IHouse) service).getUserInfo();
    }

    public io.reactivex.Single loadTimezones() {
        return ((IHouse) service).loadTimezones();
    }

    /**
     * Возвращает список комнат дома.
     */
    public io.reactivex.Observable getRooms(String houseId) {
        // Always passes true as the second argument to the service.
        return ((IHouse) service).getRooms(houseId, true);
    }

    /**
     * Добавляет новую комнату к дому.
     */
    public io.reactivex.Observable createRoom(String houseId, String title) {
          // Only the title goes into the RoomCreate body; the house id travels as a separate
          // argument.
          return ((IHouse) service).createRoom(houseId, new RoomCreate(title));
    }

    /**
     * Удаляет имеющуюся комнату.
     */
    public io.reactivex.Observable deleteRoom(Room room) {
        // Only the room's house id and id are sent, not the Room object itself.
        return ((IHouse) service).deleteRoom(room.getHouseId(), room.getId());
    }

    /**
     * Возвращает список устройств способных бить тревогу.
     */
    public io.reactivex.Observable getSuitableDevices(String houseId) {
        return ((IHouse) service).getSuitableDevices(houseId);
    }

    /**
     * Возвращает устройства охраны у которых задано поведение в тревоге.
     */
    public io.reactivex.Observable getGuardDevices(String houseId, boolean onlyActive) {
        return ((IHouse) service).getGuardDevices(houseId, onlyActive);
    }

    /**
     * Обновляет список активных (работающих при тревоге) устройств.
     */
    public io.reactivex.Observable postSuitableDevices(GuardDevicesSuitable devicesSuitable) {
        return ((IHouse) service).postSuitableDevices(devicesSuitable);
    }

    public io.reactivex.Observable postZoneArm(String zoneId) {
        return ((IHouse) service).postZoneArm(zoneId);
    }

    public io.reactivex.Observable postZoneDisarm(String zoneId) {
        return ((IHouse) service).postZoneDisarm(zoneId);
    }

    public io.reactivex.Observable postZoneRearm(String zoneId) {
        return ((IHouse) service).postZoneRearm(zoneId);
    }

    public io.reactivex.Single validateRequest(String absolute, ValidationRequest validationRequest) {
        return ((IHouse) service).validate(absolute, validationRequest);
    }

    public io.reactivex.Observable addZWayController(String controllerName, String token) {
        JsonObject jsonObject = new JsonObject();
        // The token is stored under ctlMac as the only setting, and the three-argument
        // ControllerAddBody constructor is used.
        Controller.CONTROLLER_TYPE type = Controller.CONTROLLER_TYPE.Z_WAY;

        jsonObject.addProperty("ctlMac", token);

    return ((IHouse) service).addController(new ControllerAddBody(controllerName, jsonObject, type));
    }

    public io.reactivex.Observable addHubObnoVo(String controllerName, String title, MqttConfig mqtt) {
      JsonObject jsonObject = new JsonObject();
      Controller.CONTROLLER_TYPE type = Controller.CONTROLLER_TYPE.HUB_IR_CONTROLLER;

      jsonObject.addProperty("title", title);
      // generatedNodeId is read from mqtt, so mqtt must not be null; the extra 0 selects the
      // four-argument ControllerAddBody constructor.
      jsonObject.addProperty("mqttNodeId", mqtt.generatedNodeId);

      return ((IHouse) service).addController(new ControllerAddBody(controllerName, jsonObject, type, 0));
    }

    public io.reactivex.Observable addMatterController(String controllerName, String title, MqttConfig mqtt) {
      JsonObject jsonObject = new JsonObject();
      Controller.CONTROLLER_TYPE type = Controller.CONTROLLER_TYPE.MATTER_CONTROLLER;

      jsonObject.addProperty("title", title);
      jsonObject.addProperty("mqttNodeId", mqtt.generatedNodeId);

      // Same body as addHubObnoVo apart from the type, but sent through addHubSH10WZ instead
      // of addController.
      return ((IHouse) service).addHubSH10WZ(
        new ControllerAddBody(controllerName, jsonObject, type, 0)
      );
    }

    public io.reactivex.Observable addMqttController(String controllerName, String token, String title, MqttConfig mqttConfig, String defaultControllerId) {
        JsonObject jsonObject = new JsonObject();
        Controller.CONTROLLER_TYPE type = Controller.CONTROLLER_TYPE.MQTT;

        jsonObject.addProperty("ctlMac", token);
        jsonObject.addProperty("title", title);
        // MQTT controllers send the generated broker credentials under cloudMqttBroker keys, while
        // the Zigbee method puts the same mqttConfig fields under mqttBroker keys.
        jsonObject.addProperty("mqttControllerId", defaultControllerId);
        jsonObject.addProperty("cloudMqttBrokerLogin", mqttConfig.generatedBrokerLogin);
        jsonObject.addProperty("cloudMqttBrokerPassword", mqttConfig.generatedBrokerPassword);
        jsonObject.addProperty("mqttNodeId", mqttConfig.generatedNodeId);

        return ((IHouse) service).addHubSH10WZ(new ControllerAddBody(controllerName, jsonObject, type));
    }

    public io.reactivex.Observable addOfflineHubController(String controllerName, String token, String title) {
      JsonObject jsonObject = new JsonObject();
      // Typed Z_WAY like addZWayController, but marked offline with a boolean true and sent
      // through addHubSH10WZ.
      Controller.CONTROLLER_TYPE type = Controller.CONTROLLER_TYPE.Z_WAY;

      jsonObject.addProperty("ctlMac", token);
      jsonObject.add("offline", new JsonPrimitive(Boolean.TRUE));
      jsonObject.addProperty("title", title);

      return ((IHouse) service).addHubSH10WZ(new ControllerAddBody(controllerName, jsonObject, type));
    }
    public io.reactivex.Observable addZigbeeController(String controllerName, String token, String title, MqttConfig mqttConfig, String defaultControllerId) {
        JsonObject jsonObject = new JsonObject();
        Controller.CONTROLLER_TYPE type = Controller.CONTROLLER_TYPE.ZIGBEE_CONTROLLER;

        jsonObject.addProperty("ctlMac", token);
        jsonObject.addProperty("title", title);
        // deviceType is fixed to HOMED_ZIGBEE_HUB for every Zigbee controller added here.
        jsonObject.addProperty("deviceType", "HOMED_ZIGBEE_HUB");
        jsonObject.addProperty("mqttControllerId", defaultControllerId);
        jsonObject.addProperty("mqttBrokerLogin", mqttConfig.generatedBrokerLogin);
        jsonObject.addProperty("mqttBrokerPassword", mqttConfig.generatedBrokerPassword);
        jsonObject.addProperty("mqttNodeId", mqttConfig.generatedNodeId);

        return ((IHouse) service).addHubSH10WZ(new ControllerAddBody(controllerName, jsonObject, type));
    }
}
