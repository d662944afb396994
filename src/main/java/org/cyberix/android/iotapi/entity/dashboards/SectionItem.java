/*
 * Models one dashboard section: a header with its own id, type and Info, a loose JSON entity, a
 * JSON general switch and a list of InnerItem tiles. Each InnerItem branches on its type string.
 * For "DEVICE" it reads and writes values inside the entity's channels JSON tree; for "PROPERTY"
 * and other types it uses the flat value, kind and status fields of Entity and the identifiers in
 * InnerItem.Info. Most getters replace absent data with "", an empty map, 0, DISABLED, UNKNOWN or
 * NONE, so callers can read a partly filled item without null checks. Critical-state checks parse
 * the current value and compare it against min/max limits taken either from the channel's
 * valueLimits or from the analytics comparison limits.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import logging.Logger3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.iotapi.entity.camera.CameraAbility;
import org.cyberix.android.iotapi.entity.camera.RecordLocationStatus;
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.StreamInfoDto;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;

/**
 * Секция с заголовком и наполнением элементов в списке
 */
public class SectionItem {

  private String id;
  /**
   * Holds the "position" flag; stays null until setPosition first creates it.
   */
  private JsonObject generalSwitch;
  /**
   * May be null; the getter then hands out a fresh list, so anything added to that list is not
   * kept here.
   */
  private List<InnerItem> innerItems;
  /**
   * Only its "locationTitle" key is read in this class.
   */
  private JsonObject entity;
  private String type;
  private Info info;

  /**
   * Returns "" only when info itself is absent; if info exists but has no houseId, the stored null
   * is returned.
   */
  public String getHouseId() {
    return info == null ? "" : Info.getHouseId(info);
  }

  public String getId() {
    return id == null ? "" : id;
  }

  /**
   * The list is returned as stored, so changes made through it affect this section.
   */
  public List<InnerItem> getInnerItems() {
    return innerItems == null ? new ArrayList<>() : innerItems;
  }

  /**
   * Both the missing Info and the missing location fall back to "".
   */
  public String getLocation() {
    if (info == null || Info.getLocation(info) == null) {
      return "";
    } else {
      return Info.getLocation(info);
    }
  }

  public String getLocationTitle() {
    if (entity == null || ! entity.has("locationTitle")) {
      return "";
    } else {
      return entity.get("locationTitle").getAsString();
    }
  }

  /**
   * Requires generalSwitch to exist and hold a "position" entry, as it does after any call to
   * setPosition.
   */
  public boolean isPosition() {
    return generalSwitch.get("position").getAsBoolean();
  }

  /**
   * Creating the object on first use makes later isPosition calls find the key; the old entry is
   * dropped before the new boolean primitive is added.
   */
  public void setPosition(boolean position) {
    if (generalSwitch == null) {
      generalSwitch = new JsonObject();
    } else {
      generalSwitch.remove("position");
    }
    generalSwitch.add("position", new JsonPrimitive(position));
  }

  /**
   * Section-level identifiers; the static getters return the fields as stored, which can be null.
   */
  public static class Info {

    private String houseId; // houseId для item в dashboard
    private String location; // location для item в dashboard

    private Info() {}

    public static String getHouseId(Info info) {
      return info.houseId;
    }
    public static String getLocation(Info info) {
      return info.location;
    }
  }

  /**
   * One dashboard tile. The type string ("DEVICE", "PROPERTY", "CAMERA", …) chooses between
   * channel-based and flat-field access in nearly every method, and most methods assume type is
   * non-null.
   */
  public static class InnerItem {

    /**
     * Computed from hashCode(), which this class does not override, so the value is per instance
     * and unrelated to the server id returned by getEntityId.
     */
    private final String id = String.valueOf(hashCode());
    private Entity entity;
    private Info info;
    private boolean included;
    private String title;
    private String type;
    public int itemType = 2;

    /**
     * The server map is returned directly when present; otherwise a new empty map is returned and
     * not stored.
     */
    public Map<String, String> getStates() {
      return entity != null && entity.states != null ? entity.states : new HashMap<>(); // берется states с сервера
    }

