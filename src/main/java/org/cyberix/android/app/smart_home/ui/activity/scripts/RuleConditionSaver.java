/*
 * Completes the creation of a RuleCondition in two callbacks. apply checks the server response,
 * copies the new id and the edited script's id and house id into the condition, and passes the
 * response on. run then stores a snapshot of the condition in the view model's conditionSnapshots.
 * run depends on apply having set the id, otherwise it skips the snapshot.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import logging.Logger3;
import org.cyberix.android.iotapi.entity.script.RuleCondition;
import org.cyberix.android.iotapi.entity.script.Script;

public final class RuleConditionSaver implements Action, Function<Object, Object> {

    public final RuleCondition condition;
    public final ScriptViewModel scriptEditor;

    public RuleConditionSaver(ScriptViewModel scriptEditor, RuleCondition condition) {
        this.scriptEditor = scriptEditor;
        this.condition = condition;
    }

    @Override
    public Object apply(Object t) {
        try {
            retrofit2.Response response = (retrofit2.Response) t;
            // An unsuccessful response logs the error body and throws the parsed error, leaving
            // the condition unchanged.
            if (!response.raw().isSuccessful()) {
                Object[] args = new Object[]{response.errorBody()};
                Logger3.log.error("create RuleCondition error: %s", args);
                throw ScriptViewModel.parseError(response);
            }

            String id = ScriptViewModel.parseScriptId(response);
            // A successful response whose parsed id is empty is also treated as a failure.
            if (id.isEmpty()) {
                Logger3.log.error("create RuleCondition error: empty id", new Object[0]);
                throw new RuntimeException("Create RuleCondition response id is empty");
            }

            condition.id = id;
            Script script = scriptEditor.script;
            condition.scriptId = script.id;
            condition.houseId = script.houseId;
            Object[] args = new Object[]{id};
            Logger3.log.info("created RuleCondition id=%s", args);
            return response;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked exceptions included, because
            // apply cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void run() {
        // Without an id the snapshot is skipped but the log line still runs, logging null or the
        // empty id.
        if (condition.id != null && !condition.id.isEmpty()) {
            scriptEditor.conditionSnapshots.put(condition.id, ScriptViewModel.serializeConditions(condition));
        }
        Object[] args = new Object[]{condition.id};
        Logger3.log.info("RuleCondition saved locally id=%s", args);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
