/*
 * Holds one script action as a type plus a string-keyed parameter map, which a Builder fills for a
 * single kind of action. The template variants store a device purpose and candidate device or
 * camera lists. Exactly one candidate marks the action TEMPLATE_WITH_DEVICE and writes that
 * candidate's ids into the map; otherwise the action is marked TEMPLATE. convertToTemplate removes
 * device ids from the map, and applyDevice writes them back for a chosen device. A paired action
 * travels with its owner through Java serialization, and flattenActions places it right after its
 * owner.
 */
package org.cyberix.android.iotapi.entity.script;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.ActionType2;

import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;

public class ScriptAction implements Serializable {

	public static final String CONTROL_TYPE_ON_OFF = "ON_OFF";
	public static final String CONTROL_TYPE_POWER = "POWER";


	/**
	 * Null until a Builder method or setter assigns it; getType reports UNKNOWN in that case.
	 */
	private ActionType2 type;
	/**
	 * Every Builder method replaces this with a fresh LinkedHashMap, so keys keep insertion order
	 * and earlier keys are discarded. Most accessors dereference it without a null check, so they
	 * throw NullPointerException until a Builder method or setData has run.
	 */
	private AbstractMap data;

	private String devicePurpose;
	private List<DeviceTemplate> deviceTemplates;
	private List<CameraTemplate> cameras;

	/**
	 * Changed only by the template Builder methods, convertToTemplate, applyDevice and
	 * setTemplateMode.
	 */
	private ETemplate eTemplate = ETemplate.NON_TEMPLATE;

	/**
	 * Transient, so it is never part of this object's Java serialization.
	 */
	public transient String houseId;

	private List<ValidationWarning> validationWarnings;

	//paired actions are stored separately, but are serialized as regular actions
	private transient ScriptAction pairedAction;



	/**
	 * The inner Builder is bound to the new instance and writes straight into its fields. Calling
	 * two Builder methods therefore leaves the type and data of the last call.
	 */
	public static Builder builder() {
		return new ScriptAction().new Builder();
	}

	public class Builder {

		public void setCameraAbility(String cameraId, String ability, String targetValue) {
			type = ActionType2.SET_CAMERA_ABILITY;
			data = new LinkedHashMap();
			data.put("cameraId", cameraId);
			data.put("ability", ability);
			data.put("targetValue", targetValue);
		}

		public void recordVideo(String cameraId) {
			type = ActionType2.RECORD_VIDEO;
			data = new LinkedHashMap();
			data.put("cameraId", cameraId);
		}

		/**
		 * With exactly one camera its id is copied into the map. With zero or several cameras only
		 * the purpose and list are kept, and a device is chosen later through applyDevice.
		 */
		public void recordVideoTemplate(String devicePurpose, List<CameraTemplate> cameras) {
			type = ActionType2.RECORD_VIDEO;
			ScriptAction.this.cameras = cameras;
			ScriptAction.this.devicePurpose = devicePurpose;
			data = new LinkedHashMap();

			if (hasSingleCamera()) {
				CameraTemplate cameraTemplate = ScriptAction.this.cameras.get(0);
				data.put("cameraId", cameraTemplate.getCameraId());

				eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;
			} else {
				eTemplate = ETemplate.TEMPLATE; //no device or >1
			}
		}

		/**
		 * Integer.parseInt throws NumberFormatException for input like "5s", unlike setDelaySecs,
		 * which ignores it; "5" is stored as Integer 5.
		 */
		public void delay(String secs) {
			type = ActionType2.DELAY;
			data = new LinkedHashMap();
			data.put("delaySecs", Integer.parseInt(secs));
		}

		public void setDeviceProperty(LinkedHashMap newValue, Device device,
				String propertyId, String propertyKind) {
			type = ActionType2.SET_DEVICE_PROPERTY;
			data = new LinkedHashMap();
			data.put("controllerId", device.controllerId);
			data.put("nodeId", device.nodeId);
			data.put("propertyId", propertyId);
			data.put("propertyKind", propertyKind);
			data.put("newValue", newValue);
		}