    /**
     * No entity or no status both read as DISABLED.
     */
    public DeviceStatus getDeviceStatus() {
      return entity == null || entity.getStatus(entity) == null ? DeviceStatus.DISABLED : entity.getStatus(entity);
    }

    public Map<String, String> getStreamUrl() {
      return entity != null && entity.streamUrl != null ? entity.streamUrl : new HashMap<>(); // берется streamUrl с сервера
    }

    public String getTitle() {
      return entity == null ? "" : entity.getTitle(entity);
    }

    /**
     * For DEVICE items whose detected kind is ON_OFF, the raw "true"/"false" channel value is
     * returned; other DEVICE items get getCurrentValue, which turns ON_OFF into "254"/"0" or
     * returns the multi-level value. Non-device items return the flat value.
     */
    public String getValue() {
      if (entity == null) {
        return "";
      } else if (type.equals("DEVICE")) {
        return getKind().equals("ON_OFF") ? entity.getChannelValue("ON_OFF") : entity.getCurrentValue();
      } else {
        return entity.getValue(entity);
      }
    }

    public boolean isEntityMissing() {
      return entity == null;
    }

    public boolean isIncluded() {
      return included;
    }

    /**
     * DEVICE items are judged by status, all other types by deviceStatus; setStatus writes the
     * same field this method reads.
     */
    public boolean isOnline() {
      if (entity == null || type == null) {
        return false;
      }
      DeviceStatus status = type.equals("DEVICE") ? entity.getStatus(entity) : entity.getDeviceStatus(entity);
      return status == DeviceStatus.ONLINE;
    }

    public boolean isDisabled() {
      return entity == null ? false : entity.isDisabled();
    }

    /**
     * Unlike isOnline, this always reads deviceStatus, whatever the type.
     */
    public boolean isShutdown() {
      return entity == null || entity.getDeviceStatus(entity) == null ? false : entity.getDeviceStatus(entity).equals(DeviceStatus.SHUTDOWN);
    }

    /**
     * A DEVICE item whose BATTERY channel reads 0 or less; other types carry no battery reading.
     */
    public boolean isBatteryDischarged() {
      if (entity == null || !"DEVICE".equals(type)) {
        return false;
      }
      try {
        return Float.parseFloat(entity.getChannelValue("BATTERY")) <= 0;
      } catch (NumberFormatException ignore) {
        return false;
      }
    }

    /**
     * PROPERTY items are on when their flat value is exactly "true". All others go through
     * getCurrentValue: an ON_OFF channel set to true gives "254", which counts as on, and a
     * multi-level value of "0" counts as off.
     */
    public boolean isOn() {
      if (entity == null) {
        return false;
      }
      return type.equals("PROPERTY") ? entity.getValue(entity).equals("true") : ! entity.getCurrentValue().equals("0");
    }

    /**
     * LT is passed as the minimum and GT as the maximum; the entity's analytics must be present,
     * because Entity.setValueLimits uses it without a check.
     */
    public void setValueLimits(DeviceProperty.AnalyticsComplex.Analytics limits) {
      if (entity != null) {
        entity.setValueLimits(entity, limits.getLimit("LT"), limits.getLimit("GT"));
      }
    }

    public void setIncluded(boolean included) {
      this.included = included;
    }

    /**
     * DEVICE items write into the channels tree, where setChannelValue decides which properties
     * accept the string; others overwrite the flat value.
     */
    public void setValue(String value) {
      if (entity != null) {
        if (type.equals("DEVICE")) {
          entity.setChannelValue(value);
        } else {
          entity.setValue(entity, value);
        }
      }
    }

    /**
     * The kind filter applies only to non-device items; a DEVICE item writes the value whatever
     * kind is passed.
     */
    public void setValueByKind(String value, String kind) {
      if (entity != null) {
        Logger3.instance.log("type %s", type);
        if (type.equals("DEVICE")) {
          entity.setChannelValue(value);
        } else if (entity.getKind(entity).equals(kind)) {
          entity.setValue(entity, value);
        }
      }
    }

