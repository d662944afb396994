/*
 * Acts as a single callback for many interfaces, and the int type fixed at construction picks what
 * each method does. accept logs the outcome of API calls and errors. readEntity parses one JSON
 * object into a build-id record, a file entry or a rollout assignment. createExtractor finds
 * optional media extractor constructors by reflection. apply(Object) maps values: it polls the
 * platform version with a fallback, checks script responses, turns climate history into readings
 * and formats labelled values. Instances hold no mutable state, but each branch casts its argument
 * to one class, so a caller must pair the type with the matching value or a ClassCastException
 * follows.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.util.Base64;
import android.util.JsonReader;
import android.util.Pair;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import buildinfo.BuildIdInfoBuilder;
import app.home2.SimpleCallback;
import core.ServiceLocator;
import app.events.ActivityEventCallback;
import handlers.DefaultHandlers;
import json.JsonEntityReader;
import com.google.android.gms.tasks.OnFailureListener;
import logging.Logger2;
import logging.Logger3;
import media.Extractor;
import model.LabeledValue;
import retrofit2.Response;
import operators.ResumeOnErrorObservable;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptErrors;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.entity.device.ClimateReading;
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.ClientMode;
import org.webrtc.EglThread;
import push.PushManager;
import reactive.Observable;
import report.FileEntry;
import report.RolloutAssignmentBuilder;
import report.RolloutVariant;
import io.reactivex.functions.Action;
import rx.ActivityCallbacks;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import storage.AppSettings;
import tasks.SuccessListener;

/** Shared callback implementation; the behaviour of each instance is selected by {@link #type}. */
public final class DeviceActionHandler implements Consumer, ActivityCallbacks, ActivityEventCallback, SimpleCallback,
        Action, EglThread.ReleaseMonitor, JsonEntityReader, SuccessListener, BiFunction, Function, OnFailureListener {
    /**
     * Picks the branch in every switch below; a value a method does not list falls into that
     * method's default, so one number can mean different things in different methods (for example
     * 6 is a poll in apply but an error log in accept).
     */
    public final int type;

    public DeviceActionHandler(int type) {
        this.type = type;
    }

    @Override
    public void onDone() {}

    @Override
    public void accept(Object o) {
        // Any type not listed here, such as 6 or 12, reaches the default branch, which casts o to
        // Throwable and logs a token-send failure.
        switch (this.type) {
            case 0:
                // Only a successful response is logged; a failed one passes silently.
                if (((Response) o).isSuccessful()) {
                    Object[] args = {"POWER"};
                    Logger3.logger.info("Test with key %s", args);
                }
                return;
            case 1:
                {
                    // Type 1 drops the error without logging it.
                    Throwable e = (Throwable) o;
                    return;
                }
            case 2:
                {
                    Response response = (Response) o;
                    AppSettings settings = ServiceLocator.settings;
                    Object[] args = {""};
                    Logger2 logger = Logger3.logger;
                    logger.debug("setAddingOperationId %s", args);
                    // The stored operation id is cleared before the result is checked, so it is
                    // reset whether the acknowledgement succeeded or failed; type 3 clears it on
                    // errors too.
                    PushManager.putString(settings.preferences, "adding_operation_id", "");
                    if (response.isSuccessful()) {
                        logger.info("ack operation result onSuccess");
                    } else {
                        logger.error("ack operation result onError with code: %s", response.code());
                    }
                    return;
                }
            case 3:
                {
                    Throwable e = (Throwable) o;
                    Object[] args = new Object[0];
                    Logger2 logger = Logger3.logger;
                    logger.errorWithCause(e, "ack operation result error", args);
                    AppSettings settings = ServiceLocator.settings;
                    logger.debug("setAddingOperationId %s", "");
                    PushManager.putString(settings.preferences, "adding_operation_id", "");
                    return;
                }
            case 4:
                Logger3.logError((Throwable) o);
                return;
            case 5:
                if (((Response) o).isSuccessful()) {
                    Object[] args = new Object[0];
                    Logger3.logger.info("Successful changed device property", args);
                } else {
                    Object[] args = new Object[0];
                    Logger3.logger.error("Error changing device property", args);
                }
                return;
            case 10:
                {
                    // Types 10 and 11 behave the same and log only the throwable's message, not
                    // its stack.
                    Object[] args = {((Throwable) o).getMessage()};
                    Logger3.logger.warn("Retry request deleteScript: %s", args);
                    return;
                }
            case 11:
                {
                    Object[] args = {((Throwable) o).getMessage()};
                    Logger3.logger.warn("Retry request deleteScript: %s", args);
                    return;
                }
            case 13:
                {
                    Throwable e = (Throwable) o;
                    Object[] args = new Object[0];
                    Logger3.logger.warnWithCause(e, "script-features for caption failed", args);
                    return;
                }
            case 14:
                {
                    Throwable e = (Throwable) o;
                    Object[] args = new Object[0];
                    Logger3.logger.warnWithCause(e, "cannot load HubsWithLocalScripts", args);
                    return;
                }
            case 23:
                {
                    // Type 23 hands the value unchanged to the shared default handler.
                    DefaultHandlers.handler.invoke(o);
                    return;
                }
            case 27:
                {
                    Object[] args = {((Response) o).code()};
                    Logger3.logger.info("Huawei token deleted, code=%d", args);
                    return;
                }
            case 28:
                {
                    Throwable e = (Throwable) o;
                    Object[] args = new Object[0];
                    Logger3.logger.errorWithCause(e, "deleteHuaweiPushTokenRequest error", args);
                    return;
                }
            default:
                {
                    Throwable e = (Throwable) o;
                    Object[] args = new Object[0];
                    Logger3.logger.errorWithCause(e, "Background token send failed, will retry on next launch", args);
                    return;
                }
        }
    }

    @Override
    public Object apply(Object o, Object o1) {
        // Ignores type, so every instance pairs the two upstream results the same way; the casts
        // fail if the first value is not a List or the second is not a LocalScriptHubSummary.
        return Pair.create((List) o, (LocalScriptHubSummary) o1);
    }

    @Override
    public Object readEntity(JsonReader reader) throws IOException {
        int type = this.type;
        // Declared outside the switch but used only by the file-entry branch.
        String filename = null;
        switch (type) {
            case 18:
                {
                    BuildIdInfoBuilder builder = new BuildIdInfoBuilder(0);
                    reader.beginObject();
                    // Every field is optional here; whatever build() requires is checked there,
                    // not while reading.
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "libraryName":
                                builder.setLibraryName(reader.nextString());
                                continue;
                            case "arch":
                                builder.setArch(reader.nextString());
                                continue;
                            case "buildId":
                                builder.setBuildId(reader.nextString());
                                continue;
                            default:
                                // skipValue consumes the whole value, nested objects included, so
                                // the loop resumes at the next name.
                                reader.skipValue();
                                continue;
                        }
                    }
                    reader.endObject();
                    return builder.build();
                }
            case 19:
                {
                    reader.beginObject();
                    byte[] contents = null;
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (!name.equals("filename")) {
                            if (!name.equals("contents")) {
                                reader.skipValue();
                                continue;
                            }
                            // Flag 2 is Android's Base64.NO_WRAP; malformed base64 makes decode
                            // throw IllegalArgumentException, which ends the parse.
                            contents = Base64.decode(reader.nextString(), 2);
                            if (contents == null) {
                                throw new NullPointerException("Null contents");
                            }
                            continue;
                        }
                        // If a name repeats, the later value overwrites the earlier one.
                        filename = reader.nextString();
                        if (filename == null) {
                            throw new NullPointerException("Null filename");
                        }
                    }
                    reader.endObject();
                    // Both fields are required. If only filename was present, the exception reads
                    // "Missing required properties: contents"; with neither, both names are
                    // listed, filename first.
                    if (filename != null && contents != null) {
                        return new FileEntry(filename, contents);
                    }
                    StringBuilder builder = new StringBuilder();
                    if (filename == null) {
                        builder.append(" filename");
                    }
                    if (contents == null) {
                        builder.append(" contents");
                    }
                    throw new IllegalStateException(PushManager.concat("Missing required properties:", builder));
                }
            default:
                {
                    // The nested rolloutVariant object is parsed inline, and it needs both
                    // rolloutId and variantId or the whole assignment fails.
                    RolloutAssignmentBuilder assignmentBuilder = new RolloutAssignmentBuilder();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "parameterKey":
                                assignmentBuilder.setParameterKey(reader.nextString());
                                continue;
                            case "templateVersion":
                                assignmentBuilder.setTemplateVersion(reader.nextLong());
                                continue;
                            case "rolloutVariant":
                                {
                                    reader.beginObject();
                                    String rolloutId = null;
                                    String variantId = null;
                                    while (reader.hasNext()) {
                                        String variantField = reader.nextName();
                                        if (!variantField.equals("variantId")) {
                                            if (!variantField.equals("rolloutId")) {
                                                reader.skipValue();
                                                continue;
                                            }
                                            rolloutId = reader.nextString();
                                            if (rolloutId == null) {
                                                throw new NullPointerException("Null rolloutId");
                                            }
                                            continue;
                                        }
                                        variantId = reader.nextString();
                                        if (variantId == null) {
                                            throw new NullPointerException("Null variantId");
                                        }
                                    }
                                    reader.endObject();
                                    // For example, a variant object holding only rolloutId throws
                                    // "Missing required properties: variantId" and aborts the
                                    // outer object as well.
                                    if (rolloutId != null && variantId != null) {
                                        assignmentBuilder.rolloutVariant = new RolloutVariant(rolloutId, variantId);
                                        continue;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    if (rolloutId == null) {
                                        builder.append(" rolloutId");
                                    }
                                    if (variantId == null) {
                                        builder.append(" variantId");
                                    }
                                    throw new IllegalStateException(PushManager.concat("Missing required properties:", builder));
                                }
                            case "parameterValue":
                                assignmentBuilder.setParameterValue(reader.nextString());
                                continue;
                            default:
                                reader.skipValue();
                                continue;
                        }
                    }
                    reader.endObject();
                    return assignmentBuilder.build();
                }
        }
    }

    /** Looks up an optional media3 extractor constructor by reflection. */
    public Constructor createExtractor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        int type = this.type;
        // Stays null and is returned for type 24 when the native library reports it is
        // unavailable.
        Constructor constructor = null;
        switch (type) {
            case 24:
                // A null parameter-type array means a no-argument method, and invoke with a null
                // target calls it statically. A missing class makes Class.forName throw
                // ClassNotFoundException to the caller rather than return null.
                return Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                        .getMethod("isAvailable", null).invoke(null, null))
                        ? Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class)
                        .getConstructor(int.class) : constructor;
            default:
                // Any type other than 24 returns the no-argument MidiExtractor constructor;
                // asSubclass throws ClassCastException if the loaded class is not an Extractor.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class)
                        .getConstructor(null);
        }
    }

    @Override
    public void onEvent(Object o) {}

    @Override
    public boolean onRelease(EglThread thread) {
        // Returns whatever the static EglThread.b helper decides for this thread.
        return EglThread.b(thread);
    }

    @Override
    public void run() {
        // run ignores type and only logs.
        Logger3.logger.info("postPropertyValue");
    }

    @Override
    public void onFailure(Exception e) {
        Object[] args = new Object[0];
        // onFailure ignores type and logs every failure with the same message.
        Logger3.logger.errorWithCause(e, "Failed to get Firebase token in background", args);
    }

    /**
     * The extra argument is ignored, so this behaves exactly like the one-argument constructor.
     */
    public DeviceActionHandler(int type, Object o) {
        this.type = type;
    }

    @Override
    public Object apply(Object o) {
        // The try wraps every branch so that checked exceptions, such as the one built by
        // ScriptErrors.toException, are rethrown unwrapped through sneakyThrow.
        try {
            switch (this.type) {
                case 6:
                    {
                        Long tick = (Long) o;
                        // The tick value is unused; every tick starts a fresh local-mode request.
                        // Errors go to a type-7 instance, which returns an empty PlatformVersion
                        // so the polling stream keeps running.
                        Observable request = new ApiServiceClient(ClientMode.LOCAL, 7).getPlatformVersion2();
                        DeviceActionHandler fallback = new DeviceActionHandler(7);
                        return new ResumeOnErrorObservable(request, fallback, 2);
                    }
                case 7:
                    {
                        Throwable e = (Throwable) o;
                        // The error is dropped and replaced by a default-constructed
                        // PlatformVersion.
                        return Observable.just(new PlatformVersion());
                    }
                case 12:
                    {
                        Response response = (Response) o;
                        if (!response.isSuccessful()) {
                            // A non-successful response becomes an exception, so downstream only
                            // ever receives successful responses.
                            throw ScriptErrors.toException(response);
                        }
                        return response;
                    }
                case 16:
                    {
                        JsonObject json = (JsonObject) ((Response) o).body();
                        ArrayList list = new ArrayList<>();
                        // A null body gives an empty list rather than an error.
                        if (json != null) {
                            Map members = json.asMap();
                            if (members.size() > 0) {
                                // Keys are timestamps; newest first
                                ArrayList keys = new ArrayList<>(members.keySet());
                                // Reverse order on strings is lexicographic, so "9" comes before
                                // "10"; the final order is set by the sort after the loop.
                                Collections.sort(keys, Collections.reverseOrder());
                                int size = keys.size();
                                int index = 0;
                                while (index < size) {
                                    Object item = keys.get(index);
                                    index++;
                                    String key = (String) item;
                                    try {
                                        // Keys that are not numbers, such as "meta", are skipped
                                        // without logging.
                                        long parseLong = Long.parseLong(key);
                                        list.add(new ClimateReading(parseLong, json.get(key).getAsFloat()));
                                    } catch (NumberFormatException e) {}
                                }
                            }
                        }
                        // Orders the readings by ClimateReading's own compareTo.
                        Collections.sort(list);
                        return Observable.just(list);
                    }
                default:
                    {
                        LabeledValue labeledValue = (LabeledValue) o;
                        // For example, label "Mode" with value 3 gives "Mode: 3".
                        return labeledValue.label + ": " + labeledValue.value;
                    }
            }
        } catch (Throwable error) {
            // sneakyThrow never returns; the throw keyword here only satisfies the compiler.
            throw sneakyThrow(error);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast does nothing and any Throwable propagates as it is,
        // even a checked one.
        throw (T) thrown;
    }
}
