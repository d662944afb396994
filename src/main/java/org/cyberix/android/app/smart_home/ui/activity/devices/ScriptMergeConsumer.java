/*
 * Receives the details of one script of the merged list (the script role of the merged
 * runtime.TaggedAction, its kind 3): the pair carries the list index in first and the loaded Script
 * in second; the script replaces that entry and the whole list is published again.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.util.Pair;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel;
import org.cyberix.android.iotapi.entity.script.Script;

public final class ScriptMergeConsumer implements Consumer<Pair<Integer, Script>> {

    public final ScriptViewModel scriptViewModel;

    public final ArrayList<Script> list;

    public ScriptMergeConsumer(ScriptViewModel scriptViewModel, ArrayList<Script> list) {
        this.scriptViewModel = scriptViewModel;
        this.list = list;
    }

    @Override
    public void accept(Pair<Integer, Script> pair) {
        // A null script leaves the list alone and publishes nothing. Otherwise the element at that
        // index is replaced in place, so an index outside the list throws from set.
        if (pair.second != null) {
            list.set(pair.first, pair.second);
            scriptViewModel.publishMergedScripts(list);
        }
    }
}