    public void setDisabled(boolean disabled) {
      if (entity == null) {
        return;
      }
      entity.setDisabled(entity, disabled);
    }

    public void setStatus(DeviceStatus status) {
      if (entity == null) {
        return;
      }
      if (type.equals("DEVICE")) {
        entity.setStatus(entity, status);
      } else {
        entity.setDeviceStatus(entity, status);
      }
    }

    /**
     * A DEVICE item whose detected kind is ON_OFF gets "true"/"false"; any other device gets "255"
     * for on and "0" for off, which setChannelValue stores only in SWITCH_MULTI_LEVEL properties.
     * Non-device items store "true"/"false" in the flat value.
     */
    public void setOn(boolean on) {
      if (entity != null) {
        if (type.equals("DEVICE")) {
          if (getKind().equals("ON_OFF")) {
            entity.setChannelValue(String.valueOf(on));
          } else {
            if (on) {
              entity.setChannelValue("255");
            } else {
              entity.setChannelValue("0");
            }
          }
        } else {
          entity.setValue(entity, String.valueOf(on));
        }
      }
    }

    public Map<String, CameraAbility> getAbilityStateList() {
      return entity != null && entity.abilityStateList != null ? entity.abilityStateList : new HashMap<>(); // берется abilityStateList с сервера
    }

    /**
     * A missing entity, dvr object or depth all give 0.
     */
    public Integer getDvrDepth() {
      return entity == null || entity.dvr == null || entity.dvr.dvrDepth == null ? 0 : entity.dvr.dvrDepth;
    }

    public Map<String, StreamInfoDto> getExtraData() {
      return entity != null && entity.extraData != null ? entity.extraData : new HashMap<>(); // берется extraData с сервера
    }

    public String getPlatformType() {
      return entity == null ? "" : entity.platformType == null ? "" : entity.platformType;
    }

    /**
     * In local mode the snapshot URL is used, which may be "". Otherwise the "eviPreview" stream
     * URL is used, but only while offline. In every other case the result is "".
     */
    public String getEviPreviewUrl() {
      if (entity != null && SslSocketFactoryProvider.deviceSettings.isSlApi()) {
        // берется snapshotUrl с сервера
        return entity.getSnapshotUrl(entity);
      } else if (entity != null && SslSocketFactoryProvider.isOffline() &&
        entity.streamUrl != null && entity.streamUrl.get("eviPreview") != null) {
        return entity.streamUrl.get("eviPreview");
      } else {
        return "";
      }
    }

    public String getSdCardStatus() {
      return entity == null ? "" : entity.sdCardStatus == null ? "" : entity.sdCardStatus;
    }

    /**
     * Example: kind TEMPERATURE with value "21,46" gets "+" because it has no "-", and is
     * formatted to one decimal as "21.5", giving "+21.5°". HUMIDITY "45" gives "45%". An empty
     * value gives "------" before any formatting.
     */
    public String getFormattedValue() {
      String kind = getKind();
      String minusPlus = "";
      String value = entity == null ? "" : type.equals("DEVICE") ? entity.getChannelValue(kind) : entity.getValue(entity);
      String suffix = "";
      int decimals = 0;
      if (kind.equals("TEMPERATURE")) {
        // The sign is chosen from the raw string, before number formatting.
        minusPlus = value.contains("-") ? "" : "+";
        suffix = "°";
        decimals = 1;
      }
      if (kind.equals("HUMIDITY")) {
        suffix = "%";
      }
      if (kind.equals("CO2")) {
        suffix = "ppm";
      }
      if (kind.equals("VOC")) {
        suffix = "ppb";
      }
      if (value.isEmpty()) {
        return "------";
      }
      try {
        value = formatNumber(decimals, value);
      } catch (NumberFormatException ignore) {
      }
      return minusPlus + value + suffix;
    }

