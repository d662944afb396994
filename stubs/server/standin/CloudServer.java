/*
 * Stand-in for the smart-home cloud server (and a local center, which answers the same paths):
 * the HTTP calls of the Retrofit interfaces in org.cyberix.android.iotapi.net and the event web
 * socket (/api/v1/event_ws, messages of org.cyberix.android.iotapi.net.messages). Test-side only.
 * A MockWebServer on 127.0.0.1 whose Dispatcher keeps accounts, tokens, login sessions, houses,
 * rooms, controllers, devices, scripts, device groups and events in memory and answers from that
 * state; each change is pushed to the open web sockets as the typed message the app's
 * MessageRouter reads. Calls it does not know get 404. Point the app at url() through its settings
 * (ServerPreferences' server URLs, or BaseApiClient.authProvider).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class CloudServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    /** The same calls over HTTPS (a self-signed certificate), where prepared downloads are linked: the app fetches records only over HTTPS. */
    private final MockWebServer secureServer = new MockWebServer();
    private final okhttp3.tls.HeldCertificate certificate = new okhttp3.tls.HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private final Gson gson = new Gson();

    /** login -> password; userId by login. */
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> userIds = new LinkedHashMap<>();
    /** issued tokens -> login session id (LoggedIn.id). */
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** LoggedIn entries by id, each with the login it belongs to. */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> houses = new LinkedHashMap<>();
    /** Dashboard sections by house id. */
    private final Map<String, JsonArray> dashboards = new LinkedHashMap<>();
    /** controllerId/nodeId -> Device. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> scripts = new LinkedHashMap<>();
    /** The script template catalogue by id (addScriptTemplate). */
    private final Map<String, JsonObject> scriptTemplates = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** The cloud platform's version as api/v1/version reports it (device groups came with 2.3). */
    private String platformVersion = "1.26.0";
    /** The sign-in social networks the gate info offers (api/v1/info), by their ids (vk, yandex, mail-ru). */
    private final JsonArray socialNetworks = new JsonArray();
    /** The account each social network signs in (login by network id), and the codes its page handed out for them (login by code), each good for one sign-in. */
    private final Map<String, String> socialAccounts = new LinkedHashMap<>();
    private final Map<String, String> socialCodes = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    /** Documents stored whole by path (profiles, user settings), and FCM tokens. */
    private final Map<String, JsonElement> documents = new LinkedHashMap<>();
    private final List<String> pushTokens = new ArrayList<>();
    /** Tariff catalogue (added by addTariff), subscriptions by id, orders newest last. */
    private final Map<String, JsonObject> tariffs = new LinkedHashMap<>();
    private final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** Captchas by id: the code drawn in the image and the image size; each is good for one answer. */
    private final Map<String, JsonObject> captchas = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Cameras by id (CameraDtoCloud), their archive records (TimeRangeDto) and prepared downloads. */
    private final Map<String, JsonObject> cameras = new LinkedHashMap<>();
    private final Map<String, JsonArray> archives = new LinkedHashMap<>();
    private final Map<String, byte[]> downloads = new LinkedHashMap<>();
    /** Cameras whose live stream was asked for, in order. */
    private final List<String> liveRequests = new CopyOnWriteArrayList<>();
    /** Devices the app read one by one (GET ctl/{controller}/devices/{node}), as "controllerId/nodeId", in order. */
    private final List<String> deviceReads = new CopyOnWriteArrayList<>();
    /** How many pages of events the app has asked for. */
    private int eventPageRequests;
    /** Tickets whose older chat pages (GET .../messages) come back only after this many milliseconds, as over a slow link. */
    private final Map<String, Long> slowMessagePages = new LinkedHashMap<>();
    /** How many of those slow pages the app has asked for. */
    private int slowMessagePageRequests;
    /** Support tickets by id (SupportTicket, with the login they belong to) and their chat messages. */
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    private final Map<String, JsonArray> ticketMessages = new LinkedHashMap<>();
    /** The last code or token mailed to each address; e-mail changes in progress by login (old/new codes, new address). */
    private final Map<String, String> mails = new LinkedHashMap<>();
    private final Map<String, JsonObject> emailChanges = new LinkedHashMap<>();
    /** Readings of each property ("controllerId/nodeId/propertyId"): epoch second -> value, in order. */
    private final Map<String, java.util.TreeMap<Long, JsonElement>> readings = new LinkedHashMap<>();
    /** Speaker alerts (alarms and reminders) by house: AlertDto {id, type, deviceId, alertInfo}. */
    private final Map<String, JsonArray> alerts = new LinkedHashMap<>();
    /** One-time sign-in codes by login: code, expireAt and timeout (when a resend is allowed), epoch ms. */
    private final Map<String, JsonObject> otps = new LinkedHashMap<>();
    /** Device adding operations by the id the app gave them (Operation), until the app acknowledges them. */
    private final Map<String, JsonObject> operations = new LinkedHashMap<>();
    /** The IR code base: remote templates (a Device each: classType, vendor, settings.templateId, actions), and the template ids a controller was asked to test, in order. */
    private final List<JsonObject> irTemplates = new ArrayList<>();
    private final List<String> irTests = new ArrayList<>();
    /** House share links: token -> house id and access level, good for one use. */
    private final Map<String, JsonObject> shareTokens = new LinkedHashMap<>();
    /** USB disks plugged into the local center, and the one its video server records to. */
    private final List<String> usbDisks = new ArrayList<>();
    private String archiveDisk;
    /** Demo registrations waiting for their emailed link: confirmation id -> email and token. */
    private final Map<String, JsonObject> confirmations = new LinkedHashMap<>();
    /** Support chat attachments by id: the uploaded file's bytes. */
    private final Map<String, byte[]> attachments = new LinkedHashMap<>();
    private long lastReadMillis;
    /** Set by requireAppVersion: apps older than this are asked to update. */
    private String minimalAppVersion;
    /** Hubs including a device (after devices/add of a Z-Wave or Zigbee device): controller id -> its operation. */
    private final Map<String, JsonObject> inclusions = new LinkedHashMap<>();
    /** MQTT broker accounts generated for devices about to join a controller: node id -> account. */
    private final Map<String, JsonObject> brokerAccounts = new LinkedHashMap<>();
    /** The local centers' own addresses (same calls, answered as the center: its own house): the center's house id by port. */
    private final Map<Integer, MockWebServer> centers = new LinkedHashMap<>();
    private final Map<Integer, String> centerHouses = new LinkedHashMap<>();
    /** The centers' own accounts (the sign-in parameters they give): the center's house id by login; sessions signed in with them. */
    private final Map<String, String> centerAccounts = new LinkedHashMap<>();
    private final Map<String, String> centerSessions = new LinkedHashMap<>();
    /** The house of the center the call being answered came to; null for a call to the cloud. */
    private String atCenter;

    public CloudServer start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        secureServer.useHttps(new okhttp3.tls.HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        secureServer.setDispatcher(this);
        secureServer.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** Base URL of the server, ending in a slash, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return server.url("/").toString();
    }

    /** Base URL in the form the app's server settings take (an IP address, no slash): http://127.0.0.1:40123 */
    public String address() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The certificate of the HTTPS side, which a device that reaches this server trusts. */
    public java.security.cert.X509Certificate certificate() {
        return certificate.certificate();
    }

    public void stop() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1001, "server stopped");
        }
        server.shutdown();
        secureServer.shutdown();
        for (MockWebServer center : centers.values()) {
            center.shutdown();
        }
    }

    /**
     * A tariff of the catalogue, as the operator would publish it: type FREE, PAID or DEMO, and its
     * price items (id, duration, durationUnit DAY/MONTH/YEAR/ENDLESS, currency, cost). Payment is
     * not taken here: a paid order stays NOT_PAID.
     */
    public synchronized CloudServer addTariff(JsonObject tariff) {
        JsonObject copy = tariff.deepCopy();
        if (!copy.has("id")) {
            copy.addProperty("id", newId());
        }
        if (!copy.has("status")) {
            copy.addProperty("status", "ACTIVE");
        }
        tariffs.put(string(copy, "id"), copy);
        return this;
    }

    /** The account's subscriptions as the cloud holds them (copies), oldest first. */
    public synchronized List<JsonObject> subscriptions(String login) {
        List<JsonObject> own = new ArrayList<>();
        subscriptions.values().stream().filter(x -> login.equals(string(x, "login"))).forEach(x -> own.add(x.deepCopy()));
        return own;
    }

    /**
     * A camera of a house, as it is once it has registered itself with the cloud (CameraDtoCloud
     * fields: title, status, abilityStateList of ability name -> {controlAllowed, currentValue,
     * valueConstraint {min, max, values}}, ...).
     */
    public synchronized CloudServer addCamera(String houseId, JsonObject camera) {
        JsonObject copy = camera.deepCopy();
        if (!copy.has("id")) {
            copy.addProperty("id", newId());
        }
        copy.addProperty("houseId", houseId);
        if (!copy.has("status")) {
            copy.addProperty("status", "ONLINE");
        }
        if (!copy.has("abilityStateList")) {
            copy.add("abilityStateList", new JsonObject());
        }
        // its live stream, served here, and whether it is up (while the camera is online)
        if (!copy.has("streamUrl")) {
            JsonObject streams = new JsonObject();
            streams.addProperty("hls_url", url() + "api/v1/player/" + string(copy, "id") + "/live/index.m3u8");
            copy.add("streamUrl", streams);
        }
        if (!copy.has("streamStatus")) {
            JsonObject status = new JsonObject();
            status.addProperty("hls_status", "ONLINE".equals(string(copy, "status")) ? "online" : "offline");
            copy.add("streamStatus", status);
        }
        cameras.put(string(copy, "id"), copy);
        return this;
    }

    /** A camera as the cloud holds it now (a copy), or null once it is deleted. */
    public synchronized JsonObject camera(String id) {
        JsonObject camera = cameras.get(id);
        return camera == null ? null : camera.deepCopy();
    }

    /** A recording in a camera's archive, from start to end (epoch milliseconds), and its video. */
    public synchronized CloudServer addArchiveRecord(String cameraId, long start, long end, String recordType, byte[] video) {
        JsonObject record = new JsonObject();
        record.addProperty("start_time", Long.toString(start));
        record.addProperty("end_time", Long.toString(end));
        record.addProperty("record_type", recordType);
        record.addProperty("record_size", video.length);
        record.addProperty("record_duration", end - start);
        record.addProperty("record_file", cameraId + "_" + start + ".mp4");
        record.addProperty("in_progress", 0);
        archives.computeIfAbsent(cameraId, k -> new JsonArray()).add(record);
        downloads.put(string(record, "record_file"), video);
        return this;
    }

    /** A reply of the support team in a ticket's chat: the ticket counts it unread until the user reads it. */
    public synchronized CloudServer answerTicket(String ticketId, String content) {
        JsonObject ticket = tickets.get(ticketId);
        addTicketMessage(ticket, content, "support", "Support", new JsonArray());
        ticket.addProperty("status", "FEEDBACK");
        ticket.addProperty("unreadCounter", ticket.get("unreadCounter").getAsInt() + 1);
        return this;
    }

    /** The account's support tickets, oldest first, each with its chat messages (messages). */
    public synchronized List<JsonObject> tickets(String login) {
        List<JsonObject> own = new ArrayList<>();
        tickets.values().stream().filter(t -> login.equals(string(t, "login"))).forEach(t -> {
            JsonObject copy = t.deepCopy();
            copy.add("messages", ticketMessages.get(string(t, "id")).deepCopy());
            own.add(copy);
        });
        return own;
    }

    /**
     * A story as the operator publishes it (StoryDTO: id, title, preset - beginner, advanced,
     * required or market_buttons -, preview, pages), served to the presets the app asks for.
     */
    public synchronized CloudServer addStory(JsonObject story) {
        JsonObject copy = story.deepCopy();
        if (!copy.has("id")) {
            copy.addProperty("id", newId());
        }
        JsonArray stories = document("stories", new JsonArray()).getAsJsonArray();
        stories.add(copy);
        documents.put("stories", stories);
        return this;
    }

    /** A reading a device reported for one of its properties at an epoch second (as a sensor's log would hold it). */
    public synchronized CloudServer addReading(String controllerId, String nodeId, String propertyId, long epochSecond, double value) {
        readings.computeIfAbsent(controllerId + "/" + nodeId + "/" + propertyId, k -> new java.util.TreeMap<>()).put(epochSecond, new JsonPrimitive(value));
        return this;
    }

    /** An event a device reported, as the cloud logs it (the events hub lists it). */
    public synchronized CloudServer addDeviceEvent(String controllerId, String nodeId, String text) {
        addEvent(devices.get(controllerId + "/" + nodeId), text);
        return this;
    }

    /** The messages of a device's events, oldest first (an action it carries out logs "title: key value"). */
    public synchronized List<String> deviceEvents(String deviceId) {
        List<String> messages = new ArrayList<>();
        events.stream().filter(e -> deviceId.equals(string(e, "origin_id"))).forEach(e -> messages.add(string(e, "message")));
        return messages;
    }

    /**
     * A property a device reports (e.g. ON_OFF "false", TEMPERATURE "21.5"), as its controller adds it: the
     * value is text, as devices send it. Its title is its kind.
     */
    public synchronized CloudServer addDeviceProperty(String controllerId, String nodeId, String propertyId, String kind, String value) {
        JsonObject property = new JsonObject();
        property.addProperty("id", propertyId);
        property.addProperty("kind", kind);
        property.addProperty("title", kind);
        property.addProperty("value", value);
        property.addProperty("nodeId", nodeId);
        property.addProperty("controllerId", controllerId);
        devices.get(controllerId + "/" + nodeId).getAsJsonArray("properties").add(property);
        return this;
    }

    /** The classes a device's hardware can work as (a relay: light or socket), which the user may choose from. */
    public synchronized CloudServer setDeviceClasses(String controllerId, String nodeId, String... classes) {
        JsonArray list = new JsonArray();
        for (String name : classes) {
            list.add(name);
        }
        devices.get(controllerId + "/" + nodeId).add("availableClasses", list);
        return this;
    }

    /** The cloud platform's version (major.minor.patch) that the stand-in reports from now on. */
    public synchronized CloudServer setPlatformVersion(String version) {
        platformVersion = version;
        return this;
    }

    /** A device group of the house holding these devices (ids as addDevice gives them), as the app's group creation leaves it; returns its id. */
    public synchronized String addDeviceGroup(String houseId, String title, String... deviceIds) {
        JsonObject group = new JsonObject();
        group.addProperty("id", newId());
        group.addProperty("houseId", houseId);
        group.addProperty("title", title);
        JsonArray members = new JsonArray();
        for (String id : deviceIds) {
            JsonObject member = new JsonObject();
            member.addProperty("deviceId", id);
            members.add(member);
        }
        group.add("devices", members);
        joinMembers(group);
        groups.put(string(group, "id"), group);
        return string(group, "id");
    }

    /** A social network the server offers for sign-in from now on (its id: vk, yandex, mail-ru). */
    public synchronized CloudServer offerSocialNetwork(String id) {
        socialNetworks.add(id);
        return this;
    }

    /** Links the account to a social network: the network's sign-in page signs it in from now on. */
    public synchronized CloudServer linkSocialNetwork(String login, String network) {
        socialAccounts.put(network, login);
        return this;
    }

    /** The house's device groups as the server holds them now (copies). */
    public synchronized List<JsonObject> deviceGroups(String houseId) {
        List<JsonObject> list = new ArrayList<>();
        groups.values().stream().filter(g -> houseId.equals(string(g, "houseId"))).forEach(g -> list.add(g.deepCopy()));
        return list;
    }

    /** A controller of a house, as adding it leaves it; returns its id. */
    public synchronized String addController(String houseId, String title) {
        JsonObject controller = new JsonObject();
        controller.addProperty("id", newId());
        controller.addProperty("houseId", houseId);
        controller.addProperty("status", "OK");
        JsonObject settings = new JsonObject();
        settings.addProperty("title", title);
        controller.add("settings", settings);
        houses.get(houseId).getAsJsonArray("controllers").add(controller);
        return string(controller, "id");
    }

    /** A controller's type as it reports it (MQTT...), its link status (CONNECTED...) and its capabilities (IRC...). */
    public synchronized CloudServer setControllerType(String controllerId, String type, String status, String... capabilities) {
        JsonObject controller = controller(controllerId);
        controller.addProperty("typeController", type);
        controller.addProperty("status", status);
        JsonArray list = new JsonArray();
        for (String capability : capabilities) {
            list.add(capability);
        }
        controller.getAsJsonObject("settings").add("capabilities", list);
        return this;
    }

    /** A remote template of the IR code base for a device class (TV, Conditioner...) of a vendor, with the keys it sends, each titled by its key (the app finds a remote's buttons by title); returns its template id. */
    public synchronized String addIrTemplate(String classType, String vendor, String... keys) {
        JsonObject template = new JsonObject();
        template.addProperty("classType", classType);
        template.addProperty("vendor", vendor);
        JsonObject settings = new JsonObject();
        settings.addProperty("templateId", newId());
        template.add("settings", settings);
        JsonObject actions = new JsonObject();
        for (String key : keys) {
            JsonObject action = new JsonObject();
            action.addProperty("key", key);
            action.addProperty("title", key);
            actions.add(key, action);
        }
        template.add("actions", actions);
        irTemplates.add(template);
        return string(settings, "templateId");
    }

    /** The template ids the app asked a controller to test (a key sent through them), in order. */
    public synchronized List<String> irTests() {
        return new ArrayList<>(irTests);
    }

    /**
     * The IR hub receives the remote's signal of the key a device is learning (CloudServer's learning
     * route left it pending): the device keeps it as an action under a new key, and the hub reports
     * DEVICE_KEY_LEARN_OK; returns the key.
     */
    public synchronized String learnIrKey(String deviceId) {
        JsonObject device = deviceById(deviceId);
        JsonObject action = new JsonObject();
        action.addProperty("key", "k-" + newId());
        action.addProperty("title", string(device, "learning"));
        if (!device.has("actions") || !device.get("actions").isJsonObject()) {
            device.add("actions", new JsonObject());
        }
        device.getAsJsonObject("actions").add(string(action, "key"), action);
        device.remove("learning");
        JsonObject message = action.deepCopy();
        message.addProperty("deviceId", deviceId);
        broadcast("DEVICE_KEY_LEARN_OK", string(device, "houseId"), message);
        return string(action, "key");
    }

    /**
     * The kind a controller reports (typeController: MQTT, VirtualMQTT, Z_WAY...), whether it is a
     * virtual one that the cloud runs, and its link status (CONNECTED...).
     */
    public synchronized CloudServer setControllerType(String controllerId, String typeController, boolean virtual, String status) {
        JsonObject controller = controller(controllerId);
        controller.addProperty("typeController", typeController);
        controller.addProperty("virtual", virtual);
        controller.addProperty("status", status);
        return this;
    }

    /**
     * The oldest app version the server still serves (as the app sends it in X-Cyberix-App-Version):
     * older apps get 489, which asks them to update.
     */
    public synchronized CloudServer requireAppVersion(String version) {
        minimalAppVersion = version;
        return this;
    }

    /**
     * A device paired to a controller and placed in the room of that title (null for none), as
     * pairing leaves it (title, classType, properties, settings...); returns its id.
     */
    public synchronized String addDevice(String controllerId, String roomTitle, JsonObject info) {
        return addDevice(controllerId, roomTitle, info, newId());
    }

    /**
     * A device logs in to the broker with an account generated for it (a camera with the one it
     * read from the app's QR code, a speaker with the one it heard): the account's controller holds
     * it under the account's node id, ONLINE, and the app hears of it (DEVICE_CHANGE); returns its
     * id, or null for a login and password that no account has.
     */
    public synchronized String joinBroker(String login, String password, JsonObject info) {
        for (JsonObject account : brokerAccounts.values()) {
            if (login.equals(string(account, "generatedBrokerLogin")) && password.equals(string(account, "generatedBrokerPassword"))) {
                String id = addDevice(string(account, "controllerId"), null, info, string(account, "generatedNodeId"));
                JsonObject device = deviceById(id);
                JsonObject message = new JsonObject();
                message.add("deviceDto", located(device));
                broadcast("DEVICE_CHANGE", string(device, "houseId"), message);
                return id;
            }
        }
        return null;
    }

    /** The controllers that broker accounts were generated for (generateMqttBrokerInfo), oldest first. */
    public synchronized List<String> brokerAccountControllers() {
        List<String> controllers = new ArrayList<>();
        for (JsonObject account : brokerAccounts.values()) {
            controllers.add(string(account, "controllerId"));
        }
        return controllers;
    }

    private String addDevice(String controllerId, String roomTitle, JsonObject info, String nodeId) {
        JsonObject controller = controller(controllerId);
        JsonObject device = info.deepCopy();
        device.addProperty("id", controllerId + "_" + nodeId);
        device.addProperty("controllerId", controllerId);
        device.addProperty("nodeId", nodeId);
        device.addProperty("houseId", string(controller, "houseId"));
        if (!device.has("status")) {
            device.addProperty("status", "ONLINE");
        }
        if (!device.has("properties")) {
            device.add("properties", new JsonArray());
        }
        devices.put(controllerId + "/" + nodeId, device);
        for (JsonElement room : houses.get(string(controller, "houseId")).getAsJsonArray("houseGroups")) {
            if (roomTitle != null && roomTitle.equals(string(room.getAsJsonObject(), "title"))) {
                room.getAsJsonObject().getAsJsonArray("deviceList").add(string(device, "id"));
            }
        }
        return string(device, "id");
    }

    /** Whether the hub is including a device now (the app asked it to, and none has joined and settled yet). */
    public synchronized boolean including(String controllerId) {
        return inclusions.containsKey(controllerId);
    }

    /**
     * A device pressed its button while its hub was including (after the app's devices/add): it
     * joins the hub, still INITIALIZING, its adding operation names it (a hub's device is known by
     * its node id there), and the app hears of it (DEVICE_ADD); returns its node id.
     */
    public synchronized String includeDevice(String controllerId, JsonObject info) {
        JsonObject operation = inclusions.get(controllerId);
        JsonObject joined = info.deepCopy();
        joined.addProperty("status", "INITIALIZING");
        String id = addDevice(controllerId, null, joined);
        String nodeId = id.substring(controllerId.length() + 1);
        JsonObject operationInfo = new JsonObject();
        operationInfo.addProperty("controllerId", controllerId);
        operationInfo.addProperty("nodeId", nodeId);
        operationInfo.addProperty("deviceId", nodeId);
        operationInfo.addProperty("title", string(joined, "title"));
        operation.add("operationInfo", operationInfo);
        JsonObject message = new JsonObject();
        message.add("deviceInfo", devices.get(controllerId + "/" + nodeId));
        broadcast("DEVICE_ADD", string(operation, "houseId"), message);
        return nodeId;
    }

    /**
     * A joined device ended its interview: the hub reports it ready (DEVICE_ASSOCIATION READY), it
     * is ONLINE (DEVICE_CHANGE), and the hub's inclusion and its operation succeed.
     */
    public synchronized CloudServer finishInclusion(String controllerId, String nodeId) {
        JsonObject device = devices.get(controllerId + "/" + nodeId);
        device.addProperty("status", "ONLINE");
        inclusions.remove(controllerId).addProperty("operationStatus", "SUCCESS");
        JsonObject association = new JsonObject();
        association.addProperty("associationState", "READY");
        association.addProperty("controllerId", controllerId);
        association.addProperty("nodeId", nodeId);
        broadcast("DEVICE_ASSOCIATION", string(device, "houseId"), association);
        JsonObject message = new JsonObject();
        message.add("deviceDto", located(device));
        broadcast("DEVICE_CHANGE", string(device, "houseId"), message);
        return this;
    }

    /** A cloud script of a house (title, enabled, conditions, actions...), as the editor saves it; returns its id. */
    public synchronized String addScript(String houseId, JsonObject script) {
        JsonObject copy = script.deepCopy();
        copy.addProperty("id", newId());
        copy.addProperty("houseId", houseId);
        if (!copy.has("rules")) {
            copy.add("rules", new JsonArray());
        }
        scripts.put(string(copy, "id"), copy);
        return string(copy, "id");
    }

    /**
     * A template of the script catalogue (title, description, iconName, category, rules of conditions, actions); an action
     * or condition that needs devices names their class as devicePurpose, and its state's first key is the property kind
     * it sets or reads. Returns its id.
     */
    public synchronized String addScriptTemplate(JsonObject template) {
        JsonObject copy = template.deepCopy();
        copy.addProperty("id", newId());
        scriptTemplates.put(string(copy, "id"), copy);
        return string(copy, "id");
    }

    /** A copy of the house as the server holds it now (title, timeZone, houseGroups, accesses, underGuard, guardStatus...), or null. */
    public synchronized JsonObject house(String houseId) {
        return houses.containsKey(houseId) ? houses.get(houseId).deepCopy() : null;
    }

    /** The user settings as the app last patched them (additionalSettings: mutedEmergencyPushCategories...), a copy. */
    public synchronized JsonElement userSettings() {
        return document("GET api/v1/usersettings", new JsonObject()).deepCopy();
    }

    /** The rooms and inner items the settings chose for a house's section of this type (LIGHT, COMFORT...). */
    public synchronized JsonArray sectionChoice(String houseId, String sectionType) {
        for (JsonElement section : sections(houseId)) {
            if (sectionType.equals(string(section.getAsJsonObject(), "sectionType"))) {
                return section.getAsJsonObject().getAsJsonArray("items").deepCopy();
            }
        }
        return null;
    }

    /** A script as the server holds it now, or null. */
    public synchronized JsonObject script(String scriptId) {
        return scripts.containsKey(scriptId) ? scripts.get(scriptId).deepCopy() : null;
    }

    /** A device as the stand-in holds it now (a copy), or null when it has none under these ids. */
    public synchronized JsonObject device(String controllerId, String nodeId) {
        JsonObject device = devices.get(controllerId + "/" + nodeId);
        return device == null ? null : device.deepCopy();
    }

    /** The devices of a controller as the stand-in holds them now (copies), in the order they were added. */
    public synchronized List<JsonObject> devices(String controllerId) {
        List<JsonObject> list = new ArrayList<>();
        devices.values().stream().filter(d -> controllerId.equals(string(d, "controllerId"))).forEach(d -> list.add(d.deepCopy()));
        return list;
    }

    /**
     * A local center of the account, as the cloud lists it among the houses (type LOCAL_PLATFORM,
     * which the app's local centers list shows), with its own device (LOCAL_PLATFORM) whose tunnel
     * is up and whose remote URL is the center's own address (this stand-in, answering there as the
     * center: its houseInfo and houses/0 give the center's own house); the center's sign-in
     * parameters are its own account's, which sees the center's house and signs in at the center
     * alone, and calls with that account's tokens are answered as the center too. Its tunnel
     * actions (TUNNEL_ONLINE, TUNNEL_OFFLINE) turn its OVPN_STATE_0 property. Returns its house id.
     */
    public synchronized String addLocalCenter(String login, String title) throws IOException {
        String id = addHouse(login, title);
        MockWebServer centerServer = new MockWebServer();
        centerServer.setDispatcher(this);
        centerServer.start(InetAddress.getByName("127.0.0.1"), 0);
        centers.put(centerServer.getPort(), centerServer);
        centerHouses.put(centerServer.getPort(), id);
        String centerUrl = "http://127.0.0.1:" + centerServer.getPort();
        houses.get(id).addProperty("type", "LOCAL_PLATFORM");
        String controllerId = addController(id, title);
        JsonObject center = new JsonObject();
        center.addProperty("title", title);
        center.addProperty("classType", "LOCAL_PLATFORM");
        String nodeId = addDevice(controllerId, null, center).substring(controllerId.length() + 1); // its id is controllerId_nodeId
        addDeviceProperty(controllerId, nodeId, "remote_url", "REMOTE_URL", centerUrl);
        addDeviceProperty(controllerId, nodeId, "OVPN_STATE_0", "OVPN_STATE", "online");
        String centerLogin = "center-" + nodeId;
        addAccount(centerLogin, newId());
        houses.get(id).getAsJsonObject("accesses").addProperty(userIds.get(centerLogin), "OWNER");
        centerAccounts.put(centerLogin, id);
        JsonObject parameters = new JsonObject();
        parameters.addProperty("username", centerLogin);
        parameters.addProperty("password", passwords.get(centerLogin));
        parameters.addProperty("remoteUrl", centerUrl);
        documents.put("localPlatform:" + controllerId + "/" + nodeId, parameters);
        return id;
    }

    /** A USB disk plugged into the local center (its device name). */
    public synchronized CloudServer addUsbDisk(String name) {
        usbDisks.add(name);
        return this;
    }

    /** The USB disk the local center's video server records to, as the app chose it; null before. */
    public synchronized String archiveDisk() {
        return archiveDisk;
    }

    /** An account that can sign in (as registration and its confirmation would leave it). */
    public synchronized CloudServer addAccount(String login, String password) {
        passwords.put(login, password);
        userIds.put(login, newId());
        JsonObject user = new JsonObject();
        user.addProperty("role", "USER");
        documents.put("user:" + login, user);
        return this;
    }

    /** A sign-in of this account from another device, as that device's app makes it; returns its session id. */
    public synchronized String signInFromAnotherDevice(String login) {
        String session = newSession(login);
        issueTokens(login, session);
        return session;
    }

    /** Ids of the login sessions signed in at the local center of this house (the app switched to it). */
    public synchronized List<String> centerSessions(String houseId) {
        List<String> ids = new ArrayList<>();
        centerSessions.forEach((session, house) -> {
            if (house.equals(houseId)) {
                ids.add(session);
            }
        });
        return ids;
    }

    /** Ids of this account's login sessions that are signed in now. */
    public synchronized List<String> signedInSessions(String login) {
        List<String> ids = new ArrayList<>();
        sessions.values().stream().filter(e -> login.equals(string(e, "login")) && e.get("loggedIn").getAsBoolean()).forEach(e -> ids.add(string(e, "id")));
        return ids;
    }

    /** A house of the account with its rooms, as the app's house and room creation leave them; returns its id. */
    public synchronized String addHouse(String login, String title, String... rooms) {
        JsonObject house = new JsonObject();
        house.addProperty("title", title);
        house.addProperty("id", newId());
        house.addProperty("underGuard", false);
        house.add("variables", new JsonArray());
        house.add("controllers", new JsonArray());
        house.add("houseGroups", new JsonArray());
        house.addProperty("ownerId", userIds.get(login));
        house.add("accesses", new JsonObject());
        houses.put(string(house, "id"), house);
        for (String name : rooms) {
            JsonObject room = new JsonObject();
            room.addProperty("title", name);
            room.addProperty("id", newId());
            room.addProperty("houseId", string(house, "id"));
            room.add("deviceList", new JsonArray());
            room.add("cameraList", new JsonArray());
            house.getAsJsonArray("houseGroups").add(room);
        }
        return string(house, "id");
    }

    /**
     * The confirmation link (id, token) mailed for a pending demo registration of this email, as the
     * app gets it back from the mail; null when none waits.
     */
    public synchronized String[] confirmationLink(String email) {
        for (Map.Entry<String, JsonObject> entry : confirmations.entrySet()) {
            if (email.equals(string(entry.getValue(), "email"))) {
                return new String[] {entry.getKey(), string(entry.getValue(), "token")};
            }
        }
        return null;
    }

    /** The last code, token or link mailed to this address (sign-in and e-mail change codes, the password recovery link, account deletion tokens); null if none. */
    public synchronized String lastMail(String address) {
        return mails.get(address);
    }

    /** The code drawn in the image of the captcha of this id, as a user reads it off the screen; null if none (or used up). */
    public synchronized String captchaCode(String id) {
        JsonObject captcha = captchas.get(id);
        return captcha == null ? null : string(captcha, "code");
    }

    /** The cameras whose live stream a player asked for, in order. */
    public List<String> liveRequests() {
        return new ArrayList<>(liveRequests);
    }

    /** The devices the app read one by one, as "controllerId/nodeId", in order. */
    public List<String> deviceReads() {
        return new ArrayList<>(deviceReads);
    }

    /** The ticket's older chat pages reach the app only after millis. */
    public synchronized CloudServer slowMessagePages(String ticketId, long millis) {
        slowMessagePages.put(ticketId, millis);
        return this;
    }

    /** How many slow chat pages the app has asked for so far. */
    public synchronized int slowMessagePageRequests() {
        return slowMessagePageRequests;
    }

    /** How many pages of the events list the app has asked for so far. */
    public synchronized int eventPageRequests() {
        return eventPageRequests;
    }

    /** The ids of the houses this login sees, its own and those shared with it. */
    public synchronized List<String> houseIds(String login) {
        List<String> ids = new ArrayList<>();
        houses.values().stream().filter(h -> visible(h, userIds.get(login))).forEach(h -> ids.add(string(h, "id")));
        return ids;
    }

    /** Whether the account signs in with this password. */
    public synchronized boolean signsIn(String login, String password) {
        return password.equals(passwords.get(login));
    }

    /** A share link of the house, as its owner's generate-access-link makes it. */
    public synchronized String shareLink(String houseId, String accessLevel) {
        JsonObject share = new JsonObject();
        share.addProperty("houseId", houseId);
        share.addProperty("accessLevel", accessLevel);
        String token = UUID.randomUUID().toString();
        shareTokens.put(token, share);
        return url() + "ask-house-access?token=" + token;
    }

    /** Number of web sockets open now. */
    public int openSockets() {
        return sockets.size();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("^/+|/+$", "");
        // a call to a center's address, or with a token the center issued, is answered as that center
        String auth = request.getHeader("Authorization");
        String caller = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring("Bearer ".length()));
        atCenter = centerHouses.containsKey(url.port()) ? centerHouses.get(url.port()) : centerSessions.get(caller);
        // house 0 is a center's own house; the app's local server address is this one too, so for an
        // account with only local centers house 0 is its first center
        String zero = atCenter;
        if (zero == null && caller != null) {
            String userId = userIds.get(string(sessions.get(caller), "login"));
            List<String> seen = new ArrayList<>();
            houses.values().stream().filter(h -> visible(h, userId)).forEach(h -> seen.add("LOCAL_PLATFORM".equals(string(h, "type")) ? string(h, "id") : null));
            zero = seen.isEmpty() || seen.contains(null) ? null : seen.get(0);
        }
        if (zero != null) {
            path = path.replaceFirst("^(api/v1/(?:.*/)?(?:houses|dashboards))/0(/|$)", "$1/" + zero + "$2");
            url = "0".equals(url.queryParameter("houseId")) ? url.newBuilder().setQueryParameter("houseId", zero).build() : url;
        }
        String call = request.getMethod() + " " + path;
        MockResponse attachment = attachmentCall(call, request);
        if (attachment != null) {
            return attachment;
        }
        String appVersion = request.getHeader("X-Cyberix-App-Version");
        if (minimalAppVersion != null && appVersion != null && olderVersion(appVersion, minimalAppVersion)) {
            return error(489, "update_required", "the app is older than " + minimalAppVersion);
        }
        String body = request.getBody().readUtf8();
        try {
            MockResponse open = openCall(call, url, body);
            if (open != null) {
                return open;
            }
            String session = sessionOf(request.getHeader("Authorization"));
            if (session == null) {
                return error(401, "unauthorized", "no valid access token");
            }
            MockResponse answer = userCall(call, url, body, session);
            return answer != null ? answer : error(404, "not_found", call);
        } catch (RuntimeException e) {
            return error(400, "bad_request", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Support chat attachments, whose bodies are bytes: an upload (a multipart file, with a token)
     * is kept under a new id; GET api/v1/support/attachments/{id} serves it back without a token,
     * as the chat's image loader asks for it.
     */
    private MockResponse attachmentCall(String call, RecordedRequest request) {
        String[] p = match(call, "GET api/v1/support/attachments/*");
        if (p != null) {
            byte[] file = attachments.get(p[0]);
            return file == null ? error(404, "not_found", call)
                    : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new okio.Buffer().write(file));
        }
        if (match(call, "POST api/v1/support/tickets/*/messages/attachments") == null) {
            return null;
        }
        if (sessionOf(request.getHeader("Authorization")) == null) {
            return error(401, "unauthorized", "no valid access token");
        }
        // The file is the first part's content: after its headers' blank line, up to the next boundary.
        String type = String.valueOf(request.getHeader("Content-Type"));
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String raw = new String(request.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        int start = raw.indexOf("\r\n\r\n") + 4;
        int end = raw.indexOf(boundary, start);
        String id = newId();
        attachments.put(id, raw.substring(start, end < 0 ? raw.length() : end).getBytes(StandardCharsets.ISO_8859_1));
        if (!attachToTicket(match(call, "POST api/v1/support/tickets/*/messages/attachments")[0], request.getHeader("Authorization"), id, raw)) {
            attachments.remove(id);
            return error(404, "not_found", call);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return json(answer);
    }

    // ---- calls without a token: sign-in, registration, platform info, stories, web socket ----

    private MockResponse openCall(String call, HttpUrl url, String body) {
        if (call.equals("POST api/v1/oauth2/token")) {
            Map<String, String> form = form(body);
            String grant = url.queryParameter("grant_type") != null ? url.queryParameter("grant_type") : form.get("grant_type");
            if ("password".equals(grant)) {
                String login = form.get("username");
                // a center's own account is known at that center alone
                if (login == null || !form.get("password").equals(passwords.get(login)) || centerAccounts.containsKey(login) && !centerAccounts.get(login).equals(atCenter)) {
                    return error(400, "invalid_grant", "Bad credentials");
                }
                return json(issueTokens(login, centerSession(login, newSession(login))));
            }
            if ("otp".equals(grant)) {
                String login = form.get("username");
                JsonObject otp = login == null ? null : otps.get(login);
                if (otp == null || otp.get("expireAt").getAsLong() < System.currentTimeMillis() || !string(otp, "code").equals(form.get("password"))) {
                    return error(400, "invalid_grant", "Bad one-time code");
                }
                otps.remove(login);
                return json(issueTokens(login, newSession(login)));
            }
            if ("authorization_code".equals(grant)) {
                String login = socialCodes.remove(String.valueOf(url.queryParameter("code")));
                if (login == null) {
                    return error(400, "invalid_grant", "Invalid authorization code");
                }
                return json(issueTokens(login, newSession(login)));
            }
            if ("refresh_token".equals(grant)) {
                String session = refreshTokens.remove(url.queryParameter("refresh_token") != null ? url.queryParameter("refresh_token") : form.get("refresh_token"));
                if (session == null) {
                    return error(400, "invalid_grant", "Invalid refresh token");
                }
                accessTokens.values().remove(session);
                return json(issueTokens(sessions.get(session).get("login").getAsString(), session));
            }
            return error(400, "unsupported_grant_type", String.valueOf(grant));
        }
        // a network's sign-in page: it signs in the account linked to the network and sends the browser back with a code for it
        if (call.equals("GET api/v1/oauth2/preauthorize")) {
            String login = socialAccounts.get(url.queryParameter("registration_id"));
            if (login == null || !"android-client".equals(url.queryParameter("client_id"))) {
                return error(404, "not_found", "no account linked to " + url.queryParameter("registration_id"));
            }
            String code = UUID.randomUUID().toString();
            socialCodes.put(code, login);
            return new MockResponse().setResponseCode(302).setHeader("Location", url.resolve("/authorization?code=" + code));
        }
        if (call.equals("POST api/v1/captcha/generate")) {
            JsonObject params = object(body);
            String[] size = string(params, "size").split("x");
            if (!"image/png".equals(string(params, "media")) || size.length != 2) {
                return error(400, "bad_request", "media image/png and size WIDTHxHEIGHT");
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                code.append(random.nextInt(10));
            }
            JsonObject captcha = new JsonObject();
            captcha.addProperty("code", code.toString());
            captcha.addProperty("width", Integer.parseInt(size[0].trim()));
            captcha.addProperty("height", Integer.parseInt(size[1].trim()));
            String id = UUID.randomUUID().toString();
            captchas.put(id, captcha);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            return json(answer);
        }
        String[] p;
        if ((p = match(call, "GET api/v1/captcha/*")) != null) {
            JsonObject captcha = captchas.get(p[0]);
            if (captcha == null) {
                return error(404, "not_found", p[0]);
            }
            byte[] png = CaptchaImage.png(string(captcha, "code"), captcha.get("width").getAsInt(), captcha.get("height").getAsInt());
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
        }
        if (call.equals("POST api/v1/registration")) {
            JsonObject user = object(body);
            String login = user.get("login").getAsString();
            if (!captchaAnswered(user)) {
                return captchaRejected();
            }
            if (passwords.containsKey(login)) {
                return alreadyRegistered();
            }
            addAccount(login, user.get("password").getAsString());
            return empty();
        }
        if (call.equals("POST api/v1/auth/otp/send") || call.equals("POST api/v1/auth/otp/resend")) {
            String login = string(object(body), "login");
            if (!passwords.containsKey(login)) {
                JsonObject unknown = new JsonObject();
                unknown.addProperty("message", "user not found");
                return json(unknown).setResponseCode(400);
            }
            long now = System.currentTimeMillis();
            JsonObject last = otps.get(login);
            if (call.endsWith("resend") && last != null && now < last.get("timeout").getAsLong()) {
                JsonObject wait = new JsonObject();
                wait.addProperty("message", "too early");
                wait.add("timeout", last.get("timeout"));
                wait.add("expireAt", last.get("expireAt"));
                return json(wait).setResponseCode(429);
            }
            // a new code, mailed to the login: good for five minutes, another may be asked after a minute
            JsonObject otp = new JsonObject();
            otp.addProperty("status", "SENT");
            otp.addProperty("code", mailCode(login));
            otp.addProperty("expireAt", now + 5 * 60_000);
            otp.addProperty("timeout", now + 60_000);
            otps.put(login, otp);
            JsonObject answer = otp.deepCopy();
            answer.remove("code");
            return json(answer);
        }
        if (call.equals("POST api/v1/registration/demo")) {
            JsonObject demo = object(body);
            if (!captchaAnswered(demo)) {
                return captchaRejected();
            }
            String email = string(demo, "email");
            if (passwords.containsKey(email)) {
                return alreadyRegistered();
            }
            // the account is made once the emailed link (id and token) comes back
            JsonObject pending = new JsonObject();
            pending.addProperty("email", email);
            pending.addProperty("token", UUID.randomUUID().toString());
            confirmations.put(newId(), pending);
            return empty();
        }
        if (call.equals("POST api/v1/registration/confirm")) {
            JsonObject confirm = object(body);
            JsonObject pending = confirmations.get(string(confirm, "id"));
            if (pending == null || !string(pending, "token").equals(string(confirm, "token"))) {
                return error(404, "not_found", "no such confirmation");
            }
            confirmations.remove(string(confirm, "id"));
            String email = string(pending, "email");
            String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            addAccount(email, password);
            document("user:" + email, null).getAsJsonObject().addProperty("role", "DEMO_USER");
            JsonObject confirmed = new JsonObject();
            confirmed.addProperty("email", email);
            confirmed.addProperty("username", email);
            confirmed.addProperty("password", password);
            return json(confirmed);
        }
        if (call.equals("POST api/v1/password/recovery")) {
            JsonObject recovery = object(body);
            if (!captchaAnswered(recovery)) {
                return captchaRejected();
            }
            String login = string(recovery, "identity");
            if (!passwords.containsKey(login)) {
                return error(404, "not_found", "user not found");
            }
            // the mailed link (last path segment reset-password, the form the app's start screen
            // handles) carries the user id and a token, which password/update brings back
            mails.put(login, url() + "reset-password?id=" + userIds.get(login) + "&token=" + UUID.randomUUID());
            return empty();
        }
        if (call.equals("POST api/v1/password/update")) {
            JsonObject reset = object(body);
            String userId = string(reset, "identity");
            String login = userIds.entrySet().stream().filter(e -> e.getValue().equals(userId)).map(Map.Entry::getKey).findFirst().orElse(null);
            if (login == null || string(reset, "token") == null || !String.valueOf(mails.get(login)).endsWith("&token=" + string(reset, "token"))) {
                return error(400, "bad_request", "invalid or used link");
            }
            mails.remove(login);
            passwords.put(login, string(reset, "password"));
            return empty();
        }
        if ((p = match(call, "GET api/v1/player/downloads/*")) != null) {
            // a prepared archive download: the link itself is the permission, as a signed link
            byte[] video = downloads.get(p[0]);
            return video == null ? error(404, "not_found", p[0])
                    : new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(video));
        }
        if ((p = match(call, "GET api/v1/player/*/live/index.m3u8")) != null) {
            // a camera's live stream (HLS), whose address the camera data gives: a live playlist that
            // holds no segments yet (no camera sends video here); the link itself is the permission,
            // as for downloads
            JsonObject camera = cameras.get(p[0]);
            if (camera == null || !"ONLINE".equals(string(camera, "status"))) {
                return error(404, "not_found", p[0]);
            }
            liveRequests.add(p[0]);
            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                    .setBody("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
        }
        if ((p = match(call, "DELETE api/v1/user/deleteyourself/confirm/*/*")) != null) {
            String token = p[0];
            String userId = p[1];
            String login = userIds.entrySet().stream().filter(e -> e.getValue().equals(userId)).map(Map.Entry::getKey).findFirst().orElse(null);
            if (login == null || !token.equals(mails.get(login))) {
                return error(404, "not_found", "no such deletion request");
            }
            mails.remove(login);
            for (JsonObject entry : new ArrayList<>(sessions.values())) {
                if (login.equals(string(entry, "login"))) {
                    endSession(string(entry, "id"));
                }
            }
            passwords.remove(login);
            userIds.remove(login);
            return empty();
        }
        if (call.equals("GET api/v1/version")) {
            JsonObject version = new JsonObject();
            version.addProperty("API", "v1");
            version.addProperty("version", platformVersion); // a platform version of the form the app parses (major.minor)
            version.addProperty("currentTime", String.valueOf(System.currentTimeMillis()));
            return json(version);
        }
        if (call.equals("GET api/v1/info")) {
            JsonObject info = new JsonObject();
            info.addProperty("serverName", url.host());
            info.addProperty("uiScheme", url.scheme());
            info.addProperty("uiPort", url.port());
            info.addProperty("allowSelfRegistration", true);
            // the STUN server the app asks its NAT type of: on this machine, like the server
            JsonArray stunUrls = new JsonArray();
            stunUrls.add("stun:" + url.host() + ":3478");
            info.add("stunUrls", stunUrls);
            info.add("supportedSocialNetworks", socialNetworks.deepCopy());
            return json(info);
        }
        if (call.equals("GET api/v1/stories")) {
            // the stories of the asked preset (all of them when none is asked)
            String preset = url.queryParameter("preset");
            JsonArray list = new JsonArray();
            for (JsonElement story : document("stories", new JsonArray()).getAsJsonArray()) {
                if (preset == null || preset.equals(string(story.getAsJsonObject(), "preset"))) {
                    list.add(story);
                }
            }
            return json(list);
        }
        if (call.equals("GET api/v1/event_ws")) {
            String session = accessTokens.get(url.queryParameter("token"));
            if (session == null) {
                return error(401, "unauthorized", "no valid access token");
            }
            return new MockResponse().setHeader("Sec-WebSocket-Protocol", "SmartHome").withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, Response response) {
                    sockets.add(socket);
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    sockets.remove(socket);
                    socket.close(code, reason);
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, Response response) {
                    sockets.remove(socket);
                }
            });
        }
        return null;
    }

    // ---- calls of a signed-in user ----

    private MockResponse userCall(String call, HttpUrl url, String body, String session) {
        String login = sessions.get(session).get("login").getAsString();
        String[] p;
        // account and sessions
        if (call.equals("GET api/v1/user")) {
            JsonObject user = new JsonObject();
            user.addProperty("id", userIds.get(login));
            user.addProperty("username", login);
            user.addProperty("email", login);
            JsonArray ids = new JsonArray();
            houses.values().stream().filter(h -> visible(h, userIds.get(login))).forEach(h -> ids.add(string(h, "id")));
            user.add("houseIds", ids);
            JsonArray accesses = new JsonArray();
            houses.values().stream().filter(h -> visible(h, userIds.get(login))).forEach(h -> {
                JsonObject access = new JsonObject();
                access.addProperty("houseId", string(h, "id"));
                access.addProperty("title", string(h, "title"));
                accesses.add(access);
            });
            user.add("houseAccesses", accesses);
            document("user:" + login, new JsonObject()).getAsJsonObject().entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
            return json(user);
        }
        if ((p = match(call, "POST api/v1/users/*")) != null && userIds.containsValue(p[0])) {
            if (!p[0].equals(userIds.get(login))) {
                return error(403, "forbidden", p[0]);
            }
            // the password goes to the account; other parameters (language, name) show in the user info
            JsonObject change = object(body);
            JsonElement password = change.remove("password");
            if (password != null) {
                passwords.put(login, password.getAsString());
            }
            JsonObject stored = document("user:" + login, new JsonObject()).getAsJsonObject();
            change.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
            documents.put("user:" + login, stored);
            return userCall("GET api/v1/user", url, "", session);
        }
        if (call.equals("GET api/v1/login/info/current/user")) {
            JsonArray data = new JsonArray();
            for (JsonObject entry : sessions.values()) {
                if (entry.get("login").getAsString().equals(login)
                        && entry.get("loggedIn").getAsBoolean() == Boolean.parseBoolean(url.queryParameter("loggedIn"))) {
                    JsonObject shown = entry.deepCopy();
                    shown.addProperty("current", entry.get("id").getAsString().equals(session));
                    data.add(shown);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", data.size());
            page.add("data", slice(data, url));
            return json(page);
        }
        if (call.equals("DELETE api/v1/login/info/current/user")) {
            endSession(url.queryParameter("loginInfoId"));
            return empty();
        }
        if (call.equals("POST api/v1/oauth2/token/revoke/all")) {
            for (JsonObject entry : new ArrayList<>(sessions.values())) {
                if (entry.get("login").getAsString().equals(login)) {
                    endSession(entry.get("id").getAsString());
                }
            }
            return empty();
        }
        if (call.equals("POST api/v1/oauth2/token/revoke")) {
            endSession(session);
            return empty();
        }
        if ((p = match(call, "GET api/v1/profiles/*")) != null || (p = match(call, "GET api/v1/usersettings")) != null) {
            return json(document(path(call), new JsonObject()));
        }
        if ((p = match(call, "PUT api/v1/profiles/*")) != null || (p = match(call, "POST api/v1/usersettings")) != null) {
            documents.put(path(call), JsonParser.parseString(body));
            return empty();
        }
        // e-mail change: a code to the old address, then one to the new address; the login moves when both are back
        if (call.equals("POST api/v1/emailChange")) {
            JsonObject change = new JsonObject();
            change.addProperty("oldCode", mailCode(login));
            change.addProperty("oldConfirmed", false);
            emailChanges.put(login, change);
            return empty();
        }
        if (call.equals("POST api/v1/emailChange/confirmOldEmail")) {
            JsonObject change = emailChanges.get(login);
            if (change == null || !string(change, "oldCode").equals(plain(body))) {
                return error(400, "bad_request", "wrong code");
            }
            change.addProperty("oldConfirmed", true);
            return empty();
        }
        if (call.equals("POST api/v1/emailChange/enterNewEmail")) {
            JsonObject change = emailChanges.get(login);
            String password = url.queryParameter("new_password");
            // without the old address's step only an account that sets its password here may go on
            if ((change == null || !change.get("oldConfirmed").getAsBoolean()) && password == null) {
                return error(403, "forbidden", "old e-mail not confirmed");
            }
            String address = url.queryParameter("new_email") != null ? url.queryParameter("new_email") : plain(body);
            if (passwords.containsKey(address)) {
                return error(409, "conflict", "e-mail taken");
            }
            change = change != null ? change : new JsonObject();
            change.addProperty("newEmail", address);
            change.addProperty("newCode", mailCode(address));
            if (password != null) {
                change.addProperty("newPassword", password);
            }
            emailChanges.put(login, change);
            return empty();
        }
        if (call.equals("POST api/v1/emailChange/confirmNewEmail")) {
            JsonObject change = emailChanges.get(login);
            if (change == null || string(change, "newCode") == null || !string(change, "newCode").equals(plain(body))) {
                return error(400, "bad_request", "wrong code");
            }
            emailChanges.remove(login);
            String address = string(change, "newEmail");
            String password = string(change, "newPassword") != null ? string(change, "newPassword") : passwords.get(login);
            passwords.remove(login);
            passwords.put(address, password);
            userIds.put(address, userIds.remove(login));
            documents.put("user:" + address, document("user:" + login, new JsonObject()));
            documents.remove("user:" + login);
            sessions.values().stream().filter(e -> login.equals(string(e, "login"))).forEach(e -> e.addProperty("login", address));
            return empty();
        }
        // merge with an older e-mail account: its password, then a code mailed to it; the signed-in user takes that login
        if (call.equals("POST api/v1/users/merge")) {
            String other = url.queryParameter("emailAnotherUser");
            if (other == null || other.equals(login) || !String.valueOf(url.queryParameter("new_password")).equals(passwords.get(other))) {
                return error(400, "bad_request", "wrong e-mail or password");
            }
            JsonObject merge = new JsonObject();
            merge.addProperty("other", other);
            merge.addProperty("code", mailCode(other));
            emailChanges.put("merge:" + login, merge);
            return empty();
        }
        if (call.equals("POST api/v1/users/merge/confirm")) {
            JsonObject merge = emailChanges.get("merge:" + login);
            if (merge == null || !string(merge, "code").equals(url.queryParameter("code"))) {
                return error(400, "bad_request", "wrong code");
            }
            emailChanges.remove("merge:" + login);
            String other = string(merge, "other");
            for (JsonObject entry : new ArrayList<>(sessions.values())) {
                if (other.equals(string(entry, "login"))) {
                    endSession(string(entry, "id"));
                }
            }
            String password = passwords.remove(other);
            userIds.remove(other);
            passwords.remove(login);
            passwords.put(other, password);
            userIds.put(other, userIds.remove(login));
            sessions.values().stream().filter(e -> login.equals(string(e, "login"))).forEach(e -> e.addProperty("login", other));
            return empty();
        }
        // account deletion: a token mailed to the account, which the link brings back (deleteyourself/confirm)
        if (call.equals("DELETE api/v1/user/deleteyourself/request")) {
            mails.put(login, UUID.randomUUID().toString());
            return empty();
        }
        // the local center's storage and restart
        if (call.equals("GET api/v1/usbmedia")) {
            JsonObject media = new JsonObject();
            JsonArray list = new JsonArray();
            usbDisks.forEach(list::add);
            media.add("devices", list);
            media.addProperty("videoserverUsbMedia", archiveDisk);
            return json(media);
        }
        if (call.equals("POST api/v1/archiveDisk")) {
            String disk = url.queryParameter("videoserverUsbMedia");
            if (!usbDisks.contains(disk)) {
                return error(404, "not_found", String.valueOf(disk));
            }
            archiveDisk = disk;
            return empty();
        }
        if (call.equals("POST api/v1/system/reboot")) {
            // a restart drops every open event socket; the app connects again
            for (WebSocket socket : sockets) {
                socket.close(1012, "restarting");
            }
            sockets.clear();
            return empty();
        }
        if (call.equals("PATCH api/v1/usersettings")) {
            JsonObject settings = document("GET api/v1/usersettings", new JsonObject()).getAsJsonObject().deepCopy();
            object(body).entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
            documents.put("GET api/v1/usersettings", settings);
            return empty();
        }
        if (call.equals("GET api/v1/newNotificationsV2")) {
            JsonObject defaults = new JsonObject();
            defaults.addProperty("byPush", true);
            defaults.addProperty("byEmail", false);
            defaults.addProperty("bySms", false);
            defaults.add("baseSettings", new JsonObject());
            defaults.add("additionalSettings", new JsonObject());
            return json(document("notifications:" + login, defaults));
        }
        if (call.equals("POST api/v1/newNotificationsV2")) {
            documents.put("notifications:" + login, object(body));
            return empty();
        }
        if (call.equals("POST api/v1/stories/views")) {
            JsonArray viewed = document("stories/views:" + login, new JsonArray()).getAsJsonArray();
            for (JsonElement id : object(body).getAsJsonArray("storyIds")) {
                if (!viewed.contains(id)) {
                    viewed.add(id);
                }
            }
            documents.put("stories/views:" + login, viewed);
            return empty();
        }
        if (call.equals("GET api/v1/timezones")) {
            // the machine's time zone database, by region: region -> {label, cities: zone id -> {label, offset}}
            JsonObject regions = new JsonObject();
            java.time.Instant now = java.time.Instant.now();
            new java.util.TreeSet<>(java.time.ZoneId.getAvailableZoneIds()).forEach(zone -> {
                int slash = zone.indexOf('/');
                String region = slash < 0 ? null : zone.substring(0, slash);
                if (region == null || !region.matches("Africa|America|Antarctica|Asia|Atlantic|Australia|Europe|Indian|Pacific")) {
                    return;
                }
                if (!regions.has(region)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("label", region);
                    entry.add("cities", new JsonObject());
                    regions.add(region, entry);
                }
                JsonObject city = new JsonObject();
                city.addProperty("label", zone.substring(slash + 1).replace('_', ' '));
                city.addProperty("offset", java.time.ZoneId.of(zone).getRules().getOffset(now).getId().replace("Z", "+00:00"));
                // keyed by the zone's city part: the app joins region and city into the zone id
                regions.getAsJsonObject(region).getAsJsonObject("cities").add(zone.substring(slash + 1), city);
            });
            return json(regions);
        }
        if (call.equals("POST api/v1/users/huaweiPushToken/add")) {
            pushTokens.add(object(body).get("huaweiPushToken").getAsString());
            return empty();
        }
        if ((p = match(call, "DELETE api/v1/users/huaweiPushToken/*")) != null) {
            return pushTokens.remove(p[0]) ? empty() : error(404, "not_found", p[0]);
        }
        if (call.equals("POST api/v1/users/firebase/add")) {
            pushTokens.add(object(body).get("firebaseToken").getAsString());
            return empty();
        }
        if ((p = match(call, "DELETE api/v1/users/firebase/*")) != null) {
            return pushTokens.remove(p[0]) ? empty() : error(404, "not_found", p[0]);
        }
        // houses
        if (call.equals("GET api/v1/houses")) {
            JsonArray own = new JsonArray();
            houses.values().stream().filter(h -> visible(h, userIds.get(login))).forEach(own::add);
            return json(own);
        }
        if (call.equals("POST api/v1/houses")) {
            JsonObject house = object(body);
            house.addProperty("id", newId());
            house.addProperty("underGuard", false);
            house.add("variables", new JsonArray());
            house.add("controllers", new JsonArray());
            house.add("houseGroups", new JsonArray());
            house.addProperty("ownerId", userIds.get(login));
            house.add("accesses", new JsonObject());
            houses.put(house.get("id").getAsString(), house);
            JsonObject message = new JsonObject();
            message.add("houseInfo", houseInfo(house));
            broadcast("HOUSE_CREATE", house.get("id").getAsString(), message);
            return json(house);
        }
        if ((p = match(call, "GET api/v1/houses/*")) != null) {
            return found(houses.get(p[0]));
        }
        if ((p = match(call, "POST api/v1/houses/*")) != null) {
            return merge(houses.get(p[0]), object(body));
        }
        if ((p = match(call, "DELETE api/v1/houses/*")) != null) {
            String id = p[0];
            JsonObject house = houses.remove(id);
            if (house == null) {
                return error(404, "not_found", id);
            }
            devices.values().removeIf(d -> id.equals(string(d, "houseId")));
            dashboards.remove(id);
            scripts.values().removeIf(s -> id.equals(string(s, "houseId")));
            groups.values().removeIf(g -> id.equals(string(g, "houseId")));
            JsonObject message = new JsonObject();
            message.addProperty("houseTitle", string(house, "title"));
            broadcast("HOUSE_REMOVE", p[0], message);
            return empty();
        }
        // sharing: the owner makes a link with a token; whoever brings the token back gets the access level
        if (call.equals("POST api/v1/user/generate-access-link")) {
            JsonObject house = houses.get(url.queryParameter("houseId"));
            if (house == null || !userIds.get(login).equals(string(house, "ownerId"))) {
                return error(403, "forbidden", String.valueOf(url.queryParameter("houseId")));
            }
            return new MockResponse().setBody(shareLink(string(house, "id"), url.queryParameter("accessLevel")));
        }
        if (call.equals("POST api/v1/user/ask-house-access")) {
            JsonObject share = shareTokens.remove(String.valueOf(url.queryParameter("token")));
            JsonObject house = share == null ? null : houses.get(string(share, "houseId"));
            if (house == null) {
                return error(404, "not_found", "no such link");
            }
            if (!userIds.get(login).equals(string(house, "ownerId"))) {
                house.getAsJsonObject("accesses").addProperty(userIds.get(login), string(share, "accessLevel"));
            }
            return empty();
        }
        if ((p = match(call, "POST api/v1/users/*/access/delete")) != null) {
            JsonObject house = houses.get(string(object(body), "houseId"));
            String me = userIds.get(login);
            // the owner takes a user's access away, or a user leaves a house shared with them
            if (house == null || !house.has("accesses") || !(me.equals(string(house, "ownerId")) || me.equals(p[0]))) {
                return error(404, "not_found", p[0]);
            }
            return house.getAsJsonObject("accesses").remove(p[0]) != null ? empty() : error(404, "not_found", p[0]);
        }
        if (call.equals("GET api/v1/houseInfo")) {
            JsonArray infos = new JsonArray();
            // a center knows only its own house
            houses.values().stream().filter(h -> visible(h, userIds.get(login)) && (atCenter == null || atCenter.equals(string(h, "id")))).forEach(h -> infos.add(houseInfo(h)));
            return json(infos);
        }
        if ((p = match(call, "POST api/v1/houses/*/vars/*")) != null) {
            JsonObject house = houses.get(p[0]);
            if (house == null) {
                return error(404, "not_found", p[0]);
            }
            JsonObject variable = object(body);
            variable.addProperty("id", p[1]);
            JsonArray variables = house.getAsJsonArray("variables");
            removeById(variables, p[1]);
            variables.add(variable);
            JsonObject message = new JsonObject();
            message.addProperty("variableId", p[1]);
            message.add("value", variable.get("value"));
            broadcast("VARIABLE_CHANGE", p[0], message);
            return json(variable);
        }
        // dashboard sections of a house (guard, comfort, lighting, cameras), the tiles the user put in each, their switches
        if ((p = match(call, "GET api/v1/dashboards/*/sections")) != null) {
            JsonArray list = sections(p[0]);
            if (list == null || "true".equals(url.queryParameter("includeItems"))) {
                return list == null ? error(404, "not_found", p[0]) : json(list);
            }
            JsonArray bare = new JsonArray();
            list.forEach(e -> {
                JsonObject section = e.getAsJsonObject().deepCopy();
                section.remove("items");
                bare.add(section);
            });
            return json(bare);
        }
        if ((p = match(call, "GET api/v1/dashboards/*/sections/*/items")) != null && sections(p[0]) != null
                && byId(sections(p[0]), p[1]) != null && "CAMERAS".equals(string(byId(sections(p[0]), p[1]), "sectionType"))) {
            // the cameras section holds the house's cameras, as they registered with the cloud
            JsonArray inner = new JsonArray();
            String houseId = p[0];
            cameras.values().stream().filter(c -> houseId.equals(string(c, "houseId"))).forEach(camera -> {
                JsonObject info = new JsonObject();
                info.addProperty("houseId", houseId);
                JsonObject item = new JsonObject();
                item.addProperty("type", "CAMERA");
                item.addProperty("included", true);
                item.add("title", camera.get("title"));
                item.add("entity", camera.deepCopy());
                item.add("info", info);
                inner.add(item);
            });
            JsonObject item = new JsonObject();
            item.addProperty("id", houseId);
            item.addProperty("type", "CAMERAS");
            item.add("innerItems", inner);
            JsonArray items = new JsonArray();
            items.add(item);
            return json(items);
        }
        if ((p = match(call, "PATCH api/v1/dashboards/*/sections/*/items")) != null) {
            JsonObject section = byId(sections(p[0]), p[1]);
            if (section == null) {
                return error(404, "not_found", p[1]);
            }
            JsonArray items = new JsonArray();
            for (JsonElement chosen : JsonParser.parseString(body).getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.add("id", chosen.getAsJsonObject().get("id"));
                JsonArray inner = new JsonArray();
                JsonElement innerIds = chosen.getAsJsonObject().get("innerItemsId");
                if (innerIds != null && innerIds.isJsonArray()) {
                    innerIds.getAsJsonArray().forEach(id -> {
                        JsonObject innerItem = new JsonObject();
                        innerItem.add("id", id);
                        inner.add(innerItem);
                    });
                }
                item.add("innerItems", inner);
                items.add(item);
            }
            section.add("items", items);
            return empty();
        }
        // rooms
        if ((p = match(call, "GET api/v1/houses/*/groups")) != null) {
            return houses.containsKey(p[0]) ? json(houses.get(p[0]).get("houseGroups")) : error(404, "not_found", p[0]);
        }
        if ((p = match(call, "POST api/v1/houses/*/groups")) != null) {
            JsonObject house = houses.get(p[0]);
            if (house == null) {
                return error(404, "not_found", p[0]);
            }
            JsonObject room = object(body);
            String id = newId();
            room.addProperty("id", id);
            room.addProperty("houseId", p[0]);
            room.add("deviceList", new JsonArray());
            room.add("cameraList", new JsonArray());
            house.getAsJsonArray("houseGroups").add(room);
            JsonObject message = new JsonObject();
            message.addProperty("groupId", id);
            broadcast("HOUSE_GROUP_CREATE", p[0], message);
            return new MockResponse().setBody(id);
        }
        if ((p = match(call, "GET api/v1/houses/*/groups/*")) != null) {
            return found(room(p[0], p[1]));
        }
        if ((p = match(call, "POST api/v1/houses/*/groups/*")) != null) {
            JsonObject room = room(p[0], p[1]);
            JsonObject change = object(body);
            change.remove("id");
            change.remove("houseId");
            return merge(room, change);
        }
        if ((p = match(call, "DELETE api/v1/houses/*/groups/*")) != null) {
            JsonObject house = houses.get(p[0]);
            if (room(p[0], p[1]) == null) {
                return error(404, "not_found", p[1]);
            }
            removeById(house.getAsJsonArray("houseGroups"), p[1]);
            JsonObject message = new JsonObject();
            message.addProperty("groupId", p[1]);
            broadcast("HOUSE_GROUP_REMOVE", p[0], message);
            return empty();
        }
        // dashboard sections' items: lighting rooms with their lights, comfort rooms with their climate readings
        if ((p = match(call, "GET api/v1/dashboards/*/sections/*/items")) != null) {
            return houses.containsKey(p[0]) ? json(sectionItems(p[0], p[1], true)) : error(404, "not_found", p[0]);
        }
        if ((p = match(call, "GET api/v1/dashboards/*/sections/*/suitable")) != null) {
            return houses.containsKey(p[0]) ? json(sectionItems(p[0], p[1], false)) : error(404, "not_found", p[0]);
        }
        if ((p = match(call, "GET api/v1/dashboards/*/sections/*/comfort")) != null) {
            if (!houses.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            JsonObject comfort = new JsonObject();
            comfort.add("comfortProblems", new JsonArray());
            comfort.add("items", sectionItems(p[0], p[1], true));
            return json(comfort);
        }
        if ((p = match(call, "GET api/v1/dashboards/*/sections/*/switch")) != null) {
            JsonObject position = new JsonObject();
            position.addProperty("position", lightsOn(p[0], null));
            return houses.containsKey(p[0]) ? json(position) : error(404, "not_found", p[0]);
        }
        if ((p = match(call, "PATCH api/v1/dashboards/*/sections/*/switch")) != null
                || (p = match(call, "PATCH api/v1/dashboards/*/sections/*/items/*/switch")) != null) {
            // the whole section's lights, or one room's, switched together
            String room = p.length > 2 ? p[2] : null;
            boolean on = object(body).get("position").getAsBoolean();
            for (JsonObject device : devices.values()) {
                if (p[0].equals(string(device, "houseId")) && "LIGHT".equals(string(device, "classType"))
                        && (room == null || inRoom(p[0], room, device))) {
                    for (JsonElement property : device.getAsJsonArray("properties")) {
                        if ("ON_OFF".equals(string(property.getAsJsonObject(), "kind"))) {
                            property.getAsJsonObject().addProperty("value", String.valueOf(on));
                        }
                    }
                }
            }
            return empty();
        }
        // guard
        if ((p = match(call, "POST api/v1/guard/devices/zone/*")) != null) {
            JsonObject house = houses.get(url.queryParameter("houseId"));
            if (house == null) {
                return error(404, "not_found", String.valueOf(url.queryParameter("houseId")));
            }
            house.addProperty("underGuard", !p[0].equals("disarm"));
            JsonObject status = guardStatus(house);
            house.add("guardStatus", status);
            JsonObject message = new JsonObject();
            message.add("guardStatus", status);
            broadcast("GUARD_STATUS_CHANGE", string(house, "id"), message);
            return empty();
        }
        if (call.equals("GET api/v1/guard/suitable")) {
            JsonObject house = houses.get(url.queryParameter("houseId"));
            if (house == null) {
                return error(404, "not_found", String.valueOf(url.queryParameter("houseId")));
            }
            // every device of the house with its rooms, and the guardInclude the guard settings screen toggles
            JsonArray list = new JsonArray();
            devices.values().stream().filter(d -> string(house, "id").equals(string(d, "houseId"))).forEach(d -> list.add(located(d.deepCopy())));
            JsonObject suitable = new JsonObject();
            suitable.add("devices", list);
            suitable.add("speakers", new JsonArray());
            suitable.addProperty("isAlwaysOn", house.has("guardAlwaysOn") && house.get("guardAlwaysOn").getAsBoolean());
            return json(suitable);
        }
        if (call.equals("POST api/v1/guard/update")) {
            JsonObject update = object(body);
            JsonObject house = houses.get(string(update, "houseId"));
            if (house == null) {
                return error(404, "not_found", string(update, "houseId"));
            }
            for (JsonElement element : update.getAsJsonArray("update")) {
                JsonObject device = deviceById(string(element.getAsJsonObject(), "id"));
                if (device == null || !string(house, "id").equals(string(device, "houseId"))) {
                    return error(404, "not_found", string(element.getAsJsonObject(), "id"));
                }
                device.add("guardInclude", element.getAsJsonObject().get("guardInclude"));
            }
            house.add("guardAlwaysOn", update.get("isAlwaysOn"));
            return empty();
        }
        if (call.equals("GET api/v1/guard/devices")) {
            JsonObject house = houses.get(url.queryParameter("houseId"));
            if (house == null) {
                return error(404, "not_found", String.valueOf(url.queryParameter("houseId")));
            }
            JsonArray guarded = new JsonArray();
            for (JsonObject device : devices.values()) {
                if (string(house, "id").equals(string(device, "houseId")) && device.has("guardInclude") && device.get("guardInclude").getAsBoolean()) {
                    JsonObject model = new JsonObject();
                    model.addProperty("deviceId", string(device, "id"));
                    model.addProperty("controllerId", string(device, "controllerId"));
                    model.addProperty("nodeId", string(device, "nodeId"));
                    model.addProperty("title", string(device, "title"));
                    model.addProperty("zoneTitle", string(house, "title"));
                    model.addProperty("deviceStatus", device.has("status") ? string(device, "status") : "ONLINE");
                    guarded.add(model);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("devicesCount", guarded.size());
            answer.addProperty("camerasCount", 0);
            answer.add("underGuard", house.get("underGuard"));
            answer.add("guardStatus", house.has("guardStatus") ? house.get("guardStatus") : guardStatus(house));
            if (!Boolean.parseBoolean(url.queryParameter("statusOnly"))) {
                answer.add("devices", guarded);
                answer.add("cameras", new JsonArray());
            }
            return json(answer);
        }
        // speaker alerts
        if ((p = match(call, "POST api/v2/speaker/houses/*/alerts")) != null) {
            JsonObject asked = object(body);
            JsonObject device = deviceById(string(asked, "deviceId"));
            if (!houses.containsKey(p[0]) || device == null || !p[0].equals(string(device, "houseId"))) {
                return error(404, "not_found", String.valueOf(string(asked, "deviceId")));
            }
            if ("OFFLINE".equals(string(device, "status"))) {
                return alertError("deviceOffline");
            }
            JsonObject info = asked.getAsJsonObject("alertInfo").deepCopy();
            JsonArray list = alerts.computeIfAbsent(p[0], k -> new JsonArray());
            for (JsonElement element : list) {
                JsonObject other = element.getAsJsonObject();
                JsonObject otherInfo = other.getAsJsonObject("alertInfo");
                if (string(other, "deviceId").equals(string(asked, "deviceId")) && string(other, "type").equals(string(asked, "type"))
                        && String.valueOf(string(otherInfo, "time")).equals(String.valueOf(string(info, "time")))
                        && String.valueOf(otherInfo.get("recurrence")).equals(String.valueOf(info.get("recurrence")))) {
                    return alertError("ALARM".equals(string(asked, "type")) ? "duplicateAlarm" : "duplicateNotify");
                }
            }
            if (!info.has("enabled")) {
                info.addProperty("enabled", true);
            }
            JsonObject alert = new JsonObject();
            alert.addProperty("id", newId());
            alert.addProperty("type", string(asked, "type"));
            alert.addProperty("deviceId", string(asked, "deviceId"));
            alert.add("alertInfo", info);
            list.add(alert);
            return json(alert);
        }
        if ((p = match(call, "GET api/v2/speaker/houses/*/alerts")) != null) {
            JsonArray found = new JsonArray();
            for (JsonElement element : alerts.getOrDefault(p[0], new JsonArray())) {
                JsonObject alert = element.getAsJsonObject();
                if ((url.queryParameter("deviceId") == null || url.queryParameter("deviceId").equals(string(alert, "deviceId")))
                        && (url.queryParameter("type") == null || url.queryParameter("type").equals(string(alert, "type")))) {
                    found.add(alert);
                }
            }
            return json(found);
        }
        if ((p = match(call, "PATCH api/v2/speaker/houses/*/alerts/*")) != null) {
            JsonObject alert = byId(alerts.getOrDefault(p[0], new JsonArray()), p[1]);
            if (alert == null) {
                return error(404, "not_found", p[1]);
            }
            JsonObject patch = object(body).getAsJsonObject("alertInfo");
            if (patch != null) {
                patch.entrySet().forEach(e -> alert.getAsJsonObject("alertInfo").add(e.getKey(), e.getValue()));
            }
            return empty();
        }
        if ((p = match(call, "DELETE api/v2/speaker/houses/*/alerts")) != null) {
            List<String> ids = url.queryParameterValues("alertIds");
            JsonArray list = alerts.getOrDefault(p[0], new JsonArray());
            for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
                JsonObject alert = it.next().getAsJsonObject();
                if ((url.queryParameter("deviceId") == null || url.queryParameter("deviceId").equals(string(alert, "deviceId")))
                        && (url.queryParameter("type") == null || url.queryParameter("type").equals(string(alert, "type")))
                        && (ids.isEmpty() || ids.contains(string(alert, "id")))) {
                    it.remove();
                }
            }
            return empty();
        }
        // controllers
        if (call.equals("POST api/v1/ctl") || call.equals("POST api/v1/ctl/add")) {
            JsonObject added = object(body);
            JsonObject house = houses.get(string(added, "houseId"));
            if (house == null) {
                return error(404, "not_found", string(added, "houseId"));
            }
            JsonObject controller = new JsonObject();
            controller.addProperty("id", newId());
            controller.addProperty("houseId", string(added, "houseId"));
            controller.addProperty("status", "OK");
            controller.add("settings", added.get("settings"));
            house.getAsJsonArray("controllers").add(controller);
            broadcast("CONTROLLER_ADD", string(added, "houseId"), controller);
            return empty();
        }
        if ((p = match(call, "POST api/v1/ctl/*")) != null) {
            return merge(controller(p[0]), object(body));
        }
        if ((p = match(call, "DELETE api/v1/ctl/*/remove")) != null) {
            JsonObject controller = controller(p[0]);
            if (controller == null) {
                return error(404, "not_found", p[0]);
            }
            removeById(houses.get(string(controller, "houseId")).getAsJsonArray("controllers"), p[0]);
            String prefix = p[0] + "/";
            devices.keySet().removeIf(k -> k.startsWith(prefix));
            broadcast("CONTROLLER_REMOVE", string(controller, "houseId"), controller);
            return empty();
        }
        // devices
        if ((p = match(call, "GET api/v1/houses/*/devices")) != null) {
            String id = p[0];
            JsonArray list = new JsonArray();
            devices.values().stream().filter(d -> id.equals(string(d, "houseId"))).map(this::located).forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "GET api/v1/ctl/*/devices")) != null) {
            String id = p[0];
            JsonArray list = new JsonArray();
            devices.values().stream().filter(d -> id.equals(string(d, "controllerId"))).map(this::located).forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/add")) != null) {
            JsonObject controller = controller(p[0]);
            if (controller == null) {
                return error(404, "not_found", p[0]);
            }
            JsonObject info = object(body);
            if (string(info, "code") == null && string(info, "qrCode") == null && String.valueOf(string(info, "deviceType")).matches("Z_WAY_DEVICE|ZIGBEE_DEVICE")) {
                // the hub listens for a device to join by radio (one with a scanned code joins at once); its operation runs until then
                JsonObject operation = new JsonObject();
                operation.addProperty("id", string(info, "operationId"));
                operation.addProperty("houseId", string(controller, "houseId"));
                operation.addProperty("userId", userIds.get(login));
                operation.addProperty("operationType", "ADD_DEVICE");
                operation.addProperty("operationStatus", "IN_PROGRESS");
                operation.addProperty("createAt", java.time.Instant.now().toString());
                operations.put(string(operation, "id"), operation);
                inclusions.put(p[0], operation);
                return new MockResponse().setResponseCode(204);
            }
            JsonObject device = new JsonObject();
            String nodeId = newId();
            device.addProperty("id", p[0] + "_" + nodeId);
            device.addProperty("controllerId", p[0]);
            device.addProperty("nodeId", nodeId);
            device.addProperty("houseId", string(controller, "houseId"));
            device.addProperty("title", info.has("title") ? string(info, "title") : "");
            device.addProperty("classType", string(info, "classType"));
            device.addProperty("serial", string(info, "serial"));
            // a remote made from the IR code base is an IR device; the app's own type otherwise
            device.addProperty("deviceType", info.has("irTemplateId") ? "IR_DEVICE" : string(info, "deviceType"));
            device.add("properties", new JsonArray());
            // added at once, it answers through its hub (an IR remote sends through the IR hub)
            device.addProperty("status", "ONLINE");
            // an IR remote made from a template of the IR code base: its template and the keys it sends
            irTemplates.stream().filter(t -> string(t.getAsJsonObject("settings"), "templateId").equals(string(info, "irTemplateId"))).findFirst().ifPresent(t -> {
                device.add("settings", t.get("settings").deepCopy());
                device.add("actions", t.get("actions").deepCopy());
            });
            devices.put(p[0] + "/" + nodeId, device);
            if (string(info, "operationId") != null) {
                // the adding is done at once here: its operation reports success
                JsonObject operation = new JsonObject();
                operation.addProperty("id", string(info, "operationId"));
                operation.addProperty("houseId", string(device, "houseId"));
                operation.addProperty("userId", userIds.get(login));
                operation.addProperty("operationType", "ADD_DEVICE");
                operation.addProperty("operationStatus", "SUCCESS");
                operation.addProperty("createAt", java.time.Instant.now().toString());
                JsonObject operationInfo = new JsonObject();
                operationInfo.addProperty("controllerId", p[0]);
                operationInfo.addProperty("nodeId", nodeId);
                operationInfo.addProperty("deviceId", string(device, "id"));
                operation.add("operationInfo", operationInfo);
                operations.put(string(operation, "id"), operation);
            }
            JsonObject message = new JsonObject();
            message.add("deviceInfo", device);
            broadcast("DEVICE_ADD", string(device, "houseId"), message);
            return json(device);
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/check")) != null) {
            // whether a device of this code (a Matter pairing code) is on the hub already
            JsonObject info = object(body);
            JsonObject check = new JsonObject();
            check.addProperty("exists", devices(p[0]).stream().anyMatch(d -> string(info, "code").equals(string(d, "code"))));
            return json(check);
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/add/mqtt/pairing")) != null) {
            // a Wi-Fi device registered with the broker account it was given: offline until it signs in
            JsonObject info = object(body);
            JsonObject device = new JsonObject();
            device.addProperty("title", string(info, "title"));
            device.addProperty("deviceType", string(info, "deviceType"));
            device.addProperty("mac", string(info, "mac"));
            device.addProperty("status", "OFFLINE");
            addDevice(p[0], null, device, string(info, "nodeId"));
            return json(located(devices.get(p[0] + "/" + string(info, "nodeId"))));
        }
        if ((p = match(call, "GET api/v1/ctl/*/devices/generateMqttBrokerInfo")) != null) {
            JsonObject controller = controller(p[0]);
            if (controller == null) {
                return error(404, "not_found", p[0]);
            }
            // a broker account for the device about to join (a camera reads it from the app's QR code)
            JsonObject account = new JsonObject();
            account.addProperty("controllerId", p[0]);
            account.addProperty("houseId", string(controller, "houseId"));
            account.addProperty("brokerURL", "tcp://" + server.getHostName() + ":" + server.getPort());
            account.addProperty("generatedNodeId", newId());
            account.addProperty("generatedBrokerLogin", "device-" + newId());
            account.addProperty("generatedBrokerPassword", UUID.randomUUID().toString());
            account.addProperty("deviceType", url.queryParameter("deviceType"));
            brokerAccounts.put(string(account, "generatedNodeId"), account);
            return json(account);
        }
        if ((p = match(call, "GET api/v1/ctl/*/devices/*")) != null) {
            deviceReads.add(p[0] + "/" + p[1]);
            return found(located(devices.get(p[0] + "/" + p[1])));
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/*")) != null) {
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            JsonObject change = object(body);
            for (String key : new String[] {"title", "disabled", "muted", "settings", "voiceSettings", "channels"}) {
                if (change.has(key)) {
                    device.add(key, change.get(key));
                }
            }
            if (change.has("deviceLocation") && change.get("deviceLocation").isJsonArray()) {
                // the device moves to the rooms its location names
                for (JsonElement room : houses.get(string(device, "houseId")).getAsJsonArray("houseGroups")) {
                    JsonArray list = room.getAsJsonObject().getAsJsonArray("deviceList");
                    list.remove(device.get("id"));
                    if (change.getAsJsonArray("deviceLocation").contains(room.getAsJsonObject().get("id"))) {
                        list.add(device.get("id"));
                    }
                }
            }
            JsonObject message = new JsonObject();
            // the device as it now is: its location names the rooms that list it now
            message.add("deviceDto", located(device));
            broadcast("DEVICE_CHANGE", string(device, "houseId"), message);
            return empty();
        }
        if ((p = match(call, "POST api/v1/ctl/*/reset")) != null) {
            JsonObject controller = controller(p[0]);
            if (controller == null) {
                return error(404, "not_found", p[0]);
            }
            // a factory reset forgets every device paired to the controller
            String prefix = p[0] + "/";
            for (String key : new ArrayList<>(devices.keySet())) {
                if (key.startsWith(prefix)) {
                    JsonObject device = devices.remove(key);
                    for (JsonElement room : houses.get(string(controller, "houseId")).getAsJsonArray("houseGroups")) {
                        room.getAsJsonObject().getAsJsonArray("deviceList").remove(new JsonPrimitive(string(device, "id")));
                    }
                    JsonObject message = new JsonObject();
                    message.addProperty("controllerId", p[0]);
                    message.addProperty("nodeId", string(device, "nodeId"));
                    broadcast("DEVICE_REMOVE", string(device, "houseId"), message);
                }
            }
            return empty();
        }
        if ((p = match(call, "GET api/v1/operation/*")) != null) {
            return found(operations.get(p[0]));
        }
        if ((p = match(call, "POST api/v1/operation/*/ack")) != null) {
            return operations.remove(p[0]) != null ? empty() : error(404, "not_found", p[0]);
        }
        // firmware: the user accepts the update a device is offered; it starts at 0 %
        if ((p = match(call, "POST api/v1/firmware/user/accept/*")) != null) {
            return startUpgrade(p[0]) ? empty() : error(404, "not_found", p[0]);
        }
        if (call.equals("POST api/v1/firmware/user/accept")) {
            for (JsonElement id : JsonParser.parseString(body).getAsJsonArray()) {
                startUpgrade(id.getAsString());
            }
            return empty();
        }
        if ((p = match(call, "POST api/v2/text-entity/*/validate")) != null) {
            JsonObject request = object(body);
            String text = String.valueOf(string(request, "text")).trim();
            JsonArray errors = new JsonArray();
            JsonArray warnings = new JsonArray();
            if (string(request, "text") == null || text.isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty("type", "INVALID_LENGTH");
                error.addProperty("message", "empty");
                errors.add(error);
            } else if (houseTitles(p[0], string(request, "type")).contains(text.toLowerCase(java.util.Locale.ROOT))) {
                // the voice assistant can't tell two things of one kind by a shared name
                JsonObject warning = new JsonObject();
                warning.addProperty("type", "INVALID_DUPLICATE");
                warning.addProperty("message", text);
                warnings.add(warning);
            }
            JsonObject answer = new JsonObject();
            answer.add("validationWarnings", warnings);
            answer.add("validationErrors", errors);
            return json(answer);
        }
        if ((p = match(call, "GET api/v1/ctl/*/devices/*/localPlatformParameters")) != null) {
            if (!devices.containsKey(p[0] + "/" + p[1])) {
                return error(404, "not_found", p[1]);
            }
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            JsonObject parameters = document("localPlatform:" + p[0] + "/" + p[1], new JsonObject()).getAsJsonObject().deepCopy();
            parameters.addProperty("houseId", string(device, "houseId"));
            parameters.addProperty("deviceId", string(device, "id"));
            return json(parameters);
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/*/localPlatformParameters")) != null) {
            if (!devices.containsKey(p[0] + "/" + p[1])) {
                return error(404, "not_found", p[1]);
            }
            JsonObject parameters = document("localPlatform:" + p[0] + "/" + p[1], new JsonObject()).getAsJsonObject();
            object(body).entrySet().forEach(e -> parameters.add(e.getKey(), e.getValue()));
            documents.put("localPlatform:" + p[0] + "/" + p[1], parameters);
            return empty();
        }
        if ((p = match(call, "GET api/v1/ctl/*/devices/*/classes")) != null) {
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            JsonArray classes = new JsonArray();
            for (String name : deviceClasses(device)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("class", name);
                classes.add(entry);
            }
            JsonObject available = new JsonObject();
            available.add("availableClasses", classes);
            return json(available);
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/*/update-class")) != null) {
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            String chosen = string(object(body), "class");
            if (!deviceClasses(device).contains(chosen)) {
                return error(400, "bad_request", "class not available: " + chosen);
            }
            device.addProperty("classType", chosen);
            JsonObject message = new JsonObject();
            message.add("deviceDto", located(device));
            broadcast("DEVICE_CHANGE", string(device, "houseId"), message);
            return json(device);
        }
        if ((p = match(call, "GET api/v1/ctl/*/devices/*/props/*/history")) != null) {
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            if (device == null || byId(device.getAsJsonArray("properties"), p[2]) == null) {
                return error(404, "not_found", p[2]);
            }
            // the readings from..to (epoch seconds), keyed by their second
            JsonObject history = new JsonObject();
            readings.getOrDefault(p[0] + "/" + p[1] + "/" + p[2], new java.util.TreeMap<>())
                    .subMap(Long.parseLong(url.queryParameter("from")), true, Long.parseLong(url.queryParameter("to")), true)
                    .forEach((second, value) -> history.add(Long.toString(second), value));
            return json(history);
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/*/props/*")) != null) {
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            JsonObject property = device == null ? null : byId(device.getAsJsonArray("properties"), p[2]);
            if (property == null) {
                return error(404, "not_found", p[2]);
            }
            JsonElement value = object(body).get("value");
            property.add("value", value);
            if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                readings.computeIfAbsent(p[0] + "/" + p[1] + "/" + p[2], k -> new java.util.TreeMap<>()).put(System.currentTimeMillis() / 1000, value);
            }
            JsonObject data = new JsonObject();
            data.addProperty("propertyId", p[2]);
            data.addProperty("propertyKind", string(property, "kind"));
            data.addProperty("nodeId", p[1]);
            data.addProperty("controllerId", p[0]);
            // the app reads the new value as an object that holds it under "value"
            JsonObject newValue = new JsonObject();
            newValue.add("value", value);
            data.add("newValue", newValue);
            JsonObject message = new JsonObject();
            message.add("devicePropertyData", data);
            message.addProperty("deviceId", string(device, "id"));
            broadcast("PROP_CHANGE", string(device, "houseId"), message);
            addEvent(device, string(device, "title") + ": " + string(property, "title") + " " + value);
            return empty();
        }
        // the IR code base: device classes, their vendors and the vendor's remote templates; a key sent through one
        if (call.equals("GET api/v1/devices/irc/classTypes")) {
            JsonArray list = new JsonArray();
            irTemplates.stream().map(t -> string(t, "classType")).distinct().forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "GET api/v1/devices/irc/classTypes/*/vendors")) != null) {
            String classType = p[0];
            JsonArray list = new JsonArray();
            irTemplates.stream().filter(t -> classType.equals(string(t, "classType"))).map(t -> string(t, "vendor")).distinct().forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "GET api/v1/devices/irc/classTypes/*/vendors/*/actions")) != null) {
            String classType = p[0];
            String vendor = p[1];
            JsonArray list = new JsonArray();
            irTemplates.stream().filter(t -> classType.equals(string(t, "classType")) && vendor.equals(string(t, "vendor"))).forEach(list::add);
            return json(list);
        }
        if (call.equals("POST api/v1/devices/irc/testKey")) {
            JsonObject test = object(body);
            if (controller(string(test, "controllerId")) == null) {
                return error(404, "not_found", string(test, "controllerId"));
            }
            irTests.add(string(test, "irTemplateId"));
            return empty();
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/*/learning")) != null) {
            // the IR hub waits for the remote's signal of this key (no remote here: the key stays pending)
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            device.addProperty("learning", url.queryParameter("title"));
            return empty();
        }
        if ((p = match(call, "POST api/v1/ctl/*/devices/*/action")) != null) {
            JsonObject device = devices.get(p[0] + "/" + p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            JsonObject action = object(body);
            addEvent(device, string(device, "title") + ": " + string(action, "key") + " " + string(action, "value"));
            if ("LOCAL_PLATFORM".equals(string(device, "classType")) && String.valueOf(string(action, "key")).startsWith("TUNNEL_")) {
                return tunnel(device, "TUNNEL_ONLINE".equals(string(action, "key")));
            }
            // the device carries out the action on the property it stands for, and reports the new value
            JsonElement actions = device.get("actions");
            JsonObject given = actions != null && actions.isJsonObject() ? actions.getAsJsonObject().getAsJsonObject(string(action, "key")) : null;
            JsonObject property = given == null || string(given, "propertyId") == null ? null
                    : byId(device.getAsJsonArray("properties"), string(given, "propertyId"));
            if (property != null) {
                property.add("value", action.get("value"));
                JsonObject data = new JsonObject();
                data.addProperty("propertyId", string(property, "id"));
                data.addProperty("propertyKind", string(property, "kind"));
                data.addProperty("nodeId", p[1]);
                data.addProperty("controllerId", p[0]);
                JsonObject newValue = new JsonObject();
                newValue.add("value", action.get("value"));
                data.add("newValue", newValue);
                JsonObject message = new JsonObject();
                message.add("devicePropertyData", data);
                message.addProperty("deviceId", string(device, "id"));
                broadcast("PROP_CHANGE", string(device, "houseId"), message);
            }
            return empty();
        }
        if ((p = match(call, "DELETE api/v1/ctl/*/devices/*/remove")) != null
                || (p = match(call, "DELETE api/v1/ctl/*/devices/*/removedead")) != null) {
            JsonObject device = devices.remove(p[0] + "/" + p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            for (JsonObject house : houses.values()) {
                for (JsonElement room : house.getAsJsonArray("houseGroups")) {
                    room.getAsJsonObject().getAsJsonArray("deviceList").remove(new JsonPrimitive(string(device, "id")));
                }
            }
            JsonObject message = new JsonObject();
            message.addProperty("controllerId", p[0]);
            message.addProperty("nodeId", p[1]);
            broadcast("DEVICE_REMOVE", string(device, "houseId"), message);
            return empty();
        }
        if (call.equals("PUT api/v1/devices/changeLocation")) {
            JsonObject move = object(body);
            for (JsonObject house : houses.values()) {
                for (JsonElement room : house.getAsJsonArray("houseGroups")) {
                    JsonObject r = room.getAsJsonObject();
                    for (String list : new String[] {"deviceIds", "cameraIds"}) {
                        JsonArray target = r.getAsJsonArray(list.equals("deviceIds") ? "deviceList" : "cameraList");
                        if (move.has(list) && !move.get(list).isJsonNull()) {
                            for (JsonElement id : move.getAsJsonArray(list)) {
                                target.remove(id);
                                if (string(r, "id").equals(string(move, "locationId"))) {
                                    target.add(id);
                                }
                            }
                        }
                    }
                }
            }
            return empty();
        }
        if ((p = match(call, "POST api/v1/houses/*/favorites/devices")) != null) {
            JsonObject device = deviceById(string(object(body), "id"));
            if (device == null) {
                return error(404, "not_found", string(object(body), "id"));
            }
            device.addProperty("isFavorite", true);
            return json(device);
        }
        if ((p = match(call, "DELETE api/v1/houses/*/favorites/devices/*")) != null) {
            JsonObject device = deviceById(p[1]);
            if (device == null) {
                return error(404, "not_found", p[1]);
            }
            device.addProperty("isFavorite", false);
            return empty();
        }
        // hubs that run local scripts: each controller of the house with its devices
        if ((p = match(call, "GET api/v1/houses/*/localScripts/summary")) != null) {
            JsonObject house = houses.get(p[0]);
            if (house == null) {
                return error(404, "not_found", p[0]);
            }
            JsonArray hubs = new JsonArray();
            for (JsonElement element : house.getAsJsonArray("controllers")) {
                JsonObject controller = element.getAsJsonObject();
                String id = string(controller, "id");
                JsonObject hub = new JsonObject();
                hub.addProperty("hubNodeId", id);
                JsonElement settings = controller.get("settings");
                String title = settings != null && settings.isJsonObject() ? string(settings.getAsJsonObject(), "title") : null;
                hub.addProperty("title", title != null ? title : id);
                hub.addProperty("status", "OK".equals(string(controller, "status")) ? "CONNECTED" : "DISCONNECTED");
                hub.addProperty("hasRTC", false);
                JsonArray hubDevices = new JsonArray();
                devices.values().stream().filter(d -> id.equals(string(d, "controllerId"))).forEach(hubDevices::add);
                hub.add("devices", hubDevices);
                hubs.add(hub);
            }
            JsonObject summary = new JsonObject();
            summary.add("hubs", hubs);
            return json(summary);
        }
        // scripts (cloud and local ones share one store)
        if ((p = match(call, "GET api/v1/houses/*/scripts")) != null || (p = match(call, "GET api/v1/houses/*/localScripts")) != null) {
            boolean summaries = call.endsWith("/scripts");
            JsonArray list = new JsonArray();
            for (JsonObject script : scripts.values()) {
                if (p[0].equals(string(script, "houseId"))) {
                    list.add(summaries ? summary(script) : script);
                }
            }
            return json(list);
        }
        if ((p = match(call, "POST api/v1/houses/*/scripts")) != null || (p = match(call, "POST api/v1/houses/*/localScripts")) != null) {
            if (!houses.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            JsonObject script = object(body);
            script.addProperty("id", newId());
            script.addProperty("houseId", p[0]);
            if (!script.has("rules")) {
                script.add("rules", new JsonArray());
            }
            scripts.put(string(script, "id"), script);
            return json(call.endsWith("localScripts") ? script : idOf(script));
        }
        if ((p = match(call, "GET api/v1/houses/*/scripts/*")) != null) {
            return found(script(p[0], p[1]));
        }
        if ((p = match(call, "POST api/v1/houses/*/scripts/*")) != null || (p = match(call, "POST api/v1/houses/*/localScripts/*")) != null) {
            JsonObject change = object(body);
            change.remove("id");
            change.remove("houseId");
            return merge(script(p[0], p[1]), change);
        }
        if ((p = match(call, "DELETE api/v1/houses/*/scripts/*")) != null || (p = match(call, "DELETE api/v1/houses/*/localScripts/*")) != null) {
            if (script(p[0], p[1]) == null) {
                return error(404, "not_found", p[1]);
            }
            scripts.remove(p[1]);
            JsonObject message = new JsonObject();
            message.addProperty("scriptId", p[1]);
            broadcast("SCRIPT_REMOVE", p[0], message);
            return empty();
        }
        if ((p = match(call, "POST api/v1/houses/*/scripts/*/run")) != null || (p = match(call, "POST api/v1/houses/*/localScripts/*/run")) != null) {
            JsonObject script = script(p[0], p[1]);
            if (script == null) {
                return error(404, "not_found", p[1]);
            }
            script.addProperty("lastExecution", String.valueOf(System.currentTimeMillis()));
            return empty();
        }
        if ((p = match(call, "POST api/v1/houses/*/scripts/*/rules")) != null) {
            JsonObject script = script(p[0], p[1]);
            if (script == null) {
                return error(404, "not_found", p[1]);
            }
            JsonObject rule = object(body);
            rule.addProperty("id", newId());
            script.getAsJsonArray("rules").add(rule);
            return json(idOf(rule));
        }
        if ((p = match(call, "POST api/v1/houses/*/rules/*")) != null || (p = match(call, "DELETE api/v1/houses/*/rules/*")) != null) {
            for (JsonObject script : scripts.values()) {
                JsonObject rule = p[0].equals(string(script, "houseId")) ? byId(script.getAsJsonArray("rules"), p[1]) : null;
                if (rule != null) {
                    if (call.startsWith("DELETE")) {
                        removeById(script.getAsJsonArray("rules"), p[1]);
                        return empty();
                    }
                    return merge(rule, object(body));
                }
            }
            return error(404, "not_found", p[1]);
        }
        // the script template catalogue: a template is available to a house that has devices of each class it names
        if ((p = match(call, "GET api/v1/houses/*/templates")) != null) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject template : scriptTemplates.values()) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"id", "title", "description", "iconName", "category"}) {
                    if (template.has(key)) {
                        item.add(key, template.get(key));
                    }
                }
                item.addProperty("status", templateSteps(templateFor(p[0], template)).stream()
                        .allMatch(step -> !step.has("devicePurpose") || step.getAsJsonArray("devices").size() > 0) ? "AVAILABLE" : "UNAVAILABLE");
                items.add(item);
            }
            // available ones first, as the templates page splits them
            items.sort((a, b) -> Boolean.compare(!"AVAILABLE".equals(string(a, "status")), !"AVAILABLE".equals(string(b, "status"))));
            JsonArray list = new JsonArray();
            items.forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "GET api/v1/houses/*/templates/*")) != null) {
            JsonObject template = scriptTemplates.get(p[1]);
            return template == null ? error(404, "not_found", p[1]) : json(templateFor(p[0], template));
        }
        // device groups
        if ((p = match(call, "GET api/v1/houses/*/device-groups")) != null) {
            String id = p[0];
            JsonArray list = new JsonArray();
            groups.values().stream().filter(g -> id.equals(string(g, "houseId"))).forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "POST api/v1/houses/*/device-groups")) != null) {
            JsonObject group = object(body);
            group.addProperty("id", newId());
            group.addProperty("houseId", p[0]);
            joinMembers(group);
            groups.put(string(group, "id"), group);
            JsonObject message = new JsonObject();
            message.addProperty("groupId", string(group, "id"));
            broadcast("DEVICE_GROUP_CREATE", p[0], message);
            return empty();
        }
        if ((p = match(call, "GET api/v1/houses/*/device-groups/available-devices")) != null) {
            // the house's devices that no group holds yet, of the asked class
            java.util.Set<String> grouped = new java.util.HashSet<>();
            for (JsonObject group : groups.values()) {
                if (p[0].equals(string(group, "houseId")) && group.has("devices")) {
                    group.getAsJsonArray("devices").forEach(d -> grouped.add(string(d.getAsJsonObject(), "deviceId")));
                }
            }
            String classType = url.queryParameter("classType");
            JsonArray available = new JsonArray();
            for (JsonObject device : devices.values()) {
                if (p[0].equals(string(device, "houseId")) && !grouped.contains(string(device, "id"))
                        && (classType == null || classType.equals(string(device, "classType")))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("deviceId", string(device, "id"));
                    entry.addProperty("nodeId", string(device, "nodeId"));
                    entry.addProperty("controllerId", string(device, "controllerId"));
                    entry.addProperty("title", string(device, "title"));
                    entry.addProperty("classType", string(device, "classType"));
                    available.add(entry);
                }
            }
            return json(available);
        }
        if ((p = match(call, "PUT api/v1/houses/*/device-groups/*/devices/*/move-to/*")) != null) {
            JsonObject from = group(p[0], p[1]);
            JsonObject to = group(p[0], p[3]);
            if (from == null || to == null) {
                return error(404, "not_found", from == null ? p[1] : p[3]);
            }
            JsonObject moved = null;
            for (Iterator<JsonElement> it = from.getAsJsonArray("devices").iterator(); it.hasNext(); ) {
                JsonObject ref = it.next().getAsJsonObject();
                if (p[2].equals(string(ref, "deviceId"))) {
                    moved = ref;
                    it.remove();
                }
            }
            if (moved == null) {
                return error(404, "not_found", p[2]);
            }
            if (!to.has("devices")) {
                to.add("devices", new JsonArray());
            }
            to.getAsJsonArray("devices").add(moved);
            from.addProperty("deviceCount", from.getAsJsonArray("devices").size());
            to.addProperty("deviceCount", to.getAsJsonArray("devices").size());
            return empty();
        }
        if ((p = match(call, "GET api/v1/houses/*/device-groups/*")) != null) {
            return found(group(p[0], p[1]));
        }
        if ((p = match(call, "PUT api/v1/houses/*/device-groups/*")) != null) {
            JsonObject group = group(p[0], p[1]);
            if (group == null) {
                return error(404, "not_found", p[1]);
            }
            JsonObject change = object(body);
            change.entrySet().forEach(e -> group.add(e.getKey(), e.getValue()));
            joinMembers(group);
            return json(group);
        }
        if ((p = match(call, "DELETE api/v1/houses/*/device-groups/*")) != null) {
            if (group(p[0], p[1]) == null) {
                return error(404, "not_found", p[1]);
            }
            groups.remove(p[1]);
            JsonObject message = new JsonObject();
            message.addProperty("groupId", p[1]);
            broadcast("DEVICE_GROUP_REMOVE", p[0], message);
            return empty();
        }
        if ((p = match(call, "POST api/v1/houses/*/device-groups/*/action")) != null) {
            JsonObject group = group(p[0], p[1]);
            if (group == null) {
                return error(404, "not_found", p[1]);
            }
            group.add("state", object(body).get("actions"));
            // an on/off action switches the members' on/off properties (their values are text, as devices send them)
            for (JsonElement action : group.getAsJsonArray("state")) {
                if ("ON_OFF".equals(string(action.getAsJsonObject(), "controlType")) && group.has("devices")) {
                    for (JsonElement ref : group.getAsJsonArray("devices")) {
                        JsonObject device = deviceById(string(ref.getAsJsonObject(), "deviceId"));
                        for (JsonElement property : device == null ? new JsonArray() : device.getAsJsonArray("properties")) {
                            if ("ON_OFF".equals(string(property.getAsJsonObject(), "kind"))) {
                                property.getAsJsonObject().addProperty("value", action.getAsJsonObject().get("value").getAsString());
                            }
                        }
                    }
                }
            }
            JsonObject message = new JsonObject();
            message.addProperty("groupId", p[1]);
            broadcast("DEVICE_GROUP_STATE_CHANGE", p[0], message);
            return empty();
        }
        // events
        if (call.equals("GET api/v1/events/endless")) {
            String house = url.queryParameter("houseId");
            String origin = url.queryParameter("originId");
            JsonArray data = new JsonArray();
            for (int i = events.size() - 1; i >= 0; i--) {
                JsonObject event = events.get(i);
                if ((house == null || house.equals(string(event, "house_id"))) && (origin == null || origin.equals(string(event, "origin_id")))) {
                    data.add(event);
                }
            }
            JsonArray page = slice(data, url);
            eventPageRequests++;
            JsonObject result = new JsonObject();
            result.addProperty("total", data.size());
            result.addProperty("next_offset", offset(url) + page.size());
            result.addProperty("last_read_event_time_millis", lastReadMillis);
            result.add("data", page);
            return json(result);
        }
        // tariffs, subscriptions and their orders (payment history)
        // cameras
        if ((p = match(call, "GET api/v1/video/cameras/houses/*")) != null) {
            if (!houses.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            JsonArray list = new JsonArray();
            String houseId = p[0];
            cameras.values().stream().filter(c -> houseId.equals(string(c, "houseId"))).forEach(list::add);
            return json(list);
        }
        if ((p = match(call, "GET api/v1/video/cameras/*/sdCard/info")) != null) {
            JsonObject camera = cameras.get(p[0]);
            if (camera == null) {
                return error(404, "not_found", p[0]);
            }
            // the card state the camera reports with its data (sdCardStatus)
            JsonObject info = new JsonObject();
            info.add("sdCardState", camera.get("sdCardStatus"));
            return json(info);
        }
        if ((p = match(call, "GET api/v1/video/cameras/*")) != null) {
            return found(cameras.get(p[0]));
        }
        if ((p = match(call, "PUT api/v1/video/cameras/*")) != null) {
            JsonObject change = object(body);
            change.remove("id");
            change.remove("houseId");
            return merge(cameras.get(p[0]), change);
        }
        if ((p = match(call, "DELETE api/v1/video/cameras/*")) != null) {
            if (cameras.remove(p[0]) == null) {
                return error(404, "not_found", p[0]);
            }
            archives.remove(p[0]);
            return empty();
        }
        if ((p = match(call, "POST api/v1/ability/camera/*")) != null) {
            JsonObject camera = cameras.get(p[0]);
            if (camera == null) {
                return error(404, "not_found", p[0]);
            }
            JsonObject action = object(body);
            // the app sends the ability's constant name; a camera lists its abilities under lowercase keys
            JsonObject ability = camera.getAsJsonObject("abilityStateList").getAsJsonObject(string(action, "key").toLowerCase(java.util.Locale.ROOT));
            if (ability == null) {
                return error(400, "bad_request", "camera has no ability " + string(action, "key"));
            }
            if (ability.has("controlAllowed") && !ability.get("controlAllowed").getAsBoolean()) {
                return error(403, "forbidden", string(action, "key"));
            }
            String value = string(action, "value");
            if (!allowed(ability.getAsJsonObject("valueConstraint"), value)) {
                return error(400, "bad_request", "value out of range: " + value);
            }
            ability.addProperty("currentValue", value);
            return empty();
        }
        if ((p = match(call, "GET api/v1/player/*/archive/download")) != null) {
            if (!cameras.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            long start = Long.parseLong(url.queryParameter("start_time"));
            long end = Long.parseLong(url.queryParameter("end_time"));
            String type = url.queryParameter("record_type");
            for (JsonElement element : archives.getOrDefault(p[0], new JsonArray())) {
                JsonObject record = element.getAsJsonObject();
                if (Long.parseLong(string(record, "start_time")) <= start && end <= Long.parseLong(string(record, "end_time")) && start < end
                        && (type == null || type.equalsIgnoreCase(string(record, "record_type")))) {
                    JsonObject link = new JsonObject();
                    link.addProperty("download_url", "https://127.0.0.1:" + secureServer.getPort() + "/api/v1/player/downloads/" + string(record, "record_file"));
                    return json(link);
                }
            }
            return error(404, "not_found", "no record from " + start + " to " + end);
        }
        if (call.equals("PUT api/v1/vsapi/archive/ranges") || call.equals("PUT api/v1/vsapi/archive/days") || call.equals("PUT api/v1/vsapi/events/list")) {
            // the local center's form of the archive calls: the camera (source) and the window in a body
            JsonObject asked = object(body);
            HttpUrl.Builder query = url.newBuilder().query(null);
            asked.entrySet().stream().filter(e -> !e.getKey().equals("source")).forEach(e -> query.addQueryParameter(e.getKey(), e.getValue().getAsString()));
            return userCall("GET api/v1/player/" + string(asked, "source") + "/" + call.substring(call.indexOf("vsapi/") + 6), query.build(), "", session);
        }
        if ((p = match(call, "GET api/v1/player/*/archive/days")) != null) {
            if (!cameras.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            // the days (in the asked offset from UTC, minutes) that hold some recording, oldest first
            java.time.ZoneOffset offset = java.time.ZoneOffset.ofTotalSeconds(Integer.parseInt(url.queryParameter("tz_offset")) * 60);
            java.util.TreeSet<java.time.LocalDate> days = new java.util.TreeSet<>();
            for (JsonElement element : archives.getOrDefault(p[0], new JsonArray())) {
                JsonObject record = element.getAsJsonObject();
                java.time.LocalDate day = java.time.Instant.ofEpochMilli(Long.parseLong(string(record, "start_time"))).atOffset(offset).toLocalDate();
                java.time.LocalDate last = java.time.Instant.ofEpochMilli(Long.parseLong(string(record, "end_time"))).atOffset(offset).toLocalDate();
                for (; !day.isAfter(last); day = day.plusDays(1)) {
                    days.add(day);
                }
            }
            JsonArray calendar = new JsonArray();
            for (java.time.LocalDate day : days) {
                JsonObject entry = new JsonObject();
                entry.addProperty("time", day.atStartOfDay().toInstant(offset).toEpochMilli());
                entry.addProperty("date", day.toString());
                calendar.add(entry);
            }
            return json(calendar);
        }
        if ((p = match(call, "GET api/v1/player/*/events/list")) != null) {
            if (!cameras.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            String from = url.queryParameter("start_time");
            String to = url.queryParameter("end_time");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : archives.getOrDefault(p[0], new JsonArray())) {
                JsonObject record = element.getAsJsonObject();
                // an event is a recording a detector started (it has a type), within the asked window (seconds)
                if (string(record, "record_type") != null
                        && (to == null || Long.parseLong(string(record, "start_time")) < Long.parseLong(to) * 1000)
                        && (from == null || Long.parseLong(string(record, "end_time")) > Long.parseLong(from) * 1000)) {
                    JsonObject event = record.deepCopy();
                    event.addProperty("utc_time", string(record, "start_time"));
                    found.add(event);
                }
            }
            found.sort((a, b) -> Long.compare(Long.parseLong(string(a, "start_time")), Long.parseLong(string(b, "start_time"))));
            if ("desc".equalsIgnoreCase(url.queryParameter("sort_direction"))) {
                java.util.Collections.reverse(found);
            }
            JsonArray events = new JsonArray();
            found.forEach(events::add);
            return json(events);
        }
        if ((p = match(call, "GET api/v1/player/*/archive/ranges")) != null) {
            if (!cameras.containsKey(p[0])) {
                return error(404, "not_found", p[0]);
            }
            String from = url.queryParameter("start_time");
            String to = url.queryParameter("end_time");
            JsonArray ranges = new JsonArray();
            for (JsonElement element : archives.getOrDefault(p[0], new JsonArray())) {
                JsonObject record = element.getAsJsonObject();
                // records (times in milliseconds) overlapping the asked window (in seconds; all records when none is asked)
                if ((to == null || Long.parseLong(string(record, "start_time")) < Long.parseLong(to) * 1000)
                        && (from == null || Long.parseLong(string(record, "end_time")) > Long.parseLong(from) * 1000)) {
                    ranges.add(record);
                }
            }
            return json(ranges);
        }
        // support tickets and their chats
        if (call.equals("POST api/v1/support/tickets") || call.equals("POST api/v1/support/tickets/email")) {
            JsonObject asked = object(body);
            long now = System.currentTimeMillis();
            JsonObject ticket = new JsonObject();
            ticket.addProperty("id", newId());
            ticket.addProperty("login", login);
            ticket.addProperty("userId", userIds.get(login));
            ticket.addProperty("houseId", string(asked, "houseId"));
            ticket.addProperty("title", string(asked, "title"));
            ticket.addProperty("status", "NEW");
            ticket.addProperty("unreadCounter", 0);
            ticket.addProperty("creationTimeMillis", now);
            ticket.addProperty("lastUpdateTimeMillis", now);
            ticket.addProperty("closeTimeMillis", 0);
            ticket.add("uiLogs", new JsonArray());
            tickets.put(string(ticket, "id"), ticket);
            ticketMessages.put(string(ticket, "id"), new JsonArray());
            if (string(asked, "usersDescription") != null) {
                addTicketMessage(ticket, string(asked, "usersDescription"), userIds.get(login), login, new JsonArray());
            }
            return call.endsWith("email") ? empty() : json(ticket);
        }
        if (call.equals("GET api/v1/support/tickets")) {
            long before = url.queryParameter("timeMillisBefore") == null ? 0 : Long.parseLong(url.queryParameter("timeMillisBefore"));
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject ticket : tickets.values()) {
                if (login.equals(string(ticket, "login")) && (before <= 0 || ticket.get("creationTimeMillis").getAsLong() < before)) {
                    own.add(ticket);
                }
            }
            // newest first unless isAscSort
            own.sort((a, b) -> Long.compare(b.get("creationTimeMillis").getAsLong(), a.get("creationTimeMillis").getAsLong()));
            if (Boolean.parseBoolean(url.queryParameter("isAscSort"))) {
                java.util.Collections.reverse(own);
            }
            JsonArray all = new JsonArray();
            own.forEach(all::add);
            JsonArray page = slice(all, url);
            JsonObject reply = new JsonObject();
            reply.addProperty("total", all.size());
            reply.add("data", page);
            reply.addProperty("nextOffset", offset(url) + page.size());
            reply.addProperty("nextTimeMillisBefore", before > 0 ? before : System.currentTimeMillis() + 1);
            reply.addProperty("hasNext", offset(url) + page.size() < all.size());
            return json(reply);
        }
        if ((p = match(call, "GET api/v1/support/tickets/*/messages")) != null) {
            if (ownTicket(p[0], login) == null) {
                return error(404, "not_found", p[0]);
            }
            long from = url.queryParameter("timeFromMillis") == null ? 0 : Long.parseLong(url.queryParameter("timeFromMillis"));
            MockResponse page = json(messagePage(p[0], offset(url), Integer.parseInt(url.queryParameter("limit")), from));
            if (slowMessagePages.containsKey(p[0])) {
                slowMessagePageRequests++;
                page.setBodyDelay(slowMessagePages.get(p[0]), java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            return page;
        }
        if ((p = match(call, "POST api/v1/support/tickets/*/messages")) != null) {
            JsonObject ticket = ownTicket(p[0], login);
            if (ticket == null) {
                return error(404, "not_found", p[0]);
            }
            return json(addTicketMessage(ticket, string(object(body), "content"), userIds.get(login), login, new JsonArray()));
        }
        if ((p = match(call, "POST api/v1/support/tickets/*/uiLogs")) != null) {
            JsonObject ticket = ownTicket(p[0], login);
            if (ticket == null) {
                return error(404, "not_found", p[0]);
            }
            List<String> logs = uploadedFiles(body, "uiLogFiles");
            if (logs.isEmpty()) {
                return error(400, "bad_request", "no uiLogFiles part");
            }
            logs.forEach(ticket.getAsJsonArray("uiLogs")::add);
            return empty();
        }
        if ((p = match(call, "POST api/v1/support/tickets/*/read")) != null) {
            JsonObject ticket = ownTicket(p[0], login);
            if (ticket == null) {
                return error(404, "not_found", p[0]);
            }
            ticket.addProperty("unreadCounter", 0);
            String limit = string(object(body), "messageLimit");
            JsonObject messages = messagePage(p[0], 0, limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit), 0);
            JsonObject chat = new JsonObject();
            chat.addProperty("status", string(ticket, "status"));
            chat.addProperty("title", string(ticket, "title"));
            chat.add("creationTimeMillis", ticket.get("creationTimeMillis"));
            chat.add("lastUpdateTimeMillis", ticket.get("lastUpdateTimeMillis"));
            chat.add("next_offset", messages.get("next_offset"));
            chat.add("next_time_millis", messages.get("next_time_millis"));
            chat.add("messages", messages);
            return json(chat);
        }
        if ((p = match(call, "PATCH api/v1/support/tickets/*/resetCounter")) != null) {
            JsonObject ticket = ownTicket(p[0], login);
            if (ticket == null) {
                return error(404, "not_found", p[0]);
            }
            ticket.addProperty("unreadCounter", 0);
            return empty();
        }
        // the operator's banners (by where they show) and device shop links (by device class); none are published here
        if (call.equals("GET api/v1/banners")) {
            JsonArray list = new JsonArray();
            document("banners", new JsonArray()).getAsJsonArray().forEach(b -> {
                if (String.valueOf(url.queryParameter("displayLocation")).equals(string(b.getAsJsonObject(), "displayLocation"))) {
                    list.add(b);
                }
            });
            JsonObject result = new JsonObject();
            result.add("banners", list);
            return json(result);
        }
        if (call.equals("GET api/v1/deviceMarketUrls")) {
            JsonArray list = new JsonArray();
            document("deviceMarketUrls", new JsonArray()).getAsJsonArray().forEach(m -> {
                if (url.queryParameter("deviceClass") == null || url.queryParameter("deviceClass").equalsIgnoreCase(string(m.getAsJsonObject(), "deviceClass"))) {
                    list.add(m);
                }
            });
            return json(list);
        }
        if (call.equals("GET api/v1/tariffs")) {
            String current = url.queryParameter("currentTariffId");
            JsonArray list = new JsonArray();
            tariffs.values().stream().filter(t -> !string(t, "id").equals(current)).forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("tariffs", list);
            return json(result);
        }
        if ((p = match(call, "GET api/v1/tariffs/*")) != null) {
            return found(tariffs.get(p[0]));
        }
        if (call.equals("GET api/v1/subscriptions")) {
            JsonArray list = new JsonArray();
            subscriptions.values().stream().filter(x -> login.equals(string(x, "login"))).forEach(list::add);
            JsonArray unpaid = new JsonArray();
            if (!"false".equals(url.queryParameter("unpaidOrders"))) {
                orders.stream().filter(o -> login.equals(string(o, "login")) && "NOT_PAID".equals(string(o, "status"))).forEach(unpaid::add);
            }
            JsonObject result = new JsonObject();
            result.add("subscriptions", list);
            result.add("unpaidOrders", unpaid);
            return json(result);
        }
        if ((p = match(call, "GET api/v1/subscriptions/*")) != null) {
            JsonObject subscription = subscriptions.get(p[0]);
            return found(subscription != null && login.equals(string(subscription, "login")) ? subscription : null);
        }
        if (call.equals("GET api/v1/subscriptions/available/cameras")) {
            // the account's cameras by house; one that fills a slot of a subscription is taken
            JsonObject subscription = subscriptions.get(url.queryParameter("subscriptionId"));
            JsonObject tariff = tariffs.get(subscription != null ? string(subscription, "tariffId") : url.queryParameter("tariffId"));
            if (tariff == null) {
                return error(404, "not_found", url.queryParameter("tariffId"));
            }
            JsonArray groups = new JsonArray();
            for (String houseId : houseIds(login)) {
                JsonArray inHouse = new JsonArray();
                cameras.values().stream().filter(c -> houseId.equals(string(c, "houseId"))).forEach(c -> {
                    JsonObject camera = new JsonObject();
                    camera.addProperty("cameraId", string(c, "id"));
                    camera.addProperty("cameraName", string(c, "title"));
                    JsonObject holder = subscriptionOf(string(c, "id"));
                    camera.addProperty("available", holder == null);
                    if (holder != null) {
                        camera.addProperty("tariffId", string(holder, "tariffId"));
                        camera.addProperty("tariffName", string(holder, "tariffName"));
                        camera.addProperty("commentAboutTariff", string(holder, "tariffName"));
                    }
                    inHouse.add(camera);
                });
                JsonObject group = new JsonObject();
                group.addProperty("houseId", houseId);
                group.add("cameras", inHouse);
                groups.add(group);
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalCameraSlots", slotCount(tariff));
            result.addProperty("usedCameraSlots", subscription == null ? 0 : cameraIds(subscription).size());
            result.add("availableCamerasInfo", groups);
            return json(result);
        }
        if (call.equals("POST api/v1/subscriptions/subscribe/free") || call.equals("POST api/v1/subscriptions/subscribe/paid")) {
            JsonObject request = object(body);
            JsonObject tariff = tariffs.get(string(request, "tariffId"));
            if (tariff == null) {
                return error(404, "not_found", string(request, "tariffId"));
            }
            boolean paid = call.endsWith("paid");
            if (paid != "PAID".equals(string(tariff, "type"))) {
                return error(400, "wrong_tariff_type", string(tariff, "type"));
            }
            JsonObject subscription = new JsonObject();
            subscription.addProperty("id", newId());
            subscription.addProperty("login", login);
            subscription.addProperty("userId", userIds.get(login));
            subscription.addProperty("tariffId", string(tariff, "id"));
            subscription.addProperty("tariffName", string(tariff, "name"));
            subscription.addProperty("tariffType", string(tariff, "type"));
            subscription.addProperty("recurrent", request.has("recurrent") && request.get("recurrent").getAsBoolean());
            subscription.addProperty("startTimeMillis", System.currentTimeMillis());
            subscription.add("subscriptionOptions", cameraSlots(tariff, request));
            if (!paid) {
                // the tariff's price item (a free tariff's one, endless), as the server's subscriptions carry it
                JsonArray prices = tariff.has("priceItemList") ? tariff.getAsJsonArray("priceItemList") : new JsonArray();
                if (prices.size() > 0) {
                    subscription.add("priceItem", prices.get(0));
                }
                subscription.addProperty("tariffStatus", "ACTIVE");
                subscription.addProperty("paymentStatus", "SUCCEEDED");
                subscriptions.put(string(subscription, "id"), subscription);
                return json(subscription);
            }
            JsonObject price = byId(tariff.has("priceItemList") ? tariff.getAsJsonArray("priceItemList") : new JsonArray(), string(request, "priceItemId"));
            if (price == null) {
                return error(400, "unknown_price_item", string(request, "priceItemId"));
            }
            subscription.add("priceItem", price);
            subscription.addProperty("tariffStatus", "NOT_ACTIVE");
            subscription.addProperty("paymentStatus", "NOT_PAID");
            subscriptions.put(string(subscription, "id"), subscription);
            return json(newOrder(subscription));
        }
        if ((p = match(call, "POST api/v1/subscriptions/*/changeTariff")) != null) {
            JsonObject subscription = subscriptions.get(p[0]);
            if (subscription == null || !login.equals(string(subscription, "login"))) {
                return error(404, "not_found", p[0]);
            }
            JsonObject request = object(body);
            JsonObject tariff = tariffs.get(string(request, "tariffId"));
            if (tariff == null) {
                return error(404, "not_found", string(request, "tariffId"));
            }
            JsonObject price = byId(tariff.has("priceItemList") ? tariff.getAsJsonArray("priceItemList") : new JsonArray(), string(request, "priceItemId"));
            if (price == null) {
                return error(400, "unknown_price_item", string(request, "priceItemId"));
            }
            // the change waits for its order's payment, which is never taken here: the subscription keeps its tariff
            JsonObject change = subscription.deepCopy();
            change.addProperty("tariffId", string(tariff, "id"));
            change.addProperty("tariffName", string(tariff, "name"));
            change.add("priceItem", price);
            change.addProperty("recurrent", request.has("recurrent") && request.get("recurrent").getAsBoolean());
            JsonObject answer = new JsonObject();
            answer.addProperty("subscriptionId", p[0]);
            answer.add("payment", newOrder(change));
            return json(answer);
        }
        if ((p = match(call, "POST api/v1/subscriptions/*/prolong")) != null) {
            JsonObject subscription = subscriptions.get(p[0]);
            if (subscription == null || !login.equals(string(subscription, "login"))) {
                return error(404, "not_found", p[0]);
            }
            subscription.addProperty("recurrent", "true".equals(url.queryParameter("recurrent")));
            return json(newOrder(subscription));
        }
        if ((p = match(call, "POST api/v1/subscriptions/*/recurrent/disable")) != null) {
            JsonObject subscription = subscriptions.get(p[0]);
            if (subscription == null || !login.equals(string(subscription, "login"))) {
                return error(404, "not_found", p[0]);
            }
            subscription.addProperty("recurrent", false);
            return empty();
        }
        if (call.equals("GET api/v1/orders/by/subscriptions") || (p = match(call, "GET api/v1/orders/by/subscriptions/*")) != null) {
            String subscriptionId = call.endsWith("/subscriptions") ? null : p[0];
            JsonArray mine = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i);
                if (login.equals(string(order, "login")) && (subscriptionId == null || subscriptionId.equals(string(order, "subscriptionId")))) {
                    mine.add(order);
                }
            }
            JsonArray page = slice(mine, url);
            int next = offset(url) + page.size();
            JsonObject result = new JsonObject();
            result.add("data", page);
            result.addProperty("nextOffset", next);
            result.addProperty("hasNext", next < mine.size());
            if (page.size() > 0) {
                result.addProperty("nextTimeMillis", page.get(page.size() - 1).getAsJsonObject().get("paymentTimestampMillis").getAsLong());
            }
            return json(result);
        }
        if ((p = match(call, "GET api/v1/orders/*/payment/result")) != null) {
            for (JsonObject order : orders) {
                if (p[0].equals(string(order, "id")) && login.equals(string(order, "login"))) {
                    return json(order);
                }
            }
            return error(404, "not_found", p[0]);
        }
        if (call.equals("GET api/v1/events/counter")) {
            long unread = events.stream().filter(e -> e.get("created_at_millis").getAsLong() > lastReadMillis).count();
            JsonObject counter = new JsonObject();
            counter.addProperty("value", String.valueOf(unread));
            return json(counter);
        }
        if (call.equals("PATCH api/v1/events/last")) {
            lastReadMillis = Long.parseLong(url.queryParameter("timeMillis") != null ? url.queryParameter("timeMillis") : String.valueOf(System.currentTimeMillis()));
            JsonObject counter = new JsonObject();
            counter.addProperty("value", "0");
            return json(counter);
        }
        return null;
    }

    // ---- state helpers ----

    /** Whether the body's captchaId names a captcha whose code is its captchaAnswer; the captcha is used up either way. */
    private boolean captchaAnswered(JsonObject body) {
        String id = string(body, "captchaId");
        JsonObject captcha = id == null ? null : captchas.remove(id);
        String answer = string(body, "captchaAnswer");
        return captcha != null && answer != null && answer.trim().equals(string(captcha, "code"));
    }

    /** A registration of an address that has an account: the registration screens tell this case by the first error's code. */
    private MockResponse alreadyRegistered() {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "user exists");
        JsonArray errors = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("errorCode", "accountRegistrationErrorAlreadyRegistered");
        errors.add(first);
        reply.add("errors", errors);
        return json(reply).setResponseCode(400);
    }

    private MockResponse captchaRejected() {
        JsonObject body = new JsonObject();
        body.addProperty("error", "bad_request");
        body.addProperty("message", "Incorrect captcha");
        return json(body).setResponseCode(400);
    }

    /** Whether a value keeps to an ability's constraint: one of its values if it lists some, else within min..max if set. */
    private static boolean allowed(JsonObject constraint, String value) {
        if (constraint == null) {
            return true;
        }
        JsonArray values = constraint.getAsJsonArray("values");
        if (values != null && values.size() > 0) {
            return values.contains(new JsonPrimitive(String.valueOf(value)));
        }
        long min = constraint.has("min") ? constraint.get("min").getAsLong() : 0;
        long max = constraint.has("max") ? constraint.get("max").getAsLong() : 0;
        if (min >= max) {
            return true;
        }
        try {
            long number = Long.parseLong(value);
            return min <= number && number <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The chat message an uploaded attachment makes in its ticket (attachedFiles: the stored file's id
     * and the part's file name); false when the ticket is not the signed-in user's.
     */
    private synchronized boolean attachToTicket(String ticketId, String authorization, String fileId, String multipart) {
        String login = sessions.get(sessionOf(authorization)).get("login").getAsString();
        JsonObject ticket = ownTicket(ticketId, login);
        if (ticket == null) {
            return false;
        }
        List<String> names = uploadedFiles(multipart, "attachmentFiles");
        JsonObject file = new JsonObject();
        file.addProperty("id", fileId);
        file.addProperty("name", names.isEmpty() ? fileId : names.get(0));
        JsonArray files = new JsonArray();
        files.add(file);
        addTicketMessage(ticket, "", userIds.get(login), login, files);
        return true;
    }

    /** Lower-case titles of the house's things of a validation type's kind (devices, rooms, groups, scripts). */
    private List<String> houseTitles(String houseId, String type) {
        List<JsonObject> things = new ArrayList<>();
        if ("DEVICE_TITLE".equals(type)) {
            devices.values().stream().filter(d -> houseId.equals(string(d, "houseId"))).forEach(things::add);
        } else if ("ROOM_TITLE".equals(type) && houses.containsKey(houseId)) {
            houses.get(houseId).getAsJsonArray("houseGroups").forEach(r -> things.add(r.getAsJsonObject()));
        } else if ("GROUP_TITLE".equals(type)) {
            groups.values().stream().filter(g -> houseId.equals(string(g, "houseId"))).forEach(things::add);
        } else if ("SCRIPT_TITLE".equals(type)) {
            scripts.values().stream().filter(g -> houseId.equals(string(g, "houseId"))).forEach(things::add);
        }
        List<String> titles = new ArrayList<>();
        things.forEach(t -> titles.add(String.valueOf(string(t, "title")).trim().toLowerCase(java.util.Locale.ROOT)));
        return titles;
    }

    /** The classes a device may be switched to: those its hardware lists, else only its own. */
    private static List<String> deviceClasses(JsonObject device) {
        List<String> names = new ArrayList<>();
        if (device.has("availableClasses")) {
            device.getAsJsonArray("availableClasses").forEach(e -> names.add(e.getAsString()));
        } else if (string(device, "classType") != null) {
            names.add(string(device, "classType"));
        }
        return names;
    }

    /** An alert refused for a reason the app names by its code (AlertErrorResponse). */
    private MockResponse alertError(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "BAD_REQUEST");
        body.addProperty("errorCode", code);
        body.addProperty("message", code);
        return json(body).setResponseCode(400);
    }

    /** Whether the user sees the house: its owner, or one it was shared with (a house without an owner is everyone's). */
    private static boolean visible(JsonObject house, String userId) {
        return !house.has("ownerId") || String.valueOf(userId).equals(string(house, "ownerId")) || house.getAsJsonObject("accesses").has(String.valueOf(userId));
    }

    /** A new six-digit code, mailed to the address. */
    private String mailCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        mails.put(address, code);
        return code;
    }

    /** A text body as the app sends it: plain, or a JSON string. */
    private static String plain(String body) {
        String text = body.trim();
        return text.startsWith("\"") ? JsonParser.parseString(text).getAsString() : text;
    }

    private JsonObject ownTicket(String id, String login) {
        JsonObject ticket = tickets.get(id);
        return ticket != null && login.equals(string(ticket, "login")) ? ticket : null;
    }

    private JsonObject addTicketMessage(JsonObject ticket, String content, String authorId, String authorName, JsonArray files) {
        long now = System.currentTimeMillis();
        JsonObject message = new JsonObject();
        message.addProperty("id", newId());
        message.addProperty("supportTicketId", string(ticket, "id"));
        message.addProperty("creationTimeMillis", now);
        message.addProperty("content", content);
        message.addProperty("authorId", authorId);
        message.addProperty("authorName", authorName);
        message.add("attachedFiles", files);
        ticketMessages.get(string(ticket, "id")).add(message);
        ticket.addProperty("lastUpdateTimeMillis", now);
        return message;
    }

    /**
     * A page of a ticket's chat, newest first, of the messages written up to timeFromMillis (all when
     * 0), so that later pages of one reading keep their offsets while new messages arrive.
     */
    private JsonObject messagePage(String ticketId, int offset, int limit, long timeFromMillis) {
        long until = timeFromMillis > 0 ? timeFromMillis : System.currentTimeMillis();
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement element : ticketMessages.get(ticketId)) {
            if (element.getAsJsonObject().get("creationTimeMillis").getAsLong() <= until) {
                shown.add(0, element.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (int i = offset; i < shown.size() && i < offset + (long) limit; i++) {
            data.add(shown.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("next_offset", offset + data.size());
        page.addProperty("next_time_millis", until);
        page.addProperty("hasNext", offset + data.size() < shown.size());
        return page;
    }

    /** File names of the multipart form parts of the given name. */
    private static List<String> uploadedFiles(String body, String part) {
        List<String> names = new ArrayList<>();
        java.util.regex.Matcher file = java.util.regex.Pattern
                .compile("Content-Disposition: form-data; name=\"" + part + "\"; filename=\"([^\"]*)\"").matcher(body);
        while (file.find()) {
            names.add(file.group(1));
        }
        return names;
    }

    private JsonObject issueTokens(String login, String session) {
        JsonObject tokens = new JsonObject();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, session);
        refreshTokens.put(refresh, session);
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("username", login);
        return tokens;
    }

    private String newSession(String login) {
        JsonObject session = new JsonObject();
        String id = newId();
        session.addProperty("id", id);
        session.addProperty("login", login);
        session.addProperty("loggedIn", true);
        // the app reads the session times in seconds
        session.addProperty("loginTime", System.currentTimeMillis() / 1000);
        session.addProperty("lastActivityTime", System.currentTimeMillis() / 1000);
        session.addProperty("remoteAddress", "127.0.0.1");
        sessions.put(id, session);
        return id;
    }

    private void endSession(String id) {
        JsonObject session = sessions.get(id);
        if (session == null) {
            return;
        }
        session.addProperty("loggedIn", false);
        session.addProperty("logoutTime", System.currentTimeMillis() / 1000);
        accessTokens.values().remove(id);
        refreshTokens.values().remove(id);
        JsonObject message = new JsonObject();
        broadcast("AUTHORIZATION_REMOVE", null, message);
    }

    /** The login session of a bearer token, or null when the token was not issued or is revoked. */
    private String sessionOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String session = accessTokens.get(authorization.substring("Bearer ".length()));
        if (session != null) {
            sessions.get(session).addProperty("lastActivityTime", System.currentTimeMillis());
        }
        return session;
    }

    private void addEvent(JsonObject device, String text) {
        JsonObject event = new JsonObject();
        event.addProperty("id", newId());
        event.addProperty("type", "DEVICE");
        event.addProperty("origin_type", "DEVICE");
        event.addProperty("origin_id", string(device, "id"));
        event.addProperty("house_id", string(device, "houseId"));
        event.addProperty("message", text);
        event.addProperty("level", "INFO");
        event.addProperty("created_at_millis", System.currentTimeMillis());
        events.add(event);
        JsonObject message = new JsonObject();
        message.addProperty("counter", events.stream().filter(e -> e.get("created_at_millis").getAsLong() > lastReadMillis).count());
        broadcast("UPDATE_COUNTER", string(device, "houseId"), message);
    }

    /** A session signed in at a center or with a center's account is that center's. */
    private String centerSession(String login, String session) {
        String center = atCenter != null ? atCenter : centerAccounts.get(login);
        if (center != null) {
            centerSessions.put(session, center);
        }
        return session;
    }

    /**
     * A local center opens or closes its remote access tunnel: its OVPN_STATE_0 property turns, and
     * the sockets hear the property change and the remote state (with the center's remote URL while
     * the tunnel is up).
     */
    private MockResponse tunnel(JsonObject center, boolean up) {
        String state = up ? "online" : "offline";
        JsonObject property = byId(center.getAsJsonArray("properties"), "OVPN_STATE_0");
        property.addProperty("value", state);
        JsonObject data = new JsonObject();
        data.addProperty("propertyId", "OVPN_STATE_0");
        data.addProperty("propertyKind", "OVPN_STATE");
        data.addProperty("nodeId", string(center, "nodeId"));
        data.addProperty("controllerId", string(center, "controllerId"));
        JsonObject value = new JsonObject();
        value.addProperty("value", state);
        data.add("newValueObj", value);
        JsonObject change = new JsonObject();
        change.add("devicePropertyData", data);
        change.addProperty("deviceId", string(center, "id"));
        broadcast("PROP_CHANGE", string(center, "houseId"), change);
        JsonObject remote = new JsonObject();
        remote.addProperty("state", state);
        remote.addProperty("remoteGatewayURL", up ? string(byId(center.getAsJsonArray("properties"), "remote_url"), "value") : "");
        broadcast("REMOTE_STATE_CHANGED", string(center, "houseId"), remote);
        return empty();
    }

    private void broadcast(String type, String houseId, JsonObject message) {
        JsonObject out = message.deepCopy();
        out.addProperty("type", type);
        out.addProperty("time", System.currentTimeMillis());
        out.addProperty("houseId", houseId);
        String text = gson.toJson(out);
        for (WebSocket socket : sockets) {
            socket.send(text);
        }
    }

    /** A tariff's camera slots (tariffOptions.cameraSlots.totalCount), 0 without. */
    private static int slotCount(JsonObject tariff) {
        JsonObject options = tariff.has("tariffOptions") ? tariff.getAsJsonObject("tariffOptions") : new JsonObject();
        return options.has("cameraSlots") ? options.getAsJsonObject("cameraSlots").get("totalCount").getAsInt() : 0;
    }

    /** The cameras that fill a subscription's slots. */
    private static List<String> cameraIds(JsonObject subscription) {
        List<String> ids = new ArrayList<>();
        JsonObject slots = subscription.getAsJsonObject("subscriptionOptions").getAsJsonObject("cameraSlots");
        slots.getAsJsonObject("withoutHouseGroup").getAsJsonArray("slots").forEach(s -> ids.add(string(s.getAsJsonObject(), "entityId")));
        return ids;
    }

    /** The subscription whose slot this camera fills, or null. */
    private JsonObject subscriptionOf(String cameraId) {
        return subscriptions.values().stream().filter(x -> cameraIds(x).contains(cameraId)).findFirst().orElse(null);
    }

    /** The subscription options (TariffOptions) of a subscribe request: its CAMERA_SLOT options as the slots they fill. */
    private JsonObject cameraSlots(JsonObject tariff, JsonObject request) {
        JsonArray slots = new JsonArray();
        if (request.has("subscriptionOptions")) {
            request.getAsJsonArray("subscriptionOptions").forEach(o -> {
                JsonObject option = o.getAsJsonObject();
                JsonObject camera = cameras.get(string(option, "entityId"));
                if ("CAMERA_SLOT".equals(string(option, "optionType")) && camera != null) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("slotId", newId());
                    slot.addProperty("entityId", string(camera, "id"));
                    slot.addProperty("entityName", string(camera, "title"));
                    slots.add(slot);
                }
            });
        }
        JsonObject withoutHouseGroup = new JsonObject();
        withoutHouseGroup.add("slots", slots);
        JsonObject cameraSlots = new JsonObject();
        cameraSlots.addProperty("usedCount", slots.size());
        cameraSlots.addProperty("totalCount", slotCount(tariff));
        cameraSlots.add("withoutHouseGroup", withoutHouseGroup);
        JsonObject options = new JsonObject();
        options.add("cameraSlots", cameraSlots);
        return options;
    }

    /** An unpaid order for a paid subscription (nothing takes the payment), and its answer. */
    private JsonObject newOrder(JsonObject subscription) {
        JsonObject order = new JsonObject();
        order.addProperty("id", newId());
        order.addProperty("login", string(subscription, "login"));
        order.addProperty("subscriptionId", string(subscription, "id"));
        order.addProperty("tariffId", string(subscription, "tariffId"));
        order.addProperty("tariffName", string(subscription, "tariffName"));
        order.add("price", subscription.get("priceItem"));
        order.addProperty("status", "NOT_PAID");
        order.addProperty("paymentTimestampMillis", System.currentTimeMillis());
        order.addProperty("confirmationUrl", url() + "api/v1/orders/" + string(order, "id") + "/payment/result");
        orders.add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", string(order, "id"));
        answer.addProperty("confirmationUrl", string(order, "confirmationUrl"));
        answer.addProperty("recurrent", subscription.get("recurrent").getAsBoolean());
        answer.addProperty("requiresPayment", true);
        return answer;
    }

    private JsonObject houseInfo(JsonObject house) {
        JsonObject info = new JsonObject();
        info.add("id", house.get("id"));
        info.add("title", house.get("title"));
        info.add("type", house.get("type"));
        info.add("underGuard", house.get("underGuard"));
        // its controllers (ControllerModel) with their devices, which the controllers screen lists
        JsonArray controllers = new JsonArray();
        for (JsonElement element : house.getAsJsonArray("controllers")) {
            JsonObject controller = element.getAsJsonObject();
            JsonObject model = new JsonObject();
            model.add("id", controller.get("id"));
            // the house cards' status names (a working controller is CONNECTED)
            model.addProperty("status", String.valueOf(string(controller, "status")).matches("OK|CONNECTED") ? "CONNECTED" : "DISCONNECTED");
            for (String key : new String[] {"typeController", "virtual"}) {
                if (controller.has(key)) {
                    model.add(key, controller.get(key));
                }
            }
            if (controller.has("settings") && controller.get("settings").isJsonObject()) {
                model.add("title", controller.getAsJsonObject("settings").get("title"));
            }
            JsonArray own = new JsonArray();
            devices.values().stream().filter(d -> string(controller, "id").equals(string(d, "controllerId"))).forEach(own::add);
            model.add("devices", own);
            controllers.add(model);
        }
        info.add("controllers", controllers);
        return info;
    }

    /** A catalogue template as a house gets it: each action and condition that names a device class lists the house's devices of that class. */
    private JsonObject templateFor(String houseId, JsonObject template) {
        JsonObject copy = template.deepCopy();
        for (JsonObject step : templateSteps(copy)) {
            String purpose = string(step, "devicePurpose");
            if (purpose == null) {
                continue;
            }
            JsonObject state = step.has("state") ? step.getAsJsonObject("state") : new JsonObject();
            String kind = state.keySet().stream().findFirst().orElse(null);
            JsonArray list = new JsonArray();
            for (JsonObject device : devices.values()) {
                if (houseId.equals(string(device, "houseId")) && purpose.equals(string(device, "classType"))) {
                    // the device with the channel of the property the step sets (the first one when no kind matches)
                    JsonArray properties = device.getAsJsonArray("properties");
                    JsonObject property = properties.size() > 0 ? properties.get(0).getAsJsonObject() : null;
                    for (JsonElement element : properties) {
                        if (kind != null && kind.equals(string(element.getAsJsonObject(), "kind"))) {
                            property = element.getAsJsonObject();
                            break;
                        }
                    }
                    JsonObject channel = new JsonObject();
                    if (property != null) {
                        channel.addProperty("propertyId", string(property, "id"));
                        channel.addProperty("propertyKind", string(property, "kind"));
                        channel.addProperty("channelName", string(property, "title"));
                        channel.add("value", property.get("value"));
                    }
                    JsonObject deviceTemplate = new JsonObject();
                    deviceTemplate.addProperty("deviceName", string(device, "title"));
                    deviceTemplate.addProperty("deviceId", string(device, "id"));
                    deviceTemplate.addProperty("nodeId", string(device, "nodeId"));
                    deviceTemplate.addProperty("controllerId", string(device, "controllerId"));
                    JsonArray channels = new JsonArray();
                    channels.add(channel);
                    deviceTemplate.add("channelData", channels);
                    list.add(deviceTemplate);
                }
            }
            step.add("devices", list);
        }
        return copy;
    }

    /** A template's actions and its rules' conditions. */
    private static List<JsonObject> templateSteps(JsonObject template) {
        List<JsonObject> steps = new ArrayList<>();
        if (template.has("actions")) {
            template.getAsJsonArray("actions").forEach(a -> steps.add(a.getAsJsonObject()));
        }
        if (template.has("rules")) {
            for (JsonElement rule : template.getAsJsonArray("rules")) {
                if (rule.getAsJsonObject().has("conditions")) {
                    rule.getAsJsonObject().getAsJsonArray("conditions").forEach(c -> steps.add(c.getAsJsonObject()));
                }
            }
        }
        return steps;
    }

    private JsonObject summary(JsonObject script) {
        JsonObject summary = new JsonObject();
        for (String key : new String[] {"id", "title", "iconName", "enabled", "offline", "lastExecution"}) {
            if (script.has(key)) {
                summary.add(key, script.get(key));
            }
        }
        summary.addProperty("rulesCount", script.getAsJsonArray("rules").size());
        summary.addProperty("actionsCount", script.has("actions") && script.get("actions").isJsonArray() ? script.getAsJsonArray("actions").size() : 0);
        return summary;
    }

    private JsonObject room(String houseId, String roomId) {
        JsonObject house = houses.get(houseId);
        return house == null ? null : byId(house.getAsJsonArray("houseGroups"), roomId);
    }

    /** Starts the firmware update a device is offered: its progress goes to 0 and is pushed to the app. */
    private boolean startUpgrade(String deviceId) {
        for (JsonObject device : devices.values()) {
            if (deviceId.equals(string(device, "id")) && device.has("updateRequired") && device.get("updateRequired").getAsBoolean()) {
                device.addProperty("firmwareUpgradeProgress", 0);
                JsonObject message = new JsonObject();
                message.addProperty("deviceId", deviceId);
                message.addProperty("progress", 0);
                broadcast("DEVICE_UPGRADE_FIRMWARE_PROGRESS", string(device, "houseId"), message);
                return true;
            }
        }
        return false;
    }

    /** Whether dotted version a is older than b ("2.27.104" is older than "2.28"). */
    private static boolean olderVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D.*", "")) : 0;
            int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D.*", "")) : 0;
            if (u != v) {
                return u < v;
            }
        }
        return false;
    }

    private JsonObject controller(String id) {
        for (JsonObject house : houses.values()) {
            JsonObject controller = byId(house.getAsJsonArray("controllers"), id);
            if (controller != null) {
                return controller;
            }
        }
        return null;
    }

    /**
     * The rooms of a lighting or comfort section with their inner items: the lights (DEVICE items,
     * their properties as one channel) or the climate readings (PROPERTY items). Only those the
     * settings chose, when chosenOnly and a choice was saved; each is marked included.
     */
    private JsonArray sectionItems(String houseId, String sectionId, boolean chosenOnly) {
        JsonObject section = byId(sections(houseId), sectionId);
        String type = section == null ? null : string(section, "sectionType");
        // the inner items the settings chose (PATCH items), when a choice was saved
        JsonArray chosen = null;
        for (JsonElement room : section == null ? new JsonArray() : section.getAsJsonArray("items")) {
            chosen = chosen == null ? new JsonArray() : chosen;
            for (JsonElement inner : room.getAsJsonObject().getAsJsonArray("innerItems")) {
                chosen.add(inner.getAsJsonObject().get("id"));
            }
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement element : houses.get(houseId).getAsJsonArray("houseGroups")) {
            JsonObject room = element.getAsJsonObject();
            JsonArray inner = new JsonArray();
            for (JsonObject device : devices.values()) {
                if (!inRoom(houseId, string(room, "id"), device)) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.addProperty("deviceId", string(device, "id"));
                info.addProperty("deviceTitle", string(device, "title"));
                info.addProperty("controllerId", string(device, "controllerId"));
                info.addProperty("nodeId", string(device, "nodeId"));
                info.addProperty("houseId", houseId);
                if ("LIGHT".equals(type) && "LIGHT".equals(string(device, "classType"))) {
                    JsonObject entity = new JsonObject();
                    for (String key : new String[] {"id", "title", "controllerId", "nodeId", "houseId", "status"}) {
                        entity.add(key, device.get(key));
                    }
                    JsonObject channel = new JsonObject();
                    channel.add("deviceProperties", device.get("properties"));
                    JsonObject channels = new JsonObject();
                    channels.add("1", channel);
                    entity.add("channels", channels);
                    inner.add(innerItem("DEVICE", string(device, "id"), entity, info, chosen));
                } else if ("COMFORT".equals(type)) {
                    for (JsonElement value : device.getAsJsonArray("properties")) {
                        JsonObject property = value.getAsJsonObject();
                        if (!"TEMPERATURE".equals(string(property, "kind")) && !"HUMIDITY".equals(string(property, "kind"))) {
                            continue;
                        }
                        JsonObject entity = property.deepCopy();
                        entity.addProperty("controllerId", string(device, "controllerId"));
                        entity.addProperty("nodeId", string(device, "nodeId"));
                        entity.addProperty("houseId", houseId);
                        entity.addProperty("deviceStatus", string(device, "status"));
                        entity.addProperty("value", property.has("value") ? property.get("value").getAsString() : "");
                        JsonObject propertyInfo = info.deepCopy();
                        propertyInfo.addProperty("propertyId", string(property, "id"));
                        inner.add(innerItem("PROPERTY", string(device, "id") + "/" + string(property, "id"), entity, propertyInfo, chosen));
                    }
                }
            }
            inner = filterChosen(inner, chosenOnly);
            if (inner.size() == 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", string(room, "id"));
            item.addProperty("type", "LOCATION");
            JsonObject info = new JsonObject();
            info.addProperty("houseId", houseId);
            info.addProperty("location", string(room, "id"));
            item.add("info", info);
            JsonObject entity = new JsonObject();
            entity.addProperty("locationTitle", string(room, "title"));
            item.add("entity", entity);
            JsonObject position = new JsonObject();
            position.addProperty("position", lightsOn(houseId, string(room, "id")));
            item.add("generalSwitch", position);
            item.add("innerItems", inner);
            rooms.add(item);
        }
        return rooms;
    }

    private static JsonObject innerItem(String type, String id, JsonObject entity, JsonObject info, JsonArray chosen) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("title", string(entity, "title"));
        item.addProperty("included", chosen == null || chosen.contains(new JsonPrimitive(id)));
        item.add("entity", entity);
        item.add("info", info);
        return item;
    }

    private static JsonArray filterChosen(JsonArray inner, boolean chosenOnly) {
        JsonArray kept = new JsonArray();
        inner.forEach(item -> {
            if (!chosenOnly || item.getAsJsonObject().get("included").getAsBoolean()) {
                kept.add(item);
            }
        });
        return kept;
    }

    /** Whether any light of the house (of one room, unless null) is on. */
    private boolean lightsOn(String houseId, String roomId) {
        for (JsonObject device : devices.values()) {
            if (houseId.equals(string(device, "houseId")) && "LIGHT".equals(string(device, "classType"))
                    && (roomId == null || inRoom(houseId, roomId, device))) {
                for (JsonElement property : device.getAsJsonArray("properties")) {
                    JsonObject value = property.getAsJsonObject();
                    if ("ON_OFF".equals(string(value, "kind")) && value.has("value") && value.get("value").getAsBoolean()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The guard state of a house as its screen reads it: ARMED under guard, else ready to arm (ARM_NO_ALARM). */
    private static JsonObject guardStatus(JsonObject house) {
        boolean armed = house.has("underGuard") && house.get("underGuard").getAsBoolean();
        JsonObject status = new JsonObject();
        status.addProperty("status", armed ? "ARMED" : "ARM_NO_ALARM");
        status.addProperty("message", armed ? "Armed" : "Disarmed");
        return status;
    }

    /** A device of a house as the server holds it now (by its id), or null. */
    public synchronized JsonObject device(String deviceId) {
        JsonObject device = deviceById(deviceId);
        return device == null ? null : device.deepCopy();
    }

    private boolean inRoom(String houseId, String roomId, JsonObject device) {
        JsonObject room = room(houseId, roomId);
        return room != null && room.getAsJsonArray("deviceList").contains(device.get("id"));
    }

    /** The type (LIGHT, COMFORT, GUARD...) of a dashboard section of a house. */
    private String sectionType(String houseId, String sectionId) {
        JsonElement sections = houses.get(houseId).get("sections");
        JsonObject section = sections != null && sections.isJsonArray() ? byId(sections.getAsJsonArray(), sectionId) : null;
        return section == null ? null : string(section, "sectionType");
    }

    /** The device with its location as the cloud gives it: the ids of the rooms that list it (null stays null). */
    private JsonObject located(JsonObject device) {
        if (device != null) {
            JsonArray location = new JsonArray();
            for (JsonElement room : houses.get(string(device, "houseId")).getAsJsonArray("houseGroups")) {
                if (room.getAsJsonObject().getAsJsonArray("deviceList").contains(new JsonPrimitive(string(device, "id")))) {
                    location.add(string(room.getAsJsonObject(), "id"));
                }
            }
            device.add("deviceLocation", location);
        }
        return device;
    }

    private JsonObject deviceById(String id) {
        return devices.values().stream().filter(d -> id.equals(string(d, "id"))).findFirst().orElse(null);
    }

    private JsonObject script(String houseId, String id) {
        JsonObject script = scripts.get(id);
        return script != null && houseId.equals(string(script, "houseId")) ? script : null;
    }

    private JsonObject group(String houseId, String id) {
        JsonObject group = groups.get(id);
        return group != null && houseId.equals(string(group, "houseId")) ? group : null;
    }

    /** The group's members as the house holds them: the group takes their class and count, and is on when one of them is. */
    private void joinMembers(JsonObject group) {
        group.addProperty("deviceCount", group.has("devices") ? group.getAsJsonArray("devices").size() : 0);
        boolean on = false;
        for (JsonElement ref : group.has("devices") ? group.getAsJsonArray("devices") : new JsonArray()) {
            JsonObject member = ref.getAsJsonObject();
            JsonObject device = deviceById(string(member, "deviceId"));
            if (device != null) {
                for (String key : new String[] {"nodeId", "controllerId", "title", "classType", "status"}) {
                    member.add(key, device.get(key));
                }
                group.add("classType", device.get("classType"));
                for (JsonElement property : device.getAsJsonArray("properties")) {
                    on |= "ON_OFF".equals(string(property.getAsJsonObject(), "kind")) && "true".equals(string(property.getAsJsonObject(), "value"));
                }
            }
        }
        group.addProperty("status", "ONLINE");
        group.add("state", JsonParser.parseString("[{\"controlType\":\"ON_OFF\",\"value\":" + on + "}]"));
    }

    private JsonElement document(String key, JsonElement empty) {
        return documents.getOrDefault(key, empty);
    }

    // ---- plumbing ----

    /** Matches "METHOD a/b/c" against a pattern whose "*" segments are captured. */
    private static String[] match(String call, String pattern) {
        String[] have = call.split("[ /]");
        String[] want = pattern.split("[ /]");
        if (have.length != want.length) {
            return null;
        }
        List<String> captured = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) {
                captured.add(URLDecoder.decode(have[i], StandardCharsets.UTF_8));
            } else if (!want[i].equals(have[i])) {
                return null;
            }
        }
        return captured.toArray(new String[0]);
    }

    private static String path(String call) {
        return call.replaceFirst("^\\w+ ", "GET ");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject object(String body) {
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The dashboard sections of a house, made with it; null for no such house. */
    private JsonArray sections(String houseId) {
        if (!houses.containsKey(houseId)) {
            return null;
        }
        return dashboards.computeIfAbsent(houseId, id -> {
            JsonArray list = new JsonArray();
            String[][] kinds = {{"GUARD", "Guard"}, {"COMFORT", "Climate"}, {"LIGHT", "Lighting"}, {"CAMERAS", "Cameras"}};
            for (String[] kind : kinds) {
                JsonObject section = new JsonObject();
                section.addProperty("id", newId());
                section.addProperty("sectionType", kind[0]);
                section.addProperty("title", kind[1]);
                section.addProperty("hide", false);
                JsonObject position = new JsonObject();
                position.addProperty("position", false);
                section.add("generalSwitch", position);
                section.add("items", new JsonArray());
                list.add(section);
            }
            return list;
        });
    }

    private static JsonObject byId(JsonArray array, String id) {
        if (array != null) {
            for (JsonElement element : array) {
                if (element.isJsonObject() && id.equals(string(element.getAsJsonObject(), "id"))) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void removeById(JsonArray array, String id) {
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            JsonElement element = it.next();
            if (element.isJsonObject() && id.equals(string(element.getAsJsonObject(), "id"))) {
                it.remove();
            }
        }
    }

    private static JsonObject idOf(JsonObject object) {
        JsonObject id = new JsonObject();
        id.add("id", object.get("id"));
        return id;
    }

    private static int offset(HttpUrl url) {
        String offset = url.queryParameter("offset") != null ? url.queryParameter("offset") : url.queryParameter("position");
        return offset == null ? 0 : Integer.parseInt(offset);
    }

    private static JsonArray slice(JsonArray all, HttpUrl url) {
        String limit = url.queryParameter("limit") != null ? url.queryParameter("limit") : url.queryParameter("batchSize");
        int from = offset(url);
        int to = limit == null ? all.size() : Math.min(all.size(), from + Integer.parseInt(limit));
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray array = new JsonArray();
        map.values().forEach(array::add);
        return array;
    }

    private MockResponse merge(JsonObject target, JsonObject change) {
        if (target == null) {
            return error(404, "not_found", "");
        }
        change.entrySet().forEach(e -> target.add(e.getKey(), e.getValue()));
        return empty();
    }

    private MockResponse found(JsonObject object) {
        return object == null ? error(404, "not_found", "") : json(object);
    }

    private MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body == null ? JsonNull.INSTANCE : body));
    }

    private static MockResponse empty() {
        return new MockResponse().setResponseCode(200);
    }

    private MockResponse error(int code, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return json(body).setResponseCode(code);
    }

    /** Ids in the form of the cloud's own (UUIDs): short ones would read as local-center ids. */
    private static String newId() {
        return UUID.randomUUID().toString();
    }
}