		/**
		 * The new value is stored as a string under newValue.value, whereas setDeviceProperty
		 * stores the caller's map as newValue directly.
		 */
		public void setDevicePropertyTemplate(String newValueJson, String devicePurpose, List<DeviceTemplate> deviceTemplates) {
			type = ActionType2.SET_DEVICE_PROPERTY;
			data = new LinkedHashMap();
			ScriptAction.this.devicePurpose = devicePurpose;

			LinkedHashMap newValue = new LinkedHashMap();
			newValue.put("value", newValueJson);

			data.put("newValue", newValue);

			ScriptAction.this.deviceTemplates = deviceTemplates;

			if (hasSingleDeviceTemplate()) {
				eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;

				DeviceTemplate deviceTemplate = ScriptAction.this.deviceTemplates.get(0);

				data.put("controllerId", deviceTemplate.controllerId);
				data.put("nodeId", deviceTemplate.nodeId);
				data.put("propertyId", deviceTemplate.getPropertyId());
				data.put("propertyKind", deviceTemplate.getPropertyKind());

			} else {
				eTemplate = ETemplate.TEMPLATE; //no device or >1
			}
		}

		/**
		 * targetValue is left out of the map entirely when propertyValue is null.
		 */
		public void setGroupDeviceProperty(String group,
				String controlType, String propertyValue) {
			type = ActionType2.SET_GROUP_DEVICE_PROPERTY;
			data = new LinkedHashMap();
			data.put("groupId", group);
			data.put("controlType", controlType);
			if (propertyValue != null) {
				data.put("targetValue", propertyValue);
			}
		}

		public void setHouseVariable(String variableId, String state) {
			type = ActionType2.SET_HOUSE_VARIABLE;
			data = new LinkedHashMap();
			data.put("variableId", variableId);
			data.put("newValue", state);
		}

		public void setActionDevice(Device device, String key) {
			type = ActionType2.SET_ACTION_DEVICE;
			data = new LinkedHashMap();
			data.put("controllerId", device.controllerId);
			data.put("nodeId", device.getNodeId());
			data.put("key", key);
		}

		public void sendNotification(String message, String subject,
				String cameraId) {
			type = ActionType2.SEND_NOTIFICATION;
			data = new LinkedHashMap();
			data.put("message", message);
			data.put("importance", "NORMAL");
			data.put("subject", subject);

			// The map was just created, so this removal never finds the key.
			if (TextUtils.isEmpty(cameraId)) {
				data.remove("cameraData");
			} else {

				LinkedHashMap cameraData = new LinkedHashMap();
				cameraData.put("cameraId", cameraId);
				cameraData.put("includeLinks", true);
				data.put("cameraData", cameraData);
			}
		}

		/**
		 * eTemplate is set only when camera data is added; otherwise it keeps its previous mode.
		 */
		public void sendNotificationTemplate(String message, String devicePurpose,
				String importance, boolean hasCameras, List<CameraTemplate> cameras) {
			type = ActionType2.SEND_NOTIFICATION;
			ScriptAction.this.cameras = cameras;
			data = new LinkedHashMap();
			ScriptAction.this.devicePurpose = devicePurpose;
			data.put("message", message);
			data.put("importance", importance);
			data.put("subject", "");

			// cameraData is added whenever hasCameras is true or the list is non-empty. It holds
			// only includeLinks unless exactly one camera fixes the cameraId.
			if (!hasCameras && ScriptAction.this.cameras.isEmpty()) {
				data.remove("cameraData");
			} else {

				LinkedHashMap cameraData = new LinkedHashMap();
				cameraData.put("includeLinks", true);

				if (hasSingleCamera()) {
					cameraData.put("cameraId", ScriptAction.this.cameras.get(0).getCameraId());

					eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;
				} else {
					eTemplate = ETemplate.TEMPLATE; //no device or >1
				}

				data.put("cameraData", cameraData);
			}
		}