    /**
     * Commas become dots so values such as "3,5" parse, and Locale.UK keeps the dot in the output;
     * with decimals 0, "45.6" becomes "46". Unparsable input is returned with its commas already
     * replaced.
     */
    public static String formatNumber(int decimals, String number) {
      try {
        number = number.replaceAll(",", ".");
        return String.format(Locale.UK, "%." + decimals + "f", Float.parseFloat(number));
      } catch (NumberFormatException ignore) {
        return number;
      }
    }

    /**
     * PROPERTY items read the controller id from Info, which must then be present; DEVICE items
     * read it from the entity.
     */
    public String getControllerId() {
      if (type.equals("PROPERTY")) {
        return Info.getControllerId(info);
      } else if (type.equals("DEVICE") && entity != null) {
        return entity.getControllerId();
      } else {
        return "";
      }
    }

    /**
     * Returns the deviceId held in Info, not a location field.
     */
    public String getLocation() {
      return info != null ? Info.getDeviceId(info) : "";
    }

    /**
     * Keys are tried in list order, so a device that has both a TEMPERATURE and an ON_OFF value
     * reports TEMPERATURE. Each key rescans all channels, and "" means that no listed kind has a
     * non-empty value or that there is no entity.
     */
    public String findSensorKind() {
      List<String> keys = Arrays.asList("TEMPERATURE", "HUMIDITY", "CO2", "VOC", "ON_OFF", "SWITCH_MULTI_LEVEL");
      for (String key : keys) {
        if (entity != null && ! entity.getChannelValue(key).isEmpty()) {
          return key;
        }
      }
      return "";
    }

    public String getFirstDeviceLocation() {
      return entity == null ? "" : entity.getFirstDeviceLocation();
    }

    /**
     * Local mode shows the entity's own title; otherwise the device title from Info is shown, and
     * a missing Info reads as "".
     */
    public String getDisplayTitle() {
      if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
        return getTitle();
      } else if (info == null || Info.getDeviceTitle(info) == null) {
        return "";
      } else {
        return Info.getDeviceTitle(info);
      }
    }

    public String getEntityId() {
      return entity == null ? "" : entity.getId();
    }

    public String getHlsStatus() {
      return entity == null || entity.streamStatus == null || entity.streamStatus.hls_status == null ? "" : entity.streamStatus.hls_status;
    }

    public String getHouseId() {
      return entity == null ? "" : entity.getHouseId(entity);
    }

    public String getId() {
      return id;
    }

    public boolean isFavorite() {
      return entity != null ? entity.isFavorite(entity) : false;
    }

    /**
     * DEVICE kinds are derived from channel contents by findSensorKind; other types use the stored
     * kind, with null read as "".
     */
    public String getKind() {
      return type.equals("DEVICE") ? findSensorKind() : entity == null || entity.getKind(entity) == null ? "" : entity.getKind(entity);
    }

    /**
     * Returns NONE when no comparison is possible and otherwise compares strictly, so 17.0 against
     * a minimum of 18 gives LESS while 18 gives NORMAL. For DEVICE items a missing kind, value or
     * min limit yields "", which Float.parseFloat rejects, so they end in the catch as NONE.
     */
    public ECriticalState getMinCriticalState() {
      if (entity == null) {
        return ECriticalState.NONE;
      }
      try {
        float value;
        Float minValue;
        if (type.equals("DEVICE")) {
          String kind = findSensorKind();
          value = Float.parseFloat(entity.getChannelValue(kind));
          minValue = Float.parseFloat(entity.getMinValueLimit(entity, kind));
        } else {
          // Non-device items are checked only while analytics comparison is enabled.
          if (! entity.isAnalyticsEnabled()) {
            return ECriticalState.NONE;
          }
          value = Float.parseFloat(entity.getValue(entity));
          minValue = entity.getValueLimit("LT");
        }
        Logger3.instance.log("isLessCritical value " + value + ", minValue " + minValue + " " + title);
        // Reached as null only on the analytics path, when no LT limit is set.
        if (minValue == null) {
          return ECriticalState.NONE;
        }
        return value < minValue ? ECriticalState.LESS : ECriticalState.NORMAL;
      } catch (NumberFormatException ignore) {
        return ECriticalState.NONE;
      }
    }

