/*
 * Receives a pair of local scripts and a hub summary and stores the summary on the owner. It then
 * publishes to rulesState a merge of two sets: scripts that pass DeviceIdFilter(5) against the
 * summary's mapped hub keys, and the owner's localHubs entries those scripts do not replace.
 * Failures go to rulesState as errors.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import logging.Logger;
import app.rx.observers.AbstractDisposableObserver;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceIdFilter;
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary;
import org.cyberix.android.iotapi.entity.script.Script;

public final class LocalScriptsObserver extends AbstractDisposableObserver {

    @Override
    public void onComplete() {}

    public final ScriptViewModel owner;

    @Override
    public void onError(Throwable e) {
        Throwable cause = e.getCause();
        // Only the cause is logged, but the whole throwable is posted.
        Logger.tree.warn(cause, "Local scripts not available");
        owner.rulesState.setError(e);
    }

    public LocalScriptsObserver(ScriptViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Object t) {
        Pair<List<Script>, LocalScriptHubSummary> pair = (Pair<List<Script>, LocalScriptHubSummary>) t;
        // This is the owner's map itself, not a copy, so the removals below change
        // owner.localHubs.
        LinkedHashMap<String, Script> copyFrom = owner.localHubs;
        owner.hubSummary = pair.second;
        // Hubs are mapped to their node ids in a set, so duplicate keys collapse into one.
        Set<String> knownHubs = (Set<String>) pair.second.getHubs().stream().map(hub -> ((LocalScriptHubSummary.LocalScriptHub) hub).getHubNodeId()).collect(Collectors.toSet());
        List<Script> fresh = (List<Script>) pair.first.stream().filter(new DeviceIdFilter(5, knownHubs)).collect(Collectors.toList());
        Iterator<Script> iterator = fresh.iterator();
        while (iterator.hasNext()) {
            // Drops stored entries that the fresh list replaces. For example, if the map holds A
            // and B and the fresh list contains B, the map keeps only A, and the merge gets the
            // fresh B plus the stored A.
            copyFrom.remove(iterator.next().getId());
        }
        owner.rulesState.postSuccess(ScriptViewModel.mergeScripts(fresh, copyFrom));
    }
}