		public void phraseSpeech(Device device, String phrase) {
			type = ActionType2.PHRASE_SPEECH;
			data = new LinkedHashMap();
			data.put("nodeId", device.getNodeId());
			data.put("controllerId", device.controllerId);
			data.put("phrase", phrase);
		}

		public void phraseSpeechTemplate(String devicePurpose, String phrase,
				List<DeviceTemplate> deviceTemplates) {
			type = ActionType2.PHRASE_SPEECH;
			ScriptAction.this.devicePurpose = devicePurpose;
			data = new LinkedHashMap();
			data.put("phrase", phrase);
			ScriptAction.this.deviceTemplates = deviceTemplates;

			if (hasSingleDeviceTemplate()) {
				eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;

				DeviceTemplate deviceTemplate = ScriptAction.this.deviceTemplates.get(0);

				data.put("nodeId", deviceTemplate.nodeId);
				data.put("controllerId", deviceTemplate.controllerId);

			} else {
				eTemplate = ETemplate.TEMPLATE; //no device or >1
			}
		}

		public void playSound(Device device) {
			type = ActionType2.PLAY_SOUND;
			data = new LinkedHashMap();
			data.put("nodeId", device.getNodeId());
			data.put("controllerId", device.controllerId);
		}


		public void playSoundTemplate(String devicePurpose, List<DeviceTemplate> deviceTemplates) {
			type = ActionType2.PLAY_SOUND;
			ScriptAction.this.devicePurpose = devicePurpose;
			data = new LinkedHashMap();
			ScriptAction.this.deviceTemplates = deviceTemplates;

			if (hasSingleDeviceTemplate()) {
				eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;

				DeviceTemplate deviceTemplate = ScriptAction.this.deviceTemplates.get(0);

				data.put("nodeId", deviceTemplate.nodeId);
				data.put("controllerId", deviceTemplate.controllerId);

			} else {
				eTemplate = ETemplate.TEMPLATE; //no device or >1
			}
		}

		public void executeScript(String id) {
			type = ActionType2.EXECUTE_SCRIPT;
			data = new LinkedHashMap();
			data.put("scriptId", id);
		}


		/**
		 * Returns the bound instance itself, so later calls on this Builder still change the
		 * action already returned.
		 */
		public ScriptAction build() {
			return ScriptAction.this;
		}

	}



	public ScriptAction() {
	}

	/**
	 * Must read in the same order writeObject writes: default fields first, then the paired
	 * action. pairedAction is transient, so defaultReadObject leaves it unset.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		pairedAction = (ScriptAction) in.readObject();
	}

	private void writeObject(java.io.ObjectOutputStream out)
			throws IOException {
		// defaultWriteObject skips the transient pairedAction, so it is written explicitly here; a
		// paired action's own pair is written recursively.
		out.defaultWriteObject();

		out.writeObject(pairedAction);
	}

	/**
	 * Strips the device-specific keys for the action's type. Notifications with links enabled keep
	 * a cameraData map holding only includeLinks, which drops the cameraId. Other types only have
	 * their mode changed.
	 */
	public void convertToTemplate() {
		eTemplate = ETemplate.TEMPLATE;

		if (type == ActionType2.RECORD_VIDEO) {
			data.remove("cameraId");

		} else if (type == ActionType2.SEND_NOTIFICATION) {
			if (hasCameraLinks()) {
				data.remove("cameraData");

				LinkedHashMap cameraData = new LinkedHashMap();
				cameraData.put("includeLinks", true);
				data.put("cameraData", cameraData);
			} else {
				data.remove("cameraData");
			}

		} else if (type == ActionType2.SET_DEVICE_PROPERTY) {
			data.remove("controllerId");
			data.remove("nodeId");
			data.remove("propertyId");
			data.remove("propertyKind");

		} else if (type == ActionType2.PLAY_SOUND
				|| type == ActionType2.PHRASE_SPEECH) {

			data.remove("controllerId");
			data.remove("nodeId");
		}
	}

	public String getAbility() {
		if (data != null && data.get("ability") != null) {
			return String.valueOf(data.get("ability"));
		} else {
			return "";
		}
	}