    /**
     * Mirrors getMinCriticalState with the max/GT limit and a strict greater-than, so a value
     * equal to the limit is NORMAL.
     */
    public ECriticalState getMaxCriticalState() {
      if (entity == null) {
        return ECriticalState.NONE;
      }
      try {
        float value;
        Float maxValue;
        if (type.equals("DEVICE")) {
          String kind = findSensorKind();
          value = Float.parseFloat(entity.getChannelValue(kind));
          maxValue = Float.parseFloat(entity.getMaxValueLimit(entity, kind));
        } else {
          if (! entity.isAnalyticsEnabled()) {
            return ECriticalState.NONE;
          }
          value = Float.parseFloat(entity.getValue(entity));
          maxValue = entity.getValueLimit("GT");
        }
        Logger3.instance.log("isMoreCritical value " + value + ", maxValue " + maxValue + " " + title);
        if (maxValue == null) {
          return ECriticalState.NONE;
        }
        return value > maxValue ? ECriticalState.MORE : ECriticalState.NORMAL;
      } catch (NumberFormatException ignore) {
        return ECriticalState.NONE;
      }
    }

    /**
     * PROPERTY items read the node id from Info, which can give null. A PROPERTY item without Info
     * falls through to the entity branches, none of which match, so the result is "". CAMERA items
     * use deviceNodeId.
     */
    public String getNodeId() {
      if (type.equals("PROPERTY") && info != null) {
        return Info.getNodeId(info);
      } else {
        if (entity == null) {
          return "";
        } else if (type.equals("DEVICE")) {
          return entity.getNodeId();
        } else if (type.equals("CAMERA")) {
          return entity.getDeviceNodeId(entity) == null ? "" : entity.getDeviceNodeId(entity);
        } else {
          return "";
        }
      }
    }

    /**
     * DEVICE items report their ON_OFF property id, falling back to the first SWITCH_MULTI_LEVEL
     * id; PROPERTY items need Info to be present.
     */
    public String getPropertyId() {
      if (type.equals("PROPERTY")) {
        return Info.getPropertyId(info);
      } else if (type.equals("DEVICE") && entity != null) {
        return entity.getOnOffChannelId();
      } else {
        return "";
      }
    }

    /**
     * Absent entity or recordLocation maps to UNKNOWN; otherwise the raw string is converted by
     * RecordLocationStatus.fromValue.
     */
    public RecordLocationStatus getRecordLocationStatus() {
      return entity == null || entity.recordLocation == null ? RecordLocationStatus.UNKNOWN : RecordLocationStatus.fromValue(entity.recordLocation);
    }

    public String getRtmpStatus() {
      return entity == null || entity.streamStatus == null || entity.streamStatus.rtmp_status == null ? "" : entity.streamStatus.rtmp_status;
    }

    public String getSessionTimeout() {
      return entity == null ? "" : entity.sessionTimeout == null ? "" : entity.sessionTimeout;
    }

    /**
     * Identifiers that tie a tile to its device, controller, node and property; the getters return
     * stored values, possibly null.
     */
    public static class Info {

      private String deviceId; // deviceId для item в dashboard
      private String deviceTitle; // deviceTitle для item в dashboard
      private String controllerId; // controllerId для item в dashboard
      private String propertyId; // propertyId для item в dashboard
      private String nodeId; // nodeId для item в dashboard
      private String houseId;

      private Info() {}

      public static String getControllerId(Info info) {
        return info.controllerId;
      }
      public static String getDeviceId(Info info) {
        return info.deviceId;
      }
      public static String getDeviceTitle(Info info) {
        return info.deviceTitle;
      }
      public static String getNodeId(Info info) {
        return info.nodeId;
      }
      public static String getPropertyId(Info info) {
        return info.propertyId;
      }
    }

