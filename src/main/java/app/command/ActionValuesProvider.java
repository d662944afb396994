/*
 * Builds a fresh map on each invoke from the actions of commands.device, read at call time. Mode 0
 * lists the choices offered for each adjustable action, and any other mode gives the current value
 * of each known action. A null actions map yields an empty result, and unrecognised keys are
 * ignored.
 */
package app.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;

import org.cyberix.android.iotapi.entity.device.Action;

public final class ActionValuesProvider implements Function0 {
    public final int mode;
    public final DeviceCommands commands;

    public ActionValuesProvider(DeviceCommands deviceCommands, int i) {
        this.mode = i;
        this.commands = deviceCommands;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // available values per adjustable action
                HashMap hashMap = new HashMap();
                Map<String, Action> map = this.commands.device.actions;
                if (map != null) {
                    for (Map.Entry<String, Action> entry : map.entrySet()) {
                        String key = entry.getKey();
                        // A null key is skipped, since switching on a null String would throw
                        // NullPointerException.
                        if (key != null) {
                            switch (key) {
                                case "SPEED":
                                    // SPEED and MODE pass valueInfo.values through unchanged, so
                                    // the action and its valueInfo must be non-null here.
                                    hashMap.put("SPEED", entry.getValue().valueInfo.values);
                                    break;
                                case "TEMP": {
                                    // TEMP offers its valueLimits values instead, converted to
                                    // strings in the map's iteration order, e.g. limits 16 and 30
                                    // become ["16", "30"].
                                    Iterable<Integer> limits = (Iterable) entry.getValue().valueInfo.valueLimits.values();
                                    // collectionSizeOrDefault supplies the initial capacity, with
                                    // 10 as its default argument.
                                    ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(limits, 10));
                                    for (Integer limit : limits) {
                                        list.add(limit.toString());
                                    }
                                    hashMap.put("TEMP", CollectionsKt.toList(list));
                                    break;
                                }
                                case "MODE":
                                    hashMap.put("MODE", entry.getValue().valueInfo.values);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                return hashMap;
            }
            default: {
                // current value per action, empty when missing
                HashMap hashMap = new HashMap();
                Map<String, Action> map = this.commands.device.actions;
                if (map != null) {
                    for (Map.Entry<String, Action> entry : map.entrySet()) {
                        String key = entry.getKey();
                        if (key != null) {
                            // current starts empty for each entry, so a null action or null value
                            // is stored as an empty string, never null.
                            String current = "";
                            switch (key) {
                                case "POWER_OFF": {
                                    Action action = entry.getValue();
                                    if (action != null && action.value != null) {
                                        current = action.value;
                                    }
                                    hashMap.put("POWER_OFF", current);
                                    break;
                                }
                                case "MODE": {
                                    Action action = entry.getValue();
                                    if (action != null && action.value != null) {
                                        current = action.value;
                                    }
                                    // MODE, TEMP and SPEED are stored under CURRENT_ keys, e.g. a
                                    // TEMP action with value "22" gives CURRENT_TEMP="22". POWER
                                    // and POWER_OFF keep their own names.
                                    hashMap.put("CURRENT_MODE", current);
                                    break;
                                }
                                case "TEMP": {
                                    Action action = entry.getValue();
                                    if (action != null && action.value != null) {
                                        current = action.value;
                                    }
                                    hashMap.put("CURRENT_TEMP", current);
                                    break;
                                }
                                case "POWER": {
                                    Action action = entry.getValue();
                                    if (action != null && action.value != null) {
                                        current = action.value;
                                    }
                                    hashMap.put("POWER", current);
                                    break;
                                }
                                case "SPEED": {
                                    Action action = entry.getValue();
                                    if (action != null && action.value != null) {
                                        current = action.value;
                                    }
                                    hashMap.put("CURRENT_SPEED", current);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
                return hashMap;
            }
        }
    }
}