	public String getTargetValue() {
		if (data != null && data.get("targetValue") != null) {
			return String.valueOf(data.get("targetValue"));
		} else {
			return "";
		}
	}

	public static List<CameraTemplate> getCameras(ScriptAction scriptAction) {
		return scriptAction.cameras;
	}

	/**
	 * When cameraData exists, its cameraId is returned if includeLinks is present, whatever its
	 * value, so {includeLinks:true} alone gives "null". The top-level cameraId is used only when
	 * there is no cameraData key.
	 */
	public String getCameraId() {
		if (data.containsKey("cameraData")) {

			Map cameraData = (Map) data.get("cameraData");

			if (cameraData != null && cameraData.containsKey("includeLinks")) {
				return String.valueOf(cameraData.get("cameraId"));
			}
		} else if (data.containsKey("cameraId")) {
			return String.valueOf(data.get("cameraId"));
		}

		return "";
	}

	public List<CameraTemplate> getCameraList() {
		List<CameraTemplate> ret = this.cameras;
		if (ret == null) {
			ret = new ArrayList<>();
		}

		return ret;
	}

	//when we have only one device matching single instance of template
	public boolean hasSingleCamera() {
		if (cameras == null) {
			return false;
		} else {
			return cameras.size() == 1;
		}
	}