    /**
     * Server-side state of a tile. The static accessors take the instance as an argument and
     * return raw fields without null substitution.
     */
    public static class Entity {

      private boolean isFavorite; // isFavorite для item в dashboard
      private String title; // title для item в dashboard
      private String id; // id для item в dashboard
      private String controllerId; // controllerId для item в dashboard
      private String value; // value для item в dashboard
      private String houseId; // houseId для item в dashboard
      private String kind; // kind для item в dashboard
      private boolean propModifiable; // propModifiable для item в dashboard
      private long propLastActionTime; // propLastActionTime для item в dashboard
      private boolean disabled; // disabled для item в dashboard
      private String nodeId; // nodeId для item в dashboard
      private String snapshot_url; // snapshot_url для item в dashboard
      private String platformType; // platformType для item в dashboard
      /**
       * Read by key "eviPreview" in getEviPreviewUrl.
       */
      public Map<String, String> streamUrl; // streamUrl для item в dashboard
      /**
       * Each value is expected to be an object with a "deviceProperties" array of objects carrying
       * "kind", "value", "id" and an optional "valueLimits" with "min"/"max". Only
       * getOnOffChannelId skips entries that lack this shape; the other channel methods also need
       * channels to be non-null.
       */
      private JsonObject channels; // channels для item в dashboard
      /**
       * May be null: isAnalyticsEnabled and getValueLimit check for that, setValueLimits does not.
       */
      private DeviceProperty.AnalyticsComplex analytics; // analytics для item в dashboard
      /**
       * DEVICE items use status, other types use deviceStatus.
       */
      private DeviceStatus status; // status для item в dashboard
      private DeviceStatus deviceStatus; // deviceStatus для item в dashboard
      private String deviceNodeId; // deviceNodeId для item в dashboard
      public Map<String, String> states; // states для item в dashboard
      public Map<String, CameraAbility> abilityStateList; // abilityStateList для item в dashboard
      public CameraDtoCloud.DvrObject dvr; // dvr для item в dashboard
      public Map<String, StreamInfoDto> extraData; // extraData для item в dashboard
      public String recordLocation; // recordLocation для item в dashboard
      public CameraDtoCloud.StreamStatusObject streamStatus; // streamStatus для item в dashboard
      public String sessionTimeout; // sessionTimeout для item в dashboard
      /**
       * Replaced by an empty list on the first getFirstDeviceLocation call when absent.
       */
      private List<String> deviceLocation; // deviceLocation для item в dashboard
      private String sdCardStatus; // sdCardStatus для item в dashboard

      private Entity() {}

      public static DeviceStatus getDeviceStatus(Entity entity) {
        return entity.deviceStatus;
      }
      public static String getDeviceNodeId(Entity entity) {
        return entity.deviceNodeId;
      }
      public static String getHouseId(Entity entity) {
        return entity.houseId;
      }
      public static boolean isFavorite(Entity entity) {
        return entity.isFavorite;
      }
      public static String getKind(Entity entity) {
        return entity.kind;
      }
      public static String getPlatformType(Entity entity) {
        return entity.platformType;
      }
      public static String getSdCardStatus(Entity entity) {
        return entity.sdCardStatus;
      }
      public static DeviceStatus getStatus(Entity entity) {
        return entity.status;
      }
      public static String getTitle(Entity entity) {
        return entity.title;
      }
      public static String getValue(Entity entity) {
        return entity.value == null ? "" : entity.value;
      }
      public static void setDeviceStatus(Entity entity, DeviceStatus deviceStatus) {
        entity.deviceStatus = deviceStatus;
      }
      public static void setDisabled(Entity entity, boolean disabled) {
        entity.disabled = disabled;
      }
      public static void setStatus(Entity entity, DeviceStatus status) {
        entity.status = status;
      }
      public static void setValue(Entity entity, String value) {
        entity.value = value;
      }

