/*
 * Receives the results of script-editing requests made for a ScriptViewModel and routes each
 * result into the owner's change channels, using the kind fixed at construction. Kind 0 carries a
 * rule list to rulesChanges and kind 1 voice tips to voicePhrasesChanges. Kind 4 carries a created
 * Script, kind 2 the response of a create call, kind 3 the response of an update call, and any
 * other kind the response of a plain edit. Kinds 2 and 3 post nothing on success: they refresh the
 * owner's signatures and hand the active rules to saveConditions, whose own observer reports the
 * result.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.List;

import comparators.RuleComparator;
import logging.Logger;
import app.rx.observers.AbstractDisposableObserver;
import org.cyberix.android.iotapi.entity.script.Script;
import org.cyberix.android.iotapi.entity.script.VoiceScriptTips;

public final class ScriptActionObserver extends AbstractDisposableObserver {

    /**
     * Picks the branch in all three callbacks; values other than 0 to 4 take the default edit
     * path.
     */
    public final int kind;

    /**
     * View model whose channels, current script and signatures these callbacks read and overwrite.
     */
    public final ScriptViewModel owner;

    public ScriptActionObserver(ScriptViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private void release() {}

    @Override
    public void onComplete() {
        // Completion only logs, because every result is published from onNext or onError. A stream
        // that completes without emitting therefore leaves the owner's channels untouched.
        switch (kind) {
            case 4:
                Logger.tree.info("callEditActions onCompleted");
                break;
            case 3:
                Logger.tree.info("callEditActions onCompleted");
                break;
            case 0:
                break;
            case 1:
                Logger.tree.info("getVoiceScriptPhrases onCompleted");
                break;
            case 2:
                Logger.tree.info("callEditActions onCompleted");
                break;
            default:
                Logger.tree.info("callEditActions onCompleted");
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // Kind 0 posts the error without logging; every other kind logs the message first. Kinds
        // 2, 3, 4 and default all report through scriptChanges.
        switch (kind) {
            case 4:
                Logger.tree.error("callEditActions: %s", e.getMessage());
                owner.scriptChanges.setError(e);
                break;
            case 3:
                Logger.tree.error("callEditActions: %s", e.getMessage());
                owner.scriptChanges.setError(e);
                break;
            case 0:
                owner.rulesChanges.setError(e);
                break;
            case 1:
                Logger.tree.error("getVoiceScriptPhrases onError: %s", e.getMessage());
                owner.voicePhrasesChanges.setError(e);
                break;
            case 2:
                Logger.tree.error("callEditActions: %s", e.getMessage());
                owner.scriptChanges.setError(e);
                break;
            default:
                Logger.tree.error("callEditActions: %s", e.getMessage());
                owner.scriptChanges.setError(e);
                break;
        }
    }

    @Override
    public void onNext(Object o) {
        switch (kind) {
            case 4: {
                Script script = (Script) o;
                Logger.tree.info("create Script with ID <%s>", script.id);
                owner.scriptChanges.setIdleWithValue(script);
                break;
            }
            case 3: {
                retrofit2.Response response = (retrofit2.Response) o;
                Logger.tree.info("script.triggeringRules <" + owner.script.getActiveRules().size() + ">");
                Logger.tree.info("script.rules <%s>", owner.script.getActiveRules().size());
                Logger.tree.info("script.allConditions <%s>", owner.script.getAllConditions().size());
                // Only the raw response's success flag decides. On success both signatures are
                // rebuilt from owner.script and the active rules go to saveConditions, with no
                // success posted here. On failure the parsed error goes to scriptChanges.
                if (
                    // обновили параметры скрипта и очередь условий и действий
                    response.raw().isSuccessful()) {
                    owner.scriptSignature = ScriptViewModel.serializeScriptHeader(owner.script);
                    owner.actionsSignature = ScriptViewModel.serializeActions(owner.script.getActions());
                    owner.callEditConditions(owner.script.getActiveRules());
                } else {
                    owner.scriptChanges.setError(ScriptViewModel.parseError(response));
                }
                break;
            }
            case 1: {
                VoiceScriptTips tips = (VoiceScriptTips) o;
                Logger.tree.info("getVoiceScriptPhrases onSuccess");
                owner.voicePhrasesChanges.setIdleWithValue(tips);
                break;
            }
            case 0:
                // Unchecked cast to List: a value of any other type throws ClassCastException
                // here.
                owner.rulesChanges.setIdleWithValue((List) o);
                break;
            case 2: {
                retrofit2.Response response = (retrofit2.Response) o;
                if (response.raw().isSuccessful()) {
                    final String id = ScriptViewModel.parseScriptId(response);
                    // An empty id counts as a failure even though the response succeeded. An
                    // IllegalStateException is posted, and the owner's script keeps its previous
                    // id and signatures.
                    if (id.isEmpty()) {
                        Logger.tree.error("createScript: successful response without id");
                        owner.scriptChanges.setError(new IllegalStateException("Script created without id"));
                    } else {
                        // The id is assigned first, so the header signature below is computed from
                        // a script that already carries the new id.
                        owner.script.id = id;
                        Logger.tree.info("GET Script ID <" + owner.script.id + ">");
                        owner.scriptSignature = ScriptViewModel.serializeScriptHeader(owner.script);
                        owner.actionsSignature = ScriptViewModel.serializeActions(owner.script.getActions());
                        Script current = owner.script;
                        if (current != null) {
                            List rules = current.getActiveRules();
                            // Rules are sorted in place with a RuleComparator built on the owner,
                            // only when there are at least two; a single rule keeps its place.
                            // saveConditions then receives this same sorted list.
                            if (rules.size() > 1) {
                                rules.sort(new RuleComparator(owner));
                            }
                        }
                        owner.callEditConditions(owner.script.getActiveRules());
                    }
                } else {
                    Logger.tree.error("callEditActions error: %s", response.errorBody());
                    owner.scriptChanges.setError(ScriptViewModel.parseError(response));
                }
                break;
            }
            default: {
                // On success the owner's own script is posted, not anything from the response. On
                // failure only the raw message is logged, and a bare RuntimeException is posted.
                retrofit2.Response response = (retrofit2.Response) o;
                if (response.raw().isSuccessful()) {
                    Logger.tree.info("edit Script with ID <%s>", owner.script.getId());
                    owner.scriptChanges.setIdleWithValue(owner.script);
                } else {
                    Logger.tree.error("callEditActions: %s", response.raw().message());
                    owner.scriptChanges.setError(new RuntimeException());
                }
                break;
            }
        }
    }

}