	/**
	 * Reads newValue.value.r, g and b and truncates each parsed float, so "200.7" becomes 200.
	 * Components parsed before a failure keep their values. The & 0xff mask keeps the low byte, so
	 * 300 becomes 44. For example r=255, g=128, b=0 gives 0xFFFF8000.
	 */
	public int getColor() {
		int r = 0;
		int g = 0;
		int b = 0;
		try {
			Map newValue = (Map) data.get("newValue");
			Map value = (Map) newValue.get("value");

			r = (int) Float.parseFloat(String.valueOf(value.get("r")));
			g = (int) Float.parseFloat(String.valueOf(value.get("g")));
			b = (int) Float.parseFloat(String.valueOf(value.get("b")));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// opaque ARGB; components that failed to parse stay 0
		return 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	public String getDataString() {
		return String.valueOf(data);
	}

	/**
	 * Turns the map into a Gson tree and expects a JSON object. A missing key or JSON null yields
	 * "".
	 */
	public String getDataValue(String key) {
		if (data != null) {
			Gson gson = new Gson();
			JsonElement jsonElement = gson.toJsonTree(data);
			JsonObject result = jsonElement.getAsJsonObject();

			return (result.has(key) && !(result.get(key) instanceof JsonNull)) ? result.get(key).getAsString() : "";
		}

		return "";
	}

	/**
	 * Accepts any Number, so a Double 5.0 gives "5"; it throws when delaySecs is absent.
	 */
	public String getDelaySecs() {
		return String.valueOf(((Number) data.get("delaySecs")).intValue());
	}

	public String getDevicePurpose() {
		return devicePurpose != null ? devicePurpose : "";
	}

	/**
	 * Matches template.deviceId against device.getId2(). When nothing matches it returns a new
	 * empty DeviceTemplate instead of null.
	 */
	public DeviceTemplate findDeviceTemplate(Device device) {
		for (DeviceTemplate template : deviceTemplates) {
			if (template.deviceId.equals(device.getId2())) {
				return template;
			}
		}

		return new DeviceTemplate(); //stub
	}

	public List<DeviceTemplate> getDeviceTemplateList() {
		List<DeviceTemplate> ret = this.deviceTemplates;
		if (ret == null) {
			ret = new ArrayList<>();
		}

		return ret;
	}

	//when we have only one device matching single instance of template
	public boolean hasSingleDeviceTemplate() {
		if (deviceTemplates == null) {
			return false;
		} else {
			return deviceTemplates.size() == 1;
		}
	}

	public String getKey() {
		// Like several getters below, this gives the text "null" for a missing key rather than "".
		return String.valueOf(data.get("key"));
	}

	public String getNewValue() {
		return String.valueOf(data.get("newValue"));
	}

	/**
	 * Expects newValue to be a map; a string newValue, as written by setHouseVariable or
	 * setVariable, fails the cast.
	 */
	public String getNewValueText() {
		if (data != null && data.get("newValue") != null
				&& ((AbstractMap)data.get("newValue")).get("value") != null) {
			return String.valueOf(((AbstractMap)data.get("newValue")).get("value"));
		} else {
			return "";
		}
	}

	/**
	 * Returns "" only when data is null; a missing nodeId gives "null".
	 */
	public String getNodeId() {
		String ret = "";

		if (data != null) {
			ret = String.valueOf(data.get("nodeId"));
		}

		return ret;
	}

	public String getMessage() {
		return String.valueOf(data.get("message"));
	}

	public boolean hasValidationWarnings() {
		return validationWarnings != null && !validationWarnings.isEmpty();
	}

	public String getFirstWarningMessage() {
		if (hasValidationWarnings()) {
			return validationWarnings.get(0).getMessage();
		} else {
			return "";
		}
	}

	public ScriptAction getPairedAction() {
		return pairedAction;
	}

	public String getPhrase() {
		String ret = "";
		if (data != null && data.get("phrase") != null) {
			ret = String.valueOf(data.get("phrase"));
		}
		return ret;
	}

	public String getPropertyId() {
		return String.valueOf(data.get("propertyId"));
	}

	public String getScriptId() {
		return String.valueOf(data.get("scriptId"));
	}

	public ActionType2 getType() {
		return type != null ? type : ActionType2.UNKNOWN;
	}

	public String getVariableId() {
		return String.valueOf(data.get("variableId"));
	}

	public String getVariableTitle() {
		return String.valueOf(data.get("variableTitle"));
	}

	/**
	 * Compares the string form, so both Boolean true and the string "true" count as enabled.
	 */
	public boolean hasCameraLinks() {
		if (data.containsKey("cameraData")) {
			Map cameraData = (Map)data.get("cameraData");
			if (cameraData != null && cameraData.containsKey("includeLinks")) {
				if (String.valueOf(cameraData.get("includeLinks")).equals("true")) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isTemplate() {
		return eTemplate == ETemplate.TEMPLATE;
	}

	public boolean isTemplateWithDevice() {
		return eTemplate == ETemplate.TEMPLATE_WITH_DEVICE;
	}

	/**
	 * Reuses an existing cameraData map and creates one when the key is missing or maps to null. A
	 * null cameraId is stored as the text "null".
	 */
	public void setCameraData(String cameraId, boolean hasCameraLink) {


		Map cameraData = null;

		if (data.containsKey("cameraData")) {
			cameraData = (Map)data.get("cameraData");
			if (cameraData == null) {
				cameraData = new LinkedHashMap();
				data.put("cameraData", cameraData);
			}
		} else {
			cameraData = new LinkedHashMap();
			data.put("cameraData", cameraData);
		}

		cameraData.put("includeLinks", hasCameraLink);
		cameraData.put("cameraId", String.valueOf(cameraId));
	}

	public void setCameraId(String cameraId) {
		data.put("cameraId", cameraId);
	}

	/**
	 * Non-numeric input leaves the previous delay unchanged.
	 */
	public void setDelaySecs(String secs) {
		try {
			data.put("delaySecs", Integer.parseInt(secs));

		} catch (NumberFormatException ignore) {
		}
	}

	/**
	 * Fills in the ids of the chosen device for the action's type. Camera-based types use
	 * device.getId2() directly, while device-based types copy ids from the matching template. The
	 * mode becomes TEMPLATE_WITH_DEVICE for every type, including types that receive no ids.
	 */
	public void applyDevice(Device device) {
		if (type == ActionType2.RECORD_VIDEO) {
			data.put("cameraId", device.getId2());

		} else if (type == ActionType2.SEND_NOTIFICATION) {
			LinkedHashMap cameraData = new LinkedHashMap();
			cameraData.put("includeLinks", true);
			cameraData.put("cameraId", device.getId2());
			data.put("cameraData", cameraData);

		} else if (type == ActionType2.SET_DEVICE_PROPERTY) {
			DeviceTemplate deviceTemplate = findDeviceTemplate(device);

			data.put("controllerId", deviceTemplate.controllerId);
			data.put("nodeId", deviceTemplate.nodeId);
			data.put("propertyId", deviceTemplate.getPropertyId());
			data.put("propertyKind", deviceTemplate.getPropertyKind());

		} else if (type == ActionType2.PHRASE_SPEECH
				|| type == ActionType2.PLAY_SOUND) {

			DeviceTemplate deviceTemplate = findDeviceTemplate(device);

			data.put("controllerId", deviceTemplate.controllerId);
			data.put("nodeId", deviceTemplate.nodeId);
		}

		eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;
	}

	public void setVariable(String variableId, String newValue) {
		data.put("variableId", variableId);
		data.put("newValue", newValue);
	}

	public void setKey(Device device, String key) {
		data.put("controllerId", device.controllerId);
		data.put("nodeId", device.getNodeId());
		data.put("key", key);
	}

	public void setNewValue(LinkedHashMap newValue) {
		data.put("newValue", newValue);
	}

	/**
	 * Updates every template whose deviceId matches, not only the first one as findDeviceTemplate
	 * does.
	 */
	public void updateTemplatesForDevice(Device device, String propertyId) {
		for (DeviceTemplate template : deviceTemplates) {
			if (template.deviceId.equals(device.getId2())) {
				template.setPropertyId(propertyId);
			}
		}
	}

	public void setMessage(String message) {
		data.put("message", message);
	}

	public void setPairedAction(ScriptAction pairedAction) {
		this.pairedAction = pairedAction;
	}

	public void setPhrase(Device device, String phrase) {
		data.put("controllerId", device.controllerId);
		data.put("nodeId", device.getNodeId());
		data.put("phrase", phrase);
	}

	public void setScriptId(String scriptId) {
		data.put("scriptId", scriptId);
	}

	public void setType(ActionType2 type) {
		this.type = type;
	}

	public void setValidationWarnings(List<ValidationWarning> warnings) {
		this.validationWarnings = warnings;
	}

	public void setVariableTitle(String title) {
		data.put("variableTitle", title);
	}

	/**
	 * These static setters assign fields directly and never update data or eTemplate, so callers
	 * must keep the map and the mode consistent themselves.
	 */
	public static void setCameras(ScriptAction scriptAction,
			List<CameraTemplate> list) {
		scriptAction.cameras = list;
	}

	public static void setDeviceTemplates(ScriptAction scriptAction,
			List<DeviceTemplate> list) {
		scriptAction.deviceTemplates = list;
	}

	public static void setDevicePurpose(ScriptAction scriptAction,
			String purpose) {
		scriptAction.devicePurpose = purpose;
	}

	public static void setTemplateMode(ScriptAction scriptAction,
			ETemplate mode) {
		scriptAction.eTemplate = mode;
	}

    public static AbstractMap getData(ScriptAction scriptAction) {
        return scriptAction.data;
    }

    public static void setData(ScriptAction scriptAction, LinkedHashMap map) {
        scriptAction.data = map;
    }

    public static void setType(ScriptAction scriptAction, ActionType2 action) {
        scriptAction.type = action;
    }


	/**
	 * A null list returns null. Each action is followed by its paired action, so [A with pair P,
	 * B] becomes [A, P, B]; the pair's own pair is not added.
	 */
	public static ArrayList flattenActions(List<ScriptAction> actions) {
		if (actions == null) {
			return null;
		}

		ArrayList ret = new ArrayList();

		for (ScriptAction action : actions) {
			ret.add(action);
			if (action.getPairedAction() != null) {
				ret.add(action.getPairedAction());
			}
		}

		return ret;
	}

	public static List<DeviceTemplate> getDeviceTemplates(
			ScriptAction scriptAction) {
		return scriptAction.deviceTemplates;
	}

}