      /**
       * Scans every channel in order and returns the first "max" found on a property of the given
       * kind; properties of that kind without a max are passed over, and "" means that none was
       * found.
       */
      public static String getMaxValueLimit(Entity entity, String kind) {
        Set<Map.Entry<String, JsonElement>> staffs = entity.channels.entrySet();
        for (Map.Entry<String, JsonElement> staff : staffs) {
          JsonArray deviceProperties = staff.getValue().getAsJsonObject().getAsJsonArray("deviceProperties");
          for (int i = 0; i < deviceProperties.size(); i++) {
            JsonObject property = deviceProperties.get(i).getAsJsonObject();
            if (property.get("kind").getAsString().equals(kind)) {
              JsonElement valueLimits = property.get("valueLimits");
              if (valueLimits != null && valueLimits.getAsJsonObject().has("max")) {
                return valueLimits.getAsJsonObject().get("max").getAsString();
              }
            }
          }
        }
        return "";
      }

      /**
       * Same scan as getMaxValueLimit but for "min"; the result is a string that callers parse.
       */
      public static String getMinValueLimit(Entity entity, String kind) {
        Set<Map.Entry<String, JsonElement>> staffs = entity.channels.entrySet();
        for (Map.Entry<String, JsonElement> staff : staffs) {
          JsonArray deviceProperties = staff.getValue().getAsJsonObject().getAsJsonArray("deviceProperties");
          for (int i = 0; i < deviceProperties.size(); i++) {
            JsonObject property = deviceProperties.get(i).getAsJsonObject();
            if (property.get("kind").getAsString().equals(kind)) {
              JsonElement valueLimits = property.get("valueLimits");
              if (valueLimits != null && valueLimits.getAsJsonObject().has("min")) {
                return valueLimits.getAsJsonObject().get("min").getAsString();
              }
            }
          }
        }
        return "";
      }

      public static String getSnapshotUrl(Entity entity) {
        return entity.snapshot_url == null ? "" : entity.snapshot_url;
      }

      /**
       * Limits are stored in analytics keyed by this entity's id.
       */
      public static void setValueLimits(Entity entity, Float minValue, Float maxValue) {
        Logger3.instance.logDebug("setValueLimits " + minValue + ", " + maxValue + ", " + entity.id);
        entity.analytics.setComparisonLimits(entity.id, minValue, maxValue);
      }

      public boolean isDisabled() {
        return disabled;
      }

      public boolean isAnalyticsEnabled() {
        return analytics != null ? analytics.isComparisonEnabled() : false;
      }

      /**
       * Writes to every matching property in every channel, not only the first. ON_OFF properties
       * accept only "true"/"false", SWITCH_MULTI_LEVEL properties accept any string, and other
       * kinds are left untouched. The value is stored as a JSON string, which Gson's getAsBoolean
       * in getCurrentValue parses back.
       */
      public void setChannelValue(String value) {
        Set<Map.Entry<String, JsonElement>> staffs = channels.entrySet();
        for (Map.Entry<String, JsonElement> staff : staffs) {
          JsonArray deviceProperties = staff.getValue().getAsJsonObject().getAsJsonArray("deviceProperties");
          for (int i = 0; i < deviceProperties.size(); i++) {
            JsonObject property = deviceProperties.get(i).getAsJsonObject();
            if (property.get("kind").getAsString().equals("ON_OFF") && (value.equals("true") || value.equals("false"))) {
              property.addProperty("value", value);
            } else if (property.get("kind").getAsString().equals("SWITCH_MULTI_LEVEL")) {
              property.addProperty("value", value);
            }
          }
        }
      }

      public String getControllerId() {
        return controllerId != null ? controllerId : "";
      }

      /**
       * Once created, the empty list avoids a null on later calls; only the first location is
       * exposed.
       */
      public String getFirstDeviceLocation() {
        if (deviceLocation == null) {
          deviceLocation = new ArrayList<>();
        }
        return deviceLocation.isEmpty() ? "" : deviceLocation.get(0);
      }

      public String getId() {
        return id != null ? id : "";
      }

      /**
       * The first ON_OFF id found wins at once; the first SWITCH_MULTI_LEVEL id is only kept as a
       * fallback. Example: channels holding a multi-level property with id "7" followed by an
       * ON_OFF property with id "3" give "3".
       */
      public String getOnOffChannelId() {
        String switchId = null;
        Set<Map.Entry<String, JsonElement>> staffs = channels.entrySet();
        for (Map.Entry<String, JsonElement> staff : staffs) {
          JsonElement staffElement = staff.getValue();
          if (staffElement != null && staffElement instanceof JsonObject) {
            JsonArray deviceProperties = staffElement.getAsJsonObject().getAsJsonArray("deviceProperties");
            if (deviceProperties == null) {
              continue;
            }
            for (int i = 0; i < deviceProperties.size(); i++) {
              JsonElement propertyElement = deviceProperties.get(i);
              if (propertyElement != null && propertyElement instanceof JsonObject) {
                JsonObject property = propertyElement.getAsJsonObject();
                JsonElement kindElement = property.get("kind");
                if (kindElement != null) {
                  String kind = kindElement.getAsString();
                  if (kind.equals("ON_OFF")) {
                    JsonElement idElement = property.get("id");
                    if (idElement != null) {
                      return idElement.getAsString();
                    }
                  } else if (kind.equals("SWITCH_MULTI_LEVEL") && switchId == null) {
                    JsonElement idElement = property.get("id");
                    if (idElement != null) {
                      switchId = idElement.getAsString();
                    }
                  }
                }
              }
            }
          }
        }
        return switchId != null ? switchId : "";
      }

      /**
       * Whichever ON_OFF or SWITCH_MULTI_LEVEL property comes first in iteration order decides the
       * result. ON_OFF is mapped to "254" for true and "0" for false, while a multi-level value is
       * returned as is; "" means that neither kind exists.
       */
      public String getCurrentValue() {
        Set<Map.Entry<String, JsonElement>> staffs = channels.entrySet();
        for (Map.Entry<String, JsonElement> staff : staffs) {
          JsonArray deviceProperties = staff.getValue().getAsJsonObject().getAsJsonArray("deviceProperties");
          for (int i = 0; i < deviceProperties.size(); i++) {
            JsonObject property = deviceProperties.get(i).getAsJsonObject();
            if (property.get("kind").getAsString().equals("ON_OFF")) {
              return property.get("value").getAsBoolean() ? "254" : "0";
            } else if (property.get("kind").getAsString().equals("SWITCH_MULTI_LEVEL")) {
              return property.get("value").getAsString();
            }
          }
        }
        return "";
      }

      public String getNodeId() {
        return nodeId != null ? nodeId : "";
      }

      /**
       * Callers pass "LT" or "GT"; null when there is no analytics object or no such limit.
       */
      public Float getValueLimit(String type) {
        return analytics != null ? analytics.getComparisonLimit(type) : null;
      }

      /**
       * Returns the value of the first property whose kind matches. "" is returned when there is
       * none, and callers such as findSensorKind and getFormattedValue treat that as absent.
       */
      public String getChannelValue(String kind) {
        Set<Map.Entry<String, JsonElement>> staffs = channels.entrySet();
        for (Map.Entry<String, JsonElement> staff : staffs) {
          JsonArray deviceProperties = staff.getValue().getAsJsonObject().getAsJsonArray("deviceProperties");
          for (int i = 0; i < deviceProperties.size(); i++) {
            JsonObject property = deviceProperties.get(i).getAsJsonObject();
            if (property.get("kind").getAsString().equals(kind)) {
              return property.get("value").getAsString();
            }
          }
        }
        return "";
      }
    }

    /**
     * NONE marks that no comparison was made; the min check returns only NONE, LESS or NORMAL and
     * the max check only NONE, MORE or NORMAL.
     */
    public enum ECriticalState {
      NONE, LESS, MORE, NORMAL,
    }
  }
}
